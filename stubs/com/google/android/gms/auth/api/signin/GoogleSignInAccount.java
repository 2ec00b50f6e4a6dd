// Stand-in for the sign-in service: the signed-in player.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
}
