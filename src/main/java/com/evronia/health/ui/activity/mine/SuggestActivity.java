/*
 * Sends user feedback. The send button calls checkSend, which removes spaces from the input and
 * rejects an empty result with a toast. Otherwise it posts userid and feedback to "userFeedback".
 * On status "1" the screen shows a success toast and closes; any other status shows describe or a
 * fixed failure text. Network errors go to showVolleyError.
 */
package com.evronia.health.ui.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalvoza.android.net.gson.GsonUtils;
import com.dalvoza.android.utils.LogUtils;
import com.dalvoza.android.utils.StringUtils;
import com.dalvoza.android.widgets.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.evronia.health.HealthApplication;
import com.evronia.health.R;
import com.evronia.health.bean.ResponseBean;
import com.evronia.health.network.RequestParamsUtil;
import com.evronia.health.network.RequestUtil;
import com.evronia.health.ui.BaseActivity;
import com.evronia.health.util.SharedPrefsUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/***
 * 接受意见和反馈
 * 
 */
public class SuggestActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = SuggestActivity.class.getSimpleName();
	private EditText et_suggest;
	private Button btn_send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);
	}

	@Override
	protected void findViews() {
		super.findViews();
		et_suggest = (EditText) findViewById(R.id.et_suggest);
		btn_send = (Button) findViewById(R.id.btn_send);
	}

	@Override
	protected void initDataSync() {
		super.initDataSync();
		setToolbarTitle(getResources().getString(R.string.suggest_title));
		setNavigation();
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		btn_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			checkSend();
			break;
		default:
			break;
		}
	}

	private void checkSend() {
		// replace removes every space character, including inner ones, so "a b" is sent as "ab".
		// The variable is final so the anonymous getParams can read it.
		final String suggest = et_suggest.getText().toString().replace(" ", "");
		if (StringUtils.isEmpty(suggest)) {
			ToastUtils.shortToast(this, "请输入反馈意见!");
		} else {
			String url = RequestUtil.getAbsoluteUrl("userFeedback");
			StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					LogUtils.d(TAG, "意见反馈：" + response);
					if (!StringUtils.isEmpty(response)) {
						// The reply is parsed as ResponseBean of Object because only status and
						// describe are read.
						Type type = new TypeToken<ResponseBean<Object>>() {
						}.getType();
						ResponseBean<Object> result = GsonUtils.jsonToObject(response, type);

						if (TextUtils.equals(result.status, "1")) {
							ToastUtils.shortToast(SuggestActivity.this, "意见反馈成功！");
							// The screen closes only on success. On failure the typed text stays,
							// so the user can send it again.
							finish();
						} else {
							ToastUtils.shortToast(SuggestActivity.this, StringUtils.isEmpty(result.describe) ? "意见反馈失败！" : result.describe);
						}
					} else {
						ToastUtils.shortToast(SuggestActivity.this, "意见反馈失败！");
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					showVolleyError(error);
				}
			}) {
				// getParams runs when Volley sends the request, and it uses the cleaned text
				// captured in suggest.
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					// userid falls back to "" when no "userId" is stored.
					params.put("userid", SharedPrefsUtil.getInstance(HealthApplication.getInstance()).getString("userId", ""));
					params.put("feedback", suggest);
					return RequestParamsUtil.getRequestParams(SuggestActivity.this, params);
				};
			};

			// The request is sent only once it is queued, and the reply arrives later on the
			// callbacks above.
			RequestUtil.addToRequestQueue(stringRequest);
		}
	}
}
