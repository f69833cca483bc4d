/*
 * Inflates the 114 layout and, when its call row is tapped, passes the number 114 to
 * DialogUtil.call along with the host activity.
 */
package com.pelratra.cardd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelratra.cardd.util.DialogUtil;

/**
 * 首页第四个标签：一键拨打114（挪车、查号）。
 */
public class Call114Fragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_114, container, false);
		rootView.findViewById(R.id.linearlayout_call).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Clicks on any other view are ignored.
		if (v.getId() == R.id.linearlayout_call) {
			DialogUtil.call(getActivity(), "114");
		}
	}
}
