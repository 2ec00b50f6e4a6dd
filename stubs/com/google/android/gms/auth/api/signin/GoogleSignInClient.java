// Stand-in for the sign-in service: silent and interactive sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import common.ApiException;
import tasks.Task;

public class GoogleSignInClient {
    private final Context app;

    GoogleSignInClient(Context app) {
        this.app = app;
    }

    /**
     * The task is finished at once here, while the service's silent sign-in may finish later.
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        if (GoogleSignIn.signedIn(app)) {
            return Task.done(new GoogleSignInAccount());
        }
        return Task.failed(new ApiException("sign-in required"));
    }

    public Intent getSignInIntent() {
        Log.i("StandIn", "sign-in intent handed out");
        return new Intent("standin.SIGN_IN");
    }
}
