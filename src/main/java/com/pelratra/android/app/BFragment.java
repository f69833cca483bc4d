package com.pelratra.android.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Fragment 基类（support-v4），页面的 Fragment 都从这里继承
 */
public class BFragment extends Fragment {

	/**
	 * The system recreates fragments through a public no-argument constructor, so subclasses need
	 * one too.
	 */
	public BFragment() {
		super();
	}

	/**
	 * 放子 Fragment 的 FragmentManager。support-v4 r7 的 Fragment 不能嵌套，
	 * 子 Fragment（如 ViewPager 的页面）由所在 Activity 的 FragmentManager 管理，
	 * 它们的容器视图在本 Fragment 的视图里，也就在 Activity 的视图树中。
	 */
	public FragmentManager getChildFragmentManager() {
		return getFragmentManager();
	}
}
