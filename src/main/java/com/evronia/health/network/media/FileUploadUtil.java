/*
 * Uploads a byte array to a file server in two requests. The first is a Volley JSON POST that
 * registers the file's type, size and suffix, and it returns a server-chosen file name. The second
 * is a multipart POST through a shared AsyncHttpClient that sends the bytes under that name.
 * initServerAndUpload is the entry point, and uploadFile runs only from its success branch, so the
 * second request never starts without a file name. The singleton also holds one progress dialog
 * that uploads share.
 */
package com.evronia.health.network.media;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalvoza.android.net.gson.GsonUtils;
import com.dalvoza.android.net.volley.VolleyErrorUtils;
import com.dalvoza.android.utils.LogUtils;
import com.dalvoza.android.utils.StringUtils;
import com.dalvoza.android.widgets.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.evronia.health.R;
import com.evronia.health.network.RequestUtil;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * File upload tool classes, including initialization server interface, 
 *     the upload file interface file server 
 */
public class FileUploadUtil {
	
	private static final String TAG = FileUploadUtil.class.getSimpleName(); // Current class name 

	/**
	 * Created lazily with the context of the first upload that shows it, and cleared on dismiss so
	 * the next upload builds a fresh one.
	 */
	private ProgressDialog mProgressDialog;

	private static FileUploadUtil mFileUploadUtil = null;
	/**
	 * Static client that uploadFile posts through for every upload.
	 */
	private static AsyncHttpClient mHttpClient = new AsyncHttpClient();

	private FileUploadUtil() {

	}

	/**
	 * Double-checked lazy creation under the class lock; the inner null check stops two threads
	 * that both passed the outer check from each creating an instance.
	 */
	public static FileUploadUtil getInstance() {
		if(mFileUploadUtil == null) {                            //第一次判断mFileUploadUtil实例是否为空
			synchronized (FileUploadUtil.class){                  //同步锁
				if(mFileUploadUtil == null) {                       //第二次判断实例为空
					mFileUploadUtil = new FileUploadUtil();
				}
			}
		}
		return mFileUploadUtil;
	}

