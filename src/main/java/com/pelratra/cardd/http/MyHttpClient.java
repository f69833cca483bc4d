/*
 * Sends JSON requests to the server through the loopj AsyncHttpClient. Both constructors set a
 * JSON Content-Type header and a 15-second timeout, and only the Context one stores a context.
 * post serializes a Request with Gson into a UTF-8 entity and hands it, with the caller's handler,
 * to the library's asynchronous post. postIndex builds an IndexReqBody under REQCODE_INDEX from
 * city data and, in its second form, from violations copied into VioModel objects.
 */
package com.pelratra.cardd.http;

import android.content.Context;

import com.google.gson.Gson;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.cardd.model.Violation;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class MyHttpClient extends AsyncHttpClient {
    public static final String POST_URL = "https://server.example/cdd/mobile.m";
    public static final String VersionName = "1.1";//客户端版本号
    /**
     * Null when the no-argument constructor is used; it is passed unchanged to the library's post
     * call.
     */
    Context context;

    public MyHttpClient() {
        super();
        initHeader();
    }

    public MyHttpClient(Context context) {
        super();
        this.context = context;
        initHeader();
    }

    public void initHeader() {
        addHeader("Content-Type", "application/json;charset=utf-8");
        // 15 * 1000 gives 15000 milliseconds, the timeout for every request from this client.
        setTimeout(15 * 1000);
    }

    public void post(Request<?> req, ResponseHandlerInterface responseHandler) {
        // Gson serializes the whole Request, head and body, and by default omits null fields, so
        // an IndexReqBody built without violations sends no vioList key.
        String reqString = new Gson().toJson(req);
        StringEntity entity;
        try {
            entity = new StringEntity(reqString, "utf-8");
            // When the cardd.server system property is set it replaces POST_URL, and it is read
            // again on every call.
            String postURL = System.getProperty("cardd.server", POST_URL);
            DebugUtil.d("postURL:\n" + postURL + "\nreq:\n" + reqString);
            // The null content-type argument leaves the JSON Content-Type default header from
            // initHeader in force.
            post(context, postURL, entity, null, responseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void postIndex(String cityCode, String cityName,
                          ResponseHandlerInterface responseHandler) {
        post(new Request<IndexReqBody>(HttpConstant.REQCODE_INDEX,
                new IndexReqBody(cityCode, cityName)), responseHandler);
    }

    public void postIndex(String cityCode, String cityName,
                          List<Violation> vioList, ResponseHandlerInterface responseHandler) {
        post(new Request<IndexReqBody>(HttpConstant.REQCODE_INDEX,
                new IndexReqBody(cityCode, cityName, toVioModels(vioList))), responseHandler);
    }

    /**
     * Returns null rather than an empty list for a null input, which keeps vioList out of the
     * JSON, while an empty input gives an empty array; each Violation is copied field by field in
     * list order.
     */
    private List<VioModel> toVioModels(List<Violation> vioList) {
        List<VioModel> vioModels = null;
        if (vioList != null) {
            vioModels = new ArrayList<MyHttpClient.VioModel>();
            for (Violation violation : vioList) {
                VioModel vioModel = new VioModel(violation.getVioType(), violation.getLicenseNum(),
                        violation.getVehicleNum(), violation.getDrivingNum(), violation.getFileNum(),
                        violation.getDrivingName(),
                        violation.getCityList(), violation.getEngineNum());
                vioModels.add(vioModel);
            }
        }
        return vioModels;
    }

    class IndexReqBody extends BaseReqBody {
        String cityCode;
        String cityName;
        List<VioModel> vioList;

        public IndexReqBody(String cityCode, String cityName) {
            this.cityCode = cityCode;
            this.cityName = cityName;
        }

        public IndexReqBody(String cityCode, String cityName, List<VioModel> vioList) {
            this.cityCode = cityCode;
            this.cityName = cityName;
            this.vioList = vioList;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public List<VioModel> getVioList() {
            return vioList;
        }

        public void setVioList(List<VioModel> vioList) {
            this.vioList = vioList;
        }

    }

    /**
     * Field names become the JSON keys of each vioList entry, so renaming one changes what the
     * server receives.
     */
    class VioModel {
        String vioType;
        String licenseNum;
        String vehicleNum;
        String drivingNum;
        String fileNum;
        String drivingName;
        String cityList;
        String engineNum;

        public VioModel(String vioType, String licenseNum, String vehicleNum,
                        String drivingNum, String fileNum, String drivingName,
                        String cityList, String engineNum) {
            super();
            this.vioType = vioType;
            this.licenseNum = licenseNum;
            this.vehicleNum = vehicleNum;
            this.drivingNum = drivingNum;
            this.fileNum = fileNum;
            this.drivingName = drivingName;
            this.cityList = cityList;
            this.engineNum = engineNum;
        }

    }
}
