/*
 * Keeps options, per-mode records, achievement flags and session values in static fields shared
 * across the process. loadSettings fills them from the private "myScore" SharedPreferences file
 * and sets loaded; saveSettings writes the same keys back with commit. Callers read records
 * through lengthFor and scoreFor, and the only setters shown, raiseLength and raiseScore, only
 * ever raise a value. The saved level is a string set stored under "savedLevel1"; an empty set and
 * an absent one are treated alike.
 */
package velnorio.kostyadev.blogspot.com;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.HashSet;
import java.util.Set;

public class GameSettings {
    static boolean controlAtLeft = true;
    static boolean controlSwipe = true;

    static boolean soundOn = true;
    static boolean isEmpty = true;

    /**
     * The defaults of 3 and 0 match those loadSettings uses for missing keys, and 3 is the snake's
     * starting segment count.
     */
    private static int lengthClassic = 3;
    private static int scoreClassic = 0;
    private static int lengthAdvanced = 3;
    private static int scoreAdvanced = 0;
    private static int lengthTimed = 3;
    private static int scoreTimed = 0;
    private static int startCounter = 0;
    static boolean achievement1 = false;
    static boolean achievement2 = false;
    static boolean achievement3 = false;
    static boolean achievement4 = false;
    static boolean achievement5 = false;
    static boolean achievement6 = false;
    static boolean achievementLength25 = false;
    static boolean achievementLength50 = false;
    static boolean achievementLength75 = false;
    static boolean achievementLength100 = false;
    static boolean achievementLength125 = false;
    static boolean achievementLength150 = false;
    static boolean achievementLength175 = false;
    static boolean achievementLength200 = false;
    static boolean achievementLength225 = false;
    static boolean achievementLength250 = false;
    static boolean achievementLength275 = false;
    static boolean achievementLength300 = false;
    static boolean dontShowAgain = false;
    static int playCounter = 0;
    /**
     * Scales both the board size and the item spawn period in GameBoard; 1.0 gives a 10 by 15
     * board in portrait.
     */
    static float worldScale = 1.0f;
    static boolean loaded = false;
    static float lastWorldScale = 1.0f;
    /**
     * Holds an android Configuration orientation constant; ORIENTATION_UNDEFINED when nothing was
     * saved.
     */
    static int lastScreenOrientation;
    /**
     * Null until it is loaded or set, and may stay null after a load.
     */
    static Set<String> savedLevel;
    static int lastMode = 0;

    /**
     * Returns the stored best length for the mode, or 0 for any other value, including null.
     */
    static final int lengthFor(GameActivity.GameMode _mode) {
        if (_mode == GameActivity.GameMode.Classic) return lengthClassic;
        if (_mode == GameActivity.GameMode.Advanced) return lengthAdvanced;
        if (_mode == GameActivity.GameMode.Timed) return lengthTimed;
        return 0;
    }

    /**
     * Same lookup as lengthFor, for scores.
     */
    static final int scoreFor(GameActivity.GameMode _mode) {
        if (_mode == GameActivity.GameMode.Classic) return scoreClassic;
        if (_mode == GameActivity.GameMode.Advanced) return scoreAdvanced;
        if (_mode == GameActivity.GameMode.Timed) return scoreTimed;
        return 0;
    }

    /**
     * True only for a non-null, non-empty set; getSavedLevel applies the same test.
     */
    static boolean hasSavedLevel() {
        return !(savedLevel == null || savedLevel.isEmpty());
    }

    /**
     * The second argument of each get is the value used when the key is absent, so a first run
     * gets lengths of 3, scores of 0, and sound and swipe on. Keys must match saveSettings
     * exactly, or saved values are never read back.
     */
    static void loadSettings(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("myScore", Context.MODE_PRIVATE);
        scoreClassic = prefs.getInt("scoreClassic", 0);
        lengthClassic = prefs.getInt("lengthClassic", 3);
        scoreAdvanced = prefs.getInt("scoreAdvanced", 0);
        lengthAdvanced = prefs.getInt("lengthAdvanced", 3);
        scoreTimed = prefs.getInt("scoreTimed", 0);
        lengthTimed = prefs.getInt("lengthTimed", 3);
        controlAtLeft = prefs.getBoolean("controlAtLeft", true);
        controlSwipe = prefs.getBoolean("controlSwipe", true);
        soundOn = prefs.getBoolean("soundBool", true);
        isEmpty = prefs.getBoolean("isEmpty", true);
        startCounter = prefs.getInt("start_counter", 0);
        achievement1 = prefs.getBoolean("achievement_1", false);
        achievement2 = prefs.getBoolean("achievement_2", false);
        achievement3 = prefs.getBoolean("achievement_3", false);
        achievement4 = prefs.getBoolean("achievement_4", false);
        achievement5 = prefs.getBoolean("achievement_5", false);
        achievement6 = prefs.getBoolean("achievement_6", false);
        achievementLength25 = prefs.getBoolean("achievement_length_25", false);
        achievementLength50 = prefs.getBoolean("achievement_length_50", false);
        achievementLength75 = prefs.getBoolean("achievement_length_75", false);
        achievementLength100 = prefs.getBoolean("achievement_length_100", false);
        achievementLength125 = prefs.getBoolean("achievement_length_125", false);
        achievementLength150 = prefs.getBoolean("achievement_length_150", false);
        achievementLength175 = prefs.getBoolean("achievement_length_175", false);
        achievementLength200 = prefs.getBoolean("achievement_length_200", false);
        achievementLength225 = prefs.getBoolean("achievement_length_225", false);
        achievementLength250 = prefs.getBoolean("achievement_length_250", false);
        achievementLength275 = prefs.getBoolean("achievement_length_275", false);
        achievementLength300 = prefs.getBoolean("achievement_length_300", false);
        playCounter = prefs.getInt("play_counter", 0);
        dontShowAgain = prefs.getBoolean("dontshowagain", false);
        worldScale = prefs.getFloat("worldScale", 1.0f);
        lastMode = prefs.getInt("lastMode", 0);
        // Falls back to 0.0 here, unlike the field's initial 1.0.
        lastWorldScale = prefs.getFloat("lastWorldScale", 0.0f);
        lastScreenOrientation = prefs.getInt("lastScreenOrientation", Configuration.ORIENTATION_UNDEFINED);
        // A missing key leaves savedLevel null.
        savedLevel = prefs.getStringSet("savedLevel1", null);
        // Marks that the fields now reflect stored values.
        loaded = true;
    }

