package context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import n6.p_2;
import o6.g_2;

/**
 * Two or more elements with distinct keys, in insertion order.
 */
final class CombinedContext implements f_2 {
    private final f_2.b_2[] elements;

    private CombinedContext(f_2.b_2[] elements) {
        this.elements = elements;
    }

    /**
     * context with element added at the end, replacing any element with the same key.
     */
    static f_2 plus(f_2 context, f_2.b_2 element) {
        f_2 rest = context.minusKey(element.getKey());
        if (rest == EmptyContext.instance) {
            return element;
        }
        List<f_2.b_2> list = rest.fold(new ArrayList<f_2.b_2>(), (l, e) -> {
            l.add(e);
            return l;
        });
        list.add(element);
        return new CombinedContext(list.toArray(new f_2.b_2[0]));
    }

    @Override
    public <R> R fold(R initial, p_2<? super R, ? super f_2.b_2, ? extends R> operation) {
        g_2.e(operation, "operation");
        R acc = initial;
        for (f_2.b_2 e : elements) {
            acc = operation.a(acc, e);
        }
        return acc;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <E extends f_2.b_2> E get(f_2.c_2<E> key) {
        g_2.e(key, "key");
        for (f_2.b_2 e : elements) {
            if (e.getKey().equals(key)) {
                return (E) e;
            }
        }
        return null;
    }

    @Override
    public f_2 minusKey(f_2.c_2<?> key) {
        g_2.e(key, "key");
        for (int i = 0; i < elements.length; i++) {
            if (elements[i].getKey().equals(key)) {
                if (elements.length == 2) {
                    return elements[1 - i];
                }
                List<f_2.b_2> rest = new ArrayList<>(Arrays.asList(elements));
                rest.remove(i);
                return new CombinedContext(rest.toArray(new f_2.b_2[0]));
            }
        }
        return this;
    }

    @Override
    public String toString() {
        return Arrays.toString(elements);
    }
}
