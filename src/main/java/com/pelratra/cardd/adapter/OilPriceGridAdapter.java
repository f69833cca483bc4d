/*
 * Shows Oil entries in a grid with type, price and a follow toggle. A tap flips the item's isAtt
 * between "1" and "0" and redraws the grid. If the user is logged in, the change is posted to the
 * server under HttpConstant.REQCODE_OIL_ATT_OR_CANCEL; otherwise the whole list is stored through
 * AppConfig.setOilList.
 */
package com.pelratra.cardd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelratra.android.util.DebugUtil;
import com.pelratra.cardd.R;
import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.http.BaseReqBody;
import com.pelratra.cardd.http.HttpConstant;
import com.pelratra.cardd.http.MyHttpClient;
import com.pelratra.cardd.http.MyHttpResponseHandler;
import com.pelratra.cardd.http.ReqHead;
import com.pelratra.cardd.http.Request;
import com.pelratra.cardd.model.Oil;

import java.util.List;

public class OilPriceGridAdapter extends MyBaseAdapter<Oil> {

    public OilPriceGridAdapter(Context context, List<Oil> data) {
        super(context, data);
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder;
        final Oil oil = listData.get(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = listContainer.inflate(R.layout.item_oilprice_grid, null);
            viewHolder.oilName = (TextView) view.findViewById(R.id.textView_oilName);
            viewHolder.oilPrice = (TextView) view.findViewById(R.id.textView_oilPrice);
            viewHolder.ll_isFallow = (LinearLayout) view.findViewById(R.id.linearLayout_isFallow);
            viewHolder.ct_isFallowed = (CheckedTextView) view.findViewById(R.id.checkedTextView_isFallow);
            viewHolder.iv_isFallow = (ImageView) view.findViewById(R.id.imageView_isFallow);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The type gets a "#" suffix and the price gets "元"; for example, type 92 at 7.5 shows as
        // "92#" and "7.5元".
        viewHolder.oilName.setText(oil.getOilType() + "#");
        viewHolder.oilPrice.setText(oil.getPrice() + "元");
        // A followed item ("1") shows the icon and a green 已关注 label. Any other value hides the
        // icon and shows a gray 标为关注 label. Both branches set every field so recycled cells are
        // fully rebound.
        if (oil.getIsAtt().equals("1")) {
            viewHolder.iv_isFallow.setVisibility(View.VISIBLE);
            viewHolder.ct_isFallowed.setText("已关注");
            viewHolder.ct_isFallowed.setTextColor(context.getResources().getColor(R.color.text_green));
        } else {
            viewHolder.iv_isFallow.setVisibility(View.GONE);
            viewHolder.ct_isFallowed.setText("标为关注");
            viewHolder.ct_isFallowed.setTextColor(context.getResources().getColor(R.color.text_gray_light));
        }

        viewHolder.ll_isFallow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The operation sent to the server equals the new state: "1" to follow, "0" to
                // cancel.
                String operation;
                if (oil.getIsAtt().equals("1")) {
                    oil.setIsAtt("0");
                    operation = "0";
                } else {
                    oil.setIsAtt("1");
                    operation = "1";
                }

                // oil is already the element at this position, so set keeps the same object.
                // notifyDataSetChanged makes the grid rebind, which updates the label and icon to
                // the new state.
                listData.set(position, oil);
                OilPriceGridAdapter.this.notifyDataSetChanged();
                // Logged-in users sync the single change to the server. Otherwise the full list,
                // including the new state, is saved locally through AppConfig.
                if (AppConfig.isLogin(context)) {
                    doPost(oil.getOilType(), operation);
                } else {
                    AppConfig.setOilList(listData);
                }

            }
        });
        return view;
    }

    static class ViewHolder {
        TextView oilName;
        TextView oilPrice;
        LinearLayout ll_isFallow;
        CheckedTextView ct_isFallowed;
        ImageView iv_isFallow;
    }

    /**
     * Request body with the oil type and the operation string; both default to empty strings until
     * the constructor sets them.
     */
    class OilAttReqBody extends BaseReqBody {
        String oilType = "";
        String operation = "";

        public OilAttReqBody(String oiltype, String operation) {
            this.oilType = oiltype;
            this.operation = operation;
        }
    }

    /**
     * Builds a request from a head carrying the follow/cancel code and an OilAttReqBody, then
     * posts it. onSuccess passes through to MyHttpResponseHandler and then logs. onFailure does
     * nothing, so the state toggled before the post stays in place whatever the outcome.
     */
    void doPost(String oilType, String operation) {
        MyHttpClient httpClient = new MyHttpClient();
        ReqHead reqHead = new ReqHead(HttpConstant.REQCODE_OIL_ATT_OR_CANCEL);
        OilAttReqBody reqBody = new OilAttReqBody(oilType, operation);
        Request request = new Request(reqHead, reqBody);

        httpClient.post(request, new MyHttpResponseHandler(context, true) {
            @Override
            public void onSuccess(String content, boolean isloadCache, String errorMsg) {
                super.onSuccess(content, isloadCache, errorMsg);
                DebugUtil.d("关注或取消油价成功");
            }

            @Override
            public void onFailure(int arg0, String arg1, Throwable arg2) {
            }
        });
    }


}
