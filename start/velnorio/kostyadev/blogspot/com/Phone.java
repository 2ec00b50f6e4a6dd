/*
 * Drives one VelnoRio activity inside Robolectric. attach gives each activity a RenderThread
 * drawing on StandInGL, with a callback that advances the fake clock by one frame's time. frames
 * alternates a rendered frame with running the main looper, so work posted across threads gets
 * done. Input goes in as MotionEvents on glView and as back-key events. State comes out by reading
 * the game's private fields by name, and through events, which reports only what changed since its
 * previous call. launch must run first; rotate and restart replace the activity and its render
 * thread, while leave and comeBack suspend them.
 */
package velnorio.kostyadev.blogspot.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSystemClock;
import java.time.Duration;

import framework.Screen;
import host.RenderThread;
import host.StandInGL;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's part under Robolectric: starts VelnoRio with the render-thread and GL10 stand-ins,
 * touches its game view, presses keys, and tells what the game shows. Start and the tests use it.
 */
class Phone {
    /**
     * Integer division gives 16,666,666 ns, one frame at 60 per second.
     */
    static final long FRAME_NANOS = 1_000_000_000L / 60;
    ActivityController<VelnoRio> controller;
    VelnoRio activity;
    StandInGL gl;
    RenderThread render;
    /**
     * Intent of the last activity started for a result that can still be answered; events sets it
     * and result uses it once.
     */
    private Intent forResult;
    /**
     * The dialog already reported, so events names each dialog once.
     */
    private Dialog lastDialog;
    /**
     * Number of toasts already reported, compared with Robolectric's shown count.
     */
    private int toasts;
    /**
     * Index of the next StandIn log entry to report.
     */
    private int logs;
    /**
     * Starts unspecified, so the game's first orientation request differs and gets reported.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private boolean finished;

    Phone launch() {
        // setup takes the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(VelnoRio.class).setup();
        attach();
        return this;
    }

    private void attach() {
        activity = controller.get();
        // Runs what creation posted to the main looper before a render thread exists.
        idle();
        final VelnoRio a = activity;
        gl = new StandInGL();
        render = new RenderThread(a.glView, a, gl.gl,
                () -> ShadowSystemClock.advanceBy(Duration.ofNanos(FRAME_NANOS)),
                () -> {
                    // renderState is read under the game's lock, the same object the game's code
                    // can synchronize on.
                    synchronized (a.lock) {
                        return a.renderState == GameActivity.RenderState.Paused
                                || a.renderState == GameActivity.RenderState.Finished;
                    }
                });
        render.start();
        // One frame at once, so a report right after launch, rotate or restart follows a drawn
        // frame.
        frames(1);
    }

    void idle() {
        // Runs the main-looper tasks that are due now; the clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws n frames, letting the UI thread run what each frame posted to it. */
    Phone frames(int n) {
        // Stops early once the activity is destroyed, since there is nothing left to draw for.
        for (int i = 0; i < n && !activity.isDestroyed(); i++) {
            render.frames(1);
            idle();
            // If a frame makes the game finish, the activity is torn down at once instead of being
            // left finishing.
            if (activity.isFinishing()) close();
        }
        return this;
    }

    Screen screen() {
        return activity.getCurrentScreen();
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0; x and y are view pixels.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.glView.dispatchTouchEvent(event);
        // The event returns to Android's pool after dispatch and must not be used again.
        event.recycle();
    }

