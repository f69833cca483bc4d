/*
 * Tests the driving-licence screens end to end, once as a guest whose licences are kept in the
 * local DrivingDao table and once as a logged-in user whose licences are checked through the stub
 * server's jz0002 and jz0004 calls. Each test drives MyDrivingLicenseActivity or the detail screen
 * with clicks, typing and date picks, then checks the screen, the local table or the server's
 * answer. The add flow is shared through addLicence, and the list, date and swipe helpers come
 * from CarsTest.
 */
package com.pelratra.cardd.cars;

import static com.pelratra.cardd.cars.CarsTest.answer;
import static com.pelratra.cardd.cars.CarsTest.carList;
import static com.pelratra.cardd.cars.CarsTest.choosePhoto;
import static com.pelratra.cardd.cars.CarsTest.pickDate;
import static com.pelratra.cardd.cars.CarsTest.swipeAction;
import static com.pelratra.cardd.cars.CarsTest.swipeThenPullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.pelratra.cardd.AddMoreActivity;
import com.pelratra.cardd.AppTest;
import com.pelratra.cardd.AuthDrivingLicenseActivity;
import com.pelratra.cardd.DetailDrivingLicenseActivity;
import com.pelratra.cardd.MyDrivingLicenseActivity;
import com.pelratra.cardd.R;
import com.pelratra.cardd.db.DrivingDao;
import com.pelratra.cardd.model.DrivingTable;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DrivingLicencesTest extends AppTest {

	/**
	 * NUM has 18 digits and FILE has 12; every add that ends successfully stores FILE as the file
	 * number.
	 */
	static final String NUM = "210102198501011234", FILE = "210100123456";

	/**
	 * Opens the database for reading only for this query, and closes it again before returning the
	 * rows.
	 */
	static List<DrivingTable> localLicences(Activity a) {
		DrivingDao dao = DrivingDao.newInstance(a, false);
		dao.startReadableDatabase();
		List<DrivingTable> all = dao.queryList();
		dao.closeDatabase();
		return all;
	}

	/** Fills the licence page that MyDrivingLicenseActivity's add button opens, and saves it. */
	static void addLicence(MyDrivingLicenseActivity mine, String fileNum) {
		click(mine, R.id.right_add);
		// The add button is expected to start an activity for a result; the block runs on the
		// AddMoreActivity it opens, which must already show pager page 1, the licence form.
		answer(mine, shadowOf(mine).getNextStartedActivityForResult().intent, AddMoreActivity.class, add -> {
			assertEquals(1, ((ViewPager) add.findViewById(R.id.pager)).getCurrentItem());
			type(add, R.id.et_add_driving_name, "张伟");
			click(add, R.id.tv_add_driving_firstLicDate);
			// The tests expect this pick to be stored as the current year minus five, with month
			// and day 03-07.
			pickDate(-5);
			type(add, R.id.et_add_driving_driving_num, NUM);
			type(add, R.id.et_add_driving_fileNum, fileNum);
			click(add, R.id.bt_add_driving_ok);
			// Any file number other than FILE is expected to be refused with a toast. The form is
			// then corrected to FILE and saved again, so each call ends with FILE stored.
			if (!fileNum.equals(FILE)) {
				assertEquals("档案编号格式不正确", ShadowToast.getTextOfLatestToast());
				type(add, R.id.et_add_driving_fileNum, FILE);
				click(add, R.id.bt_add_driving_ok);
			}
			waitFor(add::isFinishing);
		});
	}

	@Test
	public void guestAddsOpensAndRemovesALicence() {
		MyDrivingLicenseActivity mine = start(MyDrivingLicenseActivity.class);
		waitFor(() -> "您暂时没有关注任何驾驶证".equals(text(mine.getWindow().getDecorView(), R.id.textView_content)));
		// An 11-digit file number against FILE's 12 makes the first save fail, so the retry inside
		// addLicence is exercised.
		addLicence(mine, "21010012345"); // one digit short first
		ListView list = carList(mine);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("张伟", text(list.getAdapter().getView(0, null, list), R.id.my_car_num));
		DrivingTable stored = localLicences(mine).get(0);
		assertEquals(FILE, stored.getFileNum());
		// In a year Y the stored first-licence date must read Y-5 followed by -03-07.
		assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 5) + "-03-07", stored.getFirstlicdate());

		// Tapping the row starts the detail screen for a result, carrying the licence number and a
		// drivingCer of "0".
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent detail = shadowOf(mine).getNextStartedActivityForResult().intent;
		assertEquals(NUM, detail.getStringExtra("drivingnum"));
		assertEquals("0", detail.getStringExtra("drivingCer"));
		// The swipe action on row 0 is expected to delete the licence, which for a guest empties
		// the local table.
		swipeAction(mine, 0);
		assertTrue(localLicences(mine).isEmpty());
	}

	@Test
	public void guestEditsTheDrivingYearsNextDateAndOwnLicence() {
		DrivingDao dao = DrivingDao.newInstance(org.robolectric.RuntimeEnvironment.getApplication(), false);
		dao.startWritableDatabase(false);
		// The licence is written straight into the local table before the screen starts, so the
		// list loads it without going through the add form.
		dao.insert(new DrivingTable("张伟", NUM, FILE, "1", "0", "2010-03-07", "", "", "", "0"));
		dao.closeDatabase();
		MyDrivingLicenseActivity mine = start(MyDrivingLicenseActivity.class);
		ListView list = carList(mine);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		answer(mine, shadowOf(mine).getNextStartedActivityForResult().intent, DetailDrivingLicenseActivity.class, detail -> {
			// Of NUM's 18 digits only the first four and the last four are shown, and the middle
			// ten are replaced by asterisks.
			assertEquals("2101**********1234", text(detail.getWindow().getDecorView(), R.id.tv_drivingnum));
			click(detail, R.id.rl_notice);
			// A guest cannot switch the notice on, so the screen answers with a toast instead.
			assertEquals("需登录后才能开启此通知", ShadowToast.getTextOfLatestToast());
			type(detail, R.id.et_drivingyear, "6");
			click(detail, R.id.tv_nextlicdate);
			pickDate(2);
			click(detail, R.id.toggleButton_isMine);
			click(detail, R.id.backButton);
		});
		// The edits are checked against the stored row only after the detail screen has been left
		// through its back button.
		DrivingTable stored = localLicences(mine).get(0);
		assertEquals("6", stored.getDrivingyear());
		assertEquals((Calendar.getInstance().get(Calendar.YEAR) + 2) + "-03-07", stored.getNextlicdate());
		assertEquals("1", stored.getIsMine());
		waitFor(() -> list.getAdapter().getCount() == 1);
		// Once isMine is "1", the reloaded row shows its benren view.
		assertEquals(android.view.View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.benren).getVisibility());
	}

	@Test
	public void userAddsEditsAndRemovesALicenceOnTheServer() {
		// A logged-in user's licences live on the stub server, so the checks below use jz0004
		// instead of the local table.
		String userID = loggedInUser("13800000004", "secret4").getUserID();
		MyDrivingLicenseActivity mine = start(MyDrivingLicenseActivity.class);
		addLicence(mine, FILE);
		ListView list = carList(mine);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		answer(mine, shadowOf(mine).getNextStartedActivityForResult().intent, DetailDrivingLicenseActivity.class, detail -> {
			// The first-licence date lies five calendar years back. Both 5 and 4 are accepted, so
			// the check holds whatever today's date is.
			waitFor(() -> "5".equals(text(detail.getWindow().getDecorView(), R.id.et_drivingyear))
					|| "4".equals(text(detail.getWindow().getDecorView(), R.id.et_drivingyear)));
			click(detail, R.id.rl_notice);
			// Without a next-licence date the notice cannot be switched on; after a date is
			// picked, the notice toggle must already be checked.
			assertEquals("需填写下次换证日期后才能开启此通知", ShadowToast.getTextOfLatestToast());
			click(detail, R.id.tv_nextlicdate);
			pickDate(3);
			assertTrue(((ToggleButton) detail.findViewById(R.id.toggleButton_isNotice)).isChecked());
			click(detail, R.id.toggleButton_weizhang_isNotice);
			click(detail, R.id.backButton);
			waitFor(detail::isFinishing);
		});
		// The key is sent again after the delete, and by then the answer no longer carries a
		// drivingNum.
		JsonObject key = new JsonObject();
		key.addProperty("userID", userID);
		key.addProperty("drivingNum", NUM);
		JsonObject licence = post("jz0004", key);
		assertEquals((Calendar.getInstance().get(Calendar.YEAR) + 3) + "-03-07", licence.get("nextLicDate").getAsString());
		assertEquals("1", licence.get("isLicNotice").getAsString());
		assertEquals("1", licence.get("isLicIll").getAsString());

		waitFor(() -> list.getAdapter().getCount() == 1);
		swipeAction(mine, 0);
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertFalse(post("jz0004", key).has("drivingNum"));
	}

	@Test
	public void userSwipesARowThenPullsUpTheSecondPage() {
		String userID = loggedInUser("13800000007", "secret7").getUserID();
		// i runs from 10 to 20, giving 11 licences whose numbers are 16 digits plus i, 18 digits
		// in all. The first page shows 10 of them, and the pull-up brings the eleventh.
		for (int i = 10; i < 21; i++) {
			JsonObject add = new JsonObject();
			add.addProperty("userID", userID);
			add.addProperty("name", "司机" + i);
			add.addProperty("drivingNum", "2101021985010110" + i);
			add.addProperty("fileNum", FILE);
			post("jz0002", add);
		}
		MyDrivingLicenseActivity mine = start(MyDrivingLicenseActivity.class);
		ListView list = carList(mine);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		swipeThenPullUp(list, mine.findViewById(R.id.pullToRefreshListView1));
		waitFor(() -> list.getAdapter().getCount() == 11);
		assertEquals("司机10", text(list.getAdapter().getView(0, null, list), R.id.my_car_num));
	}

	@Test
	public void userSubmitsAPhotoOfTheLicenceForAuthentication() {
		String userID = loggedInUser("13800000005", "secret5").getUserID();
		JsonObject add = new JsonObject();
		add.addProperty("userID", userID);
		add.addProperty("name", "张伟");
		add.addProperty("drivingNum", NUM);
		add.addProperty("fileNum", FILE);
		post("jz0002", add);
		Intent open = new Intent().putExtra("drivingnum", NUM).putExtra("filenum", FILE).putExtra("name", "张伟")
				.putExtra("drivingCer", "0");
		DetailDrivingLicenseActivity detail = start(DetailDrivingLicenseActivity.class, open);
		click(detail, R.id.rl_auth);
		answer(detail, shadowOf(detail).getNextStartedActivityForResult().intent, AuthDrivingLicenseActivity.class, auth -> {
			assertEquals(NUM, auth.getIntent().getStringExtra("drivingnum"));
			choosePhoto(auth);
			click(auth, R.id.bt_auth);
			waitFor(auth::isFinishing);
		});
		assertTrue(detail.isFinishing());
		// add doubles as the jz0004 query because it holds userID and drivingNum; after the photo
		// is submitted, the server reports drivingCer "1".
		assertEquals("1", post("jz0004", add).get("drivingCer").getAsString());
	}
}
