/*
 * Uploads the locally stored cars, driving licences and the oil types from AppConfig to the server
 * in one request. On a success code it wipes those local copies and announces the change by
 * broadcast. synchData gathers the three lists, opening, reading and closing each DAO in turn,
 * then posts them under the yh0030 request head and handles the reply asynchronously in a
 * callback. Only a success code clears data; a network failure, a parse error or any other code
 * leaves the local records in place, so a later call sends them again.
 */
package com.pelratra.cardd.common;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.cardd.db.CarDao;
import com.pelratra.cardd.db.DrivingDao;
import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.http.BaseReqBody;
import com.pelratra.cardd.http.HttpConstant;
import com.pelratra.cardd.http.MyHttpClient;
import com.pelratra.cardd.http.ReqHead;
import com.pelratra.cardd.http.Request;
import com.pelratra.cardd.http.Response;
import com.pelratra.cardd.model.CarTable;
import com.pelratra.cardd.model.DrivingTable;
import com.pelratra.cardd.model.Oil;
import com.pelratra.cardd.model.VerifyCodeRespons;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/***
 * 本地数据和服务器同步数据工具类
 */
public class SynchUtil {

	/**
	 * context is used for the DAOs, the AppConfig oil-list reset and the broadcast, so it has to
	 * stay usable until the pending request's callback has run.
	 */
	Context context;

	public SynchUtil(Context context) {
		this.context = context;
	}

	/**
	 * There is one client per SynchUtil, created before the constructor body runs.
	 */
	MyHttpClient httpClient = new MyHttpClient();

	/** 本地数据同步至服务器 */
	public void synchData() {
		// The three local lists are read synchronously on the calling thread before anything is
		// sent.
		SynchDataBody body = new SynchDataBody();
		body.setCarList(getLocalCarList());
		body.setDriList(getLocalDrivingList());
		body.setOilList(AppConfig.getAttOilTypes());
		Request<SynchDataBody> request = new Request<SynchDataBody>(new ReqHead(
				"yh0030"), body);

		// post returns at once, and the handler below runs later when the reply or an error
		// arrives.
		httpClient.post(request, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The response bytes are decoded with the platform default charset.
				String result = new String(responseBody);
				DebugUtil.d("responseBody-->yh0030同步接口" + result);
				try {
					// For an empty reply Gson returns null, so getHead throws a
					// NullPointerException that the catch below absorbs, and local data is left
					// untouched.
					Response<VerifyCodeRespons> response = new Gson()
							.fromJson(
									result,
									new TypeToken<Response<VerifyCodeRespons>>() {
									}.getType());
					// Clearing comes before the broadcast so that receivers reloading from local
					// storage already see the emptied tables.
					if (response.getHead().getRetCode().equals(HttpConstant.RESCODE_SUC)) {
						// 清空本地
						clearLocalData();
						// 发送登录状态变化广播
						DebugUtil.d("发送用户登录状态改变广播");
						BroadcastController
								.sendLoginStateChangeBroadcast(context);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Nothing is cleared on failure, so the same records are sent again on the next
				// synchData call.
				error.printStackTrace();
			}
		});
	}

	/**
	 * 清空本地账户信息
	 */
	void clearLocalData() {
		// The order is cars, then driving licences, then the oil list, and each DAO step opens and
		// closes its own database.
		clearLocalCarList();
		clearLocalDrivingList();
		AppConfig.clearOilList(context);
	}

	/**
	 * 清空本地汽车列表
	 */
	void clearLocalCarList() {
		// The DAO is opened for writing, emptied and closed within this call; the count returned
		// by deleteAll is only logged.
		CarDao carDao = CarDao.newInstance(context, false);
		carDao.startWritableDatabase(false);
		long row = carDao.deleteAll();
		DebugUtil.d("row:" + row);
		carDao.closeDatabase();
	}

	/**
	 * 清空本地驾驶证列表
	 */
	void clearLocalDrivingList() {
		DrivingDao drivingDao = DrivingDao.newInstance(context, false);
		drivingDao.startWritableDatabase(false);
		long row = drivingDao.deleteAll();
		DebugUtil.d("row:" + row);
		drivingDao.closeDatabase();
	}

	/**
	 * 获取本地汽车列表
	 * 
	 * @return
	 */
	List<SynchCar> getLocalCarList() {

		// Copies each CarTable row into a SynchCar. The car's nick becomes nodes, and every other
		// field keeps its name. An empty table yields an empty list, not null.
		List<SynchCar> carlist = new ArrayList<SynchCar>();
		CarDao carDao = CarDao.newInstance(context, false);
		carDao.startReadableDatabase();
		List<CarTable> cars = carDao.queryList();
		for (int i = 0; i < cars.size(); i++) {

			SynchCar synchCar = new SynchCar();

			synchCar.setLicenseNum(cars.get(i).getLicenseNum());
			synchCar.setVehicleNum(cars.get(i).getVehicleNum());
			DebugUtil.d("车辆标识号————————————"
					+ cars.get(i).getVehicleNum());
			synchCar.setVehicleType(cars.get(i).getVehicleType());
			synchCar.setBrand(cars.get(i).getBrand());
			synchCar.setNodes(cars.get(i).getNick());
			synchCar.setExamined(cars.get(i).getExamined());
			synchCar.setInsurance(cars.get(i).getInsurance());
			synchCar.setCityList(cars.get(i).getCityList());
			synchCar.setEngineNum(cars.get(i).getEngineNum());
			carlist.add(synchCar);
		}

		// The database is closed only after every row has been copied into the new list.
		carDao.closeDatabase();

		return carlist;
	}

