/*
 * Models the snake as an ordered list of segments, head at index 0, moved one cell per call to
 * move. Turns are buffered by queueDirection, fed by the turn helpers, and consumed in move, which
 * applies at most one real change per move and rejects reversals. move then shifts every segment
 * into its predecessor's cell, advances the head, and either wraps at the edges or clamps and
 * records a wall hit. GameBoard calls move, then collidesWithSelf and hasHitWall, and grow after
 * eating.
 */
package velnorio.kostyadev.blogspot.com;

import java.util.ArrayList;
import java.util.List;

class Snake {

    List<SnakeSegment> segments = new ArrayList<>();

    /**
     * Pending turns, oldest first; it starts holding 0 (up).
     */
    private List<Integer> directionQueue = new ArrayList<>();

    // directions: 0 = up, 1 = left, 2 = down, 3 = right
    int direction;

    /**
     * Only move sets this, and only when wrap-around is off; nothing here clears it.
     */
    private boolean hitWall = false;

    private boolean wrapAround = true;

    private int boardWidth;
    private int boardHeight;

    /**
     * Three segments stacked below the centre, all facing up; a 10 by 15 board puts the head at
     * (5,7) and the body at (5,6) and (5,5), so up is increasing y.
     */
    Snake(int boardWidth, int boardHeight) {
        directionQueue.clear();directionQueue.add(0);
        int startX = boardWidth/2;
        int startY = boardHeight/2;
        segments.add(new SnakeSegment(startX, startY, SnakeSegment.SegmentType.HEAD, SnakeSegment.Direction.UP));
        segments.add(new SnakeSegment(startX, startY-1, SnakeSegment.SegmentType.BODY, SnakeSegment.Direction.UP));
        segments.add(new SnakeSegment(startX, startY-2, SnakeSegment.SegmentType.BODY, SnakeSegment.Direction.UP));
        this.boardWidth = boardWidth;
        this.boardHeight = boardHeight;
    }

    /**
     * An empty queue always accepts. Otherwise a repeat of the last queued direction is dropped,
     * and so is anything beyond four entries, so a burst of swipes cannot build a long backlog.
     */
    void queueDirection(int newDirection) {
        if (directionQueue.size() == 0) { directionQueue.add(newDirection); return; }
        if (directionQueue.get(directionQueue.size() - 1) != newDirection && directionQueue.size() < 4) {
            directionQueue.add(newDirection);
        }
    }

    void move() {
        int directionBeforeMove = direction;
        // process queued directions
        while (directionQueue.size() != 0 && directionBeforeMove == direction) {
            int instruction = directionQueue.remove(0);
            if (instruction == 0 && direction != 2)
                direction = 0;
            if (instruction == 2 && direction != 0)
                direction = 2;
            if (instruction == 1 && direction != 3)
                direction = 1;
            if (instruction == 3 && direction != 1)
                direction = 3;
        }

        SnakeSegment head = segments.get(0);

        // Shifting from the tail forward copies each old position before it is overwritten;
        // growPending markers move one segment per move.
        for (int i = segments.size() - 1; i > 0; i--) {
            SnakeSegment source = segments.get(i - 1);
            SnakeSegment destination = segments.get(i);
            destination.x = source.x;
            destination.y = source.y;
            destination.direction = source.direction;
            if (source.growPending) {
                source.growPending = false;
                destination.growPending = true;
            }
        }

        segments.get(segments.size() - 1).direction = segments.get(segments.size() - 2).direction;

        if (direction == 0) {
            head.y++;
            head.direction = SnakeSegment.Direction.UP;
        }

        if (direction == 1) {
            head.x--;
            head.direction = SnakeSegment.Direction.LEFT;
        }

        if (direction == 2) {
            head.y--;
            head.direction = SnakeSegment.Direction.DOWN;
        }

        if (direction == 3) {
            head.x++;
            head.direction = SnakeSegment.Direction.RIGHT;
        }

        // With wrap the head reappears at the opposite edge, otherwise it is clamped and flagged;
        // x = -1 becomes boardWidth-1 with wrap, or 0 without.
        if (head.x < 0) {
            if (wrapAround) head.x = boardWidth - 1; else {head.x = 0; hitWall = true;}
        }

        if (head.x > boardWidth - 1) {
            if (wrapAround) head.x = 0; else {head.x = boardWidth - 1; hitWall = true;}
        }

        if (head.y < 0) {
            if (wrapAround) head.y = boardHeight - 1; else {head.y = 0; hitWall = true;}
        }

        if (head.y > boardHeight - 1) {
            if (wrapAround) head.y = 0; else {head.y = boardHeight - 1; hitWall = true;}
        }
    }

    /**
     * Compares the head with every other segment; cut segments still count until step prunes them.
     */
    boolean collidesWithSelf() {
        int len = segments.size();
        SnakeSegment head = segments.get(0);

        for (int i = 1; i < len; i++) {
            SnakeSegment segment = segments.get(i);
            if (segment.x == head.x && segment.y == head.y) {
                return true;
            }
        }

        return false;
    }

    /**
     * Appends one cell behind the tail, opposite its facing; a tail at (5,5) facing UP gets a new
     * segment at (5,4).
     */
    public void grow(Food food) {
        SnakeSegment tail = segments.get(segments.size() - 1);
        if (tail.direction == SnakeSegment.Direction.UP) {
            segments.add(new SnakeSegment(tail.x, tail.y - 1, SnakeSegment.SegmentType.BODY, tail.direction));
        }
        if (tail.direction == SnakeSegment.Direction.DOWN) {
            segments.add(new SnakeSegment(tail.x, tail.y + 1, SnakeSegment.SegmentType.BODY, tail.direction));
        }
        if (tail.direction == SnakeSegment.Direction.LEFT) {
            segments.add(new SnakeSegment(tail.x + 1, tail.y, SnakeSegment.SegmentType.BODY, tail.direction));
        }
        if (tail.direction == SnakeSegment.Direction.RIGHT) {
            segments.add(new SnakeSegment(tail.x - 1, tail.y, SnakeSegment.SegmentType.BODY, tail.direction));
        }
    }

    /**
     * Sets direction at once; the queued copy matches it, so the next move goes that way with no
     * reversal check.
     */
    void resetDirection(int newDirection) {
        directionQueue.clear();directionQueue.add(newDirection);
        direction = newDirection;
    }

    final boolean isLastSegmentCut() {
        return segments.get(segments.size() - 1).cut;
    }

    final boolean hasHitWall() { return hitWall; }

    final int length() {
        return segments.size();
    }

    void setWrapAround(boolean value) {
        wrapAround = value;
    }

    void turnDown() { queueDirection(2); }

    void turnLeft() { queueDirection(1); }

    void turnRight() { queueDirection(3); }

    void turnUp() { queueDirection(0); }
}
