package zalvaro.screentorch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalvaro.screentorch.activity.ScreenJobsTest.click;
import static zalvaro.screentorch.activity.ScreenJobsTest.launch;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.CacheUtils;
import app.core.HttpFetcher;
import webserver.StubWebServer;
import zalvaro.screentorch.R;
import zalvaro.screentorch.model.SharedPreferenceManager;

// The jobs that reach the stub web server or the store's review flow.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineJobsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		StubWebServer.start();
	}

	// Background tasks run on their own threads: idle the main looper until done.
	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	// The our-apps row of the menu, which holds the btnourapp icon.
	private static void openOurApps(ScreentorchActivity activity) {
		((View) activity.findViewById(R.id.btnourapp).getParent()).performClick();
	}

	@Test
	public void launchPostsTheUpdateNotification() throws Exception {
		launch();
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		idleUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty());
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Update Available",
				notification.extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void fetchGivesTheBodyOrNullWhenItFails() {
		HttpFetcher fetcher = new HttpFetcher();
		assertEquals("Version 3\n",
				fetcher.fetch("http://vendor.example/android/version/screentorch.htm"));
		assertNull(fetcher.fetch("http://vendor.example/android/version/none.htm"));
	}

	@Test
	public void daysBetweenCountsWholeDays() {
		assertEquals(0, CacheUtils.daysBetween("2026-12-16", "2026-12-16"));
		assertEquals(1, CacheUtils.daysBetween("2026-03-28", "2026-03-29"));
		assertEquals(1, CacheUtils.daysBetween("2026-03-29", "2026-03-30"));
		assertEquals(3, CacheUtils.daysBetween("2026-12-30", "2027-01-02"));
		assertTrue(CacheUtils.daysBetween("", CacheUtils.currentDate()) >= 1);
	}

	@Test
	public void privacyPolicyLoadsOnlineAndToastsOffline() {
		ScreentorchActivity activity = launch();
		activity.findViewById(R.id.btnMenu).performClick();
		click(activity, "Privacy policy");
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView page = dialog.findViewById(R.id.webView);
		assertEquals("http://vendor.example/android/privacy_policy.php",
				shadowOf(page).getLastLoadedUrl());
		dialog.findViewById(R.id.back).performClick();
		assertFalse(dialog.isShowing());

		goOffline();
		activity.findViewById(R.id.btnMenu).performClick();
		click(activity, "Privacy policy");
		assertEquals("Check internet connection!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ourAppsListsOtherAppsAndCachesThemForADay() throws Exception {
		ScreentorchActivity activity = launch();
		openOurApps(activity);
		idleUntil(() -> activity.ourAppsList.getAdapter() != null
				&& context.getFileStreamPath("Sample Compass").exists());
		ListView list = activity.ourAppsList;
		ListAdapter rows = list.getAdapter();
		assertEquals(2, rows.getCount());
		TextView title = rows.getView(0, null, list).findViewById(R.id.tv_title);
		assertEquals("Sample Notes", title.getText().toString());
		ImageView icon = rows.getView(1, null, list).findViewById(R.id.iv_icon);
		Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
		assertEquals(Color.rgb(76, 175, 80), shown.getPixel(0, 0));
		assertTrue(CacheUtils.readFile(context, "our_apps.txt").contains("com.example.compass"));
		assertEquals(CacheUtils.currentDate(),
				new SharedPreferenceManager(context).getSavedDate());

		list.performItemClick(null, 1, 1);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("https://play.google.com/store/apps/details?id=com.example.compass",
				store.getDataString());
		activity.ourAppsDialog.findViewById(R.id.iv_back).performClick();
		assertFalse(activity.ourAppsDialog.isShowing());

		goOffline();
		openOurApps(activity);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.ourAppsDialog.isShowing());
		assertEquals(2, activity.ourAppsList.getAdapter().getCount());
	}

	@Test
	public void ourAppsFetchedWithAnEntryMissingAKeyToasts() throws Exception {
		ScreentorchActivity activity = launch();
		HttpServer server = HttpServer.create(new InetSocketAddress(
				InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "[{\"title\": \"Sample Notes\"}]".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String stubPort = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			openOurApps(activity);
			idleUntil(() -> "Something went wrong!try again"
					.equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty("http.proxyPort", stubPort);
			server.stop(0);
		}
	}

	@Test
	public void ourAppsOfflineWithNoCacheToasts() {
		goOffline();
		ScreentorchActivity activity = launch();
		openOurApps(activity);
		assertEquals("Check internet connection", ShadowToast.getTextOfLatestToast());
	}

	// A device whose store completes the review flow: the review library's own fake.
	@Implements(ReviewManagerFactory.class)
	public static class ShadowReviewManagerFactory {
		@Implementation
		public static ReviewManager create(Context context) {
			return new FakeReviewManager(context);
		}
	}

	@Test
	public void rateUsWithoutTheStoreServiceOpensTheStorePage() {
		ScreentorchActivity activity = launch();
		activity.findViewById(R.id.onrateusclick).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=zalvaro.screentorch",
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertNull(context.getSharedPreferences("MYPREF", Context.MODE_PRIVATE)
				.getString("rateStatus", null));
	}

	@Test
	@Config(shadows = ShadowReviewManagerFactory.class)
	public void rateUsSavesSuccessThenOpensTheStore() {
		ScreentorchActivity activity = launch();
		activity.findViewById(R.id.onrateusclick).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Success", ShadowToast.getTextOfLatestToast());
		assertEquals("Success", context.getSharedPreferences("MYPREF", Context.MODE_PRIVATE)
				.getString("rateStatus", null));

		activity.findViewById(R.id.onrateusclick).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=zalvaro.screentorch",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
