package o6;

public final class g_2 {
    private g_2() {
    }

    /**
     * Throws a NullPointerException naming the argument if value is null.
     */
    public static void e(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
