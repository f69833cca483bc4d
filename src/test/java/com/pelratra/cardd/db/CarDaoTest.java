/*
 * Runs a CarDao insert, query, update and delete on the internal database under Robolectric. The
 * database is closed and reopened around each step, so every read sees what the previous write
 * committed.
 */
package com.pelratra.cardd.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.pelratra.cardd.model.CarTable;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarDaoTest {

	@Test
	public void carRoundTripOnTheInternalDatabase() {
		CarDao dao = CarDao.newInstance(RuntimeEnvironment.getApplication(), false);
		CarTable car = new CarTable("辽A12345", "02", "", "2015-01-01", "", "", "", "", "", "沈阳", "6897");
		dao.startWritableDatabase(false);
		// insert returns the new row's id, and a positive id counts as stored.
		long id = dao.insert(car);
		dao.closeDatabase();
		assertTrue(id > 0);

		dao.startReadableDatabase();
		List<CarTable> found = dao.queryList("licenseNum=?", new String[] { "辽A12345" });
		dao.closeDatabase();
		assertEquals(1, found.size());
		assertEquals("6897", found.get(0).getEngineNum());

		CarTable stored = found.get(0);
		stored.setNick("家用车");
		dao.startWritableDatabase(false);
		// update must report exactly one changed row, the one read back above.
		assertEquals(1, dao.update(stored));
		dao.closeDatabase();
		dao.startReadableDatabase();
		assertEquals("家用车", dao.queryList("licenseNum=?", new String[] { "辽A12345" }).get(0).getNick());
		dao.closeDatabase();

		dao.startWritableDatabase(false);
		assertEquals(1, dao.delete("licenseNum=?", new String[] { "辽A12345" }));
		dao.closeDatabase();
		dao.startReadableDatabase();
		// After the delete no car rows remain, since this test inserted the only one.
		assertTrue(dao.queryList().isEmpty());
		dao.closeDatabase();
	}
}
