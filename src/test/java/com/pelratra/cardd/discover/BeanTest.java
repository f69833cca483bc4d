/*
 * Tests the beans tab of the main screen against the stub server: the count after log-in, the
 * daily slot-machine draw and its refusal, the records list, the help pages and sharing the
 * safe-driving rank. Server state is read back through serverBeans (zh0002). Animated steps are
 * advanced with runUntil, which moves the main looper's clock forward. A freshly logged-in user is
 * expected to start with 20 beans, and the draw tests subtract these to get the amount drawn.
 */
package com.pelratra.cardd.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.pelratra.android.view.PullToRefreshListView;
import com.pelratra.cardd.AppTest;
import com.pelratra.cardd.DriveSaveRankActivity;
import com.pelratra.cardd.HowGetBeanActivity;
import com.pelratra.cardd.HowGetBeanWhiteActivity;
import com.pelratra.cardd.LoginWithoutPwdActivity;
import com.pelratra.cardd.MainActivity;
import com.pelratra.cardd.R;
import com.pelratra.cardd.RecordDeanActivity;
import com.pelratra.cardd.global.AppContext;
import com.pelratra.cardd.model.UserInfo;
import com.pelratra.wheel.widget.WheelView;
import com.umeng.socialize.UmengUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The beans tab: count, slot machine, records, help, and the safe-driving rank. */
public class BeanTest extends AppTest {

	/** Lets the clock run (the wheels turn for seconds) until the condition holds. */
	static void runUntil(BooleanSupplier condition) {
		// Runs at most 600 steps of 100 ms of looper time, which is a minute of simulated clock.
		// The short real sleep gives other threads time to deliver server answers between steps.
		for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// If the condition still fails after the last step, the test fails with "timed out".
		assertTrue("timed out", condition.getAsBoolean());
	}

	static int serverBeans(UserInfo user) {
		JsonObject body = new JsonObject();
		body.addProperty("userID", user.getUserID());
		// dddCount arrives as a string; a missing field or a non-number makes the test fail with
		// an exception.
		return Integer.parseInt(post("zh0002", body).get("dddCount").getAsString());
	}

