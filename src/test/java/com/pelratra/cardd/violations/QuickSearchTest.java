/*
 * Walks the quick query from form to results. The form joins a province picked from a popup grid
 * with a typed number, checks the input and starts the result screen with the query as the
 * searchName extra. Separate tests cover four cases. A plate query shows its count. A licence
 * query, given file number and name, opens the violation list. A followed plate must be given its
 * driving and engine numbers through AddMoreActivity before its list opens. Empty or malformed
 * input starts nothing. Results load asynchronously, so each check on them waits for the expected
 * text.
 */
package com.pelratra.cardd.violations;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.pelratra.cardd.AddMoreActivity;
import com.pelratra.cardd.AppTest;
import com.pelratra.cardd.QuickSearchActivity;
import com.pelratra.cardd.R;
import com.pelratra.cardd.SearchActivity;
import com.pelratra.cardd.ViolationListActivity;
import com.pelratra.cardd.model.CarProvince;
import com.pelratra.cardd.adapter.ProvinceGridViewAdapter;
import com.pelratra.cardd.cars.CarsTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The quick query form (SearchActivity) and its result screen (QuickSearchActivity). */
public class QuickSearchTest extends AppTest {

	@Test
	public void aPlatePickedWithItsProvinceShowsItsCount() {
		SearchActivity form = start(SearchActivity.class);
		click(form, R.id.textView_province);
		// The province chooser is a popup window, taken as the latest popup the application
		// showed.
		PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView grid = (GridView) popup.getContentView().findViewById(R.id.gridView_province);
		ProvinceGridViewAdapter provinces = (ProvinceGridViewAdapter) grid.getAdapter();
		// Scans the adapter for the 辽 entry and clicks its position; if it is absent nothing is
		// clicked and the plate check below fails.
		for (int i = 0; i < provinces.getCount(); i++)
			if (((CarProvince) provinces.getListData().get(i)).getShortName().equals("辽"))
				grid.performItemClick(null, i, i);
		type(form, R.id.editText_search, "a12345");
		click(form, R.id.button_search);
		Intent query = next(form);
		// The typed "a12345" comes back as "辽A12345": the province short name is prefixed and the
		// letter upper-cased.
		assertEquals("辽A12345", query.getStringExtra("searchName"));
		QuickSearchActivity result = start(QuickSearchActivity.class, query);
		waitFor(() -> text(result.getWindow().getDecorView(), R.id.countText).equals("2"));
		assertEquals("辽A12345", text(result.getWindow().getDecorView(), R.id.nameText));
	}

	@Test
	public void aLicenceWithFileNumberAndNameOpensItsViolationList() {
		SearchActivity form = start(SearchActivity.class);
		// radio2 switches the form to licence search, which the list intent later carries as
		// search type "2".
		click(form, R.id.radio2);
		type(form, R.id.editText_search, "210102198501011234");
		click(form, R.id.button_search);
		QuickSearchActivity result = start(QuickSearchActivity.class, next(form));
		waitFor(() -> text(result.getWindow().getDecorView(), R.id.nameText).equals("张伟"));
		type(result, R.id.editText1, "210100123456");
		type(result, R.id.nameEdit, "张伟");
		// On a licence result, tv_more uses the file number and name typed above to open the
		// violation list directly.
		click(result, R.id.tv_more);
		Intent list = next(result);
		assertEquals(ViolationListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("2", list.getStringExtra("extra_search_type"));
		ViolationListActivity screen = start(ViolationListActivity.class, list);
		waitFor(() -> ViolationListTest.shown(screen, R.id.unHandlerText).equals("1"));
		assertEquals("2分", ViolationListTest.shown(screen, R.id.scoreText));
	}

	@Test
	public void aFollowedPlateOpensItsListWithTheEngineNumberGiven() {
		QuickSearchActivity result = start(QuickSearchActivity.class, new Intent().putExtra("searchName", "辽A88888"));
		waitFor(() -> text(result.getWindow().getDecorView(), R.id.countText).equals("1"));
		click(result, R.id.tv_more);
		// On a plate result, tv_more starts AddMoreActivity for a result; CarsTest.answer fills it
		// in and returns it, and the engine number typed there reaches the list intent as
		// engineNum.
		CarsTest.answer(result, shadowOf(result).getNextStartedActivityForResult().intent, AddMoreActivity.class, add -> {
			type(add, R.id.et_add_car_drivingnum, "001234");
			type(add, R.id.et_add_car_enginenum, "A77231");
			click(add, R.id.bt_add_car_ok);
		});
		Intent list = next(result);
		assertEquals("A77231", list.getStringExtra("engineNum"));
		ViolationListActivity screen = start(ViolationListActivity.class, list);
		waitFor(() -> ViolationListTest.shown(screen, R.id.unHandlerText).equals("1"));
	}

	@Test
	public void anEmptyOrMalformedNumberIsNotSearched() {
		SearchActivity form = start(SearchActivity.class);
		click(form, R.id.button_search);
		// An empty field gives one toast, and a two-digit number is rejected by the format check
		// with another.
		assertEquals("请输入查询内容", ShadowToast.getTextOfLatestToast());
		type(form, R.id.editText_search, "12");
		click(form, R.id.button_search);
		assertEquals("您输入的格式有误", ShadowToast.getTextOfLatestToast());
		// Neither rejected input starts an activity.
		assertEquals(null, next(form));
	}
}
