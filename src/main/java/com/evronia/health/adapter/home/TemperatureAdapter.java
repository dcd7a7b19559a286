/*
 * Renders one body temperature reading per row: the time text plus the temperature followed by
 * "℃", tinted by range. Unlike the other adapters it reads textSize_20 and puts both the color and
 * the size span on the digits, which leaves "℃" at the layout's own size.
 */
package com.evronia.health.adapter.home;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvoza.android.adapter.CusBaseAdapter;
import com.evronia.health.R;
import com.evronia.health.bean.home.TemperatureBean;

public class TemperatureAdapter extends CusBaseAdapter<TemperatureBean> {

	private Context mContext;

	public TemperatureAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public int initLayoutRes() {
		return R.layout.temperature_list_item;
	}

	@Override
	public View getViewByViewHolder(int position, View convertView, ViewGroup parent) {

		TemperatureBean temperatureBean = mList.get(position);

		TextView text_time = ViewHolder.findViewById(convertView, R.id.text_time);
		TextView text_temp = ViewHolder.findViewById(convertView, R.id.text_temp);

		text_time.setText(temperatureBean.createtimedate);

		int textSize = (int)mContext.getResources().getDimension(R.dimen.textSize_20);

		// The float's string form sets the span boundary: 36.5f prints as "36.5", four characters,
		// so both spans cover indexes 0 to 4.
		float wendu = temperatureBean.temperature;
		int color = 0xff08ae58;

		// 35.9 or below or 38.1 and above is alert, 36.0 to 37.5 keeps the default, and 37.6 to
		// 38.0 takes the middle color, so 37.8 is middle.
		if (wendu <= 35.9f || wendu >= 38.1f) {
			color = 0xfff44336;
		} else if (wendu >= 36.0f && wendu <= 37.5f) {
			color = 0xff08ae58;
		} else if (wendu >= 37.6f && wendu <= 38.0f) {
			color = 0xff9c27b0;
		}

		SpannableString sPS = new SpannableString(wendu + "℃");
		ForegroundColorSpan fCS = new ForegroundColorSpan(color);
		sPS.setSpan(fCS, 0, String.valueOf(wendu).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize);
		sPS.setSpan(sizeSpan, 0, String.valueOf(wendu).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text_temp.setText(sPS);
		return convertView;
	}

}