    /**
     * Turns an empty set into null, so callers need to check only for null.
     */
    static Set<String> getSavedLevel() {
        if (savedLevel != null && !savedLevel.isEmpty()) {
            return savedLevel;
        } else {
            return null;
        }
    }

    /**
     * Writes every field loadSettings reads under the same keys; commit is synchronous, so the
     * caller waits until the file is written.
     */
    static void saveSettings(Activity activity) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("myScore", Context.MODE_PRIVATE).edit();
        editor.putInt("scoreClassic", scoreClassic);
        editor.putInt("lengthClassic", lengthClassic);
        editor.putInt("scoreAdvanced", scoreAdvanced);
        editor.putInt("lengthAdvanced", lengthAdvanced);
        editor.putInt("scoreTimed", scoreTimed);
        editor.putInt("lengthTimed", lengthTimed);
        editor.putBoolean("controlAtLeft", controlAtLeft);
        editor.putBoolean("controlSwipe", controlSwipe);
        editor.putBoolean("soundBool", soundOn);
        editor.putBoolean("isEmpty", isEmpty);
        editor.putInt("start_counter", startCounter);
        editor.putBoolean("achievement_1", achievement1);
        editor.putBoolean("achievement_2", achievement2);
        editor.putBoolean("achievement_3", achievement3);
        editor.putBoolean("achievement_4", achievement4);
        editor.putBoolean("achievement_5", achievement5);
        editor.putBoolean("achievement_6", achievement6);
        editor.putBoolean("achievement_length_25", achievementLength25);
        editor.putBoolean("achievement_length_50", achievementLength50);
        editor.putBoolean("achievement_length_75", achievementLength75);
        editor.putBoolean("achievement_length_100", achievementLength100);
        editor.putBoolean("achievement_length_125", achievementLength125);
        editor.putBoolean("achievement_length_150", achievementLength150);
        editor.putBoolean("achievement_length_175", achievementLength175);
        editor.putBoolean("achievement_length_200", achievementLength200);
        editor.putBoolean("achievement_length_225", achievementLength225);
        editor.putBoolean("achievement_length_250", achievementLength250);
        editor.putBoolean("achievement_length_275", achievementLength275);
        editor.putBoolean("achievement_length_300", achievementLength300);
        editor.putInt("play_counter", playCounter);
        editor.putBoolean("dontshowagain", dontShowAgain);
        editor.putFloat("worldScale", worldScale);
        editor.putInt("lastMode", lastMode);
        editor.putFloat("lastWorldScale", lastWorldScale);
        editor.putInt("lastScreenOrientation", lastScreenOrientation);
        // A null set removes the key, which loadSettings then reads back as null.
        editor.putStringSet("savedLevel1", savedLevel);
        editor.commit();
    }

    /**
     * Keeps the given reference as is; it is stored only at the next saveSettings.
     */
    static void setSavedLevel(HashSet<String> value) {
        savedLevel = value;
    }

    /**
     * Keeps the maximum: with lengthClassic 12, a length of 9 leaves 12 and a length of 15
     * replaces it; any other mode changes nothing.
     */
    static void raiseLength(GameActivity.GameMode _mode, int _length) {
        if (_mode == GameActivity.GameMode.Classic && lengthClassic < _length) {
            lengthClassic = _length;
        }
        if (_mode == GameActivity.GameMode.Advanced && lengthAdvanced < _length) {
            lengthAdvanced = _length;
        }
        if (_mode == GameActivity.GameMode.Timed && lengthTimed < _length) {
            lengthTimed = _length;
        }
    }

    /**
     * Same maximum rule for scores, one mode per call.
     */
    static void raiseScore(GameActivity.GameMode _mode, int _score) {
        if (_mode == GameActivity.GameMode.Classic && scoreClassic < _score) {
            scoreClassic = _score;
        }
        if (_mode == GameActivity.GameMode.Advanced && scoreAdvanced < _score) {
            scoreAdvanced = _score;
        }
        if (_mode == GameActivity.GameMode.Timed && scoreTimed < _score) {
            scoreTimed = _score;
        }
    }
}
