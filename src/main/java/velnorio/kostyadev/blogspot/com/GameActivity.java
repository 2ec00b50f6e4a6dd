/*
 * Hosts an OpenGL game inside an Android activity and ties it to sign-in, leaderboards, ads,
 * consent and in-app billing. The activity is its own GL renderer: onSurfaceCreated makes the
 * first screen and enters Running, onDrawFrame advances and draws the current screen each frame,
 * and onPause hands the renderer a Paused or Finished request, then blocks on the shared lock
 * until the GL thread answers with Idle. onCreate starts a consent update whose outcome decides
 * whether ads get initialized, builds the sign-in client and connects billing. Billing setup then
 * queries product details and owned purchases, and owning the no_ads product sets premium, which
 * hides the banner and suppresses interstitials. Screen swaps, mode changes and render-state
 * changes happen under lock because the UI thread and the GL thread both touch them.
 */
package velnorio.kostyadev.blogspot.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import initialization.AdInitListener;
import initialization.AdInitStatus;
import framework.AssetLoader;
import framework.AssetLoaderImpl;
import framework.ScreenHost;
import framework.SceneFactory;
import framework.SceneManager;
import framework.Screen;
import billing.AcknowledgeListener;
import billing.AcknowledgeParams;
import billing.BillingAcknowledger;
import billing.BillingListener;
import billing.BillingQueryListener;
import billing.PurchaseListener;
import interstitial.InterstitialAd;
import interstitial.InterstitialAdLoadCallback;
import consent.ConsentError;
import consent.ConsentForm;
import consent.ConsentInfo;
import consent.ConsentManager;
import consent.ConsentRequest;
import tasks.CompleteListener;
import tasks.SuccessListener;
import tasks.Task;
import games.GamesClientFactory;
import games.LeaderboardsClient;
import ads.AdConfiguration;
import ads.AdError;
import ads.AdFullScreenCallback;
import ads.AdRequest;
import common.ApiException;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * createScreen, called on the first surface creation, supplies the opening screen. The class
 * itself serves as the renderer and as the listener for every billing callback it registers.
 */
