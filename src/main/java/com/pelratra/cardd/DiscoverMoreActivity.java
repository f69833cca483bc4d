/*
 * Shows a placeholder screen titled "更多" with an under-construction message and image, built
 * entirely from BaseActivity's title bar and custom refresh view.
 */
package com.pelratra.cardd;

import android.os.Bundle;

/**
 * 发现更多界面
 */
public class DiscoverMoreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitleText("更多");
        showCustomRefreshView("功能正在建设中，\n敬请期待", getResources().getDrawable(R.drawable.ic_dongdong_build), false);
    }
}
