/*
 * A full-screen light activity: it fills the window with a solid or animated color, sets window
 * brightness from a vertical seek bar, and shows a menu overlay that fades after a delay. One
 * main-thread Handler runs the Runnables that show and hide the menu and those that animate
 * colors. The flags menuShown, randomMode, dialogOpen and seekBarTracking decide what a tap does
 * next. Every path that shows the menu first removes the color tasks. Recent colors and brightness
 * persist in the "colorPref" preferences, and rating state persists in "MYPREF". Background tasks
 * check for an update, fetch a cached app list and load icons, and post their UI work back with
 * runOnUiThread.
 */
package zalvaro.screentorch.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.CacheUtils;
import app.core.NetworkUtils;
import app.core.HttpFetcher;
import app.core.OurAppsAdapter;

import zalvaro.screentorch.R;
import zalvaro.screentorch.model.SharedPreferenceManager;
import zalvaro.screentorch.model.ourAppsNew;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ScreentorchActivity extends Activity implements OnClickListener {


/**
 * Set when the rate row is tapped. From then on, every onResume schedules hideMenuTask, so the
 * menu fades after the review or store screen returns.
 */
private boolean rateClicked;
	/**
	 * Created while the activity is constructed, so it is bound to the main looper and every
	 * Runnable posted here may touch views.
	 */
	private Handler handler = new Handler();
	Window mainWindow;
	LinearLayout subMainLayout, mainLayout, mainMenuLayout, menuContainer,
			rateUsLayout, seekBarLayout;
	/**
	 * Index-aligned with storedColors: button i shows the color stored at position i.
	 */
	Button[] recentButtons = new Button[4];
	ImageView menuButton,  ourAppsButton;
	/**
	 * Boxed flags. menuShown is also forced true while a color animation runs, so the next tap
	 * takes the stop-animation branch in onClick.
	 */
	Boolean menuShown = true, seekBarTracking = false;
	private VerticalSeekBar brightnessBar;
	int colorCount, brightness;
	WindowManager.LayoutParams layoutParams;
	SharedPreferences colorPrefs;
	private SharedPreferences mainPrefs;
	private ReviewManager reviewManager;
	private ReviewInfo reviewInfo;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * True while a cycle or random animation runs. It tells onClick to call hideAll instead of
	 * showing the menu.
	 */
	private boolean tryMoreVisible, randomMode;

	Drawable savedBackground;
	String colorPrefKey = "colorPref";
	/**
	 * Decimal int colors held as strings. They are persisted as one ':'-joined string under
	 * "storedData", with "-1" as the default for each slot.
	 */
	String[] storedColors = { "-1", "-1", "-1", "-1" };
	/**
	 * True while the menu container or a dialog is up. It picks showMenuWithDelay over
	 * showMenuInstant and suppresses the auto-hide after a seek.
	 */
	Boolean isWidget = false, dialogOpen = false;

	private int mode = 1;
	SharedPreferenceManager preferenceManager;
	private WebView privacyWebView;
	private ProgressBar privacyProgress;
	private boolean menuBusy = false;
	/**
	 * Filled by loadOurApps. It backs the list adapter, and position lookups in the item click
	 * handler use it.
	 */
	ArrayList<ourAppsNew> ourApps = new ArrayList<ourAppsNew>();
	ArrayList<Bitmap> appIcons = new ArrayList<Bitmap>();
	private boolean ratingPending = false;
	AlertDialog ourAppsDialog;
	ListView ourAppsList;
	/**
	 * Drives only the visible countdown text; its onFinish does nothing. The actual hiding is done
	 * by hideMenuTask.
	 */
	CountDownTimer hideTimer = null;
	private TextView timerText;
	private Button whiteButton;
	ProgressBar loadingBar;

	// Auto menu hide functionality -----------------------------------------------

	private Runnable hideAllTask = new Runnable() {
		public void run() {
			hideAll();
		}
	};

	/**
	 * Fades the overlay from 0.1 to full alpha over 500 ms, shows the main menu row and stops both
	 * color animations. It is reached through showMenuNowTask.
	 */
	private void showMainMenu() {
		Animation a = new AlphaAnimation(0.1f, 1.00f);
		a.setDuration(500);
		a.setFillAfter(true);
		a.setInterpolator(new AccelerateInterpolator());
		mainMenuLayout.setVisibility(View.VISIBLE);
		subMainLayout.startAnimation(a);
		menuContainer.setVisibility(View.GONE);
		menuShown = true;

		// Each color task reposts itself only when it runs, so removing the pending copy ends the
		// animation at the current color.
		handler.removeCallbacks(colorCycleTask);
		handler.removeCallbacks(randomColorTask);

		// onClick removes any pending hideMenuTask before reaching here, so only one auto-hide is
		// queued.
		handler.postDelayed(hideMenuTask, 5000);

		menuBusy = false;
	}

	/**
	 * Posted with zero delay so the 5-second countdown text starts after the current event handler
	 * returns.
	 */
	private Runnable hideCountdownTask = new Runnable() {
		public void run() {
			startHideCountdown(5000);
		}
	};


	/**
	 * Removes any other queued copy of itself so a duplicate fade cannot follow this one.
	 */
	private Runnable hideMenuTask = new Runnable() {
		public void run() {
			handler.removeCallbacks(hideMenuTask);
			fadeOutMenu(500l);
		}
	};

	/**
	 * Fades the overlay to 3% alpha. fillAfter keeps it nearly invisible but still laid out. While
	 * the seek bar is being dragged it does nothing, so the drag is not interrupted.
	 */
	private void fadeOutMenu(Long fadeTimeMillis) {
		if (!seekBarTracking) {

			Animation a = new AlphaAnimation(1.00f, 0.03f);
			a.setDuration(fadeTimeMillis);
			a.setFillAfter(true);
			a.setInterpolator(new AccelerateInterpolator());
			subMainLayout.startAnimation(a);
			// The menu row stays VISIBLE; only its parent's alpha drops. A later tap can therefore
			// bring it back with an animation alone.
			mainMenuLayout.setVisibility(View.VISIBLE);

			menuContainer.setVisibility(View.GONE);
			menuShown = false;
		}
	}

	/**
	 * Like fadeOutMenu but starting from 0.3 alpha, and it also clears dialogOpen. Color-choosing
	 * handlers use it to return to the plain light.
	 */
	private void fadeToMenu(Long fadeTimeMillis) {
		if (!seekBarTracking) {

			Animation a = new AlphaAnimation(0.3f, 0.05f);
			a.setDuration(fadeTimeMillis);
			a.setFillAfter(true);
			a.setInterpolator(new AccelerateInterpolator());
			subMainLayout.startAnimation(a);
			mainMenuLayout.setVisibility(View.VISIBLE);

			menuContainer.setVisibility(View.GONE);
			dialogOpen = false;
			menuShown = false;
		}
	}

	private Runnable showMenuNowTask = new Runnable() {
		public void run() {
			showMainMenu();
		}
	};

	/**
	 * Quick 50 ms fade-in. An empty `from` schedules the 5-second auto-hide. Any other tag, such
	 * as "about", leaves the menu up until the caller's dialog closes.
	 */
	private void showMenuWithDelay(String from) {
		Animation a = new AlphaAnimation(0.3f, 1.00f);
		a.setDuration(50);
		a.setFillAfter(true);
		a.setInterpolator(new AccelerateInterpolator());
		mainMenuLayout.setVisibility(View.VISIBLE);
		subMainLayout.startAnimation(a);
		menuContainer.setVisibility(View.GONE);
		menuShown = true;

		handler.removeCallbacks(colorCycleTask);
		handler.removeCallbacks(randomColorTask);
		if (from.equals("")) {
			handler.postDelayed(hideMenuTask, 5000);
		}
		menuBusy = false;

	}

	/**
	 * Same fade as showMenuWithDelay but never schedules a hide. Seek-bar dragging uses it, and
	 * onStopTrackingTouch posts the hide afterwards.
	 */
	private void showMenuNoHide() {
		Animation fadeIn = new AlphaAnimation(0.3f, 1.00f);
		fadeIn.setDuration(50);
		fadeIn.setFillAfter(true);
		fadeIn.setInterpolator(new AccelerateInterpolator());
		mainMenuLayout.setVisibility(View.VISIBLE);
		subMainLayout.startAnimation(fadeIn);
		menuContainer.setVisibility(View.GONE);
		menuShown = true;

		handler.removeCallbacks(colorCycleTask);
		handler.removeCallbacks(randomColorTask);

		menuBusy = false;

	}

	/**
	 * A zero-length 1→1 animation with fillAfter replaces any earlier filled fade, so the overlay
	 * snaps to full opacity at once.
	 */
	private void showMenuInstant(String from) {
		Animation fadeIn = new AlphaAnimation(1.00f, 1.00f);
		fadeIn.setDuration(0);
		fadeIn.setFillAfter(true);
		fadeIn.setInterpolator(new AccelerateInterpolator());
		mainMenuLayout.setVisibility(View.VISIBLE);
		subMainLayout.startAnimation(fadeIn);
		menuContainer.setVisibility(View.GONE);
		menuShown = true;

		handler.removeCallbacks(colorCycleTask);
		handler.removeCallbacks(randomColorTask);
		if (from.equals("")) {
			handler.postDelayed(hideMenuTask, 5000);
		}
		menuBusy = false;
	}

	/**
	 * Tapping the notification opens this package's store page through a market URI. Id 0 means a
	 * later notification replaces an earlier one.
	 */
	private void showUpdateNotification() {
		PendingIntent contentIntent = PendingIntent
				.getActivity(
						this,
						0,
						new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("market://details?id="
										+ getPackageName())), 0);
		Notification.Builder builder = new Notification.Builder(this)
				.setContentTitle("Update Available")
				.setContentText(
						"A new version of Screen Torch is available. Please update to version")
				.setSmallIcon(R.mipmap.icon).setContentIntent(contentIntent)
				.setAutoCancel(true);
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.notify(0, builder.build());
	}

	/**
	 * Stops both animations and fades from 0.3 to 0.03 alpha, leaving the last color shown. It
	 * clears pending hide and show tasks and resets dialogOpen. randomMode is left unchanged; the
	 * next tap clears it.
	 */
	private void hideAll() {

		Animation a = new AlphaAnimation(0.30f, 0.03f);
		a.setDuration(500);
		a.setFillAfter(true);
		a.setInterpolator(new AccelerateInterpolator());
		subMainLayout.startAnimation(a);
		mainMenuLayout.setVisibility(View.VISIBLE);
		menuContainer.setVisibility(View.GONE);
		menuShown = false;

		handler.removeCallbacks(colorCycleTask);
		handler.removeCallbacks(randomColorTask);

		handler.removeCallbacks(hideAllTask);
		handler.removeCallbacks(showMenuNowTask);
		dialogOpen = false;

	}
	// End Fade and fadeout -------------------------------------------------

	// Normal color Animation -----------------------------------------------

	int colorIndex = 0;
	/**
	 * Up to three pattern colors; colorCount says how many are in use.
	 */
	int colors[] = new int[3];


	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * always toasts.
	 */
	private long lastBackPress;

	/**
	 * Paints colors[colorIndex], reschedules itself 100 ms later and advances the index, wrapping
	 * at colorCount. With colorCount 3 the sequence is 0,1,2,0 and each color lasts 100 ms.
	 * colorIndex is not reset between patterns: if it is 2 when a 2-color pattern starts,
	 * colors[2] shows once, then 2 > 1 wraps it to 0.
	 */
	Runnable colorCycleTask = new Runnable() {
		public void run() {
			mainLayout.setBackgroundColor(colors[colorIndex]);
			handler.postDelayed(colorCycleTask, 100);

			colorIndex++;
			if (colorIndex > colorCount - 1) {
				colorIndex = 0;
			}

		}
	};

	/**
	 * Removes pending menu tasks, starts the cycle now and hides the menu instantly. menuShown and
	 * randomMode are set after fadeOutMenu, because fadeOutMenu clears menuShown. Both must be
	 * true for the next tap to stop the animation.
	 */
	void startColorCycle() {
		seekBarLayout.setVisibility(View.VISIBLE);
		
		handler.removeCallbacks(hideMenuTask);
		handler.removeCallbacks(showMenuNowTask);
		handler.postDelayed(colorCycleTask, 0);
		fadeOutMenu(0l);
		menuShown = true;
		randomMode = true;
	}
	// End Nromal Color Animation -------------------------------------------

	// Random Color Animation ------------------------------------------------
	Random r = new Random();

	/**
	 * Paints an opaque random color every 100 ms; nextInt(256) gives each channel a value from 0
	 * to 255.
	 */
	Runnable randomColorTask = new Runnable() {
		public void run() {
			mainLayout.setBackgroundColor(Color.argb(255, r.nextInt(256),
					r.nextInt(256), r.nextInt(256)));
			handler.postDelayed(randomColorTask, 100);
		}
	};
	// End Random Color Animation ---------------------------------------------

	// Called when the activity is first created ------------------------------
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mainWindow = this.getWindow();
		// Full screen with the screen kept on while this activity is in front.
		mainWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.main);

		mainLayout = (LinearLayout) findViewById(R.id.llMain);
		subMainLayout = (LinearLayout) findViewById(R.id.llSubMain);
		menuContainer = (LinearLayout) findViewById(R.id.llContainer);
		menuButton = (ImageView) findViewById(R.id.btnMenu);
		mainMenuLayout = (LinearLayout) findViewById(R.id.llMainMenu);
		rateUsLayout = (LinearLayout) findViewById(R.id.onrateusclick);
		seekBarLayout = (LinearLayout) findViewById(R.id.llSickbar);
		recentButtons[0] = (Button) findViewById(R.id.btnRecent1);
		recentButtons[1] = (Button) findViewById(R.id.btnRecent2);
		recentButtons[2] = (Button) findViewById(R.id.btnRecent3);
		recentButtons[3] = (Button) findViewById(R.id.btnRecent4);
		ourAppsButton = (ImageView) findViewById(R.id.btnourapp);
		whiteButton=(Button)findViewById(R.id.white);
		timerText=(TextView)findViewById(R.id.tv);
		layoutParams = mainWindow.getAttributes();

		colorPrefs = getSharedPreferences(colorPrefKey, MODE_PRIVATE);
		// A stored 0 means no brightness has been saved yet, and the block below then falls back
		// to the system setting.
		brightness = (colorPrefs.getInt("brightness", 0));

		brightnessBar = (VerticalSeekBar) findViewById(R.id.sb_brightbar);

		mainPrefs = getSharedPreferences("MYPREF", MODE_PRIVATE);
		prefsEditor = mainPrefs.edit();
		if (NetworkUtils.isConnected(this)) {
			new CheckVersionTask().execute();
		}

		// Retrieve recent 4 colors ---------------------------------
		storedColors = colorPrefs.getString("storedData", "-1:-1:-1:-1").split(
				":");
		for (int i = 0; i < storedColors.length; i++) {
			recentButtons[i].setBackgroundColor(Integer
					.parseInt(storedColors[i]));

		}

		// Matches the /255 scaling below, so progress 255 gives screenBrightness 1.0.
		brightnessBar.setMax(255);

		if (brightness == 0) {

			try {
				// The system value is used directly on the same 0–255 scale. If the setting is
				// missing, 70 gives about 0.27.
				brightness = android.provider.Settings.System.getInt(
						getContentResolver(),
						android.provider.Settings.System.SCREEN_BRIGHTNESS);
			} catch (Settings.SettingNotFoundException e) {
				brightness = 70;
			}

		}

		// Example: brightness 128 gives 128/255 ≈ 0.50 window brightness, overriding the system
		// level for this window only.
		layoutParams.screenBrightness = (float) brightness / 255;
		mainWindow.setAttributes(layoutParams);
		brightnessBar.setKeyProgressIncrement(1);
		brightnessBar.setProgress(brightness);
		seekBarLayout.setVisibility(View.VISIBLE);

		// Rate us and VerticalSeekBar listeners -------------------------
         rateUsLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rateClicked=true;
				
				handler.removeCallbacks(hideMenuTask);
				handler.removeCallbacks(showMenuNowTask);
				handler.removeCallbacks(randomColorTask);
				cancelCountdown();
				requestReview();
				
			}
		});

		brightnessBar
				.setOnSeekBarChangeListener(new VerticalSeekBar.OnVerticalSeekBarChangeListener() {
					@Override
					public void onProgressChanged(VerticalSeekBar seekBar,
							int progress, boolean fromUser) {
						// Clamps low values: progress 5 sets brightness 20, about 0.078 of full,
						// so the window never goes fully dark. The clamped value is the one saved
						// on release.
						if (progress <= 20) {
							brightness = 20;
						} else {
							brightness = progress;
						}
						layoutParams.screenBrightness = (float) brightness / 255;
						mainWindow.setAttributes(layoutParams);
					}

					@Override
					public void onStartTrackingTouch(VerticalSeekBar seekBar) {
						cancelCountdown();
						// When the main layout is visible, the pending hide and show are cancelled
						// and the menu is shown without auto-hide. Otherwise seekBarTracking
						// blocks both fade methods until release.
						if (mainLayout.getVisibility() == View.VISIBLE) {
							handler.removeCallbacks(hideMenuTask);
							handler.removeCallbacks(showMenuNowTask);
							if (!dialogOpen && !menuShown) {
								showMenuNoHide();
							}
						} else {
							seekBarTracking = true;
							handler.removeCallbacks(hideMenuTask);
						}
					}

					@Override
					public void onStopTrackingTouch(VerticalSeekBar seekBar) {
						// On release the 5-second fade is rescheduled unless a dialog is open, the
						// countdown restarts, and brightness is persisted. commit writes
						// synchronously, and its failures are ignored.
						seekBarTracking = false;
						if (!dialogOpen) {
							handler.postDelayed(hideMenuTask, 5000);
						}
						handler.postDelayed(hideCountdownTask, 0);
						try {
							SharedPreferences.Editor editor = colorPrefs
									.edit();
							editor.putInt("brightness", brightness);
							editor.commit();
						} catch (Exception e) {
						}
					}
				});

		// getExtras returns null when the intent carries none. The catch then absorbs the
		// resulting exception and isWidget stays false.
		Bundle extras = getIntent().getExtras();
		try {
			isWidget = extras.getBoolean("isWidget");
		} catch (Exception e) {
		}
		// check isWidget or not
		if (isWidget) {

		}

		// Starts with the menu faded instantly, so the first view is the plain light.
		fadeOutMenu(0l);

	}

	// --------------------------------------------------------------

	@Override
	public void onClick(View v) {
		
		
		// Shared tap handler, also called with null from onTouchEvent, so the view argument is
		// never read. Each branch below removes the showMenuNowTask just posted before acting.
		seekBarLayout.setVisibility(View.VISIBLE);
		cancelCountdown();
		handler.removeCallbacks(hideMenuTask);
		handler.removeCallbacks(showMenuNowTask);
		handler.postDelayed(showMenuNowTask, 5000);
		handler.postDelayed(hideCountdownTask, 0);

		// Menu hidden: show it now through showMainMenu, which fades it in and auto-hides after 5
		// s, and leave animation mode.
		if (!menuShown) {
			handler.removeCallbacks(showMenuNowTask);
			handler.postDelayed(showMenuNowTask, 0);
			randomMode = false;
		} else if (randomMode) {
			handler.removeCallbacks(showMenuNowTask);
			handler.postDelayed(hideAllTask, 0);
			menuShown = false;
		}

		else {

			handler.removeCallbacks(showMenuNowTask);
			// Menu already visible: snap to full opacity and restart the 5-second auto-hide.
			showMenuInstant("");

		}
	}

	/**
	 * Three-color pattern at 100 ms per color, so one full cycle lasts 300 ms.
	 */
	public void onColor1(View v) {
		seekBarLayout.setVisibility(View.VISIBLE);
		colors[0] = Color.rgb(16, 89, 241);
		colors[1] = Color.RED;
		colors[2] = Color.WHITE;
		colorCount = 3;
		startColorCycle();
	}

	public void onColor2(View v) {
		seekBarLayout.setVisibility(View.VISIBLE);
		colors[1] = Color.rgb(252, 252, 0);
		colors[0] = Color.RED;
		colors[2] = Color.WHITE;
		colorCount = 3;
		startColorCycle();
	}

	/**
	 * Only two slots are used; colors[2] keeps its old value but colorCount 2 keeps the cycle off
	 * it except for the wrap case described above.
	 */
	public void onColor3(View v) {
		seekBarLayout.setVisibility(View.VISIBLE);
		colors[0] = Color.BLACK;
		colors[1] = Color.WHITE;
		colorCount = 2;
		startColorCycle();
	}

	/**
	 * Same sequence as startColorCycle but with the random task. It relies on the same flag
	 * settings, so a tap stops it.
	 */
	public void onRandom(View v) {
		seekBarLayout.setVisibility(View.VISIBLE);
		handler.removeCallbacks(hideMenuTask);
		handler.removeCallbacks(showMenuNowTask);
		handler.postDelayed(randomColorTask, 0);
		fadeOutMenu(0l);
		menuShown = true;
		randomMode = true;
	}

	/**
	 * Opens a color picker starting at blue. OK paints the color, pushes it onto the recent list
	 * and persists it; Cancel does nothing.
	 */
	public void onColor(View v) {

		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.BLUE,
				new AmbilWarnaDialog.OnAmbilWarnaListener() {@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						mainLayout.setBackgroundColor(color);
						SharedPreferences.Editor editor = colorPrefs.edit();

						// Shifts right from the end so no entry is overwritten before it is
						// copied. Example: [A,B,C,D] plus new E becomes [E,A,B,C], and D is
						// dropped.
						for (int i = storedColors.length - 1; i >= 1; i--) {
							String prevColor = storedColors[i - 1];
							storedColors[i] = prevColor;
							recentButtons[i].setBackgroundColor(Integer
									.parseInt(prevColor));
						}

						storedColors[0] = String.valueOf(color);
						recentButtons[0].setBackgroundColor(color);

						editor.putString("storedData",
								TextUtils.join(":", storedColors));
						editor.commit();
						fadeToMenu(500l);
					}@Override
					
					public void onCancel(AmbilWarnaDialog dialog) {
					}
				});
		dialog.show();
	}

	@SuppressWarnings("deprecation")
	public void onWhiteselect(View v) {
		seekBarLayout.setVisibility(View.VISIBLE);
		handler.removeCallbacks(hideMenuTask);
		handler.removeCallbacks(showMenuNowTask);
		mainLayout.setBackgroundColor(getResources().getColor(R.color.author));
		fadeToMenu(500l);
	}

	@SuppressWarnings("deprecation")
	public void onColorClick(View v) {
		seekBarLayout.setVisibility(View.VISIBLE);
		handler.removeCallbacks(hideMenuTask);
		handler.removeCallbacks(showMenuNowTask);
		// Reuses the tapped view's background, such as a recent-color button, as the light color.
		mainLayout.setBackgroundDrawable(v.getBackground());
		fadeToMenu(500l);
	}

	/**
	 * Opens the full menu container. The seek bar hides, the menu is shown at full alpha, and then
	 * the main row is swapped for the container.
	 */
	public void onMenu(View v) {
		cancelCountdown();
		seekBarLayout.setVisibility(View.GONE);
		if (dialogOpen) {
			handler.removeCallbacks(hideMenuTask);
			handler.removeCallbacks(showMenuNowTask);
			showMenuWithDelay("");
		} else {
			handler.removeCallbacks(hideMenuTask);
			handler.removeCallbacks(showMenuNowTask);
			showMenuInstant("");
		}

		// The show call above has just posted a 5-second hideMenuTask for the empty tag. Removing
		// it keeps the container open until the user closes it.
		handler.removeCallbacks(hideMenuTask);
		handler.removeCallbacks(showMenuNowTask);
		dialogOpen = true;
		mainMenuLayout.setVisibility(View.GONE);
		menuContainer.setVisibility(View.VISIBLE);
		menuShown = true;
		savedBackground = subMainLayout.getBackground();

	}

	/**
	 * Stops every scheduled menu task and the color cycle, then shows the menu with the "about"
	 * tag so no auto-hide is queued behind the dialog.
	 */
	public void onAboutUs(View v) {

		cancelCountdown();
		seekBarLayout.setVisibility(View.INVISIBLE);
		handler.removeCallbacks(showMenuNowTask);
		handler.removeCallbacks(hideMenuTask);
		handler.removeCallbacks(hideAllTask);
		handler.removeCallbacks(colorCycleTask);
		if (dialogOpen) {
			handler.removeCallbacks(hideMenuTask);
			handler.removeCallbacks(showMenuNowTask);
			showMenuWithDelay("about");

		} else {
			handler.removeCallbacks(hideMenuTask);
			handler.removeCallbacks(showMenuNowTask);
			showMenuInstant("about");
		}

		dialogOpen = true;
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// set the background partial transparent
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

		dialog.setContentView(R.layout.aboutus_dialog);
		dialog.show();
		dialogOpen = true;
        Button close = (Button) dialog.findViewById(R.id.close);

        // Closing the dialog restores the seek bar, clears dialogOpen and fades the menu after 500
        // ms.
        close.setOnClickListener(new OnClickListener() {@Override
        
        	public void onClick(View v) {dialog.dismiss();seekBarLayout.setVisibility(View.VISIBLE);dialogOpen = false;
       
			handler.postDelayed(hideMenuTask, 500);
			
        }});

	}

	/**
	 * fadeOutMenu also hides the container and restores the main row, so the next tap starts from
	 * the plain faded state.
	 */
	public void onMenuClose(View v) {
		handler.removeCallbacks(hideMenuTask);
		seekBarLayout.setVisibility(View.VISIBLE);
		fadeOutMenu(500l);
		dialogOpen = false;
	}

	/**
	 * Fetches a version text on a background thread and strips every non-digit. Example: "v3"
	 * becomes "3", and 3 > 2 posts the update notification. Text with no digits leaves an empty
	 * string whose parseInt throws; the exception is caught and printed.
	 */
	private class CheckVersionTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... voids) {
			HttpFetcher fetcher = new HttpFetcher();
			String version = fetcher
					.fetch("http://vendor.example/android/version/screentorch.htm");
			if (version!=null) {
				try {
					version = version.replaceAll("[\\D]", "");
					int availbeVersionCode = Integer.parseInt(version);
					// Fixed code for the installed build, compared against the fetched number.
					int currentVersionCode = 2;
					if (availbeVersionCode > currentVersionCode) {
								showUpdateNotification();
									}
							  
								         } catch (Exception e) {
					e.printStackTrace();
					}
				
				
			} else{runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ScreentorchActivity.this, "Something went wrong!try again", Toast.LENGTH_SHORT).show();
					}
				});}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
		}
	}

	/**
	 * Requests review info first. On success it launches the in-app flow. The first successful
	 * launch stores rateStatus "Success" and toasts; later ones open the store page. If the info
	 * request fails, the store page opens directly.
	 */
	private void requestReview() {
		reviewManager = ReviewManagerFactory.create(this);
		Task<ReviewInfo> request = reviewManager.requestReviewFlow();
		request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
			@Override
			public void onComplete(Task<ReviewInfo> task) {
				if (task.isSuccessful()) {
					// We got the review info object
					reviewInfo = task.getResult();
					Task<Void> flow = reviewManager
							.launchReviewFlow(ScreentorchActivity.this, reviewInfo);
					flow.addOnSuccessListener(new OnSuccessListener<Void>() {
						@Override
						public void onSuccess(Void aVoid) {
							if (mainPrefs.getString("rateStatus", "")
									.equalsIgnoreCase("Success")) {

								final String appPackageName = getPackageName();
								try {

									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									// Pinned to the store app package. If no activity handles it,
									// the catch retries with the https details URL, still pinned
									// to the same package.
									intent.setPackage("com.android.vending");
									intent.setData(Uri
											.parse("market://details?id="
													+ appPackageName));
									startActivity(intent);
								} catch (android.content.ActivityNotFoundException anfe) {

									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									intent.setPackage("com.android.vending");
									intent.setData(Uri
											.parse("https://play.google.com/store/apps/details?id="
													+ appPackageName));
									startActivity(intent);
								}

							} else {
								prefsEditor.putString("rateStatus", "Success");
								prefsEditor.commit();
								Toast.makeText(ScreentorchActivity.this,
										"Success", Toast.LENGTH_SHORT).show();
							}
						}
					});
				} else {
					final String appPackageName = getPackageName();
					try {

						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setPackage("com.android.vending");
						intent.setData(Uri.parse("market://details?id="
								+ appPackageName));
						startActivity(intent);
					} catch (android.content.ActivityNotFoundException anfe) {

						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setPackage("com.android.vending");
						intent.setData(Uri
								.parse("https://play.google.com/store/apps/details?id="
										+ appPackageName));
						startActivity(intent);
					}

				}
			}
		});
	}

	/**
	 * Downloads the app list JSON. Non-empty text is parsed, cached to our_apps.txt and stamped
	 * with today's date, so fetchOurApps reads the cache for the rest of the day. Empty text
	 * changes nothing; null shows an error toast.
	 */
	private class FetchOurAppsTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			HttpFetcher fetcher = new HttpFetcher();
			String jsonString = fetcher
					.fetch("http://games.example/jsondata/our_app.json");
			if (jsonString!=null) {
				if (!jsonString.isEmpty()) {
					loadOurApps(jsonString);
					CacheUtils.writeFile(getApplicationContext(), "our_apps.txt", jsonString);
					// preferenceManager is created in fetchOurApps before this task is started.
					preferenceManager.saveDate(CacheUtils.currentDate());
				}
			}else{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ScreentorchActivity.this, "Something went wrong!try again", Toast.LENGTH_SHORT).show();
					}
				});
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

		}
	}

	/**
	 * Runs on the fetch task's background thread or, for cached data, on the UI thread. It
	 * rebuilds ourApps from the JSON and hands the list to the adapter on the UI thread. An empty
	 * array leaves the list untouched, and malformed JSON is only printed.
	 */
	private void loadOurApps(String stringJson) {

		try {

			JSONArray jsonArray = new JSONArray(stringJson);
			if (jsonArray.length() > 0) {

				try {
					// Clearing first keeps a reload from duplicating entries.
					if (ourApps != null && ourApps.size() > 0) {
						ourApps.clear();
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = (JSONObject) jsonArray.get(i);

						// The JSON key names come from string resources, not literals.
						String title = object.getString(getResources()
								.getString(R.string.title));
						String imgUrl = object.getString(getResources()
								.getString(R.string.imgurl));
						String packageN = object.getString(getResources()
								.getString(R.string.packageN));

						// Don't want to show this device app in the our app's
						// list
						if (!getPackageName().equals(packageN)) {
							ourAppsNew app = new ourAppsNew();
							app.setTitle(title);
							app.setImageUrl(imgUrl);
							app.setPackageName(packageN);
							ourApps.add(app);
							// One icon download per listed app, keyed by the app title.
							new LoadIconTask().execute(app.getImageUrl(), app.getTitle());
						}
					}

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// loadingBar is null until a dialog has been built.
							if (loadingBar != null) {
								loadingBar.setVisibility(View.GONE);
							}
							OurAppsAdapter ourAppsAdapter = new OurAppsAdapter(ScreentorchActivity.this, ourApps);
							ourAppsList.setAdapter(ourAppsAdapter);
						}
					});

				} catch (JSONException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ScreentorchActivity.this, "Something went wrong!try again", Toast.LENGTH_SHORT).show();
						}
					});

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads one icon, adds it to appIcons in completion order and caches it under the app
	 * title. decodeStream returns null for undecodable data, and that null is then added. I/O
	 * errors are printed and the icon is skipped.
	 */
	private class LoadIconTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {

			String imgUrl = params[0];
			String fileName = params[1];
			Bitmap generatedBmp = null;
			try {
				URL url = new URL(imgUrl);
				InputStream iconStream = url.openConnection().getInputStream();
				generatedBmp = BitmapFactory.decodeStream(iconStream);
				iconStream.close();
				appIcons.add(generatedBmp);

				// Save this bitmap to disk
				if (isPlainFileName(fileName)) {
					CacheUtils.saveBitmap(getApplicationContext(), generatedBmp, fileName);
				}

			} catch (IOException e) {
				System.out.println(e);
			}

			return null;
		}
	}

	/**
	 * Accepts a single path segment only. "My App" passes, while null, "", ".", "..", "a/b",
	 * "a\\b" and names containing NUL fail.
	 */
	private static boolean isPlainFileName(String name) {
		return name != null && !name.isEmpty() && !name.equals(".")
				&& !name.equals("..") && name.indexOf('/') < 0
				&& name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
	}

	/**
	 * Requires privacyWebView and privacyProgress, which onprivacyClick sets first. Offline it
	 * does nothing. Any exception hides the spinner.
	 */
	private void loadPrivacyPolicy() {
		try {
			if (NetworkUtils.isConnected(this)) {
				String urlString = "http://vendor.example/android/privacy_policy.php";
				privacyWebView.setWebViewClient(new PrivacyWebViewClient());
				WebSettings webSettings = privacyWebView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setDisplayZoomControls(true);
				privacyWebView.loadUrl(urlString);
			}
		} catch (Exception e) {
			privacyProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the spinner while a page loads and hides it when the page finishes.
	 */
	private class PrivacyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {

			if (privacyProgress != null) {
				if (privacyProgress.isShown()) {
					privacyProgress.setVisibility(View.GONE);
				}
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads followed links in the same WebView; returning true tells the WebView the host
			// handled the navigation.
			view.loadUrl(url);
			if (privacyProgress != null) {
				if (!privacyProgress.isShown()) {
					privacyProgress.setVisibility(View.VISIBLE);
				}
			}
			return true;
		}
	}

	/**
	 * Cancel closes the dialog. Reload retries the page when online, or reopens this dialog,
	 * repeating until the device is online or the user cancels.
	 */
	public void showNoInternetDialog(final Context context) {
		try {
			new AlertDialog.Builder(context)
					.setMessage(R.string.check_internet)
					.setNeutralButton(context.getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							})
					.setPositiveButton(R.string.Reload,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (NetworkUtils.isConnected(ScreentorchActivity.this)) {
										loadPrivacyPolicy();
									} else {
										showNoInternetDialog(ScreentorchActivity.this);
									}

								}
							}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the menu, then opens the privacy page in a dialog if online. Offline it only restarts
	 * the countdown and shows a toast.
	 */
	public void onprivacyClick(View v) {
		cancelCountdown();

		if (dialogOpen) {
			handler.removeCallbacks(hideMenuTask);
			showMenuWithDelay("");
		} else {
			handler.removeCallbacks(hideMenuTask);
			showMenuInstant("");
		}
		if (NetworkUtils.isConnected(this)) {
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.privacy);
			// set the background partial transparent
			ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
			// Transparent background inset 50 px at the top and 20 px at the bottom.
			InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, 0, 50, 0, 20);
			
			dialog.getWindow().setBackgroundDrawable(insetDrawable);

			privacyWebView = (WebView) dialog.findViewById(R.id.webView);
			privacyProgress = (ProgressBar) dialog.findViewById(R.id.pbm);
			privacyProgress.bringToFront();
			privacyProgress.setVisibility(View.VISIBLE);
			ImageView back = (ImageView) dialog.findViewById(R.id.back);
			back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Closing fades the menu immediately instead of waiting 5 s.
					handler.postDelayed(hideMenuTask, 0);

				}
			});
			if (NetworkUtils.isConnected(this)) {
				loadPrivacyPolicy();
			} else {
				showNoInternetDialog(this);
				privacyProgress.setVisibility(View.GONE);
			}

			dialog.show();
		} else {
			startHideCountdown(5000);
			Toast.makeText(this, "Check internet connection!",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds the list dialog and reassigns the ourAppsList and loadingBar fields, so loadOurApps
	 * updates the newest dialog. fetchOurApps then decides whether the dialog is shown.
	 */
	public void showOurAppsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.our_app_dialog, null);
		builder.setView(dialogView);
		ourAppsList = (ListView) dialogView.findViewById(R.id.rv_dialog_our_app);
		LinearLayout tryMore = (LinearLayout) dialogView.findViewById(R.id.ll_try_more_app);
		loadingBar = (ProgressBar) dialogView.findViewById(R.id.pb);
		ImageView back=(ImageView) dialogView.findViewById(R.id.iv_back);
		// onOurApps sets tryMoreVisible to true before calling here.
		if (tryMoreVisible) {
			tryMore.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.VISIBLE);
		} else {
			tryMore.setVisibility(View.GONE);
		}
		ourAppsDialog = builder.create();

		ourAppsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		fetchOurApps();

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {


						ourAppsDialog.dismiss();
						handler.postDelayed(hideMenuTask, 0);

			}
		});

		ourAppsList.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {

						// Opens the store page for the package at the tapped position in ourApps.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						String p = ourApps.get(position).getPackageName();
						intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + p));
						startActivity(intent);
					}
				});
	}

	/**
	 * No saved date: fetch when online, or show a toast without opening the dialog. A date a day
	 * or more old: show the dialog, then fetch when online or fall back to the cache. Same day:
	 * use the cache only, and an empty cache leaves the dialog unshown.
	 */
	private void fetchOurApps() {

		// get saved date
		preferenceManager = new SharedPreferenceManager(this);
		String savedDate = preferenceManager.getSavedDate();

		if (savedDate == null) {
			// check for internet connection
			if (NetworkUtils.isConnected(this)) {
				ourAppsDialog.show();
				new FetchOurAppsTask().execute();

			} else {
				Toast.makeText(this, "Check internet connection", Toast.LENGTH_SHORT).show();
			}
		} else {

			// compare dates
			String currentDate = CacheUtils.currentDate();

			// The saved date comes first, so a positive result means the cache is older than
			// today.
			int dayDiff = CacheUtils.daysBetween(savedDate, currentDate);
			if (dayDiff >= 1) {
				ourAppsDialog.show();
				if (NetworkUtils.isConnected(this)) {
					new FetchOurAppsTask().execute();
				} else {
					String stringJson = CacheUtils.readFile(this, "our_apps.txt");
					if (!TextUtils.isEmpty(stringJson)) {
						ourAppsDialog.show();
						loadOurApps(stringJson);
					}
				}
			} else {
				String stringJson = CacheUtils.readFile(this, "our_apps.txt");
				if (!TextUtils.isEmpty(stringJson)) {
					ourAppsDialog.show();
					loadOurApps(stringJson);
				}
			}
		}
	}

	/**
	 * Clears the countdown and restarts it. After the rate row has ever been tapped, it also
	 * schedules a menu fade 5 s later on every resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		cancelCountdown();
		if (rateClicked) {
			
			handler.postDelayed(hideMenuTask, 5000);
		}
		
		handler.postDelayed(hideCountdownTask, 0);
	}

	/**
	 * Removes both self-reposting color tasks, which would otherwise keep running on the handler
	 * after the activity ends.
	 */
	@Override
	protected void onDestroy() {
		handler.removeCallbacks(colorCycleTask);
		handler.removeCallbacks(randomColorTask);
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Every motion event that views do not consume, not just a completed tap, runs the tap
		// handler. Returning true marks the event handled.
		onClick(null);
		return true;
	}

	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();

		// Exits on a second press within 2000 ms. Presses at 0 and 1500 ms exit; presses at 0 and
		// 2500 ms toast again and restart the window.
		if (currentTime - lastBackPress > 2000) {
			lastBackPress = currentTime;
			Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT)
					.show();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Shows the menu first, then the app-list dialog with the try-more row visible.
	 */
	public void onOurApps(View v) {
		cancelCountdown();
		tryMoreVisible = true;
		
		if (dialogOpen) {
			handler.removeCallbacks(hideMenuTask);
			showMenuWithDelay("");
			}else{handler.removeCallbacks(hideMenuTask);
			showMenuInstant("");}
		
		showOurAppsDialog();

	}
	/**
	 * Stops the visible countdown and hides its text. The timer object stays referenced, so a
	 * second cancel is harmless.
	 */
	void cancelCountdown(){
		if(hideTimer!=null){
			hideTimer.cancel();
		}
		timerText.setVisibility(View.INVISIBLE);
	}
	/**
	 * Replaces hideTimer without cancelling the previous one, so callers run cancelCountdown
	 * first. The extra 1000 ms keeps ticks running for the full requested time at 1-second
	 * intervals.
	 */
	void startHideCountdown(int value) {
		
		timerText.setVisibility(View.VISIBLE);
		hideTimer = new CountDownTimer(value+1000,1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				int secs = (int) (millisUntilFinished / 1000);
				// Shows whole seconds modulo 60 as two digits, for example 5 seconds shows "05".
				int sec = secs % 60;
				timerText.setText("Menu will be hide in : " + String.format("%02d", sec));

			}

			@Override
			public void onFinish() {

			}
		}.start();
	}

}