public abstract class GameActivity extends Activity
        implements ScreenHost, GLSurfaceView.Renderer,
        BillingListener, BillingAcknowledger, BillingQueryListener, PurchaseListener {

	/**
	 * Lifecycle of the render loop. Initialized lasts until the first surface exists and Running
	 * while frames draw. Paused and Finished are requests from onPause, and Idle means the GL
	 * thread has handled such a request; each surface creation sets Running again.
	 */
	enum RenderState {
		Initialized, Running, Paused, Finished, Idle
	}

	/**
	 * Picks the leaderboard in submitScore; resumeSavedGame maps saved mode numbers 0, 1 and 2
	 * onto these in order.
	 */
	enum GameMode {
		Classic,
		Advanced,
		Timed
	}

	/**
	 * Read and written only under lock, since onPause runs on the UI thread and onDrawFrame on the
	 * GL thread.
	 */
	RenderState renderState = RenderState.Initialized;
	GameMode gameMode = GameMode.Classic;

	/**
	 * Replaced by setScreen while the frame loop updates and presents it under lock, so code
	 * outside the GL thread takes lock before swapping it.
	 */
	Screen currentScreen;
	/**
	 * Monitor for renderState, currentScreen and the surface size, and also the wait/notify
	 * channel for the pause handshake.
	 */
	final Object lock = new Object();
	GlView glSurface;
	Input inputManager;
	AssetLoader assetLoader;
	/**
	 * Timestamp of the previous frame in nanoseconds, the base for the next frame's delta.
	 */
	long lastFrameNanos = System.nanoTime();
	private GoogleSignInClient signInClient = null;
	/**
	 * Set by onSignedIn and cleared by onSignedOut; submitScore silently drops scores while it is
	 * null.
	 */
	private LeaderboardsClient gamesClient = null;
	GLSurfaceView glView;
	final String TAG = "GoogleApiClient";
	private boolean adsEnabled = false;
	private boolean debugMode = false;
	private boolean soundEnabled = true;
	private InterstitialAd interstitialAd = null;
	private BillingClient billingClient;
	/**
	 * Only ever set to true, by processPurchases; once set, interstitials are no longer shown and
	 * updateUi hides the banner.
	 */
	boolean premium = false;
	/**
	 * Guard for banner and interstitial loading; set only after the ads SDK reports that
	 * initialization is complete.
	 */
	private boolean adsInitialized = false;
	/**
	 * Product details keyed by SKU id, filled by onSkuDetailsResponse and read by onUpgradeClicked
	 * for the no_ads product.
	 */
	private final Map<String, SkuDetails> skuDetails = new HashMap<>();
	private final Map<String, Purchase> purchases = new HashMap<>();
	SceneManager sceneManager;
	/**
	 * Volatile so a request set on another thread is seen by onDrawFrame, which clears the flag
	 * after the capture.
	 */
	volatile boolean needsScreenshot;
	/**
	 * Surface size in pixels, written under lock whenever the surface is created or resized.
	 */
	float surfaceWidth = 0;
	float surfaceHeight = 0;
	private ConsentInfo consentInfo;
	private ConsentForm consentForm;

	public Activity getActivity() {
		return this;
	}

	public SceneManager getSceneManager(){
		return  sceneManager;
	}

	public Screen getCurrentScreen(){
		return currentScreen;
	}

	public AssetLoader getAssetLoader() {
		return assetLoader;
	}

	public GlView getGlView() {
		return glSurface;
	}

	@Override
	public Input getInputManager() {
		return inputManager;
	}

	/**
	 * The old screen is paused and disposed before the new one is resumed and given a zero-length
	 * update, so the new screen is ready before its first present. Callers hold lock so the GL
	 * thread never draws mid-swap, and a null screen is rejected before anything changes.
	 */
	@Override
	public void setScreen(Screen screen) {
		if (screen == null)
			throw new IllegalArgumentException("Screen must not be null");

		this.currentScreen.pause();
		this.currentScreen.dispose();
		screen.resume();
		screen.update(0);
		currentScreen = screen;
	}

	// Signs in silently without the help of the user.
	// Will notify the activity of both success and failure.
	public void signInSilently() {
		// The result arrives asynchronously through this activity's callback; success stores a
		// leaderboards client and failure clears it.
		Task<GoogleSignInAccount> task = signInClient.silentSignIn();
		task.addOnCompleteListener(this, new CompleteListener<GoogleSignInAccount>() {
			@Override
			public void onComplete(Task<GoogleSignInAccount> task) {
				if (task.isSuccessful()) {
					// Successful sign in.
					onSignedIn(task.getResult());
				} else {
					// Failed silent sign in
					onSignedOut();
				}
			}
		});
	}

	/**
	 * True whenever the sign-in library has a last signed-in account; gamesClient may still be
	 * null if silent sign-in has not finished.
	 */
	boolean isSignedIn() {
		GoogleSignInAccount signedInAccount
				= GoogleSignIn.getLastSignedInAccount(this);
		return signedInAccount != null;
	}

	/**
	 * Starts the interactive sign-in flow
	 */
	public void startSignIn() {
		// The outcome comes back through onActivityResult under RC_SIGN_IN.
		startActivityForResult(signInClient.getSignInIntent(), RC_SIGN_IN);
	}

	/**
	 * Unlocks the length achievements reached by the given score
	 */
	public void unlockAchievements(int score) {
		if (!isSignedIn()) {
			// can't unlock achievement when not signed in
			return;
		}

		// Each threshold is checked on its own, so a score unlocks every length achievement at or
		// below it. For example, a score of 130 unlocks 25, 50, 75, 100 and 125.
		if(score >= 25) {
			GamesClientFactory.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlock(getString(R.string.achievement_length_25));
		}
		if(score >= 50) {
			GamesClientFactory.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlock(getString(R.string.achievement_length_50));
		}
		if(score >= 75) {
			GamesClientFactory.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlock(getString(R.string.achievement_length_75));
		}
		if(score >= 100) {
			GamesClientFactory.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlock(getString(R.string.achievement_length_100));
		}
		if(score >= 125) {
			GamesClientFactory.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlock(getString(R.string.achievement_length_125));
		}
		if(score >= 150) {
			GamesClientFactory.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlock(getString(R.string.achievement_length_150));
		}
		if(score >= 125) {
			GamesClientFactory.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlock(getString(R.string.achievement_length_125));
		}
		if(score >= 150) {
			GamesClientFactory.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlock(getString(R.string.achievement_length_150));
		}
		if(score >= 175) {
			GamesClientFactory.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlock(getString(R.string.achievement_length_175));
		}
		if(score >= 200) {
			GamesClientFactory.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlock(getString(R.string.achievement_length_200));
		}
		if(score >= 225) {
			GamesClientFactory.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlock(getString(R.string.achievement_length_225));
		}
		if(score >= 250) {
			GamesClientFactory.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlock(getString(R.string.achievement_length_250));
		}
		if(score >= 275) {
			GamesClientFactory.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlock(getString(R.string.achievement_length_275));
		}
		if(score >= 300) {
			GamesClientFactory.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlock(getString(R.string.achievement_length_300));
		}
	}

	public void submitScore(int score) {
		if (!isSignedIn()) {
			return;
		}

		// A zero score is never sent, so a round with no score leaves the leaderboards untouched.
		if (score == 0) {
			return;
		}

		// Only one branch can match: the current gameMode picks the Classic, Advanced or Timed
		// leaderboard.
		if (gamesClient != null) {
			if (gameMode == GameMode.Classic) {
				gamesClient.submitScore(getString(R.string.leaderboard_classic_mode), score);
			}

			if (gameMode == GameMode.Advanced) {
				gamesClient.submitScore(getString(R.string.leaderboard_advanced_mode), score);
			}

			if (gameMode == GameMode.Timed) {
				gamesClient.submitScore(getString(R.string.leaderboard_timed_mode), score);
			}
		}
	}

	/**
	 * Request code for the achievements and leaderboard screens. onActivityResult only handles
	 * RC_SIGN_IN, so results returned with this code are ignored.
	 */
	static final int RC_UNUSED = 9003;
	private static final int RC_SIGN_IN = 9001;

	private void onSignedIn(GoogleSignInAccount googleAccount) {
		gamesClient = GamesClientFactory.getLeaderboardsClient(this, googleAccount);
		Log.d(TAG, "onConnected(): Connection successful");
	}

	private void onSignedOut() {
		gamesClient = null;
	}

	/**
	 * Registers the test devices before initializing, so requests from those devices get test ads.
	 * The completion callback enables loading and requests the first banner and interstitial.
	 */
	private void initAds() {
		List<String> testDeviceIds = new ArrayList<>();
		testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
		testDeviceIds.add("75C3B537CA36952DB89E9A00D975B974");

		MobileAds.setRequestConfiguration(new AdConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());

		MobileAds.initialize(getActivity(), new AdInitListener() {
			@Override
			public void onInitialized(AdInitStatus adInitializationStatus) {
				adsInitialized = true;
				loadAds();
			}

		});
	}
	private void loadAds(){
		loadBannerAd();
		loadInterstitialAd();
	}

	/**
	 * Skipped until initialization completes; the banner view comes from the activity_ads layout
	 * set in onCreate.
	 */
	private void loadBannerAd() {
		if (!adsInitialized) {
			return;
		}
		AdView adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	private void loadInterstitialAd() {
		if (!adsInitialized) {
			return;
		}

		// A loaded ad is kept until it is shown. Clearing the reference on show keeps
		// showInterstitialIfReady from showing the same ad twice, and dismissal or a load failure
		// starts a fresh request at once.
		InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd ad) {
						interstitialAd = ad;
						interstitialAd.setFullScreenCallback(new AdFullScreenCallback() {
							@Override
							public void onAdShown() {
								interstitialAd = null;
							}

							@Override
							public void onAdDismissed() {
								interstitialAd = null;
								loadInterstitialAd();
							}
						});

					}

					@Override
					public void onAdFailedToLoad(AdError loadAdError) {
						interstitialAd = null;
						loadInterstitialAd();
					}
				});
	}

	private void acknowledgePurchases(List<Purchase> purchases) {
		for (Purchase purchase : purchases) {
			purchase.isAcknowledged();
		}
	}

	private boolean hasUnprocessedPurchases(List<Purchase> purchases) {
		return false;
	}

	/**
	 * Maps the saved Configuration orientation onto a requested activity orientation; any other
	 * saved value leaves the request unchanged.
	 */
	private void applyConfiguredOrientation() {
		if (GameSettings.lastScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		if (GameSettings.lastScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Runs under lock because it replaces the screen the GL thread draws. Saved modes 0, 1 and 2
	 * select Classic, Advanced and Timed, and any other value keeps the current mode. The saved
	 * world scale is restored before the GameScene is built, and the scene is flagged with
	 * restoreSaved before setScreen resumes it.
	 */
	private void resumeSavedGame()
	{
		synchronized (lock) {
			if (GameSettings.lastMode == 0) {
				gameMode = GameMode.Classic;

			}
			if (GameSettings.lastMode == 1) {
				gameMode = GameMode.Advanced;

			}
			if (GameSettings.lastMode == 2) {
				gameMode = GameMode.Timed;

			}
			GameSettings.worldScale = GameSettings.lastWorldScale;
			GameScene game = new GameScene(this);
			game.restoreSaved = true;
			setScreen(game);
		}
	}

	/**
	 * Lets the saved game resume only in the orientation it was saved in.
	 */
	private boolean isOrientationMatching() {
		Configuration configuration = getResources().getConfiguration();
		return configuration.orientation == GameSettings.lastScreenOrientation;
	}

	/**
	 * The dialog cannot be cancelled, so the player must press one of the two buttons. OK resumes
	 * the saved game if the orientation matches and otherwise only requests the saved orientation,
	 * so that click does not resume the game. The second button just closes the dialog and keeps
	 * the current screen.
	 */
	void showContinueDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.setCancelable(false);
		dialog.setTitle(R.string.continue_game_title);

		/* container layout */
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(20, 40, 20, 40);

		/* text label */
		TextView label = new TextView(this);
		label.setText(R.string.continue_game_msg);
		label.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		label.setPadding(20, 60, 20, 30);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		layout.addView(label);

		/* Ok button */
		Button okButton = new Button(this);
		okButton.setText(R.string.continue_game_ok);
		okButton.setPadding(20, 40, 20, 40);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOrientationMatching()) {
					resumeSavedGame();
				} else {
					applyConfiguredOrientation();
				}
				dialog.dismiss();
			}
		});
		layout.addView(okButton);

		/* separator */
		Space separator = new Space(this);
		separator.setPadding(20, 60, 20, 40);
		layout.addView(separator);

		/* Cancel button */
		Button cancelButton = new Button(this);
		cancelButton.setText(R.string.continue_game_new_game);
		cancelButton.setPadding(20, 40, 20, 40);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		layout.addView(cancelButton);


		dialog.setContentView(layout);
		dialog.show();
	}

	/**
	 * Premium users never see interstitials. Without a loaded ad the call does nothing, and the
	 * ad's own callback drops the reference once it is shown.
	 */
	void showInterstitialIfReady() {
		if (premium) {
			return;
		}

		if(interstitialAd != null) interstitialAd.show(getActivity());

	}

	// Shows a simple alert dialog with an OK button
	void showAlert(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		builder.create().show();
	}

	/**
	 * Shows the achievements UI
	 */
	public void showAchievements() {
		// Without an account this starts interactive sign-in instead, so the player has to ask
		// again after signing in.
		if (isSignedIn()) {
			GamesClientFactory.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).getAchievementsIntent()
					.addOnSuccessListener(new SuccessListener<Intent>() {
						@Override
						public void onSuccess(Intent intent) {
							startActivityForResult(intent, RC_UNUSED);
						}
					});
		} else {
			startSignIn();
		}
	}

	/**
	 * Shows the leaderboards UI
	 */
	public void showLeaderboards() {
		Log.d(TAG, "showLeaderboardsRequested()");
		if (isSignedIn()) {
			// A fresh client is built from the last account rather than reusing gamesClient, so
			// this works even before silent sign-in completes.
			LeaderboardsClient leaderboardsClient = GamesClientFactory.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
			Task<Intent> intentTask = leaderboardsClient.getAllLeaderboardsIntent();
			intentTask.addOnSuccessListener(new SuccessListener<Intent>() {
				@Override
				public void onSuccess(Intent intent) {
					startActivityForResult(intent, RC_UNUSED);
				}
			});
		} else {
			startSignIn();
		}
	}

	/**
	 * Only logs; processPurchases and onUpgradeClicked call it around the purchase flow.
	 */
	void setWaitScreen(boolean set) {
		Log.e(TAG, "**** setWaitScreen: " + set);
	}

	// Handles the result of the interactive sign-in flow.
	@Override
	public void onActivityResult(int requestCode, int resultCode,
								 Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		Log.d(TAG, "onActivityResult " + requestCode);
		switch (requestCode) {
			case RC_SIGN_IN:
				// getResult throws ApiException on failure. An empty error message falls back to a
				// string resource, the games client is cleared, and the player sees the message.
				Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
				try {
					 onSignedIn(task.getResult(ApiException.class));
				} catch (ApiException e) {
					String message = e.getMessage();
					if (message == null || message.isEmpty()) {
						message = getString(R.string.signin_other_error);
					}


					onSignedOut();
					new AlertDialog.Builder(this)
							.setMessage(message)
							.setNeutralButton(android.R.string.ok, null)
							.show();
				}

				break;
		}
	}

	/**
	 * Loads the consent form and shows it only while the status is 2. After dismissal, status 3
	 * starts ads, and then the method calls itself, so the form is reloaded and shown again for as
	 * long as the status stays 2. Load failures are only logged.
	 */
	public void requestConsent() {
		ConsentManager.loadConsentForm(this.getActivity(),
				new ConsentManager.LoadListener() {
					@Override
					public void onLoaded(ConsentForm consentForm) {
						GameActivity.this.consentForm = consentForm;
						// status 2: the consent form has to be shown
						if (consentInfo.getConsentStatus() == 2) {
							consentForm.show(getActivity(),
									new ConsentForm.DismissListener() {
										@Override
										public void onDismissed(ConsentError formError) {
											// Consent form was dismissed.
											if (GameActivity.this.consentInfo.getConsentStatus() == 3) {
												initAds();
											}

											requestConsent();
										}
									});
						}
					}
				},
				new ConsentManager.ErrorListener() {
					@Override
					public void onLoadFailed(ConsentError formError) {
						// Handle the error.
						Log.e(TAG, formError.getMessage());
					}
				});
	}

	@Override
	public void onBackPressed() {
		Screen s = getCurrentScreen();

		// The exact class is compared, so subclasses of these screens match no branch and back
		// does nothing. GameScreen returns to the menu, MenuScreen takes the default back action,
		// and GameScene is only paused. s is captured before any swap, so at most one branch runs.
		if(s.getClass() == GameScreen.class) {
			synchronized (lock) {
				setScreen(new MenuScreen(this));
			}
		}

		if(s.getClass() == MenuScreen.class) {
			super.onBackPressed();
		}

		if(s.getClass() == GameScene.class) {
			synchronized (lock) {
				s.pause();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The GL view gets its renderer before it is placed in the layout. The helper objects are
		// all built here, before onCreate returns and before createScreen can run on the surface
		// callback.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		glView = new GLSurfaceView(this);
		glView.setRenderer(this);
		setContentView(R.layout.activity_ads);

		LinearLayout sceneHolder = findViewById(R.id.scene1Holder);
		sceneHolder.addView(glView);

		glSurface = new GlView(glView);
		assetLoader = new AssetLoaderImpl(this.getAssets());
		sceneManager = new SceneFactory(this);
		inputManager = new InputController(this, glView, 1, 1);

		// The consent update runs asynchronously, and its result decides whether initAds,
		// requestConsent or a toast follows, so ads stay off until consent allows them.
		ConsentRequest.Builder consentBuilder = new ConsentRequest.Builder()
				.setUnderAgeOfConsent(false);

		ConsentRequest consentRequest = consentBuilder.build();
		consentInfo = ConsentManager.getConsentInfo(this);
		consentInfo.requestUpdate(this, consentRequest,
				new ConsentInfo.UpdateSuccessListener() {
					@Override
					public void onUpdated() {
						// Status 2 needs the consent form, 1 and 3 allow ads, 0 is unknown.
						if (consentInfo.isConsentFormAvailable()) {
							if (consentInfo.getConsentStatus() == 2) {
								requestConsent();
							} else if ( (consentInfo.getConsentStatus() == 3)
									|| (consentInfo.getConsentStatus() == 1)) {
								initAds();
							} else if (consentInfo.getConsentStatus() == 0) {
								Toast.makeText(getActivity(), "UNKNOWN " + consentInfo.getConsentStatus(), Toast.LENGTH_SHORT).show();
							}
						} else {
							if ( (consentInfo.getConsentStatus() == 3)
									|| (consentInfo.getConsentStatus() == 1)) {
								initAds();
							} else if (consentInfo.getConsentStatus() == 0) {
								Toast.makeText(getActivity(), "UNKNOWN " + consentInfo.getConsentStatus(), Toast.LENGTH_SHORT).show();
							}
						}
					}
				},

				new ConsentInfo.UpdateFailureListener() {
					@Override
					public void onUpdateFailed(ConsentError formError) {
						// Handle the error.
						Log.e(TAG, formError.getMessage());
					}
				});

		// Created here, before the first onResume calls signInSilently on it.
		signInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);

		/*
		play billing client
		 */
		connectBilling();
	}

	/**
	 * Builds a new client with this activity as the purchase listener and starts connecting, after
	 * which onBillingSetupFinished queries products and purchases. onUpgradeClicked calls this
	 * again when the client is not ready, which replaces the old client.
	 */
	private void connectBilling() {
		billingClient = BillingClient
				.newBuilder(this)
				.setListener(this)
				.enablePendingPurchases()
				.build();

		if (!billingClient.isReady()) {
			Log.d(TAG, "BillingClient: Start connection...");
			billingClient.startConnection(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Runs on the GL thread. The state is copied under lock and handled outside it, so onPause can
	 * change it in between. A Paused or Finished request is answered on the next frame: the screen
	 * is paused (and disposed for Finished), the state becomes Idle, and the waiting onPause is
	 * woken.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {

		RenderState state = null;
		synchronized (lock) {
			state = renderState;
		}

		if (state == RenderState.Running) {
			long curNanos = System.nanoTime();
			// Nanoseconds to seconds: 16,666,667 ns between frames gives about 0.0167 s, which
			// both update and present receive.
			float deltaSec = (curNanos - lastFrameNanos) / 1000000000.0f;
			lastFrameNanos = System.nanoTime();
			synchronized (lock) {
				currentScreen.update(deltaSec);
				currentScreen.present(deltaSec);

			}

			// Captured after present, so the saved image holds the frame just drawn.
			if (needsScreenshot) {
				saveScreenshot(captureFrame(gl));
				needsScreenshot = false;
			}
		}

		if (state == RenderState.Paused) {
			synchronized (lock) {
				currentScreen.pause();
				renderState = RenderState.Idle;
				lock.notifyAll();
			}
		}

		if (state == RenderState.Finished) {
			synchronized (lock) {
				currentScreen.pause();
				currentScreen.dispose();
				renderState = RenderState.Idle;
				lock.notifyAll();
			}
		}
	}

	// Reads the current frame and flips it vertically into a bitmap.
	public Bitmap captureFrame(GL10 gl) {
		int w = glView.getWidth();
		int h = glView.getHeight();
		// Two buffers of w * h pixels, one int per pixel: the raw read and the flipped copy.
		IntBuffer ib = IntBuffer.allocate(w * h);
		IntBuffer ibt = IntBuffer.allocate(w * h);
		gl.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);

		for (int i = 0; i < h; i++) {
			for (int j = 0; j < w; j++) {
				ibt.put((h - i - 1) * w + j, ib.get(i * w + j));
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.copyPixelsFromBuffer(ibt);
		return bitmap;
	}

	/**
	 * Writes a PNG named by the current time into the external storage root, then opens it in a
	 * viewer. Any failure along the way is caught and logged, so the frame loop keeps running.
	 */
	private void saveScreenshot(Bitmap bitmap) {
		Date date = new Date();
		CharSequence stamp = DateFormat.format("yyyy-MM-dd_hh-mm-ss", date);
		try {
			String dirpath = Environment.getExternalStorageDirectory().toString();
			String imgFileName = stamp + ".png";
			String imgFilePath = dirpath + "/" + imgFileName;
			File imageFile = new File(imgFilePath);
			try (FileOutputStream fos = new FileOutputStream(imageFile)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			}
			Log.i("TAG", "SAVED");
			openFile(imageFile);
		} catch (Exception e) {
			Log.e("TAG", e.toString(), e);
		}
	}

	/**
	 * Asks an app that views images to show the file; this runs on the GL thread, since
	 * saveScreenshot is called from onDrawFrame.
	 */
	private void openFile(File outputFile) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(outputFile), "image/*");
		startActivity(intent);
	}

	/**
	 * Acts only for premium users. The banner is hidden through runOnUiThread because the caller
	 * may not be on the UI thread, and the interstitial reference is dropped.
	 */
	public void updateUi() {
		Log.d(TAG, "updateUi()");

		if(premium) {
			final AdView adView = findViewById(R.id.adView);
			runOnUiThread(new Runnable() {
							  @Override
							  public void run() {
								  // Stuff that updates the UI
								  adView.setEnabled(false);
								  adView.setVisibility(View.GONE);
							  }
						  });



			interstitialAd = null;

		}
	}

	public void vibrate() {
		// Haptic feedback is enabled on the view before each tap so that the call is not ignored
		// when the view has it turned off.
		glView.setHapticFeedbackEnabled(true);
		glView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
	}

	@Override
	public void onPause() {

		// Hands the pause to the GL thread and blocks until it confirms; a finishing activity asks
		// for Finished so the screen is also disposed. glView.onPause runs only afterwards, so the
		// screen has been paused on the GL thread before rendering stops.
		synchronized (lock) {
			// Only a drawing renderer can answer; before the surface or while idle there is none.
			if (renderState == RenderState.Running) {
				renderState = isFinishing() ? RenderState.Finished : RenderState.Paused;

				// Loops until Idle to survive spurious wake-ups; an interrupt is swallowed and the
				// wait simply resumes.
				while (renderState != RenderState.Idle) {
					try {
						lock.wait();
					} catch (InterruptedException e) {

					}
				}
			}
		}

		glView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		// Restarts rendering and retries silent sign-in each time the activity comes back to the
		// foreground.
		super.onResume();
		glView.onResume();
		signInSilently();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Reads the size from the view rather than from the callback arguments, under lock so
		// other code sees both values set together.
		synchronized (lock) {
			surfaceWidth = glView.getWidth();
			surfaceHeight = glView.getHeight();
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Only the first call creates a screen; later surface creations resume the existing one.
		// The frame timer is reset so the first delta after a pause does not include the paused
		// time.
		glSurface.setGl(gl);
		synchronized (lock) {
			surfaceWidth = glView.getWidth();
			surfaceHeight = glView.getHeight();
			if (renderState == RenderState.Initialized) {
				currentScreen = createScreen();
			}
			renderState = RenderState.Running;
			currentScreen.resume();
			lastFrameNanos = System.nanoTime();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "onStart(): connecting");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop(): disconnecting");
	}

	// Handles the purchases; owning "no_ads" makes the user premium.
	private void processPurchases(List<Purchase> purchases) {
		// A purchase counts only if it lists no_ads and its state is 1. Each such purchase sets
		// premium and, if not yet acknowledged, is acknowledged by its token. A null list skips
		// the loop but still refreshes the UI.
		if (purchases != null) {
			Log.d(TAG, "processPurchases: " + purchases.size() + " purchase(s)");

			for (int i = 0; i < purchases.size(); i++) {
				Purchase purchase = purchases.get(i);
				Log.d(TAG, "purchase.getSku() " + purchase.getSkus());

				if (purchase.getSkus().contains("no_ads") && purchase.getPurchaseState() == 1) {
					premium = true;

					Log.d(TAG, "User is " + (premium ? "PREMIUM" : "NOT PREMIUM"));

					if (purchases.get(i).getPurchaseState() == 1 && !purchases.get(i).isAcknowledged()) {
						acknowledgePurchase(purchases.get(i).getPurchaseToken());
					}
				}

			}
		} else {
			Log.d(TAG, "processPurchases: with no purchases");
		}

		if (hasUnprocessedPurchases(purchases)) {
			return;
		}

		if (purchases != null) {
			acknowledgePurchases(purchases);
		}

		updateUi();

		setWaitScreen(false);
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		// Called by the billing client after a purchase flow. Only code 0 reaches
		// processPurchases; the cancel, already-owned and developer-error codes are only logged,
		// and every other code is ignored.
		if (billingResult == null) {
			Log.wtf(TAG, "onPurchasesUpdated: null BillingResult");
			return;
		}

		int responseCode = billingResult.getResponseCode();
		String debugMessage = billingResult.getDebugMessage();
		Log.d(TAG, "onPurchasesUpdated: " + responseCode + " " + debugMessage);

		switch (responseCode) {
			case 0:
				if (purchases == null) {
					Log.d(TAG, "onPurchasesUpdated: null purchase list");
					processPurchases(null);
				} else {
					processPurchases(purchases);
				}
				break;
			case 1:
				Log.i(TAG, "onPurchasesUpdated: User canceled the purchase");
				break;
			case 7:
				Log.i(TAG, "onPurchasesUpdated: The user already owns this item");
				break;
			case 5:
				Log.e(TAG, "onPurchasesUpdated: Developer error means that Google Play " +
						"does not recognize the configuration. If you are just getting started, " +
						"make sure you have configured the application correctly in the " +
						"Google Play Console. The SKU product ID must match and the APK you " +
						"are using must be signed with release keys."
				);
				break;
			default:
				break;
		}
	}

	/**
	 * Needs both a ready client and details for no_ads. A client that is not ready gets a new
	 * connection after the alert, and its setup fetches the details again, so a later click can
	 * succeed; missing details only show the alert.
	 */
	public void onUpgradeClicked() {
		Log.d(TAG, "Upgrade button clicked; launching purchase flow for upgrade.");

		setWaitScreen(true);

		final SkuDetails skuDetails = this.skuDetails.get("no_ads");

		// Check if the billing client is ready
		if (!billingClient.isReady()) {
			showAlert(getString(R.string.billing_failed));
			connectBilling();
			return;
		}

		// Check that the SKU details are available before we proceed
		if (skuDetails == null) {
			showAlert(getString(R.string.billing_failed));
			return;
		}

		launchBillingFlow(BillingFlowParams
				.newBuilder()
				.setSkuDetails(skuDetails)
				.build());
	}

	/**
	 * Returns the client's response code; the purchase outcome itself arrives later in
	 * onPurchasesUpdated.
	 */
	private int launchBillingFlow(BillingFlowParams flowParams) {
		if (!billingClient.isReady()) {
			Log.e(TAG, "launchBillingFlow: BillingClient is not ready");
		}
		BillingResult billingResult = billingClient.launchBillingFlow(this, flowParams);
		int responseCode = billingResult.getResponseCode();
		String debugMessage = billingResult.getDebugMessage();
		Log.d(TAG, "launchBillingFlow: BillingResponse " + responseCode + " " + debugMessage);
		return responseCode;
	}

	/**
	 * Requests details for the single in-app product no_ads; the answer goes to
	 * onSkuDetailsResponse.
	 */
	private void querySkuDetails() {
		Log.d(TAG, "querySkuDetails");
		List<String> skuList = new ArrayList<>();
		skuList.add("no_ads");

		SkuDetailsParams skuDetailsParams
				= SkuDetailsParams.newBuilder()
				.setType("inapp")
				.setSkusList(skuList)
				.build();

		Log.i(TAG, "querySkuDetailsAsync");
		billingClient.querySkuDetailsAsync(skuDetailsParams, this);
	}

	/**
	 * Queries subscriptions and in-app purchases separately. Each answer reaches
	 * onQueryPurchasesResponse, so processPurchases can run twice per setup.
	 */
	private void queryPurchases() {
		if (!billingClient.isReady()) {
			Log.e(TAG, "queryPurchases: BillingClient is not ready");
		}

		billingClient.queryPurchasesAsync("subs", this);
		Log.d(TAG, "queryPurchases: INAPP");
		billingClient.queryPurchasesAsync("inapp", this);
	}

	@Override
	public void onBillingSetupFinished(BillingResult billingResult) {
		int responseCode = billingResult.getResponseCode();
		String debugMessage = billingResult.getDebugMessage();
		Log.d(TAG, "onBillingSetupFinished: " + responseCode + " " + debugMessage);

		// Code 0 means the connection succeeded, after which details and purchases are fetched;
		// any other code adds nothing to skuDetails.
		if (responseCode == 0) {
			querySkuDetails();
			queryPurchases();
		}
	}

	@Override
	public void onBillingServiceDisconnected() {
		// Only logged; the next onUpgradeClicked finds the client not ready and reconnects.
		Log.d(TAG, "onBillingServiceDisconnected");
	}

	/**
	 * Called from processPurchases once for each unacknowledged no_ads purchase, using that
	 * purchase's token.
	 */
	private void acknowledgePurchase(String purchaseToken) {
		Log.d(TAG, "acknowledgePurchase");
		AcknowledgeParams params = AcknowledgeParams
				.newBuilder().setPurchaseToken(purchaseToken).build();
		billingClient.acknowledgePurchase(params, new AcknowledgeListener() {
			@Override
			public void onAcknowledgePurchaseResponse(BillingResult answer) {
				// The result is read but not used.
				answer.getResponseCode();
				answer.getDebugMessage();
			}
		});
	}

	@Override
	public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
		// Answers with a non-zero code are dropped, so premium keeps its previous value.
		if (billingResult.getResponseCode() == 0) {
			processPurchases(purchases);
		}
	}

	@Override
	public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
		// Only code 0 stores entries, keyed by SKU so a repeated product replaces its old entry.
		// Code 1 is logged as info, -1 and 2 to 6 as errors, and anything else as unexpected.
		if (billingResult == null) {
			Log.wtf(TAG, "onSkuDetailsResponse: null BillingResult");
			return;
		}

		int responseCode = billingResult.getResponseCode();
		String debugMessage = billingResult.getDebugMessage();
		switch (responseCode) {
			case 0:
				Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
				if (skuDetailsList == null) {
					Log.w(TAG, "onSkuDetailsResponse: null SkuDetails list");
				} else {
					for (SkuDetails skuDetails : skuDetailsList) {
						this.skuDetails.put(skuDetails.getSku(), skuDetails);
						Log.i(TAG, "SkuDetails.getPrice()" + skuDetails.getPrice());
					}
					Log.i(TAG, "onSkuDetailsResponse: count " + this.skuDetails.size());
				}
				break;
			case 1:
				Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
				break;
			case -1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				Log.e(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
				break;
			default:
				Log.wtf(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
				break;
		}
	}
}
