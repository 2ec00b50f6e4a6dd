/*
 * Plays whole games through Phone and checks the board after counted frames: steps, eating, walls,
 * wrapping, timed items, pause and resume, and the end of a timed game. It also covers saving on
 * leave, loading on the next launch, a lost GL surface and swipe turns. The assertions read the
 * scene state as 2 while playing, 3 when paused and 4 once the game has ended. cells and items
 * turn the snake and the items into strings, so a saved game can be compared with the one loaded
 * back.
 */
package velnorio.kostyadev.blogspot.com;

import static org.junit.Assert.*;
import static velnorio.kostyadev.blogspot.com.Food.FoodType.*;

import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

/** Playing, pausing, game over, a lost surface, and the save and load of a level. */
public class PlayJobsTest extends PhoneTest {

    static List<String> cells(GameBoard g) {
        List<String> out = new ArrayList<>();
        // Segments keep their order from head to tail, and each entry ends in its direction name,
        // so a turn shows where the names change.
        for (SnakeSegment s : g.snake.segments) out.add(s.x + "," + s.y + s.direction);
        return out;
    }

    static TreeSet<String> items(GameBoard g) {
        // A TreeSet sorts the entries, so two item sets compare equal whatever order the lists
        // had; value and timeLeft are part of each entry.
        TreeSet<String> out = new TreeSet<>();
        for (Food f : g.foods) out.add(f.type + "@" + f.column + "," + f.row + ":" + f.value + "/" + f.timeLeft);
        return out;
    }

    @Test
    public void padStepsEatsAndClassicWallEndsWhileAdvancedWraps() {
        // 5 opens the options, 8 picks the left pad, 7 closes the panel and 0 starts Classic.
        phone.launch().tap(5).tap(8).tap(7).tap(0);
        GameBoard g = board();
        put(true, 5, 8, APPLE);
        // With only an apple at 5,8 the head reaches it in 30 frames: score 20, length 3 to 4, and
        // one new item on the board.
        phone.frames(30);
        assertEquals("5,8", head().x + "," + head().y);
        assertEquals(20, g.score);
        assertEquals(4, g.snake.length());
        assertEquals(1, g.foods.size());
        // 15 turns the snake to direction 3, and it moves along x from 6 to 9, the last column of
        // a 10-wide board; the next step hits the wall and sets state 4.
        phone.tap(15).frames(35);
        assertEquals(3, g.snake.direction);
        assertEquals(6, head().x);
        phone.frames(120);
        assertEquals(9, head().x);
        assertEquals(4, scene().state);
        phone.tap(19).tap(1).tap(14);
        board().foods.clear();
        // In Advanced mode, with the items cleared, the head is back at column 9 after 14 and
        // these frames, and the state is still 2, so the edge did not end the game.
        phone.frames(6 * 28 + 10);
        assertEquals(9, head().x);
        assertEquals(2, scene().state);
    }

    @Test
    public void timedItemsScoreExpireAddTimeAndStoneEnds() {
        phone.launch().tap(2);
        GameBoard g = board();
        Food cherry = put(true, 5, 9, CHERRY);
        // The orange expires after 0.2 seconds, so the list is empty once the cherry is eaten.
        put(false, 0, 0, ORANGE).timeLeft = 0.2f;
        // A timed game starts with about 301 seconds.
        assertEquals(301, timeLeft(), 0.1);
        phone.frames(36); // turbo: 2 steps; the normal pace needs 56 frames
        assertEquals(9, head().y);
        assertEquals(cherry.value, g.score);
        assertEquals(4, g.snake.length());
        assertTrue(g.foods.isEmpty());
        float t = timeLeft();
        put(false, 5, 11, TIME);
        // The time item, two rows further on, adds 30 to the score and more than 25 seconds to the
        // clock.
        phone.frames(66);
        assertEquals(cherry.value + 30, g.score);
        assertTrue(timeLeft() > t + 25);
        // (y+1)%15 puts the stone on the next row, wrapping at 15 rows.
        put(true, 5, (head().y + 1) % 15, STONE);
        phone.frames(40);
        assertEquals(4, scene().state);
    }

