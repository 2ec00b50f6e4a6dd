package context;

import java.io.Serializable;

import context.f_2;
import n6.p_2;
import o6.g_2;

public final class EmptyContext implements f_2, Serializable {
    /**
     * The only instance, since the constructor is private.
     */
    public static final EmptyContext instance = new EmptyContext();

    private EmptyContext() {
    }

    @Override 
    public <R> R fold(R initial, p_2<? super R, ? super f_2.b_2, ? extends R> operation) {
        g_2.e(operation, "operation");
        // There are no elements, so operation is never called and initial is returned unchanged.
        return initial;
    }

    @Override 
    public <E extends f_2.b_2> E get(f_2.c_2<E> key) {
        g_2.e(key, "key");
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
    public f_2 minusKey(f_2.c_2<?> key) {
        g_2.e(key, "key");
        // Removing any key leaves nothing, so the same instance comes back.
        return this;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }
}
