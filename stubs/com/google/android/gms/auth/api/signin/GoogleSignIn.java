// Stand-in for the sign-in service: the player is kept in the app's preferences.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import common.ApiException;
import tasks.Task;

public class GoogleSignIn {
    // getSignedInAccountFromIntent has no Context: it uses the one remembered from getClient or
    // getLastSignedInAccount.
    private static Context app;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        app = activity.getApplicationContext();
        return new GoogleSignInClient(app);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        app = context.getApplicationContext();
        return signedIn(app) ? new GoogleSignInAccount() : null;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent result) {
        if (result == null) {
            return Task.failed(new ApiException(null));
        }
        setSignedIn(app, true);
        return Task.done(new GoogleSignInAccount());
    }

    // For tests: sign the player in or out.
    public static void setSignedIn(Context context, boolean signedIn) {
        app = context.getApplicationContext();
        prefs(app).edit().putBoolean("signedIn", signedIn).apply();
    }

    static boolean signedIn(Context context) {
        return prefs(context).getBoolean("signedIn", false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("stand-ins", Context.MODE_PRIVATE);
    }
}
