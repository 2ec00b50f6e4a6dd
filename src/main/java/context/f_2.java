package context;

import n6.p_2;
import o6.g_2;

/**
 * A context holding elements, at most one per key.
 */
public interface f_2 {
    /**
     * Applies operation to initial and each element in order, returning the last result.
     */
    <R> R fold(R initial, p_2<? super R, ? super f_2.b_2, ? extends R> operation);

    /**
     * The element with the given key, or null.
     */
    <E extends f_2.b_2> E get(f_2.c_2<E> key);

    /**
     * This context without the element with the given key.
     */
    f_2 minusKey(f_2.c_2<?> key);

    /**
     * A key of elements of type E.
     */
    interface c_2<E extends f_2.b_2> {
    }

    /**
     * A context holding just itself.
     */
    interface b_2 extends f_2 {
        f_2.c_2<?> getKey();

        /**
         * The behaviour of a single element: fold, get, minusKey and plus.
         */
        final class a_2 {
            private a_2() {
            }

            public static <R> R a(f_2.b_2 element, R initial,
                    p_2<? super R, ? super f_2.b_2, ? extends R> operation) {
                g_2.e(operation, "operation");
                return operation.a(initial, element);
            }

            @SuppressWarnings("unchecked")
            public static <E extends f_2.b_2> E b(f_2.b_2 element, f_2.c_2<E> key) {
                g_2.e(key, "key");
                return element.getKey().equals(key) ? (E) element : null;
            }

            public static f_2 c(f_2.b_2 element, f_2.c_2<?> key) {
                g_2.e(key, "key");
                return element.getKey().equals(key) ? EmptyContext.instance : element;
            }

            /**
             * Adds the elements of context to element; a later element replaces one with the same key.
             */
            public static f_2 d(f_2.b_2 element, f_2 context) {
                g_2.e(context, "context");
                return context.fold((f_2) element, CombinedContext::plus);
            }
        }
    }
}
