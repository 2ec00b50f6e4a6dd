/*
 * Holds the Phone that every game test drives, plus helpers that read and change the running game
 * by reflection. These reach the board in the screen's private game field, the scene's private
 * timeLeft, the items and the snake. Subclasses launch the phone themselves, and end closes it
 * after each test only if it was launched.
 */
package velnorio.kostyadev.blogspot.com;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Shared phone and look-ups for the tests that play the game (abstract: not run by itself). */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneTest {
    final Phone phone = new Phone();

    @After
    public void end() {
        if (phone.activity != null) phone.close();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        // myScore, opened in private mode 0, is the preferences file the tests read settings,
        // records and saved levels from.
        return app().getSharedPreferences("myScore", 0);
    }

    GameScene scene() {
        return (GameScene) phone.screen();
    }

    GameBoard board() {
        return (GameBoard) Phone.field(phone.screen(), "game");
    }

    SnakeSegment head() {
        // Segment 0 is the head.
        return board().snake.segments.get(0);
    }

    /** Puts an item on the board; clear first drops the others. */
    Food put(boolean clear, int col, int row, Food.FoodType type) {
        Food f = new Food(col, row, type);
        if (clear) board().foods.clear();
        // The item goes into the live list, so the next frame already sees it; nothing checks
        // whether the cell is free.
        board().foods.add(f);
        return f;
    }

    /** Lengthens the snake straight down from its tail. */
    static void lengthen(Snake s, int n) {
        for (int i = 0; i < n; i++) {
            // Each new segment goes one row below the current tail (y-1), copies its direction and
            // is typed BODY, so n passes add n to length(); nothing checks whether the cell is on
            // the board.
            SnakeSegment t = s.segments.get(s.length() - 1);
            s.segments.add(new SnakeSegment(t.x, t.y - 1, SnakeSegment.SegmentType.BODY, t.direction));
        }
    }

    float timeLeft() {
        // The cast needs the field to hold a float; reading goes through Phone.field, and writing
        // below uses setAccessible because the field is private.
        return (Float) Phone.field(phone.screen(), "timeLeft");
    }

    void setTimeLeft(float t) throws Exception {
        Field f = GameScene.class.getDeclaredField("timeLeft");
        f.setAccessible(true);
        f.set(phone.screen(), t);
    }

    /** Swipe across the game view by dx, dy pixels. */
    void swipe(float dx, float dy) {
        phone.touch(MotionEvent.ACTION_DOWN, 160, 200);
        // A frame runs after each touch, so the game handles the down, the move and the up one at
        // a time, starting from the fixed point 160,200.
        phone.frames(1);
        phone.touch(MotionEvent.ACTION_MOVE, 160 + dx, 200 + dy);
        phone.frames(1);
        phone.touch(MotionEvent.ACTION_UP, 160 + dx, 200 + dy);
        phone.frames(1);
    }

    static List<String> logs() {
        List<String> out = new ArrayList<>();
        // Only messages under this tag count, and the tests match them as whole strings.
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("StandIn")) out.add(i.msg);
        return out;
    }

    boolean hasButton(int type) {
        // Element 0 of each button's float array is its type.
        for (float[] b : phone.buttons()) if (b[0] == type) return true;
        return false;
    }
}
