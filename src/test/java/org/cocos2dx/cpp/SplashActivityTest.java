/*
 * Robolectric tests of the splash screen: the delay before the game starts, that it starts only
 * once, when a cached ad image replaces the splash art, what the close button and badge do, which
 * store page a tap opens, and which image is requested next. Each test sets the ad fields, writes
 * cache images and then launches.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sunmoxie.adwhirl.b;
import com.sunmoxie.adwhirl.g;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@After
	public void reset() {
		// The scheduler and these fields are static and outlive a test, so leftover work is
		// stopped and each field is reset to its declared default.
		SplashActivity.scheduler.shutdownNow();
		com.sunmoxie.d.a.d = 30;
		g.i = true;
		b.channel = "";
	}

	/** Launches the splash with the given ad percent and lets InitRunnable and its UI work run. */
	private static ActivityController<SplashActivity> launch(int adPercent) throws Exception {
		com.sunmoxie.d.a.d = adPercent;
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		// Waiting on an empty task queued after InitRunnable lets InitRunnable finish first, when
		// the scheduler runs tasks in order.
		SplashActivity.scheduler.submit(() -> { }).get();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/**
	 * Writes a JPEG of this width, 8 pixels high, to the folder the splash reads cached ads from;
	 * the width later shows which file was used.
	 */
	private static void writeImage(String name, int width) throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "sunmoxie.com");
		folder.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
			Bitmap.createBitmap(width, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	private static void assertJumpsToGame(SplashActivity activity) {
		assertEquals(AppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	private static void assertViews(String url, SplashActivity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	@Test
	public void launchSwallowsBackThenJumpsToGameOnceAfterLongDelay() throws Exception {
		SplashActivity activity = launch(0).get();
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.longDelay));
		assertJumpsToGame(activity);
		assertTrue(activity.isFinishing());

		// A second jump after finishing starts nothing, so the game is launched only once.
		activity.jump();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void restartAloneJumpsAndTheTimerStartsNothingMore() throws Exception {
		ActivityController<SplashActivity> controller = launch(0);
		// Coming back from stop jumps to the game at once, without waiting for the timer.
		controller.pause().stop().restart();
		assertJumpsToGame(controller.get());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.longDelay));
		// The pending timer must not start the game again.
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test
	public void adShowsNewestCachedImageWithCloseAndBadgeAndAsksForTheNext() throws Exception {
		writeImage("org_cocos2dx_cpp0_land.jpg", 10);
		// Indices 0 and 1 with widths 10 and 20; the width of 20 checked below proves the highest
		// index was shown.
		writeImage("org_cocos2dx_cpp1_land.jpg", 20);
		SplashActivity activity = launch(100).get();

		ImageView ad = activity.findViewById(R.id.mainAd);
		assertEquals(20, ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth());
		assertEquals(View.GONE, activity.findViewById(R.id.splash).getVisibility());
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The last child of the content view is the overlay drawn over the ad, with the close
		// button first and then a badge that takes no clicks.
		ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		assertEquals(2, overlay.getChildCount());
		assertFalse(overlay.getChildAt(1).isClickable());

		assertTrue(overlay.getChildAt(0).performClick());
		assertJumpsToGame(activity);

		SplashActivity.scheduler.shutdown();
		// Shutting down and awaiting lets the request for the next image finish; with 0 and 1
		// cached, it asks for index 2.
		assertTrue(SplashActivity.scheduler.awaitTermination(10, TimeUnit.SECONDS));
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("adwhirl");
		assertTrue(logs.get(logs.size() - 1).msg.endsWith("org_cocos2dx_cpp2_land.jpg"));
	}

	@Test
	public void tapOnAdOpensThePromotedAppsStorePageForTheBuildAndChannel() throws Exception {
		// With g.i false the cached name carries cn after the index, so this is the file that is
		// found.
		g.i = false;
		writeImage("org_cocos2dx_cpp0cn_land.jpg", 10);
		SplashActivity activity = launch(100).get();
		ImageView ad = activity.findViewById(R.id.mainAd);

		// A non-Play build picks the link by channel: the first channel gets its own store page
		// and any other gets a market-scheme link, while with g.i true the Play web page is used
		// whatever the channel.
		b.channel = "qq";
		ad.performClick();
		assertViews("http://a.app.qq.com/o/simple.jsp?pkgname=org.cocos2dx.cpp", activity);
		b.channel = "other";
		ad.performClick();
		assertViews("market://details?id=org.cocos2dx.cpp", activity);
		g.i = true;
		ad.performClick();
		assertViews("https://play.google.com/store/apps/details?id=org.cocos2dx.cpp", activity);

		g.i = false;
		// With nothing able to resolve the link, the tap must not throw and leaves no started
		// intent.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ad.performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void splashStaysWhenRollFailsOrNoImageIsThere() throws Exception {
		writeImage("org_cocos2dx_cpp0_land.jpg", 10);
		// Percent 0 fails the roll even though an image exists; the image is then deleted, so
		// percent 100 finds none, and both runs keep the splash.
		for (int adPercent : new int[] {0, 100}) {
			SplashActivity activity = launch(adPercent).get();
			assertEquals(View.VISIBLE, activity.findViewById(R.id.splash).getVisibility());
			assertNull(((ImageView) activity.findViewById(R.id.mainAd)).getDrawable());
			SplashActivity.scheduler.shutdownNow();
			new File(Environment.getExternalStorageDirectory(), "sunmoxie.com/org_cocos2dx_cpp0_land.jpg").delete();
		}
	}
}
