/*
 * Robolectric tests for following cars: adding them by plate, choosing province, city, type, brand
 * and nick, listing, paging, reminders, licence authentication and unfollowing. In these tests a
 * guest's cars are read back from the phone's database through CarDao by localCars, and a
 * logged-in user's cars from the stub server by posting to cl0005. Screens started for a result
 * are driven by answer, which runs the child activity, lets a lambda act on it, checks it finished
 * and returns its result code and intent to the caller, nesting when a child opens its own child.
 * The touch helpers drag, swipeAction and swipeThenPullUp work the swipe list.
 */
package com.pelratra.cardd.cars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.pelratra.cardd.AddMoreActivity;
import com.pelratra.cardd.AppTest;
import com.pelratra.cardd.AuthCarActivity;
import com.pelratra.cardd.CarNickActicity;
import com.pelratra.cardd.CarbrandListActivity;
import com.pelratra.cardd.DetailCarMsgActivity;
import com.pelratra.cardd.MyCarActivity;
import com.pelratra.cardd.CarStyleActivity;
import com.pelratra.cardd.LiaoCitySelectActivity;
import com.pelratra.cardd.R;
import com.pelratra.cardd.db.CarDao;
import com.pelratra.cardd.model.CarTable;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CarsTest extends AppTest {

	/** Runs the screen the intent names, lets the test act on it, and hands its result back to the caller. */
	public static <T extends Activity> T answer(Activity caller, Intent started, Class<T> screen, java.util.function.Consumer<T> act) {
		// The started intent must name the expected class, so a wrong target fails here and not in
		// a later step.
		assertEquals(screen.getName(), started.getComponent().getClassName());
		T shown = start(screen, started);
		act.accept(shown);
		shadowOf(Looper.getMainLooper()).idle();
		// act must end the screen, since its result is taken only once it is finishing.
		assertTrue(shown.isFinishing());
		// Both the child's result code and its intent go back, unlike ProfileTest.answer, which
		// always sends RESULT_OK.
		shadowOf(caller).receiveResult(started, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		return shown;
	}

	static List<CarTable> localCars(Activity a) {
		// The database is opened for reading just for the query and closed before the list is
		// returned.
		CarDao dao = CarDao.newInstance(a, false);
		dao.startReadableDatabase();
		List<CarTable> cars = dao.queryList();
		dao.closeDatabase();
		return cars;
	}

	@Test
	public void guestFollowsACarOfAnotherProvincePickingTheProvinceAndTheCity() {
		AddMoreActivity add = start(AddMoreActivity.class);
		click(add, R.id.textView_province);
		PopupWindow popup = shadowOf(add.getApplication()).getLatestPopupWindow();
		GridView grid = (GridView) popup.getContentView().findViewById(R.id.gridView_province);
		// The province grid has 31 entries; picking position 0 and pressing OK puts its prefix
		// before the plate, so the stored plate becomes 京A12345.
		assertEquals(31, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0); // 京
		popup.getContentView().findViewById(R.id.button_ok).performClick();
		type(add, R.id.et_add_car_carnum, "a12345");
		// The plate field upper-cases what is typed: a12345 reads A12345.
		assertEquals("A12345", text(add.getWindow().getDecorView(), R.id.et_add_car_carnum));
		click(add, R.id.tv_city);
		answer(add, shadowOf(add).getNextStartedActivityForResult().intent, LiaoCitySelectActivity.class, city -> {
			ListView list = (ListView) city.findViewById(R.id.listview_liaocity);
			// row 0 is the header (the plate's own city, hidden for other provinces), row 2 is 大连
			list.getAdapter().getView(2, null, list).findViewById(R.id.checkBox1).performClick();
			// Leaving with the back button is what returns the checked city.
			click(city, R.id.backButton);
		});
		assertEquals("大连", text(add.getWindow().getDecorView(), R.id.tv_city));
		type(add, R.id.et_add_car_drivingnum, "123456");
		type(add, R.id.et_add_car_enginenum, "654321");
		click(add, R.id.bt_add_car_ok);

		assertEquals("添加关注成功", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		// The guest's car is kept on the phone: one row with the chosen prefix, city and engine
		// number.
		List<CarTable> cars = localCars(add);
		assertEquals(1, cars.size());
		assertEquals("京A12345", cars.get(0).getLicenseNum());
		assertEquals("大连", cars.get(0).getCityList());
		assertEquals("654321", cars.get(0).getEngineNum());
	}

	@Test
	public void userFollowsACarThroughTheServerWithItsTypeAndTheCityOfItsPlate() {
		String userID = loggedInUser("13800000001", "secret1").getUserID();
		AddMoreActivity add = start(AddMoreActivity.class);
		type(add, R.id.et_add_car_carnum, "A12345"); // 辽A: the city follows the plate
		assertEquals("沈阳", text(add.getWindow().getDecorView(), R.id.tv_city));
		click(add, R.id.ll_carstyle);
		// Typing 大型 filters the type list to one entry, and clicking it returns 大型汽车 to the add
		// screen.
		answer(add, shadowOf(add).getNextStartedActivityForResult().intent, CarStyleActivity.class, style -> {
			type(style, R.id.filter_edit, "大型");
			shadowOf(Looper.getMainLooper()).idle();
			ListView list = (ListView) style.findViewById(R.id.country_lvcountry);
			assertEquals(1, list.getAdapter().getCount());
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		});
		type(add, R.id.et_add_car_drivingnum, "123456");
		type(add, R.id.et_add_car_enginenum, "526897");
		click(add, R.id.bt_add_car_ok);
		waitFor(add::isFinishing);

		JsonObject me = new JsonObject();
		me.addProperty("userID", userID);
		// The server record is found by user ID and full plate; with a logged-in user nothing is
		// written to the phone database.
		JsonObject car = post("cl0005", withPlate(me, "辽A12345"));
		assertEquals("大型汽车", car.get("vehicleType").getAsString());
		assertEquals("沈阳", car.get("cityList").getAsString());
		assertTrue(localCars(add).isEmpty());
	}

	/**
	 * Adds the plate to the given body and returns that same object, so a lookup key is built in
	 * one expression.
	 */
	static JsonObject withPlate(JsonObject body, String plate) {
		body.addProperty("licenseNum", plate);
		return body;
	}

	@Test
	public void aWrongOrIncompletePlateIsRefusedOnTheScreen() {
		AddMoreActivity add = start(AddMoreActivity.class);
		// A five-character plate is incomplete: submit asks for complete data and the city row
		// refuses with the plate-format toast.
		type(add, R.id.et_add_car_carnum, "A1234");
		type(add, R.id.et_add_car_drivingnum, "123456");
		type(add, R.id.et_add_car_enginenum, "654321");
		click(add, R.id.bt_add_car_ok);
		assertEquals("请输入完整信息", ShadowToast.getTextOfLatestToast()); // no city without a whole plate
		click(add, R.id.tv_city);
		assertEquals("车牌号格式不正确", ShadowToast.getTextOfLatestToast());
		assertTrue(localCars(add).isEmpty());
	}

	@Test
	public void theServerRefusesAnEngineNumberThatIsNotThePlates() {
		loggedInUser("13800000006", "secret6");
		AddMoreActivity add = start(AddMoreActivity.class);
		type(add, R.id.et_add_car_carnum, "A12345");
		type(add, R.id.et_add_car_drivingnum, "123456");
		type(add, R.id.et_add_car_enginenum, "000000");
		click(add, R.id.bt_add_car_ok);
		waitFor(() -> "添加关注失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))); // the server answers GZ0002
		// After the server's refusal the add screen stays open, so the entry can be corrected.
		assertFalse(add.isFinishing());
	}

	/** Clicks the action that swiping the row uncovers. */
	static void swipeAction(Activity screen, int position) {
		ListView list = carList(screen);
		// A freshly built row is taken, and the first child of its first child is clicked as the
		// uncovered action, skipping the swipe gesture itself.
		View row = list.getAdapter().getView(position, null, list);
		((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger drawn in ten steps across the view. */
	static void drag(View v, float x0, float y0, float x1, float y1) {
		// All events share one down time; moves come 10 ms apart up to t+100 and the UP at t+110,
		// each step covering a tenth of the way, so a drag from x 100 to 40 moves 6 px per step.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Swipes the first row a little (the menu springs back), then pulls up at the end of the list. */
	static void swipeThenPullUp(ListView list, View pull) {
		// A 30 px leftward drag at y 20 near the right edge starts on the first row.
		drag(pull, pull.getWidth() - 10, 20, pull.getWidth() - 40, 20);
		// Selecting the last row scrolls to the end before a 390 px upward drag from 10 px above
		// the bottom.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		drag(pull, 10, pull.getHeight() - 10, 10, pull.getHeight() - 400);
	}

	static ListView carList(Activity screen) {
		// Adapter reads and item clicks go to the ListView inside the pull-to-refresh view.
		return ((com.pelratra.cardd.view.PullToRefreshSwipeListView) screen.findViewById(R.id.pullToRefreshListView1)).getRefreshableView();
	}

	@Test
	public void guestListsAddsOpensAndUnfollowsCars() {
		MyCarActivity mine = start(MyCarActivity.class);
		// The empty-list message shows the guest starts with no cars.
		waitFor(() -> "您暂时没有关注任何座驾".equals(text(mine.getWindow().getDecorView(), R.id.textView_content)));
		click(mine, R.id.right_add);
		answer(mine, shadowOf(mine).getNextStartedActivityForResult().intent, AddMoreActivity.class, add -> {
			type(add, R.id.et_add_car_carnum, "B6N520");
			type(add, R.id.et_add_car_drivingnum, "012345");
			type(add, R.id.et_add_car_enginenum, "308812");
			click(add, R.id.bt_add_car_ok);
		});
		ListView list = carList(mine);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// B6N520 typed with no province chosen is listed as 辽B6N520.
		assertEquals("辽B6N520", text(list.getAdapter().getView(0, null, list), R.id.my_car_num));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Clicking a row starts the detail screen for a result, with the plate in the carnum
		// extra.
		Intent detail = shadowOf(mine).getNextStartedActivityForResult().intent;
		assertEquals(DetailCarMsgActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("辽B6N520", detail.getStringExtra("carnum"));

		// For a guest the swipe action removes the car from the phone database and the list at
		// once, with no wait.
		swipeAction(mine, 0);
		assertTrue(localCars(mine).isEmpty());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void guestEditsBrandAndNickOfACarStoredOnThePhone() {
		// The car is written straight into the phone database before the screen opens, so the list
		// starts with one row.
		CarDao dao = CarDao.newInstance(org.robolectric.RuntimeEnvironment.getApplication(), false);
		dao.startWritableDatabase(false);
		dao.insert(new CarTable("辽A12345", "小型汽车", "123456", "1", "", "", "", "", "", "沈阳", "526897"));
		dao.closeDatabase();
		MyCarActivity mine = start(MyCarActivity.class);
		ListView list = carList(mine);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		answer(mine, shadowOf(mine).getNextStartedActivityForResult().intent, DetailCarMsgActivity.class, detail -> {
			assertEquals("沈阳", text(detail.getWindow().getDecorView(), R.id.tv_city));
			// The brand and nick screens are answered inside the detail screen's lambda; each
			// returns to detail, and detail's back button returns to the car list.
			click(detail, R.id.tv_carbrand);
			answer(detail, shadowOf(detail).getNextStartedActivityForResult().intent, CarbrandListActivity.class, brands -> {
				click(brands, R.id.bmw);
			});
			click(detail, R.id.tv_carnote);
			answer(detail, shadowOf(detail).getNextStartedActivityForResult().intent, CarNickActicity.class, nick -> {
				type(nick, R.id.editText_name, "小白");
				click(nick, R.id.backButton);
			});
			click(detail, R.id.rl_examined);
			// As a guest, turning on the examination notice is refused with a login-required
			// toast.
			assertEquals("需登录后才能开启此通知", ShadowToast.getTextOfLatestToast());
			click(detail, R.id.backButton);
		});
		// The bmw choice is saved as 宝马 and the nick as 小白, the vehicle number stays as inserted,
		// and the list then shows the nick in the plate's place.
		CarTable car = localCars(mine).get(0);
		assertEquals("宝马", car.getBrand());
		assertEquals("小白", car.getNick());
		assertEquals("123456", car.getVehicleNum());
		waitFor(() -> "小白".equals(text(list.getAdapter().getView(0, null, list), R.id.my_car_num)));
	}

	@Test
	public void brandListIsInLetterOrderAndTheLetterBarJumpsToALetter() {
		CarbrandListActivity brands = start(CarbrandListActivity.class);
		ListView list = (ListView) brands.findViewById(R.id.listView);
		int n = list.getAdapter().getCount(); // the hot-brand header first
		String previous = "";
		// Starting at 1 skips that header; each brand's first letter from getSelling, upper-cased,
		// must not sort below the one before, and the brand name is the failure message.
		for (int i = 1; i < n; i++) {
			View row = list.getAdapter().getView(i, null, list);
			String name = text(row, R.id.city_name);
			String letter = com.pelratra.cardd.util.CharacterParser.getInstance().getSelling(name).substring(0, 1).toUpperCase();
			assertTrue(name, letter.compareTo(previous) >= 0);
			previous = letter;
		}
		View letters = brands.findViewById(R.id.letterView);
		// 11.5/27 of the height is the centre of the twelfth of 27 equal bands, the band the test
		// takes as L.
		float y = letters.getHeight() * (11.5f / 27); // "L"
		long t = SystemClock.uptimeMillis();
		letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The touch may select the row or only scroll to it, so the selected position is used when
		// there is one and the first visible row otherwise.
		View first = list.getAdapter().getView(list.getSelectedItemPosition() < 0 ? list.getFirstVisiblePosition() : list.getSelectedItemPosition(), null, list);
		assertEquals("兰博基尼", text(first, R.id.city_name));
		assertEquals("L", text(first, R.id.city_letter));
		list.performItemClick(first, list.getFirstVisiblePosition(), 0);
		// Clicking the brand returns its name in the result extra.
		assertEquals("兰博基尼", shadowOf(brands).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void userSwipesACarThenPullsUpTheSecondPage() {
		String userID = loggedInUser("13800000008", "secret8").getUserID();
		// Plates 辽D12310 to 辽D12320 make 11 server cars; the first load shows 10 and the pull-up
		// must bring the 11th.
		for (int i = 10; i < 21; i++) {
			JsonObject car = new JsonObject();
			car.addProperty("userID", userID);
			car.addProperty("licenseNum", "辽D123" + i);
			post("cl0003", car);
		}
		MyCarActivity mine = start(MyCarActivity.class);
		ListView list = carList(mine);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		swipeThenPullUp(list, mine.findViewById(R.id.pullToRefreshListView1));
		waitFor(() -> list.getAdapter().getCount() == 11);
	}

	/** A car that the user follows on the server, added the way AddCarFragment2 sends it. */
	static JsonObject serverCar(String userID) {
		JsonObject car = new JsonObject();
		car.addProperty("userID", userID);
		car.addProperty("licenseNum", "辽A12345");
		car.addProperty("vehicleNum", "123456");
		car.addProperty("cityList", "沈阳");
		car.addProperty("engineNum", "526897");
		post("cl0003", car);
		// Returns a key holding only user ID and plate, for the cl0005 lookups.
		JsonObject key = new JsonObject();
		key.addProperty("userID", userID);
		return withPlate(key, "辽A12345");
	}

	/** Picks 7 March of a year this many years from now in the date dialog the screen opened, with its OK button. */
	static void pickDate(int years) {
		android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		java.util.Calendar c = java.util.Calendar.getInstance();
		// Month index 2 is March because Calendar and DatePicker months count from 0.
		picker.updateDate(c.get(java.util.Calendar.YEAR) + years, 2, 7);
		picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void userSetsTheExaminationDateAndNoticesThenUnfollowsTheCar() {
		JsonObject key = serverCar(loggedInUser("13800000002", "secret2").getUserID());
		MyCarActivity mine = start(MyCarActivity.class);
		ListView list = carList(mine);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		answer(mine, shadowOf(mine).getNextStartedActivityForResult().intent, DetailCarMsgActivity.class, detail -> {
			// The city text appearing marks the detail screen's load from the server.
			waitFor(() -> "沈阳".equals(text(detail.getWindow().getDecorView(), R.id.tv_city)));
			assertEquals("未认证", text(detail.getWindow().getDecorView(), R.id.tv_car_isauth));
			click(detail, R.id.rl_insurance);
			// The insurance notice is refused until an insurance date is filled in.
			assertEquals("需填写年保险期后才能开启此通知", ShadowToast.getTextOfLatestToast());
			click(detail, R.id.tv_car_examined);
			// Picking a date a year ahead turns the examination reminder on without a tap; the
			// action reminder is toggled by hand.
			pickDate(1);
			assertTrue(((android.widget.ToggleButton) detail.findViewById(R.id.toggleButton_examinedRemind)).isChecked());
			click(detail, R.id.toggleButton_actionRemind);
			click(detail, R.id.backButton);
			waitFor(detail::isFinishing);
		});
		JsonObject car = post("cl0005", key);
		// The server keeps the date as year-MM-dd with next year's number, examination and action
		// reminders as 1 and insurance as 0.
		assertEquals((java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1) + "-03-07", car.get("examined").getAsString());
		assertEquals("1", car.get("examinedRemind").getAsString());
		assertEquals("1", car.get("actionRemind").getAsString());
		assertEquals("0", car.get("insuranceRemind").getAsString());

		waitFor(() -> list.getAdapter().getCount() == 1);
		// For a server car the test waits for the list to empty, expects 取消关注成功, and the lookup
		// then returns no licenseNum.
		swipeAction(mine, 0);
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
		assertFalse(post("cl0005", key).has("licenseNum"));
	}

	@Test
	public void userSubmitsAPhotoOfTheCarLicenceForAuthentication() throws Exception {
		JsonObject key = serverCar(loggedInUser("13800000003", "secret3").getUserID());
		// The detail screen is opened directly with the extras the list would pass, with
		// vehicleCer set to "0".
		Intent open = new Intent().putExtra("carnum", "辽A12345").putExtra("vehicleCer", "0").putExtra("vehicleType", "小型汽车");
		DetailCarMsgActivity detail = start(DetailCarMsgActivity.class, open);
		waitFor(() -> "沈阳".equals(text(detail.getWindow().getDecorView(), R.id.tv_city)));
		click(detail, R.id.rl_auth);
		answer(detail, shadowOf(detail).getNextStartedActivityForResult().intent, AuthCarActivity.class, auth -> {
			// Submitting before a photo is chosen is refused with a toast asking for the licence
			// image.
			click(auth, R.id.bt_auth);
			assertEquals("请上传行驶证图片", ShadowToast.getTextOfLatestToast());
			choosePhoto(auth);
			click(auth, R.id.bt_auth);
			waitFor(auth::isFinishing);
		});
		// Authenticating also finishes the detail screen, and the server's vehicleCer becomes 1.
		assertTrue(detail.isFinishing());
		assertEquals("1", post("cl0005", key).get("vehicleCer").getAsString());
	}

	/** Picks a picture from the gallery through the photo dialog; the crop screen writes the file it is asked for. */
	static void choosePhoto(Activity auth) {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // a phone with its SD card
		click(auth, R.id.rl_addphoto);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.choice_one_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Choice one starts ACTION_PICK; answering with a media URI makes the screen start a crop
		// whose output extra names the file to write.
		Intent pick = shadowOf(auth).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(auth).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(auth).getNextStartedActivityForResult().intent;
		android.net.Uri out = crop.getParcelableExtra("output");
		// The test writes a 44x30 JPEG to that path itself and then answers the crop with an empty
		// intent; the photo view turning visible confirms the screen took it up.
		try (java.io.FileOutputStream f = new java.io.FileOutputStream(out.getPath())) {
			android.graphics.Bitmap.createBitmap(44, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, f);
		} catch (java.io.IOException e) {
			// The IOException is rethrown unchecked because choosePhoto runs inside a Consumer
			// lambda, whose accept declares no checked exceptions.
			throw new RuntimeException(e);
		}
		shadowOf(auth).receiveResult(crop, Activity.RESULT_OK, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, auth.findViewById(R.id.img_photo).getVisibility());
	}
}