    @Test
    public void pauseByButtonBackKeyAndLeavingThenResumeOrMenu() {
        // 16 pauses the game (state 3), so 60 frames leave the head in place; 17 resumes it.
        phone.launch().tap(1).tap(16);
        assertEquals(3, scene().state);
        int y = head().y;
        phone.frames(60);
        assertEquals(y, head().y);
        phone.tap(17);
        assertEquals(2, scene().state);
        phone.back();
        assertEquals(3, scene().state);
        // After a resume, leaving and coming back leaves the game paused again; 19 then goes to
        // the menu.
        phone.tap(17).leave().comeBack();
        assertEquals(3, scene().state);
        phone.tap(19);
        assertTrue(phone.screen() instanceof GameScreen);
    }

    @Test
    public void leavingBeforeTheSurfaceExistsWaitsForNoRenderer() {
        // setup takes the activity through resume without any surface or renderer.
        ActivityController<VelnoRio> c = Robolectric.buildActivity(VelnoRio.class).setup();
        VelnoRio a = c.get();
        AtomicBoolean answered = new AtomicBoolean();
        Thread lateAnswer = new Thread(() -> { // frees a pause that waits for a renderer
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                return;
            }
            // Setting Idle under the lock and notifying is what lets a pause that waits for a
            // renderer go on. answered turns true only if the pause was still waiting after five
            // seconds.
            synchronized (a.lock) {
                answered.set(true);
                a.renderState = GameActivity.RenderState.Idle;
                a.lock.notifyAll();
            }
        });
        lateAnswer.setDaemon(true);
        lateAnswer.start();
        // pause and stop run on this thread and must return before the late answer comes.
        c.pause().stop();
        assertFalse("the pause waited for a renderer", answered.get());
        lateAnswer.interrupt();
        c.restart().resume();
        // After the restart, the surface callback alone brings up the menu screen.
        a.onSurfaceCreated(new host.StandInGL().gl, null);
        assertTrue(a.getCurrentScreen() instanceof GameScreen);
    }

    @Test
    public void timeOutEndsGameRaisesRecordsShowsAdAndRestartsOrQuits() throws Exception {
        phone.launch().tap(2);
        put(true, 5, 8, APPLE);
        // Eating the apple gives 20 and length 4; with the time cut to 0.5 seconds, 36 frames end
        // the game.
        phone.frames(35);
        board().foods.clear();
        setTimeLeft(0.5f);
        phone.frames(36);
        assertEquals(4, scene().state);
        // The end stores the best Timed score and length in GameSettings and in prefs, and shows
        // an interstitial.
        assertEquals(20, GameSettings.scoreFor(GameActivity.GameMode.Timed));
        assertEquals(4, GameSettings.lengthFor(GameActivity.GameMode.Timed));
        assertEquals(20, prefs().getInt("scoreTimed", 0));
        assertEquals(4, prefs().getInt("lengthTimed", 0));
        assertTrue(logs().contains("interstitial shown"));
        // 18 restarts the game: state 2, score 0, length 3 and 301 seconds again.
        phone.frames(5).tap(18);
        assertEquals(2, scene().state);
        assertEquals(0, board().score);
        assertEquals(3, board().snake.length());
        assertEquals(301, timeLeft(), 0.1);
        setTimeLeft(0.1f);
        phone.frames(8);
        assertEquals(4, scene().state);
        assertFalse("fault: 18 does not restart the warm-up", hasButton(19));
        // 19 on the ended game returns to the menu.
        phone.frames(6).tap(19);
        assertTrue(phone.screen() instanceof GameScreen);
    }

    @Test
    public void leavingLongGameSavesItAndNextLaunchOffersToContinue() {
        phone.launch().tap(1);
        put(true, 5, 8, APPLE);
        put(false, 5, 9, APPLE);
        put(false, 5, 10, APPLE);
        // Three apples in a line give length 6 and score 60 in 45 frames.
        phone.frames(45);
        assertEquals(6, board().snake.length());
        List<String> snake = cells(board());
        phone.leave();
        // Leaving stores the game as a string set under savedLevel1.
        assertFalse(prefs().getStringSet("savedLevel1", new HashSet<>()).isEmpty());
        // Continue loads the game paused, in Advanced mode, with the same cells and score; New
        // game stays on the menu and closes the dialog.
        phone.restart().dialog("Continue").frames(1);
        assertEquals(GameActivity.GameMode.Advanced, phone.activity.gameMode);
        assertEquals(3, scene().state);
        assertEquals(snake, cells(board()));
        assertEquals(60, board().score);
        phone.restart().dialog("New game").frames(1);
        assertTrue(phone.screen() instanceof GameScreen);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void lostSurfaceReloadsAtlasesAndPlayGoesOn() {
        phone.launch().tap(1);
        board().foods.clear();
        int y = head().y, draws = phone.gl.texturedDraws;
        phone.render.loseSurface();
        phone.frames(35);
        // Losing the surface makes 7 more texture names (14 against 7 at launch), drawing goes on,
        // and the head moves one row in 35 frames.
        assertEquals(14, phone.gl.textureNames);
        assertTrue(phone.gl.texturedDraws > draws);
        assertEquals(2, scene().state);
        assertEquals(y + 1, head().y);
    }

    @Test
    public void swipeTurnsVibrateOncePerNewDirection() {
        phone.launch().tap(1);
        board().foods.clear();
        // Haptic feedback is switched off and read back as on as the sign of a vibration.
        phone.activity.glView.setHapticFeedbackEnabled(false);
        swipe(-60, 0);
        assertTrue(phone.activity.glView.isHapticFeedbackEnabled());
        phone.frames(30);
        assertEquals(1, board().snake.direction);
        phone.activity.glView.setHapticFeedbackEnabled(false);
        // A left swipe vibrates and sets direction 1; a second left swipe leaves feedback off, and
        // an up swipe vibrates and sets direction 0.
        swipe(-60, 0);
        assertFalse(phone.activity.glView.isHapticFeedbackEnabled());
        swipe(0, -60);
        assertTrue(phone.activity.glView.isHapticFeedbackEnabled());
        phone.frames(30);
        assertEquals(0, board().snake.direction);
    }

    @Test
    public void savedLevelLoadsBackInItsOrientation() {
        phone.launch().rotate(true).tap(2);
        put(true, 7, 6, APPLE);
        put(false, 7, 7, APPLE);
        put(false, 7, 8, APPLE);
        phone.frames(45);
        swipe(-60, 0);
        phone.frames(26);
        GameBoard g = board();
        put(false, 0, 0, CHERRY);
        List<String> snake = cells(g);
        TreeSet<String> items = items(g);
        int score = g.score;
        float time = timeLeft();
        // In landscape Timed mode, three apples and a left swipe make a snake of more than five
        // segments whose head points LEFT while its sixth segment still points UP, so the save
        // must keep each segment's direction.
        assertTrue(snake.size() > 5 && snake.get(0).endsWith("LEFT") && snake.get(5).endsWith("UP"));
        // Continue in portrait only requests landscape and stays on the menu; the load happens
        // after rotating back.
        phone.leave().restart().rotate(false).dialog("Continue");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, phone.activity.getRequestedOrientation());
        assertTrue(phone.screen() instanceof GameScreen);
        phone.rotate(true).dialog("Continue").frames(1);
        assertEquals(GameActivity.GameMode.Timed, phone.activity.gameMode);
        assertEquals(3, scene().state);
        assertEquals(snake, cells(board()));
        assertEquals(items, items(board()));
        assertEquals(score, board().score);
        assertEquals(time, timeLeft(), 0);
        // 15 is the width of a landscape board at the default scale.
        assertEquals(15, GameBoard.boardWidth);
    }

    @Test
    public void rotatingMidGameAsksBackForTheBoardsOrientation() {
        phone.launch().tap(1);
        // Three cells bring the Advanced snake to six; rotating asks whether to continue, and
        // Continue requests portrait again and stays on the menu.
        lengthen(board().snake, 3);
        phone.rotate(true).dialog("Continue");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, phone.activity.getRequestedOrientation());
        assertTrue(phone.screen() instanceof GameScreen);
    }
}
