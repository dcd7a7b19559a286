/*
 * Swipe-menu adapter for a user's medical records, each row showing a record image, its name and
 * its creation date. deleteMedicalCard posts the row's card id to the delmedCard endpoint through
 * the shared request queue. Only a reply status of 1 removes that bean from the list and refreshes
 * the view; other outcomes just show a toast.
 */
package com.evronia.health.adapter.health;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalvoza.android.adapter.CusBaseAdapter;
import com.dalvoza.android.media.ImageLoaderUtils;
import com.dalvoza.android.media.MediaFileUtils;
import com.dalvoza.android.net.volley.CusJsonObjRequest;
import com.dalvoza.android.net.volley.VolleyErrorUtils;
import com.dalvoza.android.utils.StringUtils;
import com.dalvoza.android.widgets.ToastUtils;
import com.evronia.health.R;
import com.evronia.health.adapter.SwipeMenuAdapter;
import com.evronia.health.bean.health.MedicalCardBean;
import com.evronia.health.network.RequestParamsUtil;
import com.evronia.health.network.RequestUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MedicalCardAdapter extends SwipeMenuAdapter<MedicalCardBean>{

    /**
     * Kept for string resources and toasts inside the network callbacks.
     */
    private Context mContext;

    public MedicalCardAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int initLayoutRes() {
        return R.layout.medical_card_list_item;
    }

    @Override
    public View getViewByViewHolder(int position, View convertView, ViewGroup parent) {
        MedicalCardBean medicalCard = mList.get(position);
        ImageView medicalImg = ViewHolder.findViewById(convertView, R.id.medicalImg);
        TextView recordNameTv = ViewHolder.findViewById(convertView, R.id.tv_recordname);
        TextView timeTv = ViewHolder.findViewById(convertView, R.id.tv_time);

        // The image path comes from getMedicalCardUrl rather than a raw field and is joined to the
        // fixed host prefix; def_img_border fills all three placeholder arguments.
        ImageLoaderUtils.getInstance().displayImage(MediaFileUtils.getImgUrlFromNetwork("http://pic.image-host.example/", medicalCard.getMedicalCardUrl()),
                medicalImg, R.drawable.def_img_border, R.drawable.def_img_border, R.drawable.def_img_border);
        recordNameTv.setText(medicalCard.recordname);
        timeTv.setText(medicalCard.createtimedate);

        return convertView;
    }

    /**
     * The position must be a valid index into the current list when called, because the bean is
     * read immediately; nothing changes locally until the server replies.
     */
    public void deleteMedicalCard(final int position) {

        String url = RequestUtil.getAbsoluteUrl("delmedCard");
        //封装Map集合传递参数
        Map<String, String> params = new HashMap<>();
        // Capturing the bean rather than the index means the removal in the callback hits this
        // item even if other rows were added or removed in the meantime.
        final MedicalCardBean bean = mList.get(position);
        params.put("cardid", bean.id);

        //发送POST请求，携带请求参数
        CusJsonObjRequest jsonObjRequest = new CusJsonObjRequest(Request.Method.POST, url, RequestParamsUtil.getRequestParams(mContext, params), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                if (null != response) {
                    //请求返回的状态
                    String status = response.optString("status");
                    // Status 1 toasts the server's describe text and removes the row; 0 toasts
                    // describe, or a default record-deletion failure text if it is empty; any
                    // other value toasts an encryption error.
                    if (TextUtils.equals("1", status)) { //删除成功
                        ToastUtils.shortToast(mContext, response.optString("describe"));
                        mList.remove(bean);
                        notifyDataSetChanged();
                    } else if (TextUtils.equals("0", status)) {
                        String describe = response.optString("describe");
                        ToastUtils.shortToast(mContext, StringUtils.isEmpty(describe) ? "删除病历失败！" : describe);
                    } else {
                        ToastUtils.shortToast(mContext, "加密错误！");
                    }
                } else {
                    ToastUtils.shortToast(mContext, mContext.getString(R.string.response_exception));
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport or HTTP failures show the error's message and keep the list as it is.
                ToastUtils.shortToast(mContext, VolleyErrorUtils.getMessage(error));
            }
        });
        RequestUtil.addToRequestQueue(jsonObjRequest);
    }
}
