/*
 * Tests the discover tab of the main screen and everything it opens: module and recommendation
 * lists, paged article lists, article pages and their sharing, city discounts and their detail,
 * and tiles that depend on the current city. The stub server supplies the data. tab reaches the
 * tab as a user would, while clickRow and pull turn taps and finger drags into the calls and touch
 * events the lists react to. After each action the tests idle the main looper or waitFor a
 * condition, since server answers arrive asynchronously.
 */
package com.pelratra.cardd.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelratra.android.view.PullToRefreshBase;
import com.pelratra.android.view.PullToRefreshListView;
import com.pelratra.cardd.AppTest;
import com.pelratra.cardd.DiscounDetailActivity;
import com.pelratra.cardd.DiscountActivity;
import com.pelratra.cardd.DiscoverArticleListActivity;
import com.pelratra.cardd.HomeTest;
import com.pelratra.cardd.MainActivity;
import com.pelratra.cardd.R;
import com.pelratra.cardd.WebActivity;
import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.global.AppContext;
import com.pelratra.cardd.model.DiscountCalls;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Discover tab, article lists and pages, discounts. */
public class DiscoverTest extends AppTest {

	/** The app started as a user starts it, past the first-run guide, on the tab of the radio button. */
	static MainActivity tab(int radio) {
		MainActivity main = HomeTest.home();
		// Each click on button_ok moves past a guide page, and the loop stops once no such button
		// is left in the view tree.
		while (main.findViewById(R.id.button_ok) != null)
			click(main, R.id.button_ok);
		click(main, radio);
		return main;
	}

	static ListView list(Activity screen, int id) {
		return (ListView) screen.findViewById(id);
	}

	/** Lays the list out and clicks its row, the way a tap on the row does. */
	static void clickRow(ListView list, int position) {
		// Rows exist only after layout, so the list is measured 480 px wide and at most 4000 px
		// tall, then laid out at that size before a child is fetched.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 480, list.getMeasuredHeight());
		// Both the child index and the clicked position count the header views, and the child
		// index also subtracts the first visible position. For example, with one header, first
		// visible 0 and position 2, child 3 is clicked at position 3.
		list.performItemClick(list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition()), position + list.getHeaderViewsCount(), 0);
		// Idling runs whatever the click posted, such as starting the next screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger pulling the view down by dy pixels (up when negative) and letting go; the answer waits for the next idle. */
	static void pull(View view, int dy) {
		long t = android.os.SystemClock.uptimeMillis();
		// The drag uses five y values: down at 10, a 30 px step in the pull's direction, half the
		// distance, the full distance, and the release there. For dy = 1200 these are 10, 40, 610,
		// 1210, 1210; for -1200 they are 10, -20, -590, -1190, -1190.
		float[] ys = { 10, 10 + Math.signum(dy) * 30, 10 + dy / 2, 10 + dy, 10 + dy };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
	}

