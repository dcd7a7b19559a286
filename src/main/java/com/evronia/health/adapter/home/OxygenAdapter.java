/*
 * Renders one blood oxygen reading per row: the time text, saturation as a percentage and pulse in
 * "次/分". Each value's digits turn to the alert color outside its range and otherwise keep the
 * default; only these two colors are used here. The unit suffix is sized from textSize_18.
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
import com.evronia.health.bean.home.OxygenBean;

public class OxygenAdapter extends CusBaseAdapter<OxygenBean> {

	private Context mContext;

	public OxygenAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public int initLayoutRes() {
		return R.layout.oxgen_list_item;
	}

	@Override
	public View getViewByViewHolder(int position, View convertView, ViewGroup parent) {

		OxygenBean b = mList.get(position);
		TextView text_time = ViewHolder.findViewById(convertView, R.id.text_time);
		TextView text_spo = ViewHolder.findViewById(convertView, R.id.text_spo);
		TextView text_pulse = ViewHolder.findViewById(convertView, R.id.text_pulse);

		text_time.setText(b.createtimedate);

		int textSize = (int)mContext.getResources().getDimension(R.dimen.textSize_18);

		// spo
		int iSpo = b.spo;
		// A saturation of 93 or below is alert and 94 and above keeps the default, so 98 shows
		// "98%" with the color on indexes 0 to 2 and the size span on the "%".
		int colorSPO = 0xff08ae58;
		if (iSpo <= 93) {
			colorSPO = 0xfff44336;
		}

		SpannableString spoSPS = new SpannableString(iSpo + "%");
		ForegroundColorSpan spoFCS = new ForegroundColorSpan(colorSPO);
		spoSPS.setSpan(spoFCS, 0, String.valueOf(iSpo).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		AbsoluteSizeSpan spoSizeSpan = new AbsoluteSizeSpan(textSize);
		spoSPS.setSpan(spoSizeSpan, String.valueOf(iSpo).length(), spoSPS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text_spo.setText(spoSPS);

		// pulse
		int ipulse = b.pulse;
		// Pulse keeps the default from 50 to 140 and is alert at 49 or below or at 141 and above;
		// 72 gives "72次/分".
		int colorpulse = 0xff08ae58;
		if (ipulse <= 49 || ipulse >= 141) {
			colorpulse = 0xfff44336;
		}

		SpannableString pulseSPS = new SpannableString(ipulse + "次/分");
		ForegroundColorSpan pulseFCS = new ForegroundColorSpan(colorpulse);
		pulseSPS.setSpan(pulseFCS, 0, String.valueOf(ipulse).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		AbsoluteSizeSpan pulseSizeSpan = new AbsoluteSizeSpan(textSize);
		// The size span starts right after the digits, so only "次/分" takes textSize.
		pulseSPS.setSpan(pulseSizeSpan, String.valueOf(ipulse).length(), pulseSPS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text_pulse.setText(pulseSPS);

		return convertView;
	}

}
