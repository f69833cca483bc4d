/*
 * Only shows the activity_violation_detail layout, with no data loading or click handling.
 */
package com.pelratra.cardd;

import android.os.Bundle;

/**
 * 违章详情
 */
public class ViolationDetailActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_violation_detail);
    }

}
