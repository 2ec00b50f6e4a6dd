package context;

import context.f_2;
import n6.l_2;
import o6.g_2;

public abstract class KeyBase<B extends f_2.b_2, E extends B> implements f_2.c_2<E> {
    private final f_2.c_2<?> baseKey;
    private final l_2<f_2.b_2, E> safeCast;

    public KeyBase(f_2.c_2<B> baseKey, l_2<? super f_2.b_2, ? extends E> safeCast) {
        g_2.e(baseKey, "baseKey");
        g_2.e(safeCast, "safeCast");
        this.safeCast = (l_2<f_2.b_2, E>) (l_2) safeCast;
        // A key built on another KeyBase shares that key's root base key
        this.baseKey = baseKey instanceof KeyBase ? ((KeyBase) baseKey).baseKey : baseKey;
    }

    public final boolean isSubKeyOf(f_2.c_2<?> key) {
        g_2.e(key, "key");
        // Compares by reference. True for this key itself or for its root base key, but not for an
        // intermediate KeyBase in the chain.
        return key == this || this.baseKey == key;
    }

    public final E tryCast(f_2.b_2 element) {
        g_2.e(element, "element");
        return (E) this.safeCast.b(element);
    }
}
