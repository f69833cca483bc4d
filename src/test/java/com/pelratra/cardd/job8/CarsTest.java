package com.pelratra.cardd.job8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.pelratra.cardd.AddMoreActivity;
import com.pelratra.cardd.AppTest;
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
	static <T extends Activity> T answer(Activity caller, Intent started, Class<T> screen, java.util.function.Consumer<T> act) {
		assertEquals(screen.getName(), started.getComponent().getClassName());
		T shown = start(screen, started);
		act.accept(shown);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown.isFinishing());
		shadowOf(caller).receiveResult(started, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		return shown;
	}

	static List<CarTable> localCars(Activity a) {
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
		assertEquals(31, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0); // 京
		popup.getContentView().findViewById(R.id.button_ok).performClick();
		type(add, R.id.et_add_car_carnum, "a12345");
		assertEquals("A12345", text(add.getWindow().getDecorView(), R.id.et_add_car_carnum));
		click(add, R.id.tv_city);
		answer(add, shadowOf(add).getNextStartedActivityForResult().intent, LiaoCitySelectActivity.class, city -> {
			ListView list = (ListView) city.findViewById(R.id.listview_liaocity);
			// row 0 is the header (the plate's own city, hidden for other provinces), row 2 is 大连
			list.getAdapter().getView(2, null, list).findViewById(R.id.checkBox1).performClick();
			click(city, R.id.backButton);
		});
		assertEquals("大连", text(add.getWindow().getDecorView(), R.id.tv_city));
		type(add, R.id.et_add_car_drivingnum, "123456");
		type(add, R.id.et_add_car_enginenum, "654321");
		click(add, R.id.bt_add_car_ok);

		assertEquals("添加关注成功", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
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
		JsonObject car = post("cl0005", withPlate(me, "辽A12345"));
		assertEquals("大型汽车", car.get("vehicleType").getAsString());
		assertEquals("沈阳", car.get("cityList").getAsString());
		assertTrue(localCars(add).isEmpty());
	}

	static JsonObject withPlate(JsonObject body, String plate) {
		body.addProperty("licenseNum", plate);
		return body;
	}

	@Test
	public void aWrongOrIncompletePlateIsRefusedOnTheScreen() {
		AddMoreActivity add = start(AddMoreActivity.class);
		type(add, R.id.et_add_car_carnum, "A1234");
		type(add, R.id.et_add_car_drivingnum, "123456");
		type(add, R.id.et_add_car_enginenum, "654321");
		click(add, R.id.bt_add_car_ok);
		assertEquals("请输入完整信息", ShadowToast.getTextOfLatestToast()); // no city without a whole plate
		click(add, R.id.tv_city);
		assertEquals("车牌号格式不正确", ShadowToast.getTextOfLatestToast());
		assertTrue(localCars(add).isEmpty());
	}
}
