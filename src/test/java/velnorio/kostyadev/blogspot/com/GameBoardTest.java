/*
 * Plays GameBoard one step at a time after launching a game from the menu, with a proxy listener
 * that records each callback name. The tests check scoring and growth, which items respawn, the
 * items that end the game, and cutting the tail. They also check a full board, item expiry, timed
 * spawning by mode and scale, and poop dropped at the tail. Each test builds a fresh board,
 * empties its items and places the ones it needs in front of the head.
 */
package velnorio.kostyadev.blogspot.com;

import static org.junit.Assert.*;
import static velnorio.kostyadev.blogspot.com.Food.FoodType.*;

import java.lang.reflect.Proxy;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameBoardTest {
    final Phone phone = new Phone();
    final List<String> heard = new ArrayList<>();
    GameBoard b;

    @After
    public void end() {
        if (phone.activity != null) phone.close();
        // worldScale is static, so it is reset for the tests that follow.
        GameSettings.worldScale = 1;
    }

    /** Starts a game from the menu (0 Classic, 1 Advanced, 2 Timed), then a board of our own. */
    void start(int mode) {
        phone.launch().tap(mode);
        assertTrue(phone.screen() instanceof GameScene);
        fresh(1);
    }

    void fresh(float scale) {
        GameSettings.worldScale = scale;
        // add returns true and both branches give null, so the lambda records the name and returns
        // null, as a void call needs.
        b = new GameBoard(phone.activity, (GameBoard.GameListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{GameBoard.GameListener.class}, (p, m, a) -> heard.add(m.getName()) ? null : null));
        // Clears the items and calls left from construction, so each test sees only what it adds.
        b.foods.clear();
        heard.clear();
    }

    /** Puts an item on the cell the head moves into next. */
    Food ahead(Food.FoodType t) {
        SnakeSegment h = b.snake.segments.get(0);
        Food f = new Food(h.x, h.y + 1, t);
        b.foods.add(f);
        return f;
    }

    void add(int n) {
        while (n-- > 0) b.snake.segments.add(new SnakeSegment(0, 0, SnakeSegment.SegmentType.BODY, SnakeSegment.Direction.UP));
    }

    String types() { return b.foods.stream().map(f -> f.type).toList().toString(); }

    String cuts() { return b.snake.segments.stream().map(g -> g.cut ? "1" : "0").reduce("", String::concat); }

    @Test
    public void eatingScoresGrowsAndOnlyAnAppleRespawns() {
        start(1);
        for (Food.FoodType t : new Food.FoodType[]{APPLE, CHERRY, ORANGE, APRICOT, Hamburger, TIME}) {
            int len = b.snake.length(), score = b.score;
            Food f = ahead(t);
            b.step();
            // An apple adds 20 here, and the other items add their own value.
            assertEquals(t.name(), score + (t == APPLE ? 20 : f.value), b.score);
            assertEquals(len + 1, b.snake.length());
            assertFalse(b.gameOver);
            assertEquals(t == APPLE ? "[APPLE]" : "[]", types());
            // remove is true only when onTimeBonus was heard, and the assertion allows that only
            // for TIME.
            assertEquals(t == TIME, heard.remove("onTimeBonus"));
            assertTrue(heard.remove("onFoodEaten"));
            b.foods.clear();
        }
    }

    @Test
    public void stoneAndPoopEndTheGame() {
        start(1);
        for (Food.FoodType t : new Food.FoodType[]{STONE, POOP}) {
            fresh(1);
            ahead(t);
            b.step();
            assertTrue(b.gameOver);
            assertEquals("[onGameOver]", heard.toString());
            SnakeSegment h = b.snake.segments.get(0);
            b.step(); // nothing moves once over
            SnakeTest.at(h, 5, 8);
            assertEquals(0, b.score);
        }
    }

    @Test
    public void cutMarksSegmentsPast70PercentOfLongSnakesAndDropsThemNextStep() {
        start(1);
        add(7);
        ahead(CUT);
        b.step();
        assertEquals(30, b.score);
        // 30 is the cut's score; the starting snake is 3 long, so add(7) makes the 10 of the
        // comment.
        assertEquals("00000000110", cuts()); // 10 long: 8 and 9 marked, then it grew by one
        b.step();
        assertEquals("000000000", cuts());
        fresh(1);
        add(2);
        ahead(CUT);
        b.step();
        assertEquals("000000", cuts()); // 5 long: nothing cut
    }

    @Test
    public void fillingTheBoardEndsTheGameWithoutOnGameOver() {
        start(0);
        // The 3-segment start plus 146 makes 149, so eating the apple fills all 150 cells.
        assertEquals(150, GameBoard.boardWidth * GameBoard.boardHeight);
        add(146);
        ahead(APPLE);
        b.step();
        assertTrue(b.gameOver);
        assertTrue(b.foods.isEmpty());
        // No onGameOver is heard and no new apple appears, since no cell is free.
        assertEquals("[onFoodEaten]", heard.toString());
    }

    @Test
    public void anAppleWithNoFreeCellLeftIsNotPlaced() throws Exception {
        start(0);
        Food apple = ahead(APPLE);
        // Stones fill every cell except the apple's, so once the head takes that cell no free cell
        // remains.
        for (int x = 0; x < GameBoard.boardWidth; x++) for (int y = 0; y < GameBoard.boardHeight; y++)
            if (x != apple.column || y != apple.row) b.foods.add(new Food(x, y, STONE));
        // A daemon thread joined for 10 s turns an endless search into a failed assertion instead
        // of a hung run.
        Thread step = new Thread(b::step);
        step.setDaemon(true);
        step.start();
        step.join(10000);
        assertFalse("the search for a free cell never ends", step.isAlive());
        assertEquals(20, b.score);
        assertFalse(b.gameOver);
        assertFalse(types().contains("APPLE"));
    }

    @Test
    public void itemsExpireEvenTwoInOneFrame() {
        start(1);
        Food keep = new Food(1, 1, STONE), c = new Food(2, 2, CHERRY), o = new Food(3, 3, ORANGE);
        // Both run out within the same 1/60 s advance, while the stone stays.
        c.timeLeft = o.timeLeft = 0.01f;
        b.foods.addAll(List.of(keep, c, o));
        b.advance(1 / 60f);
        assertEquals("[STONE]", types());
    }

    @Test
    public void spawnTimerAddsItemsByModeAndScale() {
        start(0);
        for (int m = 0; m < 3; m++) for (float scale = 1; scale <= 2; scale++) {
            phone.activity.gameMode = GameActivity.GameMode.values()[m];
            fresh(scale);
            // Scale 1 gives 720 frames (12 s) and scale 2 gives 600 (10 s). Nothing may appear 5
            // frames early, and outside mode 0 one item must appear within the next 10 frames.
            int frames = (int) ((14 - 2 * scale) * 60);
            for (int i = 0; i < frames - 5; i++) b.advance(1 / 60f);
            assertTrue(b.foods.isEmpty());
            for (int i = 0; i < 10; i++) b.advance(1 / 60f);
            assertEquals(m == 0 ? 0 : 1, b.foods.size());
            assertEquals(m == 0 ? 0 : 1, heard.size());
            Set<Food.FoodType> seen = EnumSet.noneOf(Food.FoodType.class);
            for (int i = 0; i < 120; i++) {
                // 120 jumps of 12.5 s collect every type spawned, and only mode 2 adds TIME.
                b.advance(12.5f);
                for (Food f : b.foods) seen.add(f.type);
            }
            assertEquals(m == 0 ? "[]" : m == 1 ? "[CHERRY, ORANGE, APRICOT, STONE, CUT, Hamburger]"
                    : "[CHERRY, ORANGE, APRICOT, STONE, CUT, Hamburger, TIME]", seen.toString());
        }
    }

    @Test
    public void poopDropsAtTheTailWhenASwallowPassesItOutsideClassic() {
        start(0);
        for (int m = 0; m < 2; m++) {
            // m 0 runs mode 1 and m 1 runs mode 0, where no poop may drop.
            phone.activity.gameMode = GameActivity.GameMode.values()[1 - m];
            fresh(1);
            ahead(CHERRY);
            b.step();
            for (int i = 0; i < 3; i++) b.advance(0.11f); // head -> 1 -> 2 -> 3, the tail
            assertTrue(b.foods.isEmpty());
            // The fourth 0.11 s advance must leave one POOP on segment 3's cell.
            b.advance(0.11f);
            SnakeSegment t = b.snake.segments.get(3);
            assertEquals(m == 0 ? "[POOP@" + t.x + "," + t.y + "]" : "[]",
                    b.foods.stream().map(f -> f.type + "@" + f.column + "," + f.row).toList().toString());
        }
    }
}
