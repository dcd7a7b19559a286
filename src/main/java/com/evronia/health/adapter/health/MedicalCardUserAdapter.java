/*
 * Adapter listing medical-record users. Each row shows a head icon, a name, an age and sex line,
 * and a badge with medcardnum whenever that value is neither empty nor 0.
 */
package com.evronia.health.adapter.health;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvoza.android.adapter.CusBaseAdapter;
import com.dalvoza.android.media.ImageLoaderUtils;
import com.dalvoza.android.media.MediaFileUtils;
import com.evronia.health.R;
import com.evronia.health.bean.health.MedicalUserBean;

public class MedicalCardUserAdapter extends CusBaseAdapter<MedicalUserBean> {

    public MedicalCardUserAdapter(Context context) {
        super(context);
    }

    @Override
    public int initLayoutRes() {
        return R.layout.medical_card_user_list_item;
    }

    @Override
    public View getViewByViewHolder(int position, View convertView, ViewGroup parent) {

        MedicalUserBean medicalUser = mList.get(position);

        ImageView headImg = ViewHolder.findViewById(convertView, R.id.headImg);
        TextView userName = ViewHolder.findViewById(convertView, R.id.userName);
        TextView userInfo = ViewHolder.findViewById(convertView, R.id.userInfo);
        TextView badgeTv = ViewHolder.findViewById(convertView, R.id.tv_badge);

        // The head icon URL is the fixed host prefix plus dheadicon, with the default head
        // drawable in all three placeholder arguments.
        ImageLoaderUtils.getInstance().displayImage(MediaFileUtils.getImgUrlFromNetwork("http://pic.image-host.example/", medicalUser.dheadicon),
                headImg, R.drawable.default_head_icon, R.drawable.default_head_icon, R.drawable.default_head_icon);
        userName.setText(medicalUser.dname);
        // Gives text like "35岁.男" when dsex is "0" and "35岁.女" for any other value.
        userInfo.setText(medicalUser.dage + "岁." + (TextUtils.equals("0", medicalUser.dsex) ? "男" : "女"));
        // The badge is hidden for null, empty or the string 0, so a value like 3 shows and 0 does
        // not; the else branch resets visibility because reused row views may arrive hidden.
        if (TextUtils.isEmpty(medicalUser.medcardnum) || TextUtils.equals(medicalUser.medcardnum, "0")) {
            badgeTv.setVisibility(View.GONE);
        } else {
            badgeTv.setVisibility(View.VISIBLE);
            badgeTv.setText(medicalUser.medcardnum);
        }

        return convertView;
    }
}