	@Test
	public void discoverTabOpensModuleListArticleAndSharesIt() {
		MainActivity main = tab(R.id.radio1);
		ListView modules = list(main, R.id.inScrollListView_module);
		waitFor(() -> modules.getAdapter() != null && modules.getAdapter().getCount() == 2);
		ListView recommends = list(main, R.id.inScrollListView_recommend);
		assertEquals(2, recommends.getAdapter().getCount());
		View first = modules.getAdapter().getView(0, null, modules);
		assertEquals("用车常识", text(first, R.id.textView_module_title));
		assertEquals("夏季轮胎气压怎么调", text(first, R.id.tv_title001));
		// the second module has two articles: on a recycled row it shows no third
		View second = modules.getAdapter().getView(1, modules.getAdapter().getView(0, null, modules), modules);
		assertEquals(View.GONE, second.findViewById(R.id.rl_head03).getVisibility());

		// "更多" of the first module: its list in mode 1
		first.findViewById(R.id.lineaarLayout_goMore).performClick();
		Intent more = shadowOf(main).getNextStartedActivity();
		assertEquals(DiscoverArticleListActivity.class.getName(), more.getComponent().getClassName());
		assertEquals(1, more.getIntExtra("extra_mode", 0));

		DiscoverArticleListActivity listScreen = start(DiscoverArticleListActivity.class, more);
		PullToRefreshListView pull = (PullToRefreshListView) listScreen.findViewById(R.id.pullToRefreshListView_more);
		ListView articles = pull.getRefreshableView();
		waitFor(() -> articles.getAdapter().getCount() == 3);
		assertEquals("用车常识", listScreen.getTitleBar().getTitleTextButton().getText().toString());
		// Row 2 is the last of the three articles; its tap opens WebActivity with the article's
		// title and htm extra.
		clickRow(articles, 2);
		Intent page = next(listScreen);
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("洗车的正确频率", page.getStringExtra("title"));

		// the article page shares through the board: WeChat is not installed here, Weibo is
		PackageInfo weibo = new PackageInfo();
		weibo.packageName = "com.sina.weibo";
		shadowOf(AppContext.getContext().getPackageManager()).installPackage(weibo);
		WebActivity web = start(WebActivity.class, page);
		// The page loads the htm extra as its URL, and the Sina share below uses the same URL as
		// its target.
		assertEquals(page.getStringExtra("htm"), shadowOf((android.webkit.WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, web.findViewById(R.id.iv_share).getVisibility());
		click(web, R.id.iv_share);
		waitFor(() -> shadowOf(AppContext.getContext()).getLatestPopupWindow() != null);
		PopupWindow board = shadowOf(AppContext.getContext()).getLatestPopupWindow();
		board.getContentView().findViewById(R.id.wechat).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您还没有安装微信客户端", ShadowToast.getTextOfLatestToast());
		board.getContentView().findViewById(R.id.sina).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals(page.getStringExtra("htm"), AppContext.umengController.getShareMedia(SHARE_MEDIA.SINA).getTargetUrl());
	}

	@Test
	public void recommendationOpensItsArticles() {
		MainActivity main = tab(R.id.radio1);
		ListView recommends = list(main, R.id.inScrollListView_recommend);
		waitFor(() -> recommends.getAdapter() != null);
		// pulling the page down loads it again
		android.widget.ListAdapter loaded = recommends.getAdapter();
		// the hidden home tab, added first, has a pull view of the same id
		pull(((ViewGroup) main.findViewById(R.id.container)).getChildAt(1).findViewById(R.id.pullToRefreshScrollView1), 1200);
		// The reload is detected by a new adapter object, so the check compares it by identity
		// with the one saved before the pull.
		waitFor(() -> recommends.getAdapter() != loaded);
		// the banner opens its page
		main.findViewById(R.id.imageView_ad).performClick();
		assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("htm").endsWith("/cdd/article/3"));
		// Recommendation row 1 opens its article list in mode 2, with its title passed along.
		clickRow(recommends, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(2, intent.getIntExtra("extra_mode", 0));
		assertEquals("省钱攻略", intent.getStringExtra("extra_title"));
		DiscoverArticleListActivity screen = start(DiscoverArticleListActivity.class, intent);
		PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.pullToRefreshListView_more);
		waitFor(() -> pull.getRefreshableView().getAdapter().getCount() == 3);
		assertEquals("92号还是95号？加油别乱选", text(pull.getRefreshableView().getAdapter().getView(0, null, pull), R.id.textView_title));

		// the first has more than a page of articles: pulling up at the end adds the next page
		clickRow(recommends, 0);
		DiscoverArticleListActivity longList = start(DiscoverArticleListActivity.class, shadowOf(main).getNextStartedActivity());
		PullToRefreshListView longPull = (PullToRefreshListView) longList.findViewById(R.id.pullToRefreshListView_more);
		ListView rows = longPull.getRefreshableView();
		waitFor(() -> rows.getAdapter().getCount() == 20);
		// Selecting row 19 scrolls to the last of the 20 rows, so the upward pull happens at the
		// end of the list and adds the next page.
		rows.setSelection(19);
		shadowOf(Looper.getMainLooper()).idle();
		pull(longPull, -1200);
		waitFor(() -> rows.getAdapter().getCount() == 21);
		assertEquals("新车磨合期注意事项", text(rows.getAdapter().getView(20, null, rows), R.id.textView_title));
	}

	@Test
	public void leavingTheAppWhileTheTabLoadsEndsQuietly() {
		// the tab's answer, then a failure, comes after the user has left the app
		for (boolean serverUp : new boolean[] { true, false }) {
			MainActivity main = tab(R.id.radio1);
			ListView modules = list(main, R.id.inScrollListView_module);
			waitFor(() -> modules.getAdapter() != null);
			PullToRefreshBase<?> pull = (PullToRefreshBase<?>) ((ViewGroup) main.findViewById(R.id.container)).getChildAt(1).findViewById(R.id.pullToRefreshScrollView1);
			if (!serverUp)
				StubServer.stop();
			pull(pull, 1200);
			// In both passes the pull must have started a refresh before finish, and that refresh
			// must end after finish.
			assertTrue(pull.isPullRefreshing());
			finish(main);
			waitFor(() -> !pull.isPullRefreshing());
		}
	}

	@Test
	public void discountsOfTheCityAndTheirDetail() {
		MainActivity main = tab(R.id.radio1);
		main.findViewById(R.id.rl005).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		DiscountActivity discounts = start(DiscountActivity.class, intent);
		ListView list = ((PullToRefreshListView) discounts.findViewById(R.id.pullToRefreshListView_discount)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 2);
		clickRow(list, 0);
		Intent detailIntent = next(discounts);
		DiscounDetailActivity detail = start(DiscounDetailActivity.class, detailIntent);
		assertEquals("沈阳车之道汽车美容", text(detail.getWindow().getDecorView(), R.id.textView_title));
		assertEquals("沈阳市和平区南京南街128号", text(detail.getWindow().getDecorView(), R.id.textView_add));
		// The merchant travels as a serializable extra with two images, and the sliding view
		// builds a pager page for each.
		assertEquals(2, ((DiscountCalls) detailIntent.getSerializableExtra(DiscounDetailActivity.EXTRA_CODE)).getImageList().size());
		android.support.v4.view.ViewPager pager = findPager(detail.findViewById(R.id.abSlidingPlayView));
		assertEquals(2, pager.getAdapter().getCount());
		click(detail, R.id.imageButton_call);
		// The call button opens a confirmation dialog, and its positive button starts the dial
		// intent for tel:114.
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("tel:114", next(detail).getData().toString());
	}

	@Test
	public void aCityWithoutMerchantsSaysSo() {
		// Under this city code the stub data has no merchants, so the list shows its empty
		// message.
		AppConfig.setCurrCityCode("0415");
		DiscountActivity discounts = start(DiscountActivity.class);
		TextView message = (TextView) discounts.findViewById(R.id.textView_content);
		waitFor(() -> message.getText().toString().equals("抱歉，没找到身边的优惠商户"));
	}

	@Test
	public void violationsOpenOnlyInServedCities() {
		MainActivity main = tab(R.id.radio1);
		main.findViewById(R.id.rl001).performClick();
		// rl001 passes its index extra to the screen it opens. After the city changes, rl002
		// starts nothing and shows a toast instead.
		assertEquals("违章", shadowOf(main).getNextStartedActivity().getStringExtra("index"));
		AppConfig.setCurrCity("大连");
		main.findViewById(R.id.rl002).performClick();
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		assertEquals("功能即将开放，敬请期待！", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Searches the view tree depth-first, the view itself first, and returns the first ViewPager
	 * found, or null when there is none.
	 */
	static android.support.v4.view.ViewPager findPager(View v) {
		if (v instanceof android.support.v4.view.ViewPager)
			return (android.support.v4.view.ViewPager) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.support.v4.view.ViewPager p = findPager(((android.view.ViewGroup) v).getChildAt(i));
				if (p != null)
					return p;
			}
		return null;
	}
}
