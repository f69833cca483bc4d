/*
 * Tests the home page and the screens it opens, in Robolectric, with the app talking to a server
 * that replies on another thread. Most tests start from home(), which sets a location fix, marks
 * the first run as done, runs the splash and starts MainActivity with the intent the splash fired.
 * From there they tap views, take the intent that Robolectric records instead of launching, and
 * start the next screen by hand with it. Results go back to the caller through receiveResult on
 * the same request intent. run, until and nextScreen move the main looper forward in small steps
 * and sleep between them, so server replies can post back before the next check.
 */
package com.pelratra.cardd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.pelratra.cardd.common.UIHelper;
import com.pelratra.cardd.db.CarDao;
import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.global.AppContext;
import com.pelratra.cardd.model.CarTable;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The home page (Index2Fragment) and the small screens it and the call tabs open. */
public class HomeTest extends AppTest {

	/** Lets ms of app time pass, letting the server's replies in. */
	static void run(long ms) {
		// Each step runs 50 ms of app time on the main looper, then sleeps 20 ms of real time so
		// another thread can post its reply. A value that is not a multiple of 50 rounds up:
		// run(120) takes steps at t = 0, 50 and 100.
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * The condition is checked before each 50 ms run, and the check's result is kept in met. That
	 * allows 400 checks, and between them up to 20 s of app time and about 8 s of real sleep,
	 * before the "timed out" failure.
	 */
	static void until(BooleanSupplier condition) {
		boolean met = false;
		for (int i = 0; i < 400 && !(met = condition.getAsBoolean()); i++)
			run(50); // about 10 s
		assertTrue("timed out", met);
	}

	/**
	 * A one-element array lets the lambda keep the intent it polled. getNextStartedActivity
	 * removes the intent it returns, so the intent that ends the wait is returned and not fetched
	 * a second time.
	 */
	static Intent nextScreen(Activity screen) {
		Intent[] next = new Intent[1];
		until(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The app started from its launcher after the first run: the home page with the splash's data. */
	public static MainActivity home() {
		// With the first-run flag false the splash goes straight to MainActivity rather than the
		// guidance screen. The intent it starts carries the splash's fetched data, and run(200)
		// lets the home page fill in.
		fixAt(41.80, 123.43);
		AppConfig.putBoolean(AppContext.getContext(), AppConfig.CONF_ISFIRST_APP, false);
		MainActivity main = start(MainActivity.class, nextScreen(start(WelcomeActivity.class)));
		run(200);
		return main;
	}

	/** Confirms the call dialog and returns the number dialled. */
	static String dialled(Activity screen) {
		// The positive button confirms the call, and idle() runs the work the click posted. The
		// next started activity must then be a dial intent, and its number is the data URI's part
		// after the scheme.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		return dial.getData().getSchemeSpecificPart();
	}

	/** The text last set on a switcher (Robolectric's ViewAnimator keeps its own current child, so it is on the next view). */
	private static String switcher(Activity screen, int id) {
		return ((TextView) ((TextSwitcher) screen.findViewById(id)).getNextView()).getText().toString();
	}

	@Test
	public void weatherOfTheCityOpensTheForecast() {
		MainActivity main = home();
		assertEquals("沈阳", text(main.getWindow().getDecorView(), R.id.locText));
		assertEquals("适宜洗车", text(main.getWindow().getDecorView(), R.id.carStateText));
		click(main, R.id.weatherLayout);
		// Robolectric only records the started intent, so the forecast screen is started here with
		// it.
		Intent intent = next(main);
		WeatherActivity weather = start(WeatherActivity.class, intent);
		assertEquals("沈阳天气", text(weather.getWindow().getDecorView(), R.id.titleText));
		ListView list = (ListView) weather.findViewById(R.id.listView1);
		assertEquals(7, list.getAdapter().getCount());
		// Row 2 is the third day of the seven-day list.
		View day3 = list.getAdapter().getView(2, null, list);
		assertEquals("小雨", text(day3, R.id.weatherText));
		assertEquals("13°~20°", text(day3, R.id.tempText));
	}

	@Test
	public void oilFollowedOnThePriceScreenRotatesOnHome() {
		MainActivity main = home();
		// Waits until the home switcher rotates to the first followed oil type.
		until(() -> switcher(main, R.id.text_oil_num).equals("92#"));
		click(main, R.id.oilLayout);
		// The same request intent both starts the price screen and later serves as the key for
		// receiveResult.
		IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		OilPriceActivity oil = start(OilPriceActivity.class, asked.intent);
		GridView grid = (GridView) oil.findViewById(R.id.gridView_oil);
		View row95 = grid.getAdapter().getView(1, null, grid);
		assertEquals("6.44元", text(row95, R.id.textView_oilPrice));
		// Tapping follow on row 1, the 95 row, changes that row's label when it is rebuilt. Back
		// then saves the followed types, with 95 first.
		row95.findViewById(R.id.linearLayout_isFallow).performClick();
		assertEquals("已关注", text(grid.getAdapter().getView(1, null, grid), R.id.checkedTextView_isFallow));
		oil.onBackPressed();
		assertEquals("95", AppConfig.getAttOilTypes().get(0).getOilType());

		// Once the price screen's result reaches main, the switcher rotates to 95# and shows the
		// price the grid showed.
		shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(oil).getResultIntent());
		until(() -> switcher(main, R.id.text_oil_num).equals("95#"));
		assertEquals("6.44", switcher(main, R.id.text_oil_price));
	}

	@Test
	public void anotherCityPickedReloadsHome() {
		MainActivity main = home();
		click(main, R.id.locText);
		IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		LocationActivity pick = start(LocationActivity.class, asked.intent);
		((ListView) pick.findViewById(R.id.listView1)).performItemClick(null, 4, 0);
		assertTrue(pick.isFinishing());
		assertEquals("0413", AppConfig.getCurrCityCode());

		// Only the result code goes back. Main reloads home for the newly saved current city and
		// shows its weather once the reply lands.
		shadowOf(main).receiveResult(asked.intent, shadowOf(pick).getResultCode(), null);
		assertEquals("抚顺", text(main.getWindow().getDecorView(), R.id.locText));
		until(() -> text(main.getWindow().getDecorView(), R.id.lowText).equals("11°"));
		assertEquals("多云", text(main.getWindow().getDecorView(), R.id.weatherText));
	}

	@Test
	public void locatingPicksTheCityOfTheFixAndFailsFarFromAnyKnownPlace() {
		// A fix at sea matches no known place, so the toast appears and the picker stays open with
		// the current city unchanged.
		fixAt(38.50, 121.90); // at sea
		LocationActivity pick = start(LocationActivity.class);
		click(pick, R.id.locButton);
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
		assertEquals("沈阳", text(pick.getWindow().getDecorView(), R.id.currCityText));
		assertFalse(pick.isFinishing());

		// A fix near Anshan saves that city and its code, and the picker finishes.
		fixAt(41.11, 122.99); // 鞍山
		click(pick, R.id.locButton);
		assertTrue(pick.isFinishing());
		assertEquals("鞍山", AppConfig.getCurrCity());
		assertEquals("0412", AppConfig.getCurrCityCode());
	}

	@Test
	public void aFollowedCarShowsItsViolationCard() {
		// The car is written to the local database before home() starts, so the home pager has one
		// page more than with no car.
		CarDao dao = CarDao.newInstance(AppContext.getContext(), false);
		dao.startWritableDatabase(false);
		dao.insert(new CarTable("辽A12345", "02", "", "2015-01-01", "家用车", "", "", "", "", "沈阳", "6897"));
		dao.closeDatabase();

		MainActivity main = home();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		// The card is the parent of the name text in the first page fragment's view.
		View card = (View) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView()
				.findViewById(R.id.nameText).getParent();
		assertEquals("家用车", text(card, R.id.nameText));
		assertEquals("2", text(card, R.id.countText));
		// Tapping the card opens the violation list for the card's plate, passed as searchName.
		card.performClick();
		Intent list = next(main);
		assertEquals(ViolationListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("辽A12345", list.getStringExtra("searchName"));
	}

	@Test
	public void withNoCarTheCardAsksToAddOne() {
		MainActivity main = home();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(1, pager.getAdapter().getCount());
		click(main, R.id.linearLayout_addcar);
		assertEquals(AddMoreActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void emergencyNumbersDialFromHome() {
		MainActivity main = home();
		click(main, R.id.heroKillerLayout);
		EmergencyCallsActivity calls = start(EmergencyCallsActivity.class, next(main));
		// The first common-call row dials 112.
		click(calls, R.id.linearLayout_commoncall_1);
		assertEquals("112", dialled(calls));
		// 沈阳's own rescue firms come first
		ListAdapter road = ((ListView) calls.findViewById(R.id.inScrollListView1)).getAdapter();
		assertTrue(text(road.getView(0, null, null), R.id.textView_title).startsWith("沈阳"));
		ListView insurers = (ListView) calls.findViewById(R.id.inScrollListView2);
		View first = insurers.getAdapter().getView(0, null, insurers);
		assertEquals("安保汽车保险", text(first, R.id.textView_title));
		first.findViewById(R.id.imageButton_call).performClick();
		assertEquals("95569", dialled(calls));
		// the row scrolled off is reused for the next entry
		View second = insurers.getAdapter().getView(1, first, insurers);
		assertEquals("中国人寿财险", text(second, R.id.textView_title));
		second.findViewById(R.id.imageButton_call).performClick();
		assertEquals("95519", dialled(calls));
	}

	@Test
	public void eventOpensItsPageToShare() {
		MainActivity main = home();
		click(main, R.id.linearLayout_event);
		WebActivity web = start(WebActivity.class, next(main));
		assertEquals(Index2Fragment.URL_USERTEST, shadowOf((android.webkit.WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, web.findViewById(R.id.iv_share).getVisibility());
		click(web, R.id.backButton);
		assertTrue(web.isFinishing());
	}

	@Test
	public void oneTapDials114FromItsTabAndTheMoveCarScreen() {
		MainActivity main = home();
		// radio3 shows the call tab, whose call row dials 114.
		click(main, R.id.radio3);
		click(main, R.id.linearlayout_call);
		assertEquals("114", dialled(main));

		MoveCarActivity move = start(MoveCarActivity.class);
		click(move, R.id.imageButton_call114);
		assertEquals("114", dialled(move));
	}

	@Test
	public void liaoningCitiesPickedReturnWithThePlatesOwn() {
		// as the add-car screen opens it for a plate 辽A…
		Intent intent = new Intent(AppContext.getContext(), LiaoCitySelectActivity.class);
		intent.putExtra("code", "A");
		intent.putExtra("city", "");
		// The picker is built directly with the intent the add-car screen would send, code "A" and
		// an empty city. The checked city for that code is shown in checkbox_mycity.
		LiaoCitySelectActivity cities = Robolectric.buildActivity(LiaoCitySelectActivity.class, intent).setup().get();
		assertEquals("沈阳", ((CheckBox) cities.findViewById(R.id.checkbox_mycity)).getText().toString());
		ListView list = (ListView) cities.findViewById(R.id.listview_liaocity);
		View dalian = list.getAdapter().getView(1, null, list);
		assertEquals("大连", ((CheckBox) dalian.findViewById(R.id.checkBox1)).getText().toString());
		dalian.findViewById(R.id.checkBox1).performClick();
		click(cities, R.id.backButton);
		// Back returns the checked cities joined with a comma after each one, including the last:
		// "沈阳,大连,".
		assertEquals("沈阳,大连,", shadowOf(cities).getResultIntent().getStringExtra("city"));
	}

	@Test
	public void theUserAgreementLinkOpensTheAgreement() {
		Activity screen = start(MoveCarActivity.class);
		TextView line = new TextView(screen);
		// setUserKnowString puts a clickable span in the text. Clicking the first span starts the
		// agreement screen.
		UIHelper.setUserKnowString(screen, line, "点击注册，即表示您同意", "");
		Spanned text = (Spanned) line.getText();
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(line);
		UserKnownActivity known = start(UserKnownActivity.class, next(screen));
		assertEquals("用户使用协议", known.getTitleBar().getTitleTextButton().getText().toString());
		assertNotNull(text(known.getWindow().getDecorView(), R.id.textView_content));
		assertEquals(screen.getString(R.string.app_user_known), text(known.getWindow().getDecorView(), R.id.textView_content));
	}
}