	/**
	 * Initialize the file server 
	 * @param context
	 * @param fileType 上传文件的类型（IMAGE/AUDIO/VIDEO）
	 * @param data 图片数据
	 * @param imgWidth 图片宽度，用于图片类型文件（选填）
	 * @param imgHeight 图片高度，用于图片类型文件（选填）
	 * @param isShowDialog 是否显示进度对话框 
	 * @param callback  上传结果回调接口
	 */
	public void initServerAndUpload(final Context context, String fileType, final byte[] data, String imgWidth,
									String imgHeight, final boolean isShowDialog,final UploadCallback callback) {
		String url = "http://files.example/initial";
		
		final Map<String,String> params = new HashMap<String, String>();
		params.put("fileType", fileType);
		// A null array is reported as size 0; for example, a 20480-byte JPEG sends fileSize
		// "20480".
		params.put("fileSize", String.valueOf(data == null ? 0 : data.length));
		
		// The suffix follows the type: IMAGE gives jpg (plus width and height when non-empty),
		// AUDIO gives amr, and VIDEO gives mp4. Any other type sends no suffix.
		if(TextUtils.equals("IMAGE", fileType)) {   
			params.put("fileSuffix", "jpg");
			if(!StringUtils.isEmpty(imgWidth)) {
				params.put("imgWidth", imgWidth);
			}
			if(!StringUtils.isEmpty(imgHeight)) {
				params.put("imgHeight", imgHeight);
			}
		}else if(TextUtils.equals("AUDIO", fileType)) {
			params.put("fileSuffix", "amr");
		}else if(TextUtils.equals("VIDEO", fileType)) {
			params.put("fileSuffix", "mp4");
		}

		// The request passes null as its JSON body and overrides getBody instead, so the parameter
		// map goes out as Gson-built JSON.
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, null,
				new Response.Listener<JSONObject>() {
					
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d(TAG, "初始化文件服务器返回的数据：" + response);

						// Success needs result equal to REQUEST_SUCCESS ("1") and a non-empty
						// conclusion.fileName; only then does the upload step run, with that name.
						if(response == null || response.length() == 0) {
							ToastUtils.shortToast(context, R.string.response_exception);
							callback.onFailed();
						}else if(TextUtils.equals(response.optString("result"), RequestUtil.REQUEST_SUCCESS)) {
							//成功
							String fileName = response.optJSONObject("conclusion").optString("fileName");		
							if(StringUtils.isEmpty(fileName)) {
								ToastUtils.shortToast(context, "初始化文件服务器失败！");
								callback.onFailed();
							}else{
								uploadFile(context, fileName, data, isShowDialog, callback);
							}
							
						}else{
							ToastUtils.shortToast(context, "初始化文件服务器失败！");
							callback.onFailed();
						}
					}
				}, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network and HTTP errors show Volley's message and fail the callback.
						ToastUtils.shortToast(context, VolleyErrorUtils.getMessage(error));
						callback.onFailed();
					}
				}) {
			@Override
			public byte[] getBody() {
				String jsonBody = GsonUtils.objectToJson(params);
				return jsonBody.getBytes();
			}
		};
		
		RequestUtil.addToRequestQueue(jsonRequest);

	}

	/**
	 *      上传文件到文件服务器
	 * @param context
	 * @param fileName 初始化文件服务器返回的文件名
	 * @param data 上传的数据（图片、音乐、视频二进制数组）
	 * @param isShowDialog 是否显示进度对话框
	 * @param callback 上传结果回调接口
	 */
	private void uploadFile(final Context context, final String fileName, final byte[] data,
							final boolean isShowDialog, final UploadCallback callback) {

		String url = "http://files.example/upload";

		// With position 0 and a size equal to the whole array, the file goes in one piece; a null
		// array sends size "0".
		RequestParams params = new RequestParams();
		params.put("fileName", fileName);
		params.put("position", "0");
		params.put("data", data == null ? null : new ByteArrayInputStream(data));
		params.put("size", String.valueOf(data == null ? 0 : data.length));
		params.put("isDeal", "0"); // 是否处理图片，默认不处理
		params.put("dealImgSize", ""); // 处理图片大小
		
		// onStart and onFinish bracket only this request, so the dialog, when wanted, covers the
		// upload step but not the init request.
		JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
				if(isShowDialog) {
					showProgressDialog(context);
				}
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				LogUtils.d(context, "上传文件结果：" + response);
				
				// An empty or null response shows a toast and calls neither callback method. A
				// result of "1" reports the file name from the init step, and any other result
				// fails.
				if (response == null || response.length() == 0) {
					// 返回异常
					ToastUtils.shortToast(context, R.string.response_exception);

				} else {
					if (TextUtils.equals(RequestUtil.REQUEST_SUCCESS, response.optString("result"))) {
                         callback.onSuccess(fileName);
					} else {
                         callback.onFailed();
					}
				}
			}
			
			// Both failure overloads end in onFailed; the library picks one depending on whether
			// the error body parsed as a JSON object.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				LogUtils.d(TAG, "上传文件结果：" + errorResponse);
				
                callback.onFailed();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				LogUtils.d(TAG, "上传文件结果：" + responseString);

                callback.onFailed();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				if(isShowDialog) {
					dismissProgress();
				}
			}
		};

		mHttpClient.post(context, url, params, handler);
		
	}	

	@SuppressLint("InlinedApi")
	private void showProgressDialog(Context ctx) {
		if(mProgressDialog == null) {
		    mProgressDialog = new ProgressDialog(ctx, ProgressDialog.THEME_HOLO_LIGHT);
		}
		
		mProgressDialog.setMessage("正在上传文件...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		
		if(!mProgressDialog.isShowing()) {
		    mProgressDialog.show();
		}
	}

	/**
	 * The field is nulled after dismissing, so the next showProgressDialog creates a dialog bound
	 * to its own context.
	 */
	private void dismissProgress() {
		if(mProgressDialog != null && mProgressDialog.isShowing()) {
		    mProgressDialog.dismiss();
		    mProgressDialog = null;
		}
	}

	/**
	 * onSuccess receives the file name that the init request returned.
	 */
	public interface UploadCallback{
		// 上传文件成功
		public void onSuccess(String fileName);

		// 上传文件失败
		public void onFailed();
	}
}
