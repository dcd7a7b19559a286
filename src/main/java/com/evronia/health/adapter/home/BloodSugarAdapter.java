/*
 * Renders one blood sugar reading per row and picks a before-meal or after-meal label and value
 * from the item's type. The stored value is divided by 10 to give mmol/L. It is tinted by range
 * and followed by a unit suffix sized from textSize_18.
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
import com.evronia.health.bean.home.BloodSugarBean;

public class BloodSugarAdapter extends CusBaseAdapter<BloodSugarBean> {

	private Context mContext;
	public BloodSugarAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public int initLayoutRes() {
		return R.layout.item_blood_sugar;
	}

	@Override
	public View getViewByViewHolder(int position, View convertView, ViewGroup parent) {
		
		BloodSugarBean b = mList.get(position);
		TextView text_time = ViewHolder.findViewById(convertView, R.id.text_time);
		TextView text_sugar_name = ViewHolder.findViewById(convertView, R.id.text_sugar_name);
		TextView text_sugar_value = ViewHolder.findViewById(convertView, R.id.text_sugar_value);
		
		text_time.setText(b.createtimedate);
		
		int textSize = (int)mContext.getResources().getDimension(R.dimen.textSize_18);
		
		// Only the exact string "0" selects before-meal; any other type, null included, falls to
		// the after-meal branch.
		if("0".equals(b.type)){
			text_sugar_name.setText("餐前血糖：");
			
			// Values are stored in tenths: pmbg 65 becomes 6.5 and prints as "6.5mmol/L".
			double dValue = b.pmbg/10.0;
			int color = 0xff08ae58;
			// 3.9 to 6.1 keeps the default, 6.2 to 7.0 or 2.5 to 3.8 takes the middle color, and
			// above 7.0 or below 2.5 takes the alert color.
			if(dValue>=3.9&&dValue<=6.1){
				color =0xff08ae58;
			}else if(dValue>=6.2&&dValue<=7.0||dValue>=2.5&&dValue<=3.8){
				color = 0xff9c27b0;
			}else if(dValue>7.0||dValue<2.5){
				color =  0xfff44336;
			}
			SpannableString sPS = new SpannableString(dValue+"mmol/L");
			ForegroundColorSpan fCS = new ForegroundColorSpan(color);
			// The boundary is the length of the double's string form, so 60 becomes "6.0" and the
			// color covers those three characters, with the size span from index 3 on.
			sPS.setSpan(fCS, 0, String.valueOf(dValue).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize);
			sPS.setSpan(sizeSpan, String.valueOf(dValue).length(), sPS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			text_sugar_value.setText(sPS);
		}else{
			text_sugar_name.setText("餐后血糖：");
			
			double dValue = b.pbg/10.0;
			int color = 0xff08ae58;
			// After meals the bands are wider: 3.9 to 7.7 is default, 7.8 up to but below 11.1 or
			// 2.5 to 3.8 is middle, and 11.1 and above or below 2.5 is alert, so pbg 111 gives
			// 11.1, which is alert.
			if(dValue>=3.9&&dValue<=7.7){
				color =0xff08ae58;
			}else if(dValue>=7.8&&dValue<11.1||dValue>=2.5&&dValue<=3.8){
				color = 0xff9c27b0;
			}else if(dValue>=11.1||dValue<2.5){
				color =  0xfff44336;
			}
			SpannableString sPS = new SpannableString(dValue+"mmol/L");
			ForegroundColorSpan fCS = new ForegroundColorSpan(color);
			sPS.setSpan(fCS, 0, String.valueOf(dValue).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize);
			sPS.setSpan(sizeSpan, String.valueOf(dValue).length(), sPS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			text_sugar_value.setText(sPS);
		}
	
		return convertView;
		
	}

}
