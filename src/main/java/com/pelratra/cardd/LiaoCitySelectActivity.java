/*
 * Lets the user pick cities from the Liaoning province list and hands the picks back to the
 * caller. onCreate loads the province-city JSON from assets and keeps the cities of the province
 * named 辽宁. It marks as selected every city named in the comma-separated "city" extra, and binds
 * the list to CityAdapter. The city whose code equals the "code" extra is moved out of the list
 * into a header row. Both the back button and the hardware back key finish with RESULT_OK and a
 * "city" extra built by selectCity, and the shared list field is read and written by the setup
 * methods, the adapter's checkbox listeners and selectCity.
 */
package com.pelratra.cardd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelratra.android.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择归属区域Activity
 */
public class LiaoCitySelectActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liaocityselect);
		
		ib_back=(ImageButton)findViewById(R.id.backButton);
		ib_back.setOnClickListener(this);
		
		View mHeadView=LayoutInflater.from(this).inflate(R.layout.heard_liaocity, null);
		ll_mycity=(LinearLayout) mHeadView.findViewById(R.id.ll_mycity);
		cb_mycity=(CheckBox) mHeadView.findViewById(R.id.checkbox_mycity);
		mListView=(ListView) findViewById(R.id.listview_liaocity);
		mListView.addHeaderView(mHeadView);
		// Order matters: the list must be loaded before selections are marked and before the
		// adapter, which reads the list field on every call, is attached.
		getListData();
		setSelectCitys();
		mListView.setAdapter(new CityAdapter());
		String code=getIntent().getStringExtra("code");
		// The first city whose code equals the extra becomes the home city shown in the header and
		// is removed so it is not listed twice; each non-matching entry checked before that hides
		// the header, and a match shows it.
		for(int i=0;i<list.size();i++){
			if(list.get(i).getCode().equals(code)){
				mycity=list.get(i).getCity();
				cb_mycity.setText(mycity);
				list.remove(i);
				ll_mycity.setVisibility(View.VISIBLE);
				break;
			}else{
				ll_mycity.setVisibility(View.GONE);
			}
		}
	}
	//设置已经被选择的城市
	void setSelectCitys(){
		String citysStr=getIntent().getStringExtra("city");
		// Each comma-separated name marks every city with an equal name; names with no match are
		// ignored.
		String[] citys=citysStr.split(",");
		for(String s:citys){
			for(City c:list){
				if(c.getCity().equals(s)){
					c.setSelect(true);
				}
			}
		}
	}
	//获取辽宁省所有列表
	void getListData(){
		list=new ArrayList<LiaoCitySelectActivity.City>();
		List<Province> provinceList = new ArrayList<Province>();
		Gson gson=new Gson();
		String citysJson=FileUtil.readAssetsByName(this, "car_province_city", "UTF-8");
		provinceList=gson.fromJson(citysJson, new TypeToken<List<Province>>(){}.getType());
		// If several provinces carry this name the last one wins; if none does, list stays the
		// empty list created above.
		for(Province p:provinceList){
			if(p.getProvince().equals("辽宁")){
				list=p.getCity();
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			Intent intent=new Intent();
			intent.putExtra("city", selectCity());
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		}
	}
	//监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first event of a press, so holding the key does
		// not set the result and finish again and again.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Intent intent=new Intent();
			intent.putExtra("city", selectCity());
			setResult(Activity.RESULT_OK, intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	//获取已经选择的城市列表
	String selectCity(){
		// Builds the home city plus each selected city, each followed by a comma: home "A" with
		// "B" and "C" checked gives "A,B,C,", and no home city with nothing checked gives "".
		String result=mycity;
		if(!result.equals("")){
			result+=",";
		}
		for(City c:list){
			if(c.isSelect()){
				result+=c.getCity()+",";
			}
		}
		return result;
	}
	private List<City> list=null;
	ImageButton ib_back;
	private ListView mListView=null;
	private CheckBox cb_mycity;
	private LinearLayout ll_mycity;
	private String mycity="";
	class CityAdapter extends BaseAdapter{
		private LayoutInflater mInflater = LiaoCitySelectActivity.this.getLayoutInflater();

		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			if(convertView==null){
				convertView=mInflater.inflate(R.layout.item_liaocity, null);
				holder=new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			holder.checkBox.setText(list.get(position).getCity());
			final int pos=position;
			// The listener is replaced before setChecked so that, on a recycled row, the
			// checked-state change is written to this row's position and not to the row the view
			// showed before.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					list.get(pos).setSelect(isChecked);
				}
			});
			holder.checkBox.setChecked(list.get(pos).isSelect());
			return convertView;
		}
	}
	//Adapter的viewholder
	private static class ViewHolder {
		public CheckBox checkBox;
		ViewHolder(View view) {
			checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
		}
	}
	//区域对象
	class City{
		/**
		 * Gson fills these fields by name from the assets JSON; isSelect holds the user's choice
		 * while the screen is open.
		 */
		String city;
		String code;
		boolean isSelect;
		public String getCity() {
			return city;
		}
		public void setCity(String city) {
			this.city = city;
		}
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public boolean isSelect() {
			return isSelect;
		}
		public void setSelect(boolean isSelect) {
			this.isSelect = isSelect;
		}
		
	}
	//省会实体类
	class Province{
		List<City> city;
		String province;
		String shortName;
		public List<City> getCity() {
			return city;
		}
		public void setCity(List<City> city) {
			this.city = city;
		}
		public String getProvince() {
			return province;
		}
		public void setProvince(String province) {
			this.province = province;
		}
		public String getShortName() {
			return shortName;
		}
		public void setShortName(String shortName) {
			this.shortName = shortName;
		}
		
	}
}
