/*
 * Unit tests run under Robolectric that pin down the helper rules the app relies on: DES
 * encryption, phone and password checks, parsing the server's JSON envelope, building request
 * parameters, Volley error texts, date, duration and size formatting, and adapter list updates.
 */
package com.dalvoza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dalvoza.android.adapter.CusBaseAdapter;
import com.dalvoza.android.net.volley.VolleyErrorUtils;
import com.dalvoza.android.utils.DateTimeUtils;
import com.dalvoza.android.net.gson.GsonUtils;
import com.dalvoza.android.utils.DESUtils;
import com.dalvoza.android.utils.StringUtils;
import com.evronia.health.bean.LoginBean;
import com.evronia.health.bean.ResponseBean;
import com.evronia.health.network.RequestParamsUtil;
import com.evronia.health.util.AppConfig;
import com.evronia.health.util.FileDiskUtil;
import com.health.ximalaya.util.ToolUtil;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The rules of the core library that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void desEncryptsWithTheAppKeySoTheServerCanDecrypt() throws Exception {
        // Decrypts with plain JCE DES/ECB/PKCS5Padding, the key's UTF-8 bytes and Base64 NO_WRAP,
        // so DESUtils must keep that mode, padding, key encoding and Base64 flag for its output to
        // be readable on the server.
        String cipherText = DESUtils.encrypt("abc123", AppConfig.DES_KEY);
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(AppConfig.DES_KEY.getBytes("UTF-8"))));
        assertEquals("abc123", new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), "UTF-8"));
        // A different key must give a different cipher text.
        assertFalse(cipherText.equals(DESUtils.encrypt("abc123", "12345678")));
    }

    @Test
    public void phoneAndPasswordRules() {
        assertTrue(StringUtils.isPhoneValid("13800138000"));
        // Ten digits fail, and so does a number not starting with 1.
        assertFalse(StringUtils.isPhoneValid("1380013800"));
        assertFalse(StringUtils.isPhoneValid("23800138000"));
        assertTrue(StringUtils.isPasswordValid("abc123"));
        // Five characters fail where six pass, and a space makes a password invalid.
        assertFalse(StringUtils.isPasswordValid("abc12"));
        assertFalse(StringUtils.isPasswordValid("abc 123"));
        assertTrue(StringUtils.isEmpty(null));
        // Whitespace is not trimmed, so a single space is not empty.
        assertFalse(StringUtils.isEmpty(" "));
    }

    @Test
    public void gsonReadsTheResponseEnvelope() {
        // The TypeToken keeps the generic type so obj is read as a LoginBean; status stays a
        // string and an absent objlist stays null.
        ResponseBean<LoginBean> bean = GsonUtils.jsonToObject(
                "{\"status\":\"1\",\"describe\":\"ok\",\"obj\":{\"userid\":\"7\",\"nickname\":\"%E5%B0%8F\"}}",
                new TypeToken<ResponseBean<LoginBean>>() {
                }.getType());
        assertEquals("1", bean.status);
        assertEquals("7", bean.obj.userid);
        assertNull(bean.objlist);
    }

    @Test
    public void requestParamsAreANewMapWithMissingValuesEmpty() {
        Map<String, String> params = new HashMap<String, String>();
        // A null value must come back as an empty string.
        params.put("headicon", null);
        Map<String, String> sent = RequestParamsUtil.getRequestParams(RuntimeEnvironment.getApplication(), params);
        assertEquals("", sent.get("headicon"));
        // Writing to the result must leave the caller's map unchanged, which shows a new map is
        // returned.
        sent.put("extra", "1");
        assertFalse(params.containsKey("extra"));
    }

    @Test
    public void volleyErrorsBecomeShortMessages() {
        assertEquals("网络请求超时！", VolleyErrorUtils.getMessage(new TimeoutError()));
        assertEquals("网络连接失败，请检查网络！", VolleyErrorUtils.getMessage(new NoConnectionError()));
        // The server error text carries the HTTP status taken from the NetworkResponse, here 500.
        assertEquals("服务器错误(500)！", VolleyErrorUtils.getMessage(new ServerError(
                new NetworkResponse(500, new byte[0], false, 0, new ArrayList<Header>()))));
        // Any other error type gets the generic message.
        assertEquals("网络请求失败！", VolleyErrorUtils.getMessage(new VolleyError()));
    }

    @Test
    public void timesAreFormattedAndBadDatesGiveEmptyText() {
        assertEquals("14:30", DateTimeUtils.getStringDateTime("2026-03-01 14:30:59", "yyyy-MM-dd HH:mm:ss", "HH:mm"));
        // Unparsable or null input gives empty text instead of throwing.
        assertEquals("", DateTimeUtils.getStringDateTime("not a date", "yyyy-MM-dd HH:mm:ss", "HH:mm"));
        assertEquals("", DateTimeUtils.getStringDateTime(null, "yyyy-MM-dd HH:mm:ss", "HH:mm"));
        assertEquals("01:05", ToolUtil.formatTime(65000));
        assertEquals("1:01:05", ToolUtil.formatTime(3665000));
        // 1572864 / 1048576 = 1.5, shown with two decimals.
        assertEquals("1.50MB", FileDiskUtil.FormatFileSize(1572864));
    }

    @Test
    public void appendToListClearsOrAppends() {
        // A stub subclass; only the list methods are exercised, so no layout or view is needed.
        CusBaseAdapter<String> adapter = new CusBaseAdapter<String>(RuntimeEnvironment.getApplication()) {
            @Override
            public int initLayoutRes() {
                return 0;
            }

            @Override
            public View getViewByViewHolder(int position, View convertView, ViewGroup parent) {
                return convertView;
            }
        };
        // true replaces and false appends: a and b, then c, give three items with c last.
        adapter.appendToList(true, Arrays.asList("a", "b"));
        adapter.appendToList(false, Arrays.asList("c"));
        assertEquals(3, adapter.getCount());
        assertEquals("c", adapter.getItem(2));
        // true with null clears the list to zero items.
        adapter.appendToList(true, null);
        assertEquals(0, adapter.getCount());
    }
}
