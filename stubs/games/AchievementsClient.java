// Stand-in for the games service: achievements kept in the app's preferences.
package games;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

import tasks.Task;

public class AchievementsClient {
    private final Context app;

    AchievementsClient(Context context) {
        app = context.getApplicationContext();
    }

    /**
     * Kept only in this device's preferences; the service records the unlock for the signed-in
     * player.
     */
    public void unlock(String id) {
        Set<String> ids = unlocked(app);
        if (ids.add(id)) {
            GamesClientFactory.prefs(app).edit().putStringSet("achievements", ids).apply();
            Log.i("StandIn", "achievement unlocked: " + id);
        }
    }

    public Task<Intent> getAchievementsIntent() {
        return Task.done(new Intent("standin.ACHIEVEMENTS"));
    }

    // For tests: the ids unlocked so far.
    public static Set<String> unlocked(Context context) {
        return new HashSet<>(GamesClientFactory.prefs(context).getStringSet("achievements", new HashSet<>()));
    }
}
