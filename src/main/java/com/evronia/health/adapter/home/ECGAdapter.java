/*
 * Renders one heart rate reading per row: the time text plus the rate followed by "次/分钟". The
 * digits are tinted by range, and the unit suffix is sized from textSize_18.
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
import com.evronia.health.bean.home.ECGBean;

public class ECGAdapter extends CusBaseAdapter<ECGBean> {
		
   private Context mContext;
	public ECGAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public int initLayoutRes() {
		return R.layout.item_ecg_list;
	}

	@Override
	public View getViewByViewHolder(int position, View convertView, ViewGroup parent) {
		
		ECGBean b = mList.get(position);	
		TextView text_time = ViewHolder.findViewById(convertView, R.id.text_time);
		TextView text_ecg = ViewHolder.findViewById(convertView, R.id.text_ecg);		
		text_time.setText(b.createtimedate);	
		// Pixel size of the dimension, truncated to int and applied only to the unit suffix.
		int textSize = (int)mContext.getResources().getDimension(R.dimen.textSize_18);		
		int heartrate = b.heartrate;
		int color = 0xff08ae58;
		// 60 to 100 keeps the default, 40 to 59 and 101 to 159 take the middle color, and 39 or
		// below or 160 and above take the alert color.
		if(heartrate>=60&&heartrate<=100){
			color = 0xff08ae58;
		}else if(heartrate>=40&&heartrate<=59||heartrate>=101&&heartrate<=159){
			// A rate of 45 or of 120 lands here.
			color = 0xff9c27b0;
		}else if(heartrate<=39||heartrate>=160){
			color =  0xfff44336;
		}
		
		SpannableString sPS = new SpannableString(heartrate+"次/分钟");
		ForegroundColorSpan fCS = new ForegroundColorSpan(color);
		// For 72 the text is "72次/分钟": the color span covers indexes 0 to 2 and the size span runs
		// from 2 to the end, so only the unit changes size.
		sPS.setSpan(fCS, 0, String.valueOf(heartrate).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize);
		sPS.setSpan(sizeSpan, String.valueOf(heartrate).length(), sPS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		text_ecg.setText(sPS);
		
		return convertView;
	}

}
