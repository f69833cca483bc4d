/*
 * Binds a list of EmergencyCalls items to rows of the item_emgerency_calls layout, and reuses each
 * row's views through a ViewHolder kept in the row's tag. MyBaseAdapter supplies listData,
 * listContainer and context, and getView reads all three. Tapping a row's call button passes that
 * item's phone number to DialogUtil.call.
 */
package com.pelratra.cardd.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelratra.cardd.R;
import com.pelratra.cardd.model.EmergencyCalls;
import com.pelratra.cardd.util.DialogUtil;

import java.util.List;

/**
 * @Description:紧急求助电话适配器
 */
public class EmergencyCallAdapter extends MyBaseAdapter<EmergencyCalls> {

    public EmergencyCallAdapter(Context context, List<EmergencyCalls> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder;
        // The row's item is read before the view check and bound below on every call, so a
        // recycled row shows and dials the item at its new position.
        final EmergencyCalls data = listData.get(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = listContainer.inflate(R.layout.item_emgerency_calls, null);
            viewHolder.tv_title = (TextView) view.findViewById(R.id.textView_title);
            viewHolder.tv_phone = (TextView) view.findViewById(R.id.textView_phone);
            viewHolder.iv_save = (ImageView) view.findViewById(R.id.imageView_save);
            viewHolder.ib_call = (ImageButton) view.findViewById(R.id.imageButton_call);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // A new listener is attached on every bind rather than only at inflation, so the captured
        // item always matches the row's current position.
        viewHolder.ib_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                call(data.getPhoneNum());
            }
        });

        // Items without an image hide the save icon with GONE so it takes no space; the VISIBLE
        // branch restores it on a recycled row that had hidden it.
        if (data.getImage() == null) {
            viewHolder.iv_save.setVisibility(View.GONE);
        } else {
            viewHolder.iv_save.setVisibility(View.VISIBLE);
            viewHolder.iv_save.setImageDrawable(data.getImage());
        }

        viewHolder.tv_title.setText(data.getTitle());
        // The phone line shows getDes(), not getPhoneNum(); the number itself is used only by the
        // call button.
        viewHolder.tv_phone.setText(data.getDes());
        //推荐
        Drawable ic_recommend = context.getResources().getDrawable(R.drawable.ic_emergency_recommended);
        // Only type 1 gets the recommended icon at the title's right end. setCompoundDrawables
        // draws nothing without bounds, so bounds are set first to the drawable's minimum size.
        // Other types clear the drawable so a recycled row does not keep it.
        if (data.getType() == 1) {
            ic_recommend.setBounds(0, 0, ic_recommend.getMinimumWidth(), ic_recommend.getMinimumHeight());
            viewHolder.tv_title.setCompoundDrawables(null, null, ic_recommend, null);
        } else {
            viewHolder.tv_title.setCompoundDrawables(null, null, null, null);
        }
        return view;
    }

    /**
     * Caches the row's four views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        TextView tv_title;
        TextView tv_phone;
        ImageView iv_save;
        ImageButton ib_call;
    }

    private void call(String phone) {
        DialogUtil.call(context, phone);
    }
}
