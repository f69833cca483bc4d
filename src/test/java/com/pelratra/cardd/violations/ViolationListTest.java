/*
 * Covers the violation list screen. It is a ViewPager with one page per city in extra_citys, and
 * each page shows totals (score, fine) above a pull-to-refresh list, with the unhandled count on
 * the screen. card() and licence() build the extras that the home card and the quick query put.
 * list(), rows() and shown() read views, and shown() treats a view that does not exist yet as
 * empty. tapOffline() points cardd.server at a closed port, taps the button, waits until its text
 * is back where it started, then restores the server address. The tests check totals, the local
 * copy of a car looked up while signed out, the detail screen and its map, and loading more at the
 * list's end. They also check a follow shown only once the server accepts it, a refused follow,
 * and the empty view.
 */
package com.pelratra.cardd.violations;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.pelratra.android.view.PullToRefreshListView;
import com.pelratra.cardd.AppTest;
import com.pelratra.cardd.R;
import com.pelratra.cardd.SearchResultActivity;
import com.pelratra.cardd.ThenMapActivity;
import com.pelratra.cardd.ViolationListActivity;
import com.pelratra.cardd.db.CarDao;
import com.pelratra.cardd.model.CarTable;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The violation list a home card opens: a page per city with its totals, load more, a row's detail. */
public class ViolationListTest extends AppTest {