	/**
	 * 获取本地驾驶证列表
	 * 
	 * @return
	 */
	List<SynchDriving> getLocalDrivingList() {
		// Uses the same open-read-close pattern as the car list, with these renames: firstlicdate
		// to firstLicDate, drivingyear to drivingAge, nextlicdate to nextLicDate, and note to
		// remark.
		List<SynchDriving> drivinglist = new ArrayList<SynchDriving>();
		DrivingDao drivingDao = DrivingDao.newInstance(context, false);
		drivingDao.startReadableDatabase();
		List<DrivingTable> drivings = drivingDao.queryList();
		for (int i = 0; i < drivings.size(); i++) {

			SynchDriving synchDriving = new SynchDriving();
			synchDriving.setDrivingNum(drivings.get(i).getDrivingNum());
			synchDriving.setFileNum(drivings.get(i).getFileNum());
			synchDriving.setFirstLicDate(drivings.get(i).getFirstlicdate());
			synchDriving.setName(drivings.get(i).getName());
			synchDriving.setIsMine(drivings.get(i).getIsMine());
			synchDriving.setDrivingAge(drivings.get(i).getDrivingyear());
			synchDriving.setNextLicDate(drivings.get(i).getNextlicdate());
			synchDriving.setRemark(drivings.get(i).getNote());

			drivinglist.add(synchDriving);
		}
		drivingDao.closeDatabase();
		return drivinglist;
	}

	/**
	 * Request body holding the three lists that synchData fills. As a non-static inner class, each
	 * instance also holds a reference to its SynchUtil.
	 */
	public class SynchDataBody extends BaseReqBody {
		List<SynchCar> carList;
		List<SynchDriving> driList;
		List<Oil> oilList;
		
		public List<SynchCar> getCarList() {
			return carList;
		}

		public void setCarList(List<SynchCar> carList) {
			this.carList = carList;
		}

		public List<SynchDriving> getDriList() {
			return driList;
		}

		public void setDriList(List<SynchDriving> driList) {
			this.driList = driList;
		}

		public List<Oil> getOilList() {
			return oilList;
		}

		public void setOilList(List<Oil> oilList) {
			this.oilList = oilList;
		}

	}

	/**
	 * Flat string copy of one DrivingTable row in the shape that is uploaded; getLocalDrivingList
	 * fills it and nothing else in this class reads it back.
	 */
	class SynchDriving {

		String drivingNum;
		String fileNum;
		String firstLicDate;
		String name;
		String isMine;
		String drivingAge;
		String nextLicDate;
		String remark;

		public String getDrivingAge() {
			return drivingAge;
		}

		public void setDrivingAge(String drivingAge) {
			this.drivingAge = drivingAge;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getIsMine() {
			return isMine;
		}

		public void setIsMine(String isMine) {
			this.isMine = isMine;
		}

		public String getNextLicDate() {
			return nextLicDate;
		}

		public void setNextLicDate(String nextLicDate) {
			this.nextLicDate = nextLicDate;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getFirstLicDate() {
			return firstLicDate;
		}

		public void setFirstLicDate(String firstLicDate) {
			this.firstLicDate = firstLicDate;
		}

		public String getDrivingNum() {
			return drivingNum;
		}

		public void setDrivingNum(String drivingNum) {
			this.drivingNum = drivingNum;
		}

		public String getFileNum() {
			return fileNum;
		}

		public void setFileNum(String fileNum) {
			this.fileNum = fileNum;
		}
	}

	/**
	 * Flat copy of one CarTable row for upload; nodes carries the car's nick, and cityList is
	 * passed through as a single string without being split.
	 */
	public class SynchCar {

		String licenseNum;
		String vehicleNum;
		String vehicleType;
		String brand;
		String engineNum;
		String nodes;
		String insurance;
		String examined;
		String cityList;

		public String getLicenseNum() {
			return licenseNum;
		}

		public void setLicenseNum(String licenseNum) {
			this.licenseNum = licenseNum;
		}

		public String getVehicleType() {
			return vehicleType;
		}

		public void setVehicleType(String vehicleType) {
			this.vehicleType = vehicleType;
		}

		public String getVehicleNum() {
			return vehicleNum;
		}

		public void setVehicleNum(String vehicleNum) {
			this.vehicleNum = vehicleNum;
		}

		public String getBrand() {
			return brand;
		}

		public void setBrand(String brand) {
			this.brand = brand;
		}

		public String getNodes() {
			return nodes;
		}

		public void setNodes(String nodes) {
			this.nodes = nodes;
		}

		public String getExamined() {
			return examined;
		}

		public void setExamined(String examined) {
			this.examined = examined;
		}

		public String getInsurance() {
			return insurance;
		}

		public void setInsurance(String insurance) {
			this.insurance = insurance;
		}

		public String getCityList() {
			return cityList;
		}

		public void setCityList(String cityList) {
			this.cityList = cityList;
		}

		public String getEngineNum() {
			return engineNum;
		}

		public void setEngineNum(String engineNum) {
			this.engineNum = engineNum;
		}

	}

}
