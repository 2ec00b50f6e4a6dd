package context;

import context.f_2;
import n6.p_2;
import o6.g_2;

/**
 * Holds only its key; fold, get, minusKey and plus all pass this element to the static helpers on
 * f_2.b_2.a_2.
 */
public abstract class ElementBase implements f_2.b_2 {
    private final f_2.c_2<?> key;

    public ElementBase(f_2.c_2<?> key) {
        g_2.e(key, "key");
        this.key = key;
    }

    @Override
    public <R> R fold(R initial, p_2<? super R, ? super f_2.b_2, ? extends R> operation) {
        return f_2.b_2.a_2.a(this, initial, operation);
    }

    @Override
    public <E extends f_2.b_2> E get(f_2.c_2<E> key) {
        return f_2.b_2.a_2.b(this, key);
    }

    @Override
    public f_2.c_2<?> getKey() {
        return this.key;
    }

    @Override
    public f_2 minusKey(f_2.c_2<?> key) {
        return f_2.b_2.a_2.c(this, key);
    }

    public f_2 plus(f_2 context) {
        return f_2.b_2.a_2.d(this, context);
    }
}
