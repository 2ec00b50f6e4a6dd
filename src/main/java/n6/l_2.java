package n6;

/**
 * A function of one argument.
 */
public interface l_2<P1, R> {
    R b(P1 p1);
}
