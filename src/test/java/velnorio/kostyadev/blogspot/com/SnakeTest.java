/*
 * Tests Snake turning, movement, walls, growth and self-collision, and Food values, lifetimes and
 * expiry. The cases follow the starting snake on a 10 by 15 board: head (5,7), then (5,6) and
 * (5,5), heading up. Here y rises upward, and direction numbers are 0 up, 1 left, 2 down, 3 right.
 */
package velnorio.kostyadev.blogspot.com;

import static org.junit.Assert.*;
import static velnorio.kostyadev.blogspot.com.SnakeSegment.Direction.*;

import org.junit.Test;

/** Snake and Food rules. */
public class SnakeTest {
    final Snake s = new Snake(10, 15);

    static void at(SnakeSegment g, int x, int y) {
        assertEquals(x + "," + y, g.x + "," + g.y);
    }

    @Test
    public void turnQueueTakesOneEffectiveTurnPerMoveAndNeverReverses() {
        s.turnDown(); // a reversal: dropped
        s.move();
        at(s.segments.get(0), 5, 8);
        s.turnLeft(); s.turnLeft(); s.turnDown(); // the repeat is ignored
        s.move();
        assertEquals(1, s.direction);
        s.move();
        assertEquals(2, s.direction);
        // Each move applies one queued turn: left takes the head to (4,8), then down to (4,7).
        at(s.segments.get(0), 4, 7);
        s.turnRight(); s.turnUp(); s.turnLeft(); s.turnDown(); s.turnRight(); // the 5th is dropped
        // The queue holds four turns: right, up, left and down take the head through (5,7), (5,8),
        // (4,8) and (4,7). The move after the dropped fifth turn keeps going down, to (4,6).
        int[] want = {3, 0, 1, 2, 2};
        for (int d : want) { s.move(); assertEquals(d, s.direction); }
        at(s.segments.get(0), 4, 6);
    }

    @Test
    public void wrapsAroundOrClampsAndHitsEachWall() {
        // These are the moves from head (5,7) that cross each edge. Up needs 7 to reach row 14,
        // left 5 to reach column 0, down 7 to reach row 0, and right 4 to reach column 9; the
        // final move then crosses.
        int[] moves = {8, 6, 8, 5};
        int[][] wrap = {{5, 0}, {9, 7}, {5, 14}, {0, 7}}, clamp = {{5, 14}, {0, 7}, {5, 0}, {9, 7}};
        for (int d = 0; d < 4; d++) for (int k = 0; k < 2; k++) {
            Snake w = new Snake(10, 15);
            w.setWrapAround(k == 0);
            w.resetDirection(d);
            for (int i = 1; i < moves[d]; i++) w.move();
            assertFalse(w.hasHitWall());
            w.move();
            int[] e = k == 0 ? wrap[d] : clamp[d];
            at(w.segments.get(0), e[0], e[1]);
            assertEquals(k == 1, w.hasHitWall());
        }
    }

    @Test
    public void growAppendsOneSegmentBehindTheTail() {
        // the tail is (5,5); moving UP it came from (5,4), DOWN from (5,6), LEFT from (6,5), RIGHT from (4,5)
        SnakeSegment.Direction[] ds = {UP, DOWN, LEFT, RIGHT};
        int[][] behind = {{5, 4}, {5, 6}, {6, 5}, {4, 5}};
        for (int i = 0; i < 4; i++) {
            Snake g = new Snake(10, 15);
            // Only the tail's direction matters: grow places the new segment one step back against
            // it and copies that direction.
            g.segments.get(2).direction = ds[i];
            g.grow(null);
            assertEquals(4, g.length());
            SnakeSegment t = g.segments.get(3);
            at(t, behind[i][0], behind[i][1]);
            assertEquals(ds[i], t.direction);
            assertEquals(SnakeSegment.SegmentType.BODY, t.type);
        }
    }

    @Test
    public void collidesWithSelfOnlyWhenTheHeadMeetsTheBody() {
        int[][] body = {{5, 7}, {5, 6}, {6, 6}, {6, 7}, {6, 8}};
        for (int n = 4; n <= 5; n++) {
            Snake c = new Snake(10, 15);
            c.segments.clear();
            // Every segment heads up, so turnRight is a legal turn. With five segments the body
            // still covers (6,7) after the move.
            for (int i = 0; i < n; i++) c.segments.add(new SnakeSegment(body[i][0], body[i][1], SnakeSegment.SegmentType.BODY, UP));
            assertFalse(c.collidesWithSelf());
            c.turnRight();
            c.move(); // into (6,7): the tail just left it when n is 4
            assertEquals(n == 5, c.collidesWithSelf());
        }
    }

    @Test
    public void foodValueLifetimeAndIntTypeFollowTheType() {
        GameSettings.worldScale = 2;
        // One row per FoodType ordinal: lowest value, highest value and lifetime, at world scale
        // 2. There are 40 samples per type because the value varies within its range.
        int[][] v = {{20, 20, 300}, {20, 39, 35}, {30, 59, 25}, {40, 79, 20}, {0, 0, 50}, {0, 0, 300}, {30, 30, 12}, {100, 199, 19}, {30, 30, 10}, {0, 0, 16}};
        for (Food.FoodType t : Food.FoodType.values()) {
            for (int k = 0; k < 40; k++) {
                Food f = new Food(1, 2, t);
                int[] e = v[t.ordinal()];
                assertTrue(t + " " + f.value, f.value >= e[0] && f.value <= e[1]);
                assertEquals(t.name(), e[2], f.timeLeft, 0);
            }
            // The int constructor takes a type ordinal and gives value 0 and lifetime 300 for
            // every type. Index 10, past the table, gives a null type.
            Food i = new Food(3, 4, t.ordinal());
            assertEquals(t + " 0 300.0 3,4", i.type + " " + i.value + " " + i.timeLeft + " " + i.column + "," + i.row);
        }
        assertNull(new Food(0, 0, 10).type);
        GameSettings.worldScale = 1;
    }

    @Test
    public void foodExpiresWhenItsTimeRunsOutButBorderNever() {
        GameSettings.worldScale = 1;
        Food c = new Food(0, 0, Food.FoodType.CHERRY), b = new Food(0, 0, Food.FoodType.BORDER);
        // At world scale 1 a cherry lasts 30: after 29 it is still alive, and one more expires it.
        c.update(29);
        assertFalse(c.expired);
        c.update(1);
        assertTrue(c.expired);
        b.update(1000);
        assertFalse(b.expired);
    }
}
