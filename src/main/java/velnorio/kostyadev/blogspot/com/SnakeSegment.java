/*
 * A mutable grid cell of the snake: its position, kind, facing, and two flags GameBoard uses for
 * growth markers and pending cut removal.
 */
package velnorio.kostyadev.blogspot.com;

public class SnakeSegment {
    enum SegmentType { HEAD, BODY, TURN, TAIL }

    enum Direction { UP, DOWN, LEFT, RIGHT }

    public SnakeSegment(int x, int y, SegmentType type, Direction direction) {
        this.x = x;
        this.y = y;
        this.type = type;
        this.direction = direction;
    }

    public int x, y;
    SegmentType type;
    Direction direction;
    boolean growPending = false, cut = false;
}
