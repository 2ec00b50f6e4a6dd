/*
 * Checks the context package's ElementBase, EmptyContext and KeyBase against Kotlin's
 * CoroutineContext operations. It uses Name and Count elements with their own keys, plus Loud, a
 * Name reached through a sub-key. The tests cover lookup, removal, folding and the order that
 * folding shows, combining with replacement, sub-key relations and casts. They also cover the
 * message that each null argument throws.
 */
package context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import org.junit.Test;

public class ContextTest {
    /**
     * A plain class, so keys can be made with new and no braces.
     */
    static class Key<E extends CoroutineContext.Element> implements CoroutineContext.Key<E> {
    }

    static class Name extends ElementBase {
        static final ContextTest.Key<Name> KEY = new ContextTest.Key<>();
        final String value;

        Name(String value) {
            super(KEY);
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    static class Count extends ElementBase {
        static final ContextTest.Key<Count> KEY = new ContextTest.Key<>();

        Count() {
            super(KEY);
        }

        @Override
        public String toString() {
            return "count";
        }
    }

    static class Loud extends Name {
        Loud() {
            // Loud passes through Name's constructor, so its key is Name.KEY.
            super("LOUD");
        }
    }

    static class SubKey<B extends CoroutineContext.Element, E extends B> extends KeyBase<B, E> {
        SubKey(CoroutineContext.Key<B> base, Function1<? super CoroutineContext.Element, ? extends E> cast) {
            super(base, cast);
        }
    }

    static final SubKey<Name, Loud> LOUD = new SubKey<>(Name.KEY, e -> e instanceof Loud ? (Loud) e : null);

    /**
     * Prepends "<" to each element's text, so the string shows the fold order: a plus c gives
     * "<a<count".
     */
    private static String names(CoroutineContext context) {
        return context.fold("", (acc, e) -> acc + "<" + e);
    }

    @Test
    public void elementsKeysAndEmptyContextGiveTheRightResults() {
        Name a = new Name("a");
        assertSame(a, a.get(Name.KEY));
        assertNull(a.get(Count.KEY));
        // Removing the only key gives Kotlin's own EmptyCoroutineContext.INSTANCE, not
        // EmptyContext.instance.
        assertSame(EmptyCoroutineContext.INSTANCE, a.minusKey(Name.KEY));
        assertSame(a, a.minusKey(Count.KEY));
        assertEquals("<a", names(a));
        assertSame(a, a.plus(EmptyContext.instance));

        // The throwing operation proves that fold on an empty context never calls it.
        assertEquals("start", EmptyContext.instance.fold("start", (acc, e) -> { throw new AssertionError(); }));
        assertNull(EmptyContext.instance.get(Name.KEY));
        assertSame(EmptyContext.instance, EmptyContext.instance.minusKey(Name.KEY));

        assertTrue(LOUD.isSubKeyOf(LOUD));
        assertTrue(LOUD.isSubKeyOf(Name.KEY));
        assertFalse(LOUD.isSubKeyOf(Count.KEY));
        SubKey<Loud, Loud> deeper = new SubKey<>(LOUD, e -> null);
        // A key built on LOUD counts as a sub-key of the root Name.KEY, but not of LOUD itself.
        assertTrue(deeper.isSubKeyOf(Name.KEY));
        assertFalse(deeper.isSubKeyOf(LOUD));
        Loud loud = new Loud();
        assertSame(loud, LOUD.tryCast(loud));
        assertNull(LOUD.tryCast(a));
    }

    @Test
    public void plusCombinesElementsAndALaterOneReplacesTheSameKey() {
        Name a = new Name("a");
        Count c = new Count();
        CoroutineContext both = a.plus(c);
        assertSame(a, both.get(Name.KEY));
        assertSame(c, both.get(Count.KEY));
        assertEquals("<a<count", names(both));
        assertSame(c, both.minusKey(Name.KEY));
        assertSame(a, both.minusKey(Count.KEY));
        // LOUD's cast gives null for Name("a"), so nothing is removed and the same object comes
        // back.
        assertSame(both, both.minusKey(LOUD));

        Name b = new Name("b");
        // a.plus(b) keeps only b because the two share Name.KEY, so adding that to c gives count
        // and then b.
        CoroutineContext replaced = c.plus(a.plus(b));
        assertSame(b, replaced.get(Name.KEY));
        assertEquals("<count<b", names(replaced));
        // Here the a from both replaces b, and the result still lists a before count.
        assertEquals("<a<count", names(b.plus(both)));
    }

    @Test
    public void aNullRequiredArgumentFailsNamingIt() {
        String[] names = {"key", "key", "operation", "baseKey", "safeCast", "element"};
        Runnable[] calls = {
            () -> new ElementBase(null) {
            },
            () -> EmptyContext.instance.get(null),
            () -> EmptyContext.instance.fold(0, null),
            () -> new SubKey<Name, Loud>(null, e -> null),
            () -> new SubKey<Name, Loud>(Name.KEY, null),
            () -> LOUD.tryCast(null),
        };
        for (int i = 0; i < calls.length; i++) {
            try {
                calls[i].run();
                // fail throws AssertionError, not NullPointerException, so the catch cannot
                // swallow a call that throws nothing.
                fail(names[i]);
            } catch (NullPointerException e) {
                // Each message must end with the name at the same index in names.
                assertTrue(e.getMessage(), e.getMessage().endsWith(names[i]));
            }
        }
    }
}
