/*
 * Checks the game's links to sign-in, leaderboards, achievements, billing, ads and consent. Each
 * case is set before launch with the static switches of those client classes, then read back from
 * their records, the log messages, alerts and toasts. Activities the game starts show up in
 * phone.events with their request codes, and phone.result answers the last one. Button 23 runs the
 * no_ads purchase, and 3 and 4 start sign-in while signed out and the service screens once signed
 * in.
 */
package velnorio.kostyadev.blogspot.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static velnorio.kostyadev.blogspot.com.Food.FoodType.*;

import android.app.AlertDialog;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import consent.ConsentManager;
import games.AchievementsClient;
import games.LeaderboardsClient;

/** Sign-in, scores, achievements, remove ads, and the billing, consent and sign-in branches. */
public class ServicesTest extends PhoneTest {

    AdView banner() {
        return phone.activity.findViewById(R.id.adView);
    }

    static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert has been shown.
        return d == null ? null : shadowOf(d).getMessage().toString();
    }

    static String str(int id) {
        return app().getString(id);
    }

    @Test
    public void signInOpensServiceScreensAndClassicScoreGoesToItsBoard() {
        phone.launch().tap(3);
        // Sign-in uses request 9001, and a positive result signs the player in.
        assertTrue(phone.events().contains("activity started: standin.SIGN_IN (request 9001)"));
        phone.result(true);
        assertTrue(phone.activity.isSignedIn());
        phone.tap(3).tap(4);
        List<String> ev = phone.events();
        // Both service screens use request 9003.
        assertTrue(ev.contains("activity started: standin.ACHIEVEMENTS (request 9003)"));
        assertTrue(ev.contains("activity started: standin.LEADERBOARDS (request 9003)"));
        phone.tap(0);
        put(true, 5, 8, APPLE);
        phone.frames(35);
        // A Classic apple of 20 becomes the best score on the Classic leaderboard.
        assertEquals(20, LeaderboardsClient.bestScore(app(), str(R.string.leaderboard_classic_mode)));
    }

    @Test
    public void cancelledSignInShowsErrorAndStaysSignedOut() {
        phone.launch().tap(4).result(false);
        // A negative result shows the general sign-in error and leaves the player signed out.
        assertEquals(str(R.string.signin_other_error), alert());
        assertFalse(phone.activity.isSignedIn());
    }

    @Test
    public void signedInPlayerGetsAdvancedAndTimedScoresAndLengthAchievements() {
        // Signed in before launch, so no sign-in flow runs.
        GoogleSignIn.setSignedIn(app(), true);
        phone.launch().tap(1);
        String a25 = str(R.string.achievement_length_25), a50 = str(R.string.achievement_length_50);
        GameBoard g = board();
        lengthen(g.snake, 21);
        put(true, 5, 8, APPLE);
        phone.frames(30);
        // From length 3, 21 added cells and one apple make 25, which unlocks only the 25
        // achievement; 24 more and another apple make 50 and add the second.
        assertEquals(25, g.snake.length());
        assertEquals(new HashSet<>(Arrays.asList(a25)), AchievementsClient.unlocked(app()));
        lengthen(g.snake, 24);
        put(true, 5, (head().y + 1) % 15, APPLE);
        phone.frames(30);
        assertEquals(new HashSet<>(Arrays.asList(a25, a50)), AchievementsClient.unlocked(app()));
        String adv = "score submitted: " + str(R.string.leaderboard_advanced_mode) + " = ";
        // Two apples gave 40 in Advanced.
        assertTrue(logs().contains(adv + 40));
        phone.back();
        phone.tap(19).tap(2);
        Food burger = put(true, 5, 8, Hamburger);
        phone.frames(30);
        // The Timed score goes only to the Timed board; Classic was never played, so its board
        // appears in no log.
        assertTrue(logs().contains("score submitted: " + str(R.string.leaderboard_timed_mode) + " = " + burger.value));
        assertFalse(logs().contains(adv + burger.value));
        assertFalse(logs().toString().contains(str(R.string.leaderboard_classic_mode)));
    }

    @Test
    public void removeAdsRunsPurchaseFlowUnpaidThenPaid() {
        phone.launch().tap(23);
        // Without ownership the flow is answered as cancelled: no premium, and the banner is still
        // shown.
        assertTrue(logs().containsAll(Arrays.asList("purchase flow launched: no_ads", "purchase flow answer: cancelled, not paid")));
        assertFalse(phone.activity.premium);
        assertEquals(View.VISIBLE, banner().getVisibility());
        BillingClient.addOwned(app(), "no_ads");
        // Once the product is owned, the next press finds it, hides the banner and acknowledges
        // the purchase.
        phone.tap(23);
        assertTrue(phone.activity.premium);
        assertEquals(View.GONE, banner().getVisibility());
        assertTrue(BillingClient.isAcknowledged(app(), "no_ads"));
    }

    @Test
    public void storeNotReadyOrProductUnknownShowsAlert() {
        BillingClient.setUnavailable(app(), true);
        phone.launch().tap(23);
        // An unavailable store and an unlisted product each give the billing_failed alert, one
        // dialog apiece, and neither launches the purchase flow.
        assertEquals(str(R.string.billing_failed), alert());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        BillingClient.setUnavailable(app(), false);
        BillingClient.unlist(app(), "no_ads");
        phone.restart().tap(23);
        assertEquals(str(R.string.billing_failed), alert());
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertFalse(logs().contains("purchase flow launched: no_ads"));
    }

    @Test
    public void ownedNoAdsMeansNoBannerNoUpgradeButtonNoInterstitial() {
        BillingClient.addOwned(app(), "no_ads");
        phone.launch().frames(1);
        // Owning no_ads before launch removes the banner and the button, and a game ended by a
        // stone shows no interstitial.
        assertTrue(phone.activity.premium);
        assertEquals(View.GONE, banner().getVisibility());
        assertFalse(hasButton(23));
        phone.tap(0);
        put(true, 5, 8, STONE);
        phone.frames(45);
        assertEquals(4, scene().state);
        assertFalse(logs().contains("interstitial shown"));
    }

    @Test
    public void unknownConsentOrFailedUpdateLoadsNoAds() {
        ConsentManager.setStatus(app(), 0);
        phone.launch();
        // Status 0 shows a toast and loads no ad.
        assertEquals("UNKNOWN 0", ShadowToast.getTextOfLatestToast());
        assertFalse(banner().isLoaded());
        ConsentManager.setStatus(app(), 1);
        ConsentManager.failNextUpdate(app());
        phone.restart();
        // Status 1 with a failed update also loads no ad; the next launch succeeds and loads the
        // banner, and only the first launch showed a toast.
        assertFalse(banner().isLoaded());
        phone.restart();
        assertTrue(banner().isLoaded());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
