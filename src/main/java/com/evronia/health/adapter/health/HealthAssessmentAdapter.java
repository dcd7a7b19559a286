/*
 * Swipe-menu adapter that lists health questionnaires, each row showing a bean's title, creation
 * date and a status label colored by whether it has been assessed. deleteQuestion posts the row's
 * id and a given user id to the delquestion endpoint through the shared request queue. Only a
 * reply status of 1 removes that bean from the list and refreshes the view.
 */
package com.evronia.health.adapter.health;

import android.content.Context;
import android.support.v4.content.ContextCompat;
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
import com.evronia.health.bean.health.HealthAssessmentBean;
import com.evronia.health.network.RequestParamsUtil;
import com.evronia.health.network.RequestUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HealthAssessmentAdapter extends SwipeMenuAdapter<HealthAssessmentBean> {

    /**
     * Kept for color lookups, string resources and toasts inside the network callbacks.
     */
    private Context mContext;

    public HealthAssessmentAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public int initLayoutRes() {
        return R.layout.health_assessment_item;
    }

    @Override
    public View getViewByViewHolder(int position, View convertView, ViewGroup parent) {
        TextView tvTitle = ViewHolder.findViewById(convertView, R.id.titleText);
        TextView tvTime = ViewHolder.findViewById(convertView, R.id.timeText);
        TextView tvStatus = ViewHolder.findViewById(convertView, R.id.statusText);

        tvTitle.setText(mList.get(position).title);
        tvTime.setText(mList.get(position).createtimedate);
        // An isassess of 0 gives the pending label in red_dark; any other value, such as 1 or 2,
        // gives the assessed label in text_color_99.
        tvStatus.setText(mList.get(position).isassess == 0 ? "待评估" : "已评估");
        tvStatus.setTextColor(ContextCompat.getColor(mContext, mList.get(position).isassess == 0 ? R.color.red_dark : R.color.text_color_99));

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Runs asynchronously: the method returns once the request is queued, and the list changes, if
     * at all, only in the response callback.
     */
    public void deleteQuestion(final int position, String dUserId) {

        String url = RequestUtil.getAbsoluteUrl("delquestion");
        //封装Map集合传递参数
        Map<String, String> params = new HashMap<>();
        // The bean is captured now rather than the position, so the later removal targets the same
        // item even if rows shift before the reply arrives.
        final HealthAssessmentBean bean = mList.get(position);
        params.put("id", String.valueOf(bean.id));
        params.put("duserid", dUserId);
        //发送POST请求，携带请求参数
        CusJsonObjRequest jsonObjRequest = new CusJsonObjRequest(Request.Method.POST, url, RequestParamsUtil.getRequestParams(mContext, params), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                if (null != response) {
                    //请求返回的状态
                    String status = response.optString("status");
                    // Status 1 shows the server's describe text and drops the row; 0 shows
                    // describe, or a default failure message when it is empty; any other status
                    // value shows an encryption error message.
                    if (TextUtils.equals("1", status)) { //删除成功
                        ToastUtils.shortToast(mContext, response.optString("describe"));
                        mList.remove(bean);
                        notifyDataSetChanged();
                    } else if (TextUtils.equals("0", status)) {
                        String describe = response.optString("describe");
                        ToastUtils.shortToast(mContext, StringUtils.isEmpty(describe) ? "删除问卷失败！" : describe);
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
                // Network or server failures show the message VolleyErrorUtils derives from the
                // error and leave the list unchanged.
                ToastUtils.shortToast(mContext, VolleyErrorUtils.getMessage(error));
            }
        });
        RequestUtil.addToRequestQueue(jsonObjRequest);
    }
}
