/*
 * A base coroutine-context element that keeps the key it was built with and answers getKey from
 * it, so subclasses supply only a key and inherit standard single-element lookup, removal, folding
 * and combining.
 */
package context;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds only its key; fold, get, minusKey and plus all pass this element to the static helpers on
 * CoroutineContext.Element.DefaultImpls.
 */
public abstract class ElementBase implements CoroutineContext.Element {
    /**
     * Set once in the constructor and never reassigned, so getKey returns the same key for the
     * element's whole lifetime.
     */
    private final CoroutineContext.Key<?> key;

    public ElementBase(CoroutineContext.Key<?> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.key = key;
    }

    @Override
    public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        return CoroutineContext.Element.DefaultImpls.fold(this, initial, operation);
    }

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        return CoroutineContext.Element.DefaultImpls.get(this, key);
    }

    @Override
    public CoroutineContext.Key<?> getKey() {
        return this.key;
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        return CoroutineContext.Element.DefaultImpls.minusKey(this, key);
    }

    public CoroutineContext plus(CoroutineContext context) {
        return CoroutineContext.Element.DefaultImpls.plus(this, context);
    }
}
