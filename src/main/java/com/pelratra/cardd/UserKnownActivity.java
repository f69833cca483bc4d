/*
 * Shows a title and a body text that arrive as intent extras under EXTRA_CODE_TITLE and
 * EXTRA_CODE_CONTENT. The title goes into the title bar and the body into a single text view.
 */
package com.pelratra.cardd;

import android.os.Bundle;
import android.widget.TextView;

public class UserKnownActivity extends BaseActivity
{
    TextView tv_content;
    String str_title, str_content;
    public static final String EXTRA_CODE_TITLE = "extra_code_title";
    public static final String EXTRA_CODE_CONTENT = "extra_code_content";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.activity_user_known);
        str_title = getIntent().getStringExtra(EXTRA_CODE_TITLE);
        str_content = getIntent().getStringExtra(EXTRA_CODE_CONTENT);
        tv_content = (TextView) findViewById(R.id.textView_content);
        titleBar.setTitleText(str_title);
        tv_content.setText(str_content);
    }

}
