/*
 * Lists PositionDeviceBean rows in a swipe-menu list, showing each device's devicename, dmusername
 * and mobileid. deletePositionDevice posts a delMobile request for one row's id and, on a status
 * "1" answer, toasts the server text and removes that row. getPositionDeviceBean lets callers read
 * a row, giving null while the list is empty.
 */
package com.evronia.health.adapter.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalvoza.android.adapter.CusBaseAdapter;
import com.dalvoza.android.net.volley.CusJsonObjRequest;
import com.dalvoza.android.net.volley.VolleyErrorUtils;
import com.dalvoza.android.utils.StringUtils;
import com.dalvoza.android.widgets.ToastUtils;
import com.evronia.health.R;
import com.evronia.health.adapter.SwipeMenuAdapter;
import com.evronia.health.bean.mine.PositionDeviceBean;
import com.evronia.health.network.RequestParamsUtil;
import com.evronia.health.network.RequestUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PositionDeviceAdapter extends SwipeMenuAdapter<PositionDeviceBean> {

    private Context mContext;

    public PositionDeviceAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Any int modulo 1 is 0, matching the single type declared by getViewTypeCount.
        return position%1;
    }

    @Override
    public int initLayoutRes() {
        return R.layout.item_position_deveice;
    }

    @Override
    public View getViewByViewHolder(int position, View convertView, ViewGroup parent) {
        PositionDeviceBean bean = mList.get(position);
        TextView tv_device_name = CusBaseAdapter.ViewHolder.findViewById(convertView, R.id.tv_device_name);
        TextView tv_device_own = CusBaseAdapter.ViewHolder.findViewById(convertView, R.id.tv_device_own);
        TextView tv_device_imei = CusBaseAdapter.ViewHolder.findViewById(convertView, R.id.tv_device_imei);

        tv_device_name.setText(bean.devicename);
        tv_device_own.setText(bean.dmusername);
        // mobileid goes into the view named for the IMEI.
        tv_device_imei.setText(bean.mobileid);

        return convertView;
    }

    public void deletePositionDevice(final int position) {
        String url = RequestUtil.getAbsoluteUrl("delMobile");
        Map<String, String> map = new HashMap<String, String>();
        // The bean is read when the call is made, so position must be in range then or get throws
        // IndexOutOfBoundsException.
        final PositionDeviceBean bean = mList.get(position);
        // Concatenating with "" sends the id as its string form whatever its field type.
        map.put("id", "" + bean.id);
        CusJsonObjRequest jsonObjRequest = new CusJsonObjRequest(Request.Method.POST, url, RequestParamsUtil.getRequestParams(mContext, map), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (null != response) {
                    String status = response.optString("status");
                    if (TextUtils.equals("1", status)) {
                        //解密成功
                        ToastUtils.shortToast(mContext, response.optString("describe"));
                        // The row is removed only after the server reports status "1", so any
                        // failed request leaves the list unchanged. It is found again by itself,
                        // as rows before it may have gone meanwhile.
                        mList.remove(bean);
                        notifyDataSetChanged();
                    } else if (TextUtils.equals("0", status)) {
                        String describe = response.optString("describe");
                        ToastUtils.shortToast(mContext, StringUtils.isEmpty(describe) ? "删除定位设备失败！" : describe);
                    } else {
                        // Any status other than "1" or "0", an empty one included, lands here.
                        ToastUtils.shortToast(mContext, "加密错误！");
                    }
                } else {
                    // A null response toasts the generic response_exception string and changes
                    // nothing.
                    ToastUtils.shortToast(mContext, mContext.getString(R.string.response_exception));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors toast the message from VolleyErrorUtils; the row stays in the
                // list.
                ToastUtils.shortToast(mContext, VolleyErrorUtils.getMessage(error));
            }
        });
        RequestUtil.addToRequestQueue(jsonObjRequest);
    }

    public PositionDeviceBean getPositionDeviceBean(int position) {
        // Only an empty or null list is guarded; a position past the end of a non-empty list still
        // throws IndexOutOfBoundsException.
        return null == mList || mList.size() <= 0 ? null : mList.get(position);
    }
}
