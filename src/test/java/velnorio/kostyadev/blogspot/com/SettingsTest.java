/*
 * Checks that GameSettings round-trips through an activity's "myScore" preferences under
 * Robolectric, that per-mode records only rise, and when a saved level counts. The round-trip test
 * writes distinct values into the static settings by reflection, then saves, scrambles, loads and
 * compares. The settings are statics shared by every test, so reset clears the file and reloads
 * them after each test.
 */
package velnorio.kostyadev.blogspot.com;

import static org.junit.Assert.*;

import android.app.Activity;

import java.lang.reflect.*;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    final Activity a = Robolectric.buildActivity(Activity.class).create().get();

    @After
    public void reset() {
        // commit writes before returning, so the reload below reads an empty file.
        a.getSharedPreferences("myScore", 0).edit().clear().commit();
        GameSettings.loadSettings(a); // later tests start from the defaults
    }

    /** Sets (or checks) every stored static: booleans alternate, numbers all differ, per round r. */
    static void each(int r, boolean check) throws Exception {
        int i = 0;
        for (Field f : GameSettings.class.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || f.getName().equals("loaded")) continue;
            f.setAccessible(true);
            Class<?> t = f.getType();
            // Round r gives booleans (i+r)%2==0, ints 100r+i and floats r+i/8. At i=3 an int gets
            // 103 and a float 1.375 in round 1, then 203 and 2.375 in round 2, so every field
            // differs between rounds.
            Object v = t == boolean.class ? (Object) ((i + r) % 2 == 0) : t == int.class ? (Object) (100 * r + i)
                    : t == float.class ? (Object) (r + i / 8f) : null;
            // i counts every static field, skipped types included, so set and check give a field
            // the same value as long as both passes see the fields in the same order.
            i++;
            if (v == null) continue;
            if (check) assertEquals(f.getName(), v, f.get(null));
            else f.set(null, v);
        }
    }

    @Test
    public void everySettingIsSavedUnderItsKeyAndLoadedBack() throws Exception {
        // Two rounds, so each boolean is saved once as true and once as false.
        for (int r = 1; r <= 2; r++) {
            each(r, false);
            GameSettings.setSavedLevel(new HashSet<>(Set.of("level" + r)));
            GameSettings.saveSettings(a);
            // Round r+1 values differ in every field, so the check below passes only if
            // loadSettings brought round r back.
            each(r + 1, false);
            GameSettings.savedLevel = null;
            GameSettings.loadSettings(a);
            each(r, true);
            assertEquals(Set.of("level" + r), GameSettings.savedLevel);
        }
        // The default is the opposite of soundOn, so this passes only if "soundBool" was actually
        // written.
        assertEquals(GameSettings.soundOn, a.getSharedPreferences("myScore", 0).getBoolean("soundBool", !GameSettings.soundOn));
    }

    @Test
    public void recordsKeepTheMaximumPerMode() {
        GameSettings.loadSettings(a); // nothing stored: 0 points, 3 segments
        GameActivity.GameMode[] modes = GameActivity.GameMode.values();
        for (int k = 0; k < 3; k++) {
            GameSettings.raiseScore(modes[k], 10 * (k + 1));
            // A lower value must not replace a higher one: for k=1 the score goes 20 then 5 and
            // stays 20, and the length goes 5 then 2 and stays 5.
            GameSettings.raiseScore(modes[k], 5);
            GameSettings.raiseLength(modes[k], k + 4);
            GameSettings.raiseLength(modes[k], 2);
        }
        GameSettings.raiseScore(null, 99);
        for (int k = 0; k < 3; k++) {
            assertEquals(10 * (k + 1), GameSettings.scoreFor(modes[k]));
            assertEquals(k + 4, GameSettings.lengthFor(modes[k]));
        }
    }

    @Test
    public void savedLevelCountsOnlyWhenItHoldsSomething() {
        GameSettings.savedLevel = null;
        assertFalse(GameSettings.hasSavedLevel());
        assertNull(GameSettings.getSavedLevel());
        // An empty set counts as no saved level, just as null does.
        GameSettings.setSavedLevel(new HashSet<>());
        assertFalse(GameSettings.hasSavedLevel());
        assertNull(GameSettings.getSavedLevel());
        HashSet<String> l = new HashSet<>(Set.of("S;40"));
        GameSettings.setSavedLevel(l);
        assertTrue(GameSettings.hasSavedLevel());
        assertSame(l, GameSettings.getSavedLevel());
    }
}
