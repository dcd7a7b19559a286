/*
 * Binds DeviceUserBean rows into archives_list_item views inside a swipe-menu list: an avatar
 * loaded from the image server by dheadicon, the name, an age-and-sex line and the creation date
 * text. One view type is declared, and callers read or drop rows by position through
 * getCurrentRowData and removeCurrentRowData.
 */
package com.evronia.health.adapter.mine;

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
import com.evronia.health.adapter.SwipeMenuAdapter;
import com.evronia.health.bean.home.DeviceUserBean;

public class ArchivesAdapter extends SwipeMenuAdapter<DeviceUserBean> {

    private Context mContext;

    public ArchivesAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Any int modulo 1 is 0, matching the single type declared by getViewTypeCount.
        return position % 1;
    }

    @Override
    public int initLayoutRes() {
        return R.layout.archives_list_item;
    }

    @Override
    public View getViewByViewHolder(final int position, View convertView, ViewGroup parent) {
        DeviceUserBean bean = mList.get(position);
        ImageView headImg = CusBaseAdapter.ViewHolder.findViewById(convertView, R.id.headImg);
        TextView userName = CusBaseAdapter.ViewHolder.findViewById(convertView, R.id.userName);
        TextView userInfo = CusBaseAdapter.ViewHolder.findViewById(convertView, R.id.userInfo);
        TextView createTime = CusBaseAdapter.ViewHolder.findViewById(convertView, R.id.createTime);

        ImageLoaderUtils.getInstance().displayImage(MediaFileUtils.getImgUrlFromNetwork(
                "http://images.example/", bean.dheadicon), headImg);
        userName.setText(bean.dname);
        // dsex "0" shows 男 and any other value, null included, shows 女; dage 30 with dsex "0"
        // gives "30岁.男".
        userInfo.setText(new StringBuilder().append(bean.dage).append("岁.").append(TextUtils.equals("0", bean.dsex) ? "男" : "女").toString());
        createTime.setText(bean.createtimedate);
        return convertView;
    }

    public DeviceUserBean getCurrentRowData(int position) {
        return mList.get(position);
    }
    public void removeCurrentRowData(int position) {
        // Removes without notifyDataSetChanged, so the caller refreshes the list after calling it.
        mList.remove(position);
    }
}
