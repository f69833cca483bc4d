/*
 * Tests the app's start paths. On a first run with a fix, the splash fetches data, starts guidance
 * with it as index_json and finishes. The guidance's start button on its last page then opens
 * MainActivity and clears the first-run flag. On later runs the splash goes straight to main, even
 * with no fix. Main starts the update service, shows a three-page user guide once, switches tabs,
 * shows a badge for new messages, and asks before exiting on back.
 */
package com.pelratra.cardd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.global.AppContext;
import com.pelratra.cardd.service.CheckUpdateService;
import com.pelratra.cardd.view.BadgeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start: splash, guidance on the first run, and the main screen with its tabs. */
public class StartTest extends AppTest {

	@Test
	public void firstRunGoesFromSplashThroughGuidanceToMain() {
		fixAt(41.80, 123.43);
		WelcomeActivity welcome = start(WelcomeActivity.class);
		Intent toGuide = HomeTest.nextScreen(welcome);
		assertEquals(GuidanceActivity.class.getName(), toGuide.getComponent().getClassName());
		assertTrue(toGuide.getStringExtra("index_json").contains("weatherList"));
		assertTrue(welcome.isFinishing());

		GuidanceActivity guide = start(GuidanceActivity.class, toGuide);
		ViewPager pages = (ViewPager) ((ViewGroup) guide.findViewById(R.id.abSlidingPlayView)).getChildAt(0);
		// Page 2 is the last guide page, which holds the start button, and run(500) lets the pager
		// settle.
		pages.setCurrentItem(2);
		HomeTest.run(500);
		click(guide, R.id.button_start);
		Intent toMain = next(guide);
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		assertFalse(AppConfig.isFirstInApp(guide));

		// the home page shows what the splash fetched
		MainActivity main = start(MainActivity.class, toMain);
		assertEquals("晴", text(main.getWindow().getDecorView(), R.id.weatherText));
		assertEquals("14°", text(main.getWindow().getDecorView(), R.id.lowText));
	}

	@Test
	public void laterRunsGoStraightToMainEvenWithoutAFix() {
		// No fixAt here, so the splash has no location.
		AppConfig.putBoolean(AppContext.getContext(), AppConfig.CONF_ISFIRST_APP, false);
		WelcomeActivity welcome = start(WelcomeActivity.class);
		assertEquals(MainActivity.class.getName(), HomeTest.nextScreen(welcome).getComponent().getClassName());
	}

	@Test
	public void mainShowsTheUserGuideOnceSwitchesTabsShowsTheBadgeAndAsksBeforeExit() {
		MainActivity main = HomeTest.home();
		assertEquals(CheckUpdateService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());

		// three guide pages, then never again
		for (int i = 0; i < 3; i++)
			click(main, R.id.button_ok);
		// After the third tap the guide view is gone and the flag saying it was shown is saved.
		assertNull(main.findViewById(R.id.button_ok));
		assertTrue(AppConfig.hasShowMainUserGuide(main));

		click(main, R.id.radio3);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(Call114Fragment.class.toString()).isVisible());
		assertTrue(main.findViewById(R.id.linearlayout_call).isShown());
		click(main, R.id.radio0);
		assertFalse(main.findViewById(R.id.linearlayout_call).isShown());
		assertTrue(main.findViewById(R.id.weatherLayout).isShown());

		AppConfig.setHasNewMsg(main, true);
		// Setting the new-message flag only takes effect in the badge once the looper has run.
		HomeTest.run(100);
		assertEquals(View.VISIBLE, badge(main.getWindow().getDecorView()).getVisibility());

		// Back opens a confirm dialog, and only its positive button finishes main.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		HomeTest.run(100);
		assertTrue(main.isFinishing());
	}

	/**
	 * Depth-first, children in order. Returns the first BadgeView found, or null if the tree has
	 * none.
	 */
	private static BadgeView badge(View v) {
		if (v instanceof BadgeView)
			return (BadgeView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				BadgeView b = badge(((ViewGroup) v).getChildAt(i));
				if (b != null)
					return b;
			}
		return null;
	}
}
