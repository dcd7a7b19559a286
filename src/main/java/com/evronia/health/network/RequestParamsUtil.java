package com.evronia.health.network;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Request parameters: every request passes its parameters through here and sends the map that is
 * returned, a new map in which a missing key or value is sent as "".
 */
public class RequestParamsUtil {

    public static Map<String, String> getRequestParams(Context context) {
        return getRequestParams(context, null);
    }

    public static Map<String, String> getRequestParams(Context context, Map<String, String> params) {
        Map<String, String> requestParams = new HashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                requestParams.put(entry.getKey() == null ? "" : entry.getKey(),
                        entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return requestParams;
    }
}
