/*
 * A context key that stands for a subtype of a base key's element, testing key relationships
 * through a stored root base key and narrowing elements through a supplied cast function.
 */
package context;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class KeyBase<B extends CoroutineContext.Element, E extends B> implements CoroutineContext.Key<E> {
    private final CoroutineContext.Key<?> baseKey;
    private final Function1<CoroutineContext.Element, E> safeCast;

    public KeyBase(CoroutineContext.Key<B> baseKey, Function1<? super CoroutineContext.Element, ? extends E> safeCast) {
        Intrinsics.checkNotNullParameter(baseKey, "baseKey");
        Intrinsics.checkNotNullParameter(safeCast, "safeCast");
        this.safeCast = (Function1<CoroutineContext.Element, E>) safeCast;
        // A key built on another KeyBase shares that key's root base key
        this.baseKey = baseKey instanceof KeyBase ? ((KeyBase) baseKey).baseKey : baseKey;
    }

    public final boolean isSubKeyOf(CoroutineContext.Key<?> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // True only for this key or the root base key: with A a plain key, B built on A and C
        // built on B, C's baseKey is A, so C matches A and C but not B.
        return key == this || this.baseKey == key;
    }

    public final E tryCast(CoroutineContext.Element element) {
        Intrinsics.checkNotNullParameter(element, "element");
        return this.safeCast.invoke(element);
    }
}
