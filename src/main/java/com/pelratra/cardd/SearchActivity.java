/*
 * Builds a quick-search screen where a radio group picks the search kind, an edit box takes the
 * query, and a search button starts QuickSearchActivity. The radio listener sets the shared type
 * field, swaps the input type and hint text, and clears the box. doSearch then reads the box and
 * the selected radio button to build searchName. That name is checked for emptiness and by
 * PatternUtil before it is sent with the type in the intent. Typed text is forced to upper case as
 * it is entered.
 */
package com.pelratra.cardd;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelratra.android.util.AppUtil;
import com.pelratra.android.util.StringUtil;
import com.pelratra.android.util.ToastUtil;
import com.pelratra.cardd.adapter.ProvinceGridViewAdapter;
import com.pelratra.cardd.common.UIHelper;
import com.pelratra.cardd.util.PatternUtil;

import java.util.Locale;

/**   
 * 快速查询
 */
public class SearchActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	RadioGroup rg_type;
	RadioButton rb_type_1, rb_type_2, rb_type_3;
	TextView tv_userKnown;
	TextView tv_province,tv_letter;
	EditText et_search;
	Button btn_search;
	TextView tv_info;
	Button btn_cancle;
	/**
	 * Search kind sent as extra_search_type: 1, 3 or 2 for radio0, radio1 and radio2. It starts at
	 * 1, the radio0 value, until the group reports a change.
	 */
	int type = 1;

	PopupWindow popupWindow;
	View popUpView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_search);
		// The logo is removed so the title can be centred with only the cancel button on the
		// right.
		titleBar.removeView(titleBar.getLogoView());
		initView();
	}

	private void initView() {
		View rightView = LayoutInflater.from(this).inflate(R.layout.rightview_btn_cancle, null);
		btn_cancle = (Button) rightView.findViewById(R.id.button_cancle);
		// The click is routed to this activity's onClick, which finishes on button_cancle.
		btn_cancle.setOnClickListener(this);
		titleBar.addRightView(rightView);

		titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);

		rg_type = (RadioGroup) findViewById(R.id.radioGroup_type);
		rg_type.setOnCheckedChangeListener(this);
		rb_type_1 = (RadioButton) findViewById(R.id.radio0);
		rb_type_2 = (RadioButton) findViewById(R.id.radio1);
		rb_type_3 = (RadioButton) findViewById(R.id.radio2);
		tv_province = (TextView) findViewById(R.id.textView_province);
		tv_province .setOnClickListener(this);
		tv_letter = (TextView) findViewById(R.id.textView_letter);
		et_search = (EditText) findViewById(R.id.editText_search);
		btn_search = (Button) findViewById(R.id.button_search);
		btn_search.setOnClickListener(this);

		tv_info = (TextView) findViewById(R.id.textView_info);

		tv_userKnown = (TextView) findViewById(R.id.textView_userKnown);
		UIHelper.setUserKnowString(mContext, tv_userKnown, "点击查询，即表示您同意", "");

		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Calling setText here fires afterTextChanged again, but the text is then already
				// upper case, so the equals check stops a loop.
				String newStr = arg0.toString().toUpperCase(Locale.CHINA); //默认全部大写
				if (!arg0.toString().equals(newStr)) {
					et_search.setText(newStr);
					// Replacing the text resets the cursor, so it is moved back to the end to keep
					// typing natural.
					et_search .setSelection(et_search.getText().length());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// BaseActivity's handler runs first, before the cases below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.textView_province:
			UIHelper.showProvincePopup(this, new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// The tapped position indexes the adapter's own list, and only the short name
					// is shown as the prefix.
					tv_province.setText(((ProvinceGridViewAdapter) arg0.getAdapter()).getListData().get(arg2).getShortName());
				}
			});
			break;
		case R.id.button_search:
			doSearch();
			break;
		case R.id.button_cancle:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {

		switch (arg1) {
		case R.id.radio0:
			// Each branch clears the box so text typed for one search kind is not reused under
			// another input type.
			et_search.setText("");
			tv_province.setVisibility(View.VISIBLE);
			et_search.setInputType(InputType.TYPE_CLASS_TEXT);

			tv_info.setText(getString(R.string.msg_search_2));
			type = 1;
			break;
		case R.id.radio1:
			et_search.setText("");
			tv_province.setVisibility(View.GONE);
			et_search.setInputType(InputType.TYPE_CLASS_NUMBER);
			tv_info.setText(getString(R.string.msg_search_2));
			type = 3;
			break;
		case R.id.radio2:
			et_search.setText("");
			tv_province .setVisibility(View.GONE);
			tv_letter.setVisibility(View.GONE);
			et_search.setInputType(InputType.TYPE_CLASS_TEXT);

			tv_info.setText(getString(R.string.msg_search_3));
			type = 2;
			break;

		default:
			break;
		}

		// The keyboard is closed so the new input type takes effect when the box is next focused.
		AppUtil.closeSoftInput(this);
	}

	private void doSearch() {
		String searchName = null;
		if (rb_type_1.isChecked()) {
			// With radio0 checked the province text is prepended. For example, province "X" and
			// typed "ab1" give "XAB1".
			searchName = tv_province.getText() + et_search.getText().toString().toUpperCase(Locale.CHINA);
		} else {
			searchName = et_search.getText().toString().toUpperCase(Locale.CHINA);
		}

		// Only the typed part is tested, so a province prefix alone still counts as empty input.
		if (StringUtil.isEmpty(et_search.getText().toString().toUpperCase(Locale.CHINA))) {
			ToastUtil.showToast(this, "请输入查询内容");
			return;
		}

		if (!PatternUtil.checkSearchNum(searchName)) {
			ToastUtil.showToast(this, "您输入的格式有误");
			return;
		}

		Intent intent = new Intent(SearchActivity.this, QuickSearchActivity.class);
		intent.putExtra("searchName", searchName);
		intent.putExtra("extra_search_type", type);
		startActivity(intent);
	}
}
