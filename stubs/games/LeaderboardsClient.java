// Stand-in for the games service: best scores kept in the app's preferences.
package games;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import tasks.Task;

public class LeaderboardsClient {
    private final Context app;

    LeaderboardsClient(Context context) {
        app = context.getApplicationContext();
    }

    public void submitScore(String id, long score) {
        Log.i("StandIn", "score submitted: " + id + " = " + score);
        if (score > bestScore(app, id)) {
            GamesClientFactory.prefs(app).edit().putLong("best:" + id, score).apply();
        }
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Task.done(new Intent("standin.LEADERBOARDS"));
    }

    // For tests: the best score submitted to a leaderboard, 0 if none.
    public static long bestScore(Context context, String id) {
        return GamesClientFactory.prefs(context).getLong("best:" + id, 0);
    }
}
