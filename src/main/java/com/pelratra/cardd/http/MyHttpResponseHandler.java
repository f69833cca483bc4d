/*
 * Reduces each HTTP reply to one callback for subclasses. A successful HTTP reply is parsed with
 * Gson into a Response and sorted three ways, each ending in onSuccess(String, boolean, String)
 * with the raw text, and the two error cases first toast a message and call onError through
 * showError. Transport failures go to the abstract onFailure and may then raise the activity's
 * network error dialog. The progress dialog is shown and dismissed only by explicit calls.
 */
package com.pelratra.cardd.http;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.android.util.ToastUtil;
import com.pelratra.cardd.BaseActivity;
import com.pelratra.cardd.R;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public abstract class MyHttpResponseHandler extends TextHttpResponseHandler {
    private final static String NULL_ERROR_CODE = "APP999";//返回结果为空（json格式错误？或者null？）
    private Context context;
    private ProgressDialog pDialog;
    /**
     * Stays false with the encoding constructor, so such a handler never shows the network dialog.
     */
    private boolean isNeedDialog = false;//是否需要提示对话框

    public MyHttpResponseHandler(Context context, boolean isNeedDialog) {
        super();
        this.isNeedDialog = isNeedDialog;
        this.context = context;
    }

    public MyHttpResponseHandler(String encoding, Context context) {
        super(encoding);
        this.context = context;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        DebugUtil.d("resp:\n" + responseString);
        try {
            Response<?> response = new Gson().fromJson(responseString,
                    new TypeToken<Response<?>>() {
                    }.getType());
            // Gson yields null for an empty body, so an empty reply reports SERVER_ERROR with code
            // APP999 and isDataError true.
            if (response == null) {
                showError(NULL_ERROR_CODE, Response.SERVER_ERROR);
                onSuccess(responseString, true, Response.SERVER_ERROR);
            } else if (response.isSuccess()) {
                onSuccess(responseString, false, response.getErrorMsg());
            } else {
                // For any retCode other than SYS000, for example the duplicate user code GZCL02,
                // the server's retMsg is toasted and passed on with isDataError true.
                showError(response.getHead().getRetCode(), response.getErrorMsg());
                onSuccess(responseString, true, response.getErrorMsg());
            }
        } catch (Exception e) {
            // Malformed JSON lands here: only the generic toast is shown and no subclass callback
            // runs.
            DebugUtil.d(e.toString());
            e.printStackTrace();
            ToastUtil.showToast(context, context.getResources().getString(R.string.msg_err_httperr));
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // The subclass callback runs before the log line and the dialog.
        onFailure(statusCode, responseString, throwable);
        DebugUtil.d("网络错误：throwable---->" + throwable.toString());
        if (isNeedDialog && context instanceof BaseActivity) {
            ((BaseActivity) context).showNetWorkErrorDialog();
        }
    }

    public abstract void onFailure(int statusCode, String responseString, Throwable throwable);

    public void onSuccess(String response, boolean isDataError, String errorMsg) {

    }

    public void onError(String errorCode, String errorMsg) {

    }

    public void showError(String errorCode, String errorMsg) {
        ToastUtil.showToast(context, errorMsg);
        onError(errorCode, errorMsg);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Callers pair this with dismissLoadDialog themselves; onStart and onFinish here only defer to
     * the library.
     */
    public void showLoadDialog() {
        pDialog = ProgressDialog.show(context,
                "", "加载中...");
    }

    public void dismissLoadDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

}