	@Test
	public void slotMachineDrawsTodaysBeansOnce() {
		UserInfo user = loggedInUser("13800000111", "abc123");
		MainActivity main = DiscoverTest.tab(R.id.radio2);
		View root = main.getWindow().getDecorView();
		waitFor(() -> text(root, R.id.tv_dongbean).equals("20豆"));
		// A one-element array lets the lambda record the third wheel's latest value, because
		// locals captured by a lambda must be effectively final.
		final int[] lastItem = { -1 };
		((WheelView) root.findViewById(R.id.slot_3)).addChangingListener((wheel, oldValue, newValue) -> lastItem[0] = newValue);

		root.findViewById(R.id.start).performClick();
		runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// The amount drawn is read from the server. For example, 57 beans after the draw means 37
		// drawn: the value must lie in 1..50, appear in the dialog text, and leave the third wheel
		// on 37 % 10 = 7.
		int drawn = serverBeans(user) - 20;
		assertTrue(drawn >= 1 && drawn <= 50);
		Dialog prize = ShadowDialog.getLatestDialog();
		assertEquals("今日获得" + drawn + "东东豆", text(prize.getWindow().getDecorView(), R.id.text_dialog_bean));
		assertEquals(drawn % 10, lastItem[0]);
		runUntil(() -> text(root, R.id.tv_dongbean).equals((20 + drawn) + "豆"));

		// a second draw the same day is refused
		root.findViewById(R.id.start).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("今天已经抽过了，明天再来试试吧。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The refused second draw leaves the server's count unchanged.
		assertEquals(20 + drawn, serverBeans(user));
	}

	@Test
	public void aDrawTheServerRefusesStopsTheWheels() {
		loggedInUser("13800000113", "abc123");
		MainActivity main = DiscoverTest.tab(R.id.radio2);
		View root = main.getWindow().getDecorView();
		waitFor(() -> text(root, R.id.tv_dongbean).equals("20豆"));
		// With the server's users cleared, the draw request fails, so a toast appears and the
		// arrow is shown again.
		StubServer.reset(); // the server no longer knows the user
		root.findViewById(R.id.start).performClick();
		waitFor(() -> "获取东东豆失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, root.findViewById(R.id.ima_arrow).getVisibility());
	}

	@Test
	public void loggedOutTheBeansWaitForALogIn() {
		MainActivity main = DiscoverTest.tab(R.id.radio2);
		// When logged out, the count shows a prompt, and the records link opens
		// LoginWithoutPwdActivity instead of the records.
		assertEquals("请先登录", text(main.getWindow().getDecorView(), R.id.tv_dongbean));
		main.findViewById(R.id.tv_query_dongbean).performClick();
		assertEquals(LoginWithoutPwdActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void recordsListEveryBeanGained() {
		UserInfo user = loggedInUser("13800000112", "abc123");
		JsonObject body = new JsonObject();
		body.addProperty("userID", user.getUserID());
		// zh0003 performs today's draw directly on the server. The list then holds two rows: the
		// draw on top with +extractNum, and the earlier gift entry below it.
		String drawn = post("zh0003", body).get("extractNum").getAsString();
		MainActivity main = DiscoverTest.tab(R.id.radio2);
		main.findViewById(R.id.tv_query_dongbean).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		RecordDeanActivity records = start(RecordDeanActivity.class, intent);
		PullToRefreshListView pull = (PullToRefreshListView) records.findViewById(R.id.list_recordbean);
		ListView list = pull.getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 2);
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("每日抽奖", text(newest, R.id.tv_record_how));
		assertEquals("+" + drawn, text(newest, R.id.tv_record_num));
		assertEquals("注册赠送", text(list.getAdapter().getView(1, null, list), R.id.tv_record_how));
		// Two rows fill less than a page, so the pull view reports no more data.
		assertTrue(!pull.hasMoreData());

		// a refresh that fails leaves no stale rows behind
		System.setProperty("cardd.server", StubServer.start().replace("mobile.m", "gone"));
		pull.doPullRefreshing(true, 0);
		waitFor(() -> records.getString(R.string.msg_err_httperr).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list.getChildCount());
		click(records, R.id.backButton);
		assertTrue(records.isFinishing());
	}

	@Test
	public void howToGetBeans() {
		MainActivity main = DiscoverTest.tab(R.id.radio2);
		main.findViewById(R.id.tv_how_get_dongbean).performClick();
		HowGetBeanActivity help = start(HowGetBeanActivity.class, shadowOf(main).getNextStartedActivity());
		click(help, R.id.backButton);
		assertTrue(help.isFinishing());
		// The white help screen is started on its own and is identified by the text of its title
		// bar.
		HowGetBeanWhiteActivity white = start(HowGetBeanWhiteActivity.class);
		assertEquals("玩转东东豆", white.getTitleBar().getTitleTextButton().getText().toString());
	}

	@Test
	public void safeDrivingRankIsSharedAsAScreenshot() {
		PackageInfo weibo = new PackageInfo();
		weibo.packageName = "com.sina.weibo";
		// Installing a package named com.sina.weibo makes the board's Sina option succeed, and the
		// shared media then carries a screenshot image.
		shadowOf(AppContext.getContext().getPackageManager()).installPackage(weibo);
		Intent intent = new Intent(AppContext.getContext(), DriveSaveRankActivity.class);
		intent.putExtra(DriveSaveRankActivity.EXTRA_TITLE, "辽A12345");
		intent.putExtra(DriveSaveRankActivity.EXTRA_RANK, 45);
		DriveSaveRankActivity rank = start(DriveSaveRankActivity.class, intent);
		// the share platforms are registered once, at the main screen's start
		new UmengUtil().addCustomPlatforms(rank);
		// A rank of 45 reads as having passed 45% of drivers. Below, a rank of 20 reads as being
		// passed by 100 − 20 = 80%.
		assertTrue(text(rank.getWindow().getDecorView(), R.id.textView_rank).startsWith("您已超越45%驾驶员"));
		click(rank, R.id.iv_share);
		PopupWindow board = shadowOf(AppContext.getContext()).getLatestPopupWindow();
		board.getContentView().findViewById(R.id.sina).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(AppContext.umengController.getShareMedia(SHARE_MEDIA.SINA).getShareImage() != null);

		intent.putExtra(DriveSaveRankActivity.EXTRA_RANK, 20);
		rank = start(DriveSaveRankActivity.class, intent);
		assertTrue(text(rank.getWindow().getDecorView(), R.id.textView_rank).contains("已经被80%驾驶员超越了"));
	}
}
