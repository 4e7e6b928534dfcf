package zalvaro.screentorch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webserver.StubWebServer;
import zalvaro.screentorch.R;

// The jobs of the screen itself, driven through layout main.
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		StubWebServer.start();
	}

	static ActivityController<ScreentorchActivity> start() {
		ActivityController<ScreentorchActivity> controller = Robolectric
				.buildActivity(ScreentorchActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	static ScreentorchActivity launch() {
		return start().get();
	}

	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	// The view of the activity's screen whose text is exactly this.
	static View byText(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (((TextView) view).getText().toString().equals(text)) {
				return view;
			}
		}
		throw new AssertionError("no view shows " + text);
	}

	static void click(ScreentorchActivity activity, String text) {
		assertTrue(byText(activity.getWindow().getDecorView(), text).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static MotionEvent event(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(event(action, x, y));
	}

	// A tap on the screen where no view takes it.
	static void tap(ScreentorchActivity activity) {
		activity.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 400));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int background(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void launchRestoresBrightnessAndRecentColoursAndFadesTheMenu() {
		context.getSharedPreferences("colorPref", Context.MODE_PRIVATE).edit().putInt("brightness", 100)
				.putString("storedData", Color.RED + ":" + Color.GREEN + ":-1:-1").commit();
		ScreentorchActivity activity = launch();

		WindowManager.LayoutParams window = activity.getWindow().getAttributes();
		int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		assertEquals(flags, window.flags & flags);
		assertEquals(100 / 255f, window.screenBrightness, 1e-6);
		assertEquals(Color.RED, background(activity.findViewById(R.id.btnRecent1)));
		assertEquals(Color.GREEN, background(activity.findViewById(R.id.btnRecent2)));
		assertEquals(Color.WHITE, background(activity.findViewById(R.id.btnRecent3)));
		assertFalse(activity.menuShown);
		TextView countdown = activity.findViewById(R.id.tv);
		assertEquals(View.VISIBLE, countdown.getVisibility());
		assertTrue(countdown.getText().toString().startsWith("Menu will be hide in : 0"));
	}

	@Test
	public void launchWithNoSavedBrightnessTakesTheSystems() {
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 150);
		assertEquals(150 / 255f,
				launch().getWindow().getAttributes().screenBrightness, 1e-6);
	}

	@Test
	public void tapShowsTheMenuWhichHidesAgain() {
		ScreentorchActivity activity = launch();
		tap(activity);
		assertTrue(activity.menuShown);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv).getVisibility());
		idleFor(5000);
		assertFalse(activity.menuShown);
	}

	@Test
	public void draggingTheSliderSetsBrightnessWithAFloorAndReleaseSavesIt() {
		ScreentorchActivity activity = launch();
		View slider = activity.findViewById(R.id.sb_brightbar);
		int height = slider.getHeight();
		assertTrue(height > 0);

		touch(slider, MotionEvent.ACTION_DOWN, 5, height / 2f);
		assertEquals(128 / 255f, activity.getWindow().getAttributes().screenBrightness, 1e-6);
		touch(slider, MotionEvent.ACTION_MOVE, 5, height * 0.95f);
		assertEquals(20 / 255f, activity.getWindow().getAttributes().screenBrightness, 1e-6);
		touch(slider, MotionEvent.ACTION_UP, 5, height * 0.95f);

		assertEquals(20, context.getSharedPreferences("colorPref", Context.MODE_PRIVATE)
				.getInt("brightness", 0));
		assertEquals(20 / 255f, launch().getWindow().getAttributes().screenBrightness, 1e-6);
	}

	@Test
	public void patternsCycleTheirColoursAndRandomChangesThemUntilTheScreenCloses() {
		ActivityController<ScreentorchActivity> controller = start();
		ScreentorchActivity activity = controller.get();
		View screen = activity.findViewById(R.id.llMain);
		click(activity, "Blue Red");
		assertEquals(Color.rgb(16, 89, 241), background(screen));
		idleFor(100);
		assertEquals(Color.RED, background(screen));
		idleFor(100);
		assertEquals(Color.WHITE, background(screen));
		idleFor(100);
		assertEquals(Color.rgb(16, 89, 241), background(screen));

		tap(activity);
		assertFalse(activity.menuShown);
		idleFor(100);
		assertEquals(Color.rgb(16, 89, 241), background(screen));
		click(activity, "Random");
		int first = background(screen);
		idleFor(100);
		int second = background(screen);
		idleFor(100);
		assertTrue(first != second || second != background(screen));

		controller.pause().stop().destroy();
		int last = background(screen);
		idleFor(300);
		assertEquals(last, background(screen));
	}

	@Test
	public void pickedColourLightsTheScreenAndLeadsTheRecentOnes() {
		context.getSharedPreferences("colorPref", Context.MODE_PRIVATE).edit()
				.putString("storedData", Color.RED + ":" + Color.GREEN + ":" + Color.BLUE + ":" + Color.YELLOW)
				.commit();
		ScreentorchActivity activity = launch();
		click(activity, "Pick");
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
		touch(square, MotionEvent.ACTION_DOWN, 0, square.getHeight());
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Color.BLACK, background(activity.findViewById(R.id.llMain)));
		int[] recent = { R.id.btnRecent1, R.id.btnRecent2, R.id.btnRecent3, R.id.btnRecent4 };
		int[] expected = { Color.BLACK, Color.RED, Color.GREEN, Color.BLUE };
		for (int i = 0; i < 4; i++) {
			assertEquals(expected[i], background(activity.findViewById(recent[i])));
		}
		assertEquals(Color.BLACK + ":" + Color.RED + ":" + Color.GREEN + ":" + Color.BLUE,
				context.getSharedPreferences("colorPref", Context.MODE_PRIVATE).getString("storedData", null));
	}

	@Test
	public void recentAndWhiteButtonsLightTheScreen() {
		context.getSharedPreferences("colorPref", Context.MODE_PRIVATE).edit()
				.putString("storedData", Color.RED + ":-1:-1:-1").commit();
		ScreentorchActivity activity = launch();
		View screen = activity.findViewById(R.id.llMain);
		activity.findViewById(R.id.btnRecent1).performClick();
		assertEquals(Color.RED, background(screen));
		click(activity, "White");
		assertEquals(Color.WHITE, background(screen));
	}

	@Test
	public void menuOpensAndClosesAndAboutUsShows() {
		ScreentorchActivity activity = launch();
		View panel = activity.findViewById(R.id.llContainer);
		activity.findViewById(R.id.btnMenu).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.llMainMenu).getVisibility());

		click(activity, "About us");
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		about.findViewById(R.id.close).performClick();
		assertFalse(about.isShowing());

		activity.findViewById(R.id.btnMenu).performClick();
		click(activity, "Close");
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llMainMenu).getVisibility());
	}

	@Test
	public void backTwiceLeaves() {
		ScreentorchActivity activity = launch();
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		activity.dispatchKeyEvent(down);
		activity.dispatchKeyEvent(up);
		assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(down);
		activity.dispatchKeyEvent(up);
		assertTrue(activity.isFinishing());
	}
}
