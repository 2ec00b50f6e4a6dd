/*
 * Builds two elements on the context library's ElementBase, a Name and a Count, each tied to its
 * own CoroutineContext key. It also builds a KeyBase sub-key whose cast accepts only Loud, a
 * subtype of Name. main prints what get, minusKey, fold and plus give for a single element, for
 * the two combined, and when an element with the same key takes another's place. It ends with the
 * sub-key checks and a get with a null key.
 */
import context.ElementBase;
import context.EmptyContext;
import context.KeyBase;
import kotlin.coroutines.CoroutineContext;

/**
 * Small elements and keys built on the context library, printing what each operation gives.
 */
public class ContextExample {
    /**
     * CoroutineContext.Key is an interface, so the empty braces make an anonymous class in order
     * to get an instance.
     */
    static final CoroutineContext.Key<Name> NAME = new CoroutineContext.Key<>() {
    };
    static final CoroutineContext.Key<Count> COUNT = new CoroutineContext.Key<>() {
    };
    /** A key for the Name subtype Loud, based on NAME. */
    static final KeyBase<Name, Loud> LOUD = new KeyBase<Name, Loud>(NAME, e -> e instanceof Loud ? (Loud) e : null) {
    };

    static class Name extends ElementBase {
        final String value;

        Name(String value) {
            // Every Name, Loud included, hands NAME to ElementBase as its key.
            super(NAME);
            this.value = value;
        }

        @Override
        public String toString() {
            // getSimpleName lets a subclass print its own name: new Loud("e") prints Loud(E).
            return getClass().getSimpleName() + "(" + value + ")";
        }
    }

    static class Loud extends Name {
        Loud(String value) {
            super(value.toUpperCase());
        }
    }

    static class Count extends ElementBase {
        final int value;

        Count(int value) {
            super(COUNT);
            this.value = value;
        }

        @Override
        public String toString() {
            return "Count(" + value + ")";
        }
    }

    public static void main(String[] args) {
        Name a = new Name("a");
        Count one = new Count(1);
        System.out.println("get own key: " + a.get(NAME));
        System.out.println("get other key: " + a.get(COUNT));
        System.out.println("minusKey own key: " + a.minusKey(NAME));
        // == compares identity, so this prints true only if the very same object comes back.
        System.out.println("minusKey other key is the element: " + (a.minusKey(COUNT) == a));
        System.out.println("fold: " + a.fold("start", (acc, e) -> acc + " > " + e));
        System.out.println("plus Empty is the element: " + (a.plus(EmptyContext.instance) == a));
        CoroutineContext both = a.plus(one);
        System.out.println("plus element: " + both);
        System.out.println("combined get: " + both.get(NAME) + ", " + both.get(COUNT));
        System.out.println("combined minusKey(NAME) is Count(1): " + (both.minusKey(NAME) == one));
        // Name("a") is not a Loud, so LOUD's cast function gives null for it.
        System.out.println("combined minusKey(LOUD) is same context: " + (both.minusKey(LOUD) == both));
        System.out.println("combined fold: " + both.fold("start", (acc, e) -> acc + " > " + e));
        System.out.println("replace same key: " + a.plus(new Name("b")));
        System.out.println("Count(2) plus combined (later Count(1) replaces it): " + new Count(2).plus(both));
        System.out.println("isSubKeyOf NAME, LOUD, COUNT: " + LOUD.isSubKeyOf(NAME) + ", "
                + LOUD.isSubKeyOf(LOUD) + ", " + LOUD.isSubKeyOf(COUNT));
        System.out.println("tryCast Loud, Name: " + LOUD.tryCast(new Loud("e")) + ", " + LOUD.tryCast(a));
        try {
            a.get(null);
        } catch (NullPointerException e) {
            System.out.println("null argument: " + e.getMessage());
        }
    }
}
