/*
 * Represents a coroutine context with no elements: folding returns the seed untouched, lookups
 * find nothing, removing a key changes nothing and adding another context yields that context.
 */
package context;

import java.io.Serializable;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class EmptyContext implements CoroutineContext, Serializable {
    /**
     * The only instance, since the constructor is private; readResolve maps deserialized copies
     * back to it so identity comparisons keep working.
     */
    public static final EmptyContext instance = new EmptyContext();

    private EmptyContext() {
    }

    @Override 
    public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        Intrinsics.checkNotNullParameter(operation, "operation");
        return initial;
    }

    @Override 
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // No element exists under any key, so every lookup yields null.
        return null;
    }

    private Object readResolve() {
        return instance;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override 
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this;
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Adding to the empty context changes nothing, so context itself comes back.
        return context;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }
}
