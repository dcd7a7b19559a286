/*
 * Stand-in for the Ximalaya open SDK's CommonRequest (com.ximalaya.ting.android.opensdk.datatrasfer),
 * which no registry here serves. Each request asks the backend stand-in (system property
 * health.server, by default http://127.0.0.1:9600) for its ximalaya/ data on a worker thread and
 * hands the parsed result, or the failure, to the callback on the main thread.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.live.provinces.ProvinceList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;
import com.ximalaya.ting.android.opensdk.model.track.TrackHotList;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class CommonRequest {

    private static final String SERVER = System.getProperty("health.server", "http://127.0.0.1:9600") + "/ximalaya/";

    private static CommonRequest sInstance;

    private int mDefaultPagesize = 20;

    public static synchronized CommonRequest getInstanse() {
        if (sInstance == null) {
            sInstance = new CommonRequest();
        }
        return sInstance;
    }

    /**
     * Both arguments are ignored here, whereas the SDK's init keeps the context and the app
     * secret, which it needs to sign its requests.
     */
    public void init(Context context, String appSecret) {
    }

    public int getDefaultPagesize() {
        return mDefaultPagesize;
    }

    public void setDefaultPagesize(int pagesize) {
        mDefaultPagesize = pagesize;
    }

    public static void getCategories(Map<String, String> params, IDataCallBack<CategoryList> callback) {
        request("categories", params, CategoryList.class, callback);
    }

    public static void getProvinces(Map<String, String> params, IDataCallBack<ProvinceList> callback) {
        request("provinces", params, ProvinceList.class, callback);
    }

    public static void getHotTracks(Map<String, String> params, IDataCallBack<TrackHotList> callback) {
        request("hot_tracks", params, TrackHotList.class, callback);
    }

    public static void getRadios(Map<String, String> params, IDataCallBack<RadioList> callback) {
        request("radios", params, RadioList.class, callback);
    }

    private static <T> void request(final String path, final Map<String, String> params, final Class<T> type,
                                    final IDataCallBack<T> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder url = new StringBuilder(SERVER).append(path).append('?');
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        url.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
                    final int code = connection.getResponseCode();
                    InputStream in = code == 200 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int len; in != null && (len = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, len);
                    }
                    final String text = body.toString("UTF-8");
                    if (code == 200) {
                        final T result = new Gson().fromJson(text, type);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result);
                            }
                        });
                    } else {
                        postError(handler, callback, code, text);
                    }
                } catch (Exception e) {
                    postError(handler, callback, -1, String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }

    private static <T> void postError(Handler handler, final IDataCallBack<T> callback, final int code,
                                      final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, message);
            }
        });
    }
}