	/** The extras the home card (ViolationFragment) puts for a followed car. */
	static Intent card(String plate, String vin, String engine, String cities) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViolationListActivity.class);
		intent.putExtra("extra_isShowlogin", false);
		// Search type "1" marks a plate query; licence() sets "2".
		intent.putExtra("extra_search_type", "1");
		intent.putExtra("isLocalAtt", true);
		intent.putExtra("searchName", plate);
		intent.putExtra("searchName2", vin);
		intent.putExtra("engineNum", engine);
		// Cities are comma-separated and each gets its own page: "沈阳,大连" gives the two pages
		// asserted below.
		intent.putExtra("extra_citys", cities);
		intent.putExtra("vehicle_type", "小型汽车");
		return intent;
	}

	static ListView list(View page) {
		return ((PullToRefreshListView) page.findViewById(R.id.pullToRefreshListView1)).getRefreshableView();
	}

	static String shown(ViolationListActivity screen, int id) {
		View v = screen.findViewById(id);
		// An absent view reads as "", so waitFor can poll before the view exists.
		return v == null ? "" : ((android.widget.TextView) v).getText().toString();
	}

	/** Taps the button with the network down (nothing listens on port 1); its text goes back to stays. */
	static void tapOffline(Button button, String stays) {
		// Nothing listens on port 1, so the request fails at connect.
		System.setProperty("cardd.server", "http://127.0.0.1:1/cdd/mobile.m");
		button.performClick();
		// The button text returning to `stays` shows the failed request was not shown as done.
		waitFor(() -> stays.equals(button.getText().toString()));
		System.setProperty("cardd.server", StubServer.start());
	}

	static int rows(ListView list) {
		// getCount() also counts the header and footer views the pull list adds; with 10 data
		// rows, one header and one footer it returns 12, and this gives back 10.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void cityPagesShowTheirTotalsAndARowOpensItsDetail() {
		ViolationListActivity screen = start(ViolationListActivity.class,
				card("辽A12345", "LSVAU2180E2123456", "526897", "沈阳,大连"));
		ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		waitFor(() -> shown(screen, R.id.unHandlerText).equals("2"));
		View page = pager.getChildAt(0);
		// The first page holds the first city's totals: 3 points and a 300 yuan fine over its 2
		// rows.
		assertEquals("3分", text(page, R.id.scoreText));
		assertEquals("300元", text(page, R.id.fineText));
		ListView rows = list(page);
		assertEquals(2, rows(rows));
		// nobody is signed in: the car looked up is kept on the phone
		CarDao cars = CarDao.newInstance(screen, false);
		cars.startReadableDatabase();
		CarTable kept = cars.queryList().get(0);
		cars.closeDatabase();
		assertEquals("辽A12345", kept.getLicenseNum());
		assertEquals("沈阳,大连", kept.getCityList());
		// The list's adapter counts its header first, so position 1 is the first violation.
		View first = rows.getAdapter().getView(1, null, rows);
		first.performClick();
		Intent detail = next(screen);
		assertEquals(SearchResultActivity.class.getName(), detail.getComponent().getClassName());
		SearchResultActivity result = start(SearchResultActivity.class, detail);
		waitFor(() -> !text(result.getWindow().getDecorView(), R.id.textView3).isEmpty());
		// The detail screen must show the same action text as the row that opened it.
		assertEquals(text(first, R.id.actionText), text(result.getWindow().getDecorView(), R.id.textView3));
		assertEquals("大众朗逸", text(result.getWindow().getDecorView(), R.id.textView6));

		// a tap on the small map opens the whole map at the violation's place
		View small = result.findViewById(R.id.mapView);
		// A down and an up 50 ms apart at one point make a tap; idling for a second lets delayed
		// click handling run.
		long t = SystemClock.uptimeMillis();
		small.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
		small.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 20, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent whole = next(result);
		assertEquals(ThenMapActivity.class.getName(), whole.getComponent().getClassName());
		ThenMapActivity map = start(ThenMapActivity.class, whole);
		Marker marker = ((MapView) map.findViewById(R.id.map)).getMap().getMapScreenMarkers().get(0);
		// The whole map's first marker must lie at the lat extra the detail screen passed, within
		// 1e-6 degrees.
		assertEquals(whole.getDoubleExtra("lat", 0), marker.getPosition().latitude, 1e-6);
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() {
		ViolationListActivity screen = start(ViolationListActivity.class,
				card("辽A66666", "LSGJA52U06S066666", "660066", "沈阳"));
		// The screen reports 11 unhandled violations, but the first load lists only 10.
		waitFor(() -> shown(screen, R.id.unHandlerText).equals("11"));
		View page = ((ViewPager) screen.findViewById(R.id.pager)).getChildAt(0);
		PullToRefreshListView pull = (PullToRefreshListView) page.findViewById(R.id.pullToRefreshListView1);
		ListView rows = pull.getRefreshableView();
		assertEquals(10, rows(rows));
		// Scrolls 200 px at a time, at most 50 times, until the last item is visible.
		for (int i = 0; i < 50 && rows.getLastVisiblePosition() < rows.getCount() - 1; i++)
			rows.scrollListBy(200); // the user scrolls to the end
		// Reporting the idle scroll state directly runs the list's end-of-scroll check, which
		// loads the next page.
		pull.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> rows(rows) == 11);
		// With all 11 rows loaded, the page's fine total reads 2200 yuan.
		assertEquals("2200元", text(page, R.id.fineText));
	}

	/** The extras the quick query puts for a licence. */
	static Intent licence() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViolationListActivity.class);
		intent.putExtra("searchName", "210102198501011234");
		intent.putExtra("searchName2", "210100123456");
		intent.putExtra("drivdingName", "张伟");
		intent.putExtra("extra_search_type", "2");
		intent.putExtra("isLocalAtt", false);
		return intent;
	}

	@Test
	public void aSignedInUserFollowsAndUnfollowsTheLicence() {
		loggedInUser("13900000009", "secret9");
		ViolationListActivity screen = start(ViolationListActivity.class, licence());
		waitFor(() -> shown(screen, R.id.unHandlerText).equals("1"));
		Button follow = (Button) screen.getTitleBar().findViewById(R.id.attImageButton);
		assertEquals("+关注", follow.getText().toString());
		// a follow or unfollow that cannot reach the server is not shown as done
		tapOffline(follow, "+关注");
		follow.performClick();
		waitFor(() -> "添加关注成功！".equals(ShadowToast.getTextOfLatestToast()));
		// A fresh screen for the same licence reads the follow back and shows "已关注".
		ViolationListActivity again = start(ViolationListActivity.class, licence());
		waitFor(() -> shown(again, R.id.unHandlerText).equals("1"));
		Button followed = (Button) again.getTitleBar().findViewById(R.id.attImageButton);
		assertEquals("已关注", followed.getText().toString());
		tapOffline(followed, "已关注");
		followed.performClick();
		waitFor(() -> "取消关注成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("+关注", followed.getText().toString());
	}

	@Test
	public void aSignedInUsersCarFollowIsShownOnlyWhenTheServerTookIt() {
		loggedInUser("13900000008", "secret8");
		ViolationListActivity screen = start(ViolationListActivity.class,
				card("辽A12345", "LSVAU2180E2123456", "526897", "沈阳"));
		waitFor(() -> shown(screen, R.id.unHandlerText).equals("2"));
		Button follow = (Button) screen.getTitleBar().findViewById(R.id.attImageButton);
		assertEquals("+关注", follow.getText().toString());
		tapOffline(follow, "+关注");
		follow.performClick();
		waitFor(() -> "添加关注成功！".equals(ShadowToast.getTextOfLatestToast()));
		// An offline unfollow must leave the car shown as followed.
		tapOffline(follow, "已关注");
		// the quick query's plate with a mistyped engine number: the server refuses the follow
		ViolationListActivity typo = start(ViolationListActivity.class,
				card("辽A88888", "LFV2A21K8C4001234", "A77230", "沈阳").putExtra("isLocalAtt", false));
		Button add = (Button) typo.getTitleBar().findViewById(R.id.attImageButton);
		// The button is only tapped once it is enabled after loading.
		waitFor(() -> add.isEnabled());
		add.performClick();
		// The server refuses this follow, so the text must fall back to "+关注".
		waitFor(() -> "+关注".equals(add.getText().toString()));
	}

	@Test
	public void aLicenceWithNoViolationsShowsTheEmptyView() {
		// A licence whose query returns no violations must show the empty view's text.
		Intent intent = licence().putExtra("searchName", "210202199003035678").putExtra("searchName2", "210200654321")
				.putExtra("drivdingName", "李娜");
		ViolationListActivity screen = start(ViolationListActivity.class, intent);
		waitFor(() -> shown(screen, R.id.textView_content).equals("您还没有违章哦~棒棒哒"));
	}
}
