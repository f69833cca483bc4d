/*
 * Drives a push message from arrival to deletion under Robolectric. push() builds a
 * notification-type message whose app payload travels as a string under extra.msg, hands it to the
 * handler registered on the push agent, and drains the main looper so the handler's posted work is
 * done before any assertion. stored() reads every saved message row back from the local database.
 * The main test expects two pushes to give two rows, a new-message flag, a broadcast and two
 * notifications. It then follows a notification tap into the messages screen, which must list both
 * messages, clear the flag and mark every row read, and a long press then deletes one message.
 */
package com.pelratra.cardd.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.pelratra.android.view.PullToRefreshListView;
import com.pelratra.cardd.AppTest;
import com.pelratra.cardd.MyMsgsActivity;
import com.pelratra.cardd.R;
import com.pelratra.cardd.common.BroadcastController;
import com.pelratra.cardd.db.MyMsgDao;
import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.global.AppContext;
import com.pelratra.cardd.model.MyMsgTable;
import com.pelratra.cardd.wxapi.WXEntryActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Push messages: stored, flagged and notified; the message screens list them and mark them read. */
public class MessageTest extends AppTest {

	/**
	 * msgType "1" is a system message; the list is expected to show its content string in
	 * textView_sysMsgContent.
	 */
	static final String SYSTEM = "{\"msgType\":\"1\",\"title\":\"系统维护\",\"content\":\"今晚22点维护\",\"sendTime\":\"2015-06-01 10:00\"}";
	/**
	 * msgType "2" nests a data object, and the list shows its action in textView_action under the
	 * driver-information type label.
	 */
	static final String DRIVER = "{\"msgType\":\"2\",\"title\":\"驾驶员新违章\",\"sendTime\":\"2015-06-02 09:00\",\"data\":{\"time\":\"2015-06-01 18:20\",\"action\":\"闯红灯\"}}";

	/** A push as it arrives: handed to the message handler the app set on the push agent. */
	static UMessage push(String title, String payload, int builder) throws Exception {
		JSONObject body = new JSONObject().put("title", title).put("text", title).put("after_open", "go_custom").put("builder_id", builder);
		JSONObject json = new JSONObject().put("display_type", "notification").put("body", body).put("extra", new JSONObject().put("msg", payload));
		UMessage msg = new UMessage(json);
		Context app = AppContext.getContext();
		PushAgent.getInstance(app).getMessageHandler().handleMessage(app, msg);
		// Without this idle, the stored row, the flag and the notification could still be queued
		// when push() returns.
		shadowOf(Looper.getMainLooper()).idle();
		return msg;
	}

	static List<MyMsgTable> stored() {
		// The DAO is opened and closed on every call, so each read sees the rows written since the
		// last one.
		MyMsgDao dao = MyMsgDao.newInstance(AppContext.getContext(), false);
		dao.startReadableDatabase();
		// Rows are sorted by descending _id, so the newest message comes first.
		List<MyMsgTable> rows = dao.queryList(null, null, null, null, null, " _id desc", null);
		dao.closeDatabase();
		return rows;
	}

	@Test
	public void pushedMessagesAreStoredNotifiedListedAndRead() throws Exception {
		AppContext app = AppContext.getContext();
		push("系统维护", SYSTEM, 0);
		push("驾驶员新违章", DRIVER, 1);
		assertEquals(2, stored().size());
		assertTrue(AppConfig.hasNewMsg(app));
		// Only one broadcast with ACTION_MY_MSG is required, in any position among the broadcasts
		// sent.
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> BroadcastController.ACTION_MY_MSG.equals(i.getAction())));
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(2, shown.size());

		// a tap on the notification opens the messages
		shown.get(0).contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(MyMsgsActivity.class.getName(), intent.getComponent().getClassName());
		MyMsgsActivity screen = start(MyMsgsActivity.class, intent);
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pullToRefreshListView1)).getRefreshableView();
		// The list fills asynchronously, so the test polls until both rows are present.
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Position 0 holds the driver message, the later push, which shows the list runs newest
		// first.
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("驾驶员信息", text(newest, R.id.textView_type));
		assertEquals("闯红灯", text(newest, R.id.textView_action));
		assertEquals("今晚22点维护", text(list.getAdapter().getView(1, null, list), R.id.textView_sysMsgContent));
		// Just opening the screen clears the new-message flag and marks every stored row read.
		assertFalse(AppConfig.hasNewMsg(app));
		assertTrue(stored().stream().allMatch(MyMsgTable::isReaded));

		// a long press deletes one
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Deletion must reach both the database and the adapter: each drops from 2 to 1.
		assertEquals(1, stored().size());
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void weChatCallbackClosesAtOnce() {
		// isFinishing() is true straight after start, so the activity finishes during its own
		// creation.
		assertTrue(start(WXEntryActivity.class).isFinishing());
	}
}
