/*
 * Renders one blood pressure reading per list row: the time text plus diastolic and systolic
 * values, each shown as a number followed by "mmHg". Each value's digits are tinted by the range
 * they fall in, and the unit suffix is sized from textSize_18, so the digits keep the layout's own
 * size.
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
import com.evronia.health.bean.home.BloodPressureBean;

public class BloodPressureAdapter extends CusBaseAdapter<BloodPressureBean> {
	private Context mContext;
	public BloodPressureAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public int initLayoutRes() {
		return R.layout.blood_pressure_list_item;
	}

	@Override
	public View getViewByViewHolder(int position, View convertView, ViewGroup parent) {
		
		BloodPressureBean b = mList.get(position);	
		TextView text_time = ViewHolder.findViewById(convertView, R.id.text_time);
		TextView text_dbp =  ViewHolder.findViewById(convertView, R.id.text_dbp);
		TextView text_sbp = ViewHolder.findViewById(convertView, R.id.text_sbp);
		
		text_time.setText(b.createtimedate);
		
		// getDimension returns pixels as a float, and the cast truncates toward zero.
		int textSize = (int)mContext.getResources().getDimension(R.dimen.textSize_18);
		
		int dbp = b.dbp;

		int colordbp= 0xff08ae58;
		// The alert test runs first, so the later branches only see 60 to 89: 60 to 80 keeps the
		// default and 81 to 89 takes the middle color.
		if(dbp<=59||dbp>=90){
			colordbp = 0xfff44336;
		}else if(dbp>=60&&dbp<=80){
			colordbp= 0xff08ae58;
		}else if(dbp>=81&&dbp<=89){
			colordbp = 0xff9c27b0;
		}
		
		SpannableString sPS = new SpannableString(dbp+"mmHg");
		ForegroundColorSpan fCS = new ForegroundColorSpan(colordbp);
		// The digit count is the span boundary: 75 gives "75mmHg", with the color on indexes 0 to
		// 2 and the size span on 2 to 6.
		sPS.setSpan(fCS, 0, String.valueOf(dbp).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize);
		sPS.setSpan(sizeSpan, String.valueOf(dbp).length(), sPS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		text_dbp.setText(sPS);
		//sbp
		int sbp = b.sbp;

		int colorsbp= 0xff08ae58;
		// Systolic uses the same scheme: 89 or below or 140 and above is alert, 90 to 120 is
		// default, and 121 to 139 is middle, so 130 shows in the middle color.
		if(sbp<=89||sbp>=140){
			colorsbp = 0xfff44336;
		}else if(sbp>=90&&sbp<=120){
			colorsbp= 0xff08ae58;
		}else if(sbp>=121&&sbp<=139){
			colorsbp = 0xff9c27b0;
		}
		
		SpannableString sPS2 = new SpannableString(sbp+"mmHg");
		ForegroundColorSpan fCS2 = new ForegroundColorSpan(colorsbp);
		sPS2.setSpan(fCS2, 0, String.valueOf(sbp).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(textSize);
		sPS2.setSpan(sizeSpan2, String.valueOf(sbp).length(), sPS2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text_sbp.setText(sPS2);
	
		return convertView;
	}

}
