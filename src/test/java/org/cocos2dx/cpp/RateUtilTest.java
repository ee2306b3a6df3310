/*
 * Robolectric tests that RateUtil's rate and download calls each start one VIEW intent for the
 * expected link, and throw nothing when no app can open it.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RateUtilTest {

	private final AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();

	private void assertViews(String url) {
		// Pops the oldest started intent, so the checks follow call order.
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	@Test
	public void rateAndDownloadViewTheirPages() {
		RateUtil.Rate(game);
		// With no package given, Rate points at the app's own package.
		assertViews("https://play.google.com/store/apps/details?id=org.cocos2dx.cpp");
		RateUtil.Rate(game, "some.pkg");
		assertViews("https://play.google.com/store/apps/details?id=some.pkg");
		RateUtil.download(game, "https://example.com/game.apk");
		assertViews("https://example.com/game.apk");
	}

	@Test
	public void noAppForTheLinkThrowsNothing() {
		// Makes startActivity throw ActivityNotFoundException for intents that nothing resolves,
		// so these calls pass only if RateUtil catches it.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		RateUtil.Rate(game);
		RateUtil.Rate(game, "some.pkg");
		RateUtil.download(game, "https://example.com/game.apk");
	}
}
