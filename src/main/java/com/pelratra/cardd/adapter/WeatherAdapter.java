/*
 * Shows a daily weather list with one row per Weather entry: the date and day, the conditions, a
 * low-to-high range, a car-state text and an icon loaded through Universal Image Loader. Rows are
 * recycled through a ViewHolder stored as the view's tag. When the list is null the adapter still
 * reports seven rows, and these are inflated but left unfilled.
 */
package com.pelratra.cardd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelratra.android.util.DateUtil;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.cardd.R;
import com.pelratra.cardd.model.Weather;
import com.pelratra.cardd.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class WeatherAdapter extends BaseAdapter {

	private Context mContext;
	private List<Weather> weathers;
	/**
	 * The ImageLoader singleton has to be initialized with a configuration before displayImage
	 * runs, or the library throws.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public WeatherAdapter(Context mContext, List<Weather> weathers) {
		this.mContext = mContext;
		this.weathers = weathers;
	}

	@Override
	public int getCount() {
		// A null list yields seven placeholder rows with no data, while an empty list yields none.
		return weathers != null ? weathers.size() : 7;
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId carry no data, so any caller that needs a Weather must read the
		// list directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_weather_list, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (weathers != null) {
			DebugUtil.d("weathers:" + weathers);
			Weather weather = weathers.get(position);
			// The date string is parsed with the pattern yyyy-MM-dd and reformatted into a
			// year-month-day form, followed by the text from getDay().
			Date date = DateUtil.getDateByFormat(weather.getDate(), "yyyy-MM-dd");
			holder.timeText.setText(DateUtil.getStringByFormat(date, "yyyy年MM月dd日")+" "+weather.getDay());
			holder.weatherText.setText(weather.getWeather());
			// The range reads low°~high°, so a low of 12 and a high of 20 show "12°~20°".
			holder.tempText.setText(weather.getLow()+"°"+"~"+weather.getHigh()+"°");
			holder.carStateText.setText(weather.getCarState());
			imageLoader.displayImage(weather.getIcon(), holder.iconImage, ImageLoaderUtil.getCommonImageOptions());
		}

		return view;
	}

	/**
	 * The holder looks up the five child views once per inflated row, so rebinding a recycled row
	 * skips findViewById.
	 */
	class ViewHolder {
		View rootView;
		TextView timeText;
		TextView tempText;
		TextView carStateText;
		ImageView iconImage;
		TextView weatherText;

		public ViewHolder(View rootView) {
			this.rootView = rootView;
			this.timeText = (TextView) rootView.findViewById(R.id.timeText);
			this.tempText = (TextView) rootView.findViewById(R.id.tempText);
			this.carStateText = (TextView) rootView.findViewById(R.id.carStateText);
			this.iconImage = (ImageView) rootView.findViewById(R.id.iconImage);
			this.weatherText = (TextView) rootView.findViewById(R.id.weatherText);
		}
	}
}
