/*
 * Launches the game through Phone and checks the main menu: settings read at start, assets, the
 * ad, billing and consent services, the exclusive world-scale and control buttons, the sound
 * toggle, the three game modes and the quit screen. Buttons are pressed by their integer type with
 * phone.tap. lit reads a button's highlight by reflecting into its private highlighted field.
 * Saved settings are checked both in GameSettings and in the myScore preferences that prefs reads.
 */
package velnorio.kostyadev.blogspot.com;

import static org.junit.Assert.*;

import com.google.android.gms.ads.AdView;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

/** Launch, the main menu and the quit screen. */
public class MenuJobsTest extends PhoneTest {

    /**
     * Searches the main buttons first, then the option buttons. A type found in neither throws, so
     * asking about a button that is not on the current screen fails loudly instead of reading
     * false.
     */
    boolean lit(int type) {
        GameScreen s = (GameScreen) phone.screen();
        for (Button2 b : s.buttons) if (b.type == type) return (Boolean) Phone.field(b, "highlighted");
        for (Button2 b : s.optionButtons) if (b.type == type) return (Boolean) Phone.field(b, "highlighted");
        throw new IllegalArgumentException("" + type);
    }

    void assertLit(int type, int... group) {
        // Each type in group must be lit exactly when it equals type, so one call checks that a
        // choice is on and every other in its group is off; the message names the failing button.
        for (int t : group) assertEquals("button " + t, t == type, lit(t));
    }

    @Test
    public void launchLoadsSettingsAssetsAndServices() {
        // commit writes synchronously, so both values are stored before launch reads them.
        prefs().edit().putFloat("worldScale", 3f).putBoolean("soundBool", false).commit();
        phone.launch().frames(1);
        assertTrue(phone.screen() instanceof GameScreen);
        assertEquals(3f, GameSettings.worldScale, 0);
        assertFalse(GameSettings.soundOn);
        // 26 is the only lit one of the group, which covers both the saved scale 3 and sound being
        // off, since 6 must be unlit.
        assertLit(26, 24, 25, 26, 27, 6);
        // Seven texture names are made at launch; PlayJobsTest expects fourteen after the surface
        // is lost and the atlases load again.
        assertEquals(7, phone.gl.textureNames);
        assertTrue(phone.gl.texturedDraws > 0);
        assertTrue(logs().containsAll(Arrays.asList("consent form shown", "banner loaded")));
        assertTrue(((AdView) phone.activity.findViewById(R.id.adView)).isLoaded());
        assertTrue(((Map<?, ?>) Phone.field(phone.activity, "skuDetails")).containsKey("no_ads"));
        assertFalse(phone.activity.premium);
        assertFalse(phone.activity.isSignedIn());
        assertTrue(hasButton(23));
    }

    @Test
    public void worldScaleButtonsAreExclusiveAndSaved() {
        // 27 stores scale 4 and 25 stores scale 2, each turning off the other three buttons.
        phone.launch().tap(27);
        assertLit(27, 24, 25, 26, 27);
        assertEquals(4f, prefs().getFloat("worldScale", 0), 0);
        phone.tap(25);
        assertLit(25, 24, 25, 26, 27);
        assertEquals(2f, GameSettings.worldScale, 0);
        assertEquals(2f, prefs().getFloat("worldScale", 0), 0);
    }

    @Test
    public void soundButtonTogglesAndSaves() {
        phone.launch().frames(1);
        assertTrue(lit(6));
        phone.tap(6);
        assertFalse(GameSettings.soundOn);
        assertFalse(lit(6));
        assertFalse(prefs().getBoolean("soundBool", true));
        phone.tap(6);
        assertTrue(GameSettings.soundOn && lit(6) && prefs().getBoolean("soundBool", false));
    }

    @Test
    public void optionsPanelChoosesExclusiveControls() {
        phone.launch().tap(5);
        assertTrue(hasButton(7) && !hasButton(0));
        phone.tap(8);
        // 8 sets controlAtLeft without swipe, 9 clears both, and 28 sets swipe; each lights only
        // itself among 8, 9 and 28.
        assertLit(8, 8, 9, 28);
        assertTrue(GameSettings.controlAtLeft && !GameSettings.controlSwipe);
        phone.tap(9);
        assertLit(9, 8, 9, 28);
        assertFalse(prefs().getBoolean("controlAtLeft", true) || prefs().getBoolean("controlSwipe", true));
        phone.tap(28);
        assertLit(28, 8, 9, 28);
        assertTrue(GameSettings.controlSwipe && prefs().getBoolean("controlSwipe", false));
        phone.tap(7);
        assertTrue(hasButton(0) && !hasButton(7));
    }

    @Test
    public void modeButtonsStartGamesSizedByOrientationAndScale() {
        phone.launch().tap(0);
        assertTrue(phone.screen() instanceof GameScene);
        assertEquals(GameActivity.GameMode.Classic, phone.activity.gameMode);
        // The board is 10 by 15 at the default scale. After 25 sets scale 2 it is 20 by 30, and in
        // landscape at the same scale the sides swap to 30 by 20.
        assertEquals(10, GameBoard.boardWidth);
        assertEquals(15, GameBoard.boardHeight);
        // Back pauses the game and 19 returns to the main menu, as the pause test in PlayJobsTest
        // shows.
        phone.back();
        phone.tap(19).tap(25).tap(1);
        assertEquals(GameActivity.GameMode.Advanced, phone.activity.gameMode);
        assertEquals(20, GameBoard.boardWidth);
        assertEquals(30, GameBoard.boardHeight);
        phone.back();
        phone.tap(19).rotate(true).tap(2);
        assertEquals(GameActivity.GameMode.Timed, phone.activity.gameMode);
        assertEquals(30, GameBoard.boardWidth);
        assertEquals(20, GameBoard.boardHeight);
    }

    @Test
    public void backOpensQuitScreenWhoseButtonsAndBackWork() {
        phone.launch().back();
        assertTrue(phone.screen() instanceof MenuScreen);
        phone.tap(11);
        assertTrue(phone.screen() instanceof GameScreen);
        // Back on the main menu opens the quit screen and 11 returns from it; a second back on the
        // quit screen finishes the activity.
        phone.back();
        phone.back();
        assertTrue(phone.activity.isFinishing());
        phone.restart().back();
        // After a restart, 10 on the quit screen finishes the activity after one frame.
        phone.tap(10).frames(1);
        assertTrue(phone.activity.isFinishing());
    }
}