    /** A finger down and up at view pixel x, y, then one frame. */
    Phone tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        return frames(1);
    }

    /** Taps the centre of the button of this type that can be pressed now. */
    Phone tap(int type) {
        for (float[] b : buttons()) {
            // b[0] holds the type as a float; the first match wins.
            if (b[0] == type) return tap(b[1], b[2]);
        }
        throw new IllegalStateException("no button " + type + " on " + screenLine());
    }

    Phone back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        if (activity.isFinishing()) close();
        return this;
    }

    /** The activity goes away: paused, stopped and destroyed, its render thread ended. */
    void close() {
        // A second teardown is skipped if the activity is already destroyed; the render thread is
        // interrupted either way.
        if (!activity.isDestroyed()) controller.pause().stop().destroy();
        render.interrupt();
    }

    /** The app goes to the background; the GL surface goes with it. */
    Phone leave() {
        controller.pause().stop();
        render.loseSurface();
        return this;
    }

    Phone comeBack() {
        // restart then resume brings the stopped activity back; idle and one frame let it draw
        // again.
        controller.restart().resume();
        idle();
        return frames(1);
    }

    /** The phone turns: Android recreates the activity. */
    Phone rotate(boolean land) {
        // Changes the configuration Robolectric reports, so the next activity reads landscape or
        // portrait resources.
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        // Kept here because attach replaces render with a thread for the new activity.
        RenderThread old = render;
        // Robolectric recreates the activity for the new configuration unless it handles the
        // change itself; attach then takes controller.get().
        controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        old.interrupt();
        // Makes the new activity's window visible, as setup did for the first one.
        controller.visible();
        attach();
        return this;
    }

    /** The app is closed and started again; its saved data stays. */
    Phone restart() {
        // Robolectric keeps SharedPreferences for the rest of the test, so saved data carries over
        // to the new activity.
        close();
        controller = Robolectric.buildActivity(VelnoRio.class).setup();
        attach();
        return this;
    }

    /** Presses the button showing this text on the dialog that is up. */
    Phone dialog(String text) {
        // Only the latest dialog is searched, and it must still be showing.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) throw new IllegalStateException("no dialog is up");
        for (View v : views(d.getWindow().getDecorView())) {
            // The text match ignores case; the first matching button in breadth-first order is
            // clicked.
            if (v instanceof Button && text.equalsIgnoreCase(((Button) v).getText().toString())) {
                v.performClick();
                idle();
                return this;
            }
        }
        throw new IllegalStateException("no button '" + text + "' on the dialog");
    }

    /** The activity that the game started for a result answers. */
    Phone result(boolean ok) {
        // Picks up any pending started-for-result intent first. The events drained here are not
        // returned by the next call.
        events();
        if (forResult == null) throw new IllegalStateException("no activity was started for a result");
        // OK comes with an empty Intent, cancel with no data.
        shadowOf(activity).receiveResult(forResult, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, ok ? new Intent() : null);
        // Cleared so a request is answered once; a second call without a new request throws.
        forResult = null;
        idle();
        return this;
    }

    static Object field(Object o, String name) {
        // Walks from the object's class up through its superclasses, so the nearest field of that
        // name wins, private or not.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    @SuppressWarnings("unchecked")
    private List<Button2> pressable() {
        Screen s = screen();
        if (s instanceof GameScreen) {
            // With options open the option buttons are the pressable ones, otherwise the menu
            // buttons. The game's own list is returned, not a copy.
            return (List<Button2>) field(s, (Boolean) field(s, "showOptions") ? "optionButtons" : "buttons");
        }
        if (s instanceof MenuScreen) return ((MenuScreen) s).buttons;
        List<Button2> list = new ArrayList<>();
        if (s instanceof GameScene) {
            int state = ((GameScene) s).state;
            // State 2 is what screenLine calls playing. With swipe controls, only the control
            // button of type 16 counts.
            if (state == 2) {
                for (Button2 b : (List<Button2>) field(s, "controlButtons")) {
                    if (!GameSettings.controlSwipe || b.type == 16) list.add(b);
                }
            }
            if (state == 3) list.addAll((List<Button2>) field(s, "pauseButtons"));
            if (state == 4 && !(Boolean) field(s, "warmingUp")) list.addAll((List<Button2>) field(s, "gameOverButtons"));
        }
        // Other screens, and GameScene states other than 2, 3 and 4, give an empty list.
        return list;
    }

    /** Each button that can be pressed now: its type and the view pixel of its centre. */
    List<float[]> buttons() {
        Screen s = screen();
        List<float[]> list = new ArrayList<>();
        // There is nothing to press before the first screen exists or after the activity is
        // destroyed.
        if (s == null || activity.isDestroyed()) return list;
        // Read as Number, so an int or a float field both work.
        float width = ((Number) field(s, "screenWidth")).floatValue();
        float height = ((Number) field(s, "screenHeight")).floatValue();
        for (Button2 b : pressable()) {
            // Game units have y up and view pixels y down. On an 800 by 480 game screen in a 1600
            // by 960 view, a button at (400,120) maps to (800,720), since 400/800*1600 = 800 and
            // (1-120/480)*960 = 720.
            list.add(new float[]{b.type, b.position.x / width * activity.glView.getWidth(),
                    (1 - b.position.y / height) * activity.glView.getHeight()});
        }
        return list;
    }

    String screenLine() {
        Screen s = screen();
        if (activity.isDestroyed()) return "the app is closed";
        if (s instanceof GameScreen) {
            boolean removeAds = false;
            // The remove-ads button is any menu button of type 23.
            for (Button2 b : ((GameScreen) s).buttons) removeAds |= b.type == 23;
            return "menu: world scale " + (int) GameSettings.worldScale + ", sound " + (GameSettings.soundOn ? "on" : "off")
                    + ", controls " + (GameSettings.controlSwipe ? "swipe" : GameSettings.controlAtLeft ? "left" : "right")
                    + ", options " + ((Boolean) field(s, "showOptions") ? "open" : "closed")
                    + ", remove-ads button " + (removeAds ? "shown" : "hidden");
        }
        if (s instanceof MenuScreen) return "quit screen";
        if (s instanceof GameScene) {
            GameScene scene = (GameScene) s;
            GameBoard board = (GameBoard) field(s, "game");
            SnakeSegment head = board.snake.segments.get(0);
            StringBuilder line = new StringBuilder("game: " + activity.gameMode + ", ");
            line.append(scene.state == 2 ? "playing" : scene.state == 3 ? "paused" : "over");
            line.append(", score ").append(board.score).append(", best ").append(GameSettings.scoreFor(activity.gameMode));
            line.append(", length ").append(board.snake.length()).append(", head ").append(head.x).append(',').append(head.y);
            // Direction index 0 to 3 maps to up, left, down, right.
            line.append(' ').append(new String[]{"up", "left", "down", "right"}[board.snake.direction]);
            if (activity.gameMode == GameActivity.GameMode.Timed) {
                // timeLeft is truncated to a whole number and printed as m:ss: 75.9 becomes 75,
                // shown as 1:15, and 65 is shown as 1:05.
                int left = (int) (float) (Float) field(s, "timeLeft");
                line.append(", time ").append(left / 60).append(':').append(left % 60 < 10 ? "0" : "").append(left % 60);
            }
            line.append(", board ").append(GameBoard.boardWidth).append('x').append(GameBoard.boardHeight).append(", items");
            for (Food f : board.foods) line.append(' ').append(f.type.name().toLowerCase()).append('@').append(f.column).append(',').append(f.row);
            return line.toString();
        }
        return "no screen yet";
    }

    String buttonsLine() {
        StringBuilder line = new StringBuilder("buttons:");
        for (float[] b : buttons()) line.append(' ').append((int) b[0]).append('@').append(Math.round(b[1])).append(',').append(Math.round(b[2]));
        return line.toString();
    }

    /** What happened since the last call, a line each. */
    List<String> events() {
        List<String> out = new ArrayList<>();
        Dialog d = ShadowDialog.getLatestDialog();
        // A new dialog is reported once, and only while it is showing.
        if (d != null && d != lastDialog && d.isShowing()) {
            lastDialog = d;
            StringBuilder texts = new StringBuilder();
            StringBuilder buttons = new StringBuilder();
            for (View v : views(d.getWindow().getDecorView())) {
                // Buttons are TextViews too, so one pass collects both kinds; hidden or empty
                // texts are skipped.
                if (!(v instanceof TextView) || v.getVisibility() != View.VISIBLE) continue;
                String text = ((TextView) v).getText().toString();
                if (text.isEmpty()) continue;
                if (v instanceof Button) buttons.append(" [").append(text).append(']');
                else texts.append(" \"").append(text).append('"');
            }
            out.add("dialog:" + texts + " buttons:" + buttons);
        }
        // Only the latest toast's text is printed, even if several were shown since the last call.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.add("toast: " + ShadowToast.getTextOfLatestToast());
        }
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            // Android returns a result only for a request code of 0 or more, so only those are
            // kept for result().
            if (started.requestCode >= 0) forResult = started.intent;
            out.add("activity started: " + started.intent.getAction() + " (request " + started.requestCode + ")");
        }
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("StandIn");
        for (; logs < items.size(); logs++) out.add("service: " + items.get(logs).msg);
        if (activity.getRequestedOrientation() != orientation) {
            orientation = activity.getRequestedOrientation();
            // Any requested orientation other than landscape is printed as portrait.
            out.add("orientation asked: " + (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "landscape" : "portrait"));
        }
        // Reported once, on the change to finishing.
        if (activity.isFinishing() && !finished) out.add("activity finished");
        finished = activity.isFinishing();
        return out;
    }

    private static List<View> views(View root) {
        List<View> list = new ArrayList<>();
        list.add(root);
        // The list doubles as a breadth-first queue: children are appended while it is walked,
        // root first.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) list.get(i);
                for (int j = 0; j < g.getChildCount(); j++) list.add(g.getChildAt(j));
            }
        }
        return list;
    }
}
