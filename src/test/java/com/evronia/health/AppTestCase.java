package com.evronia.health;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.dalvoza.android.net.volley.VolleyUtils;
import com.dalvoza.android.utils.DESUtils;
import com.evronia.health.db.DBManager;
import com.evronia.health.network.media.FileUploadUtil;
import com.evronia.health.util.AppConfig;
import com.evronia.health.util.SharedPrefsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import server.HealthServer;

/**
 * Runs the app under Robolectric against the backend stand-in, which the first test starts in
 * this JVM. Each test starts from fresh singletons and a fresh account when it asks for one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final String SERVER = System.getProperty("health.server");
    private static final Random RANDOM = new Random();

    @Before
    public void resetApp() throws Exception {
        try {
            HealthServer.start(9600, 80);
        } catch (BindException e) {
            // already running in this JVM's other class loader, or started by hand
        }
        if (com.health.ximalaya.CategoryCacheUtil.getCategoryList() == null) {
            // The app asked for them at its start, before the first test started the server.
            com.health.ximalaya.CategoryCacheUtil.initCategory();
            com.health.ximalaya.ProvinceCacheUtil.initProviceData();
        }
        for (Class<?> singleton : new Class<?>[]{VolleyUtils.class, SharedPrefsUtil.class, DBManager.class}) {
            ReflectionHelpers.setStaticField(singleton, "mInstance", null);
        }
        ReflectionHelpers.setStaticField(FileUploadUtil.class, "mFileUploadUtil", null);
        ReflectionHelpers.setStaticField(XmPlayerManager.class, "sInstance", null);
        ImageLoader.getInstance().destroy();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app()));
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /** The device's media scanner, which the framework asks for a content Uri of a camera's output file. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    protected static HealthApplication app() {
        return (HealthApplication) RuntimeEnvironment.getApplication();
    }

    protected static SharedPrefsUtil prefs() {
        return SharedPrefsUtil.getInstance(app());
    }

    /** Runs the main looper, moving its clock on, until the condition holds or 15 s pass. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting; latest toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(app(), cls));
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        LAUNCHED.add(controller);
        return controller.get();
    }

    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> LAUNCHED = new java.util.ArrayList<>();

    /** Recreates a launched screen as Android does when the phone turns, and returns the new one. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T recreate(T activity) {
        for (org.robolectric.android.controller.ActivityController<?> controller : LAUNCHED) {
            if (controller.get() == activity) {
                return (T) controller.recreate().get();
            }
        }
        throw new AssertionError("not launched");
    }

    /**
     * Closes the screens the test opened and stops the requests and the player, so that nothing
     * of this test reaches the main looper of the next.
     */
    @org.junit.After
    public void closeApp() {
        for (org.robolectric.android.controller.ActivityController<?> controller : LAUNCHED) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already closed by the app
            }
        }
        LAUNCHED.clear();
        Object volley = ReflectionHelpers.getStaticField(VolleyUtils.class, "mInstance");
        if (volley != null) {
            ((RequestQueue) ReflectionHelpers.getField(volley, "mRequestQueue")).stop();
        }
        XmPlayerManager.getInstance(app()).stop();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the given activity starts one of the expected class, and launches it as the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && expected.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return launch(expected, found[0]);
    }

    /** The first view in the tree whose text is the given one. */
    protected static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** POSTs a form to the backend stand-in and returns the reply's text. */
    protected static String post(String path, String... keyValues) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
        connection.setDoOutput(true);
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8")).append('&');
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toString("UTF-8");
        }
    }

    protected static JSONObject api(String name, String... keyValues) throws Exception {
        return new JSONObject(post("/sms/v1/" + name, keyValues));
    }

    protected static String newPhone() {
        return "139" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /** Registers an account on the server as the app does and returns its user id. */
    protected static String registerAccount(String phone, String password, String deviceId) throws Exception {
        JSONObject captcha = api("captcha", "phone", phone, "isregister", "0").getJSONObject("obj");
        return api("register", "loginname", phone, "serial", captcha.getString("serial"),
                "captcha", captcha.getString("captcha"), "pwd", DESUtils.encrypt(password, AppConfig.DES_KEY),
                "nickname", "测试用户", "sex", "0", "deviceid", deviceId, "headicon", "")
                .getJSONObject("obj").getString("userid");
    }

    /** A registered account, stored as logged in the way AutoLoginUtil stores it. */
    protected static String loggedInAccount() throws Exception {
        String phone = newPhone();
        String userId = registerAccount(phone, "abc123", "DEV" + phone);
        prefs().setString(SharedPrefsUtil.USER_ID, userId);
        prefs().setString(SharedPrefsUtil.USERNAME, "测试用户");
        prefs().setString(SharedPrefsUtil.DEVICE_ID, "DEV" + phone);
        prefs().setString(SharedPrefsUtil.LOGIN_NAME, phone);
        prefs().setString(SharedPrefsUtil.LOGIN_PWD, "abc123");
        prefs().setBoolean(SharedPrefsUtil.AUTO_LOGIN, true);
        return userId;
    }

    /** Sends a reading to the server as a device does. */
    protected static void sendReading(String... keyValues) throws Exception {
        org.junit.Assert.assertEquals("true", post("/device/data", keyValues));
    }

    protected static android.widget.ListView list(Activity activity) {
        return ((com.handmark.pulltorefresh.library.PullToRefreshListView) activity.findViewById(R.id.pullToRefreshListView))
                .getRefreshableView();
    }

    /** The text of a view in the row that the list's adapter makes for the position. */
    protected static String rowText(android.widget.AdapterView<?> list, int position, int id) {
        View row = list.getAdapter().getView(position, null, (ViewGroup) list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the row at the position, scrolled into view first. */
    protected static void clickRow(android.widget.AbsListView list, int position) {
        list.setSelection(position);
        waitUntil(() -> list.getLastVisiblePosition() >= position);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Pulls the list down at its top, or up at its end, with the finger as a user would. */
    protected static void pull(com.handmark.pulltorefresh.library.PullToRefreshBase<?> view, boolean down) {
        android.widget.AbsListView list = (android.widget.AbsListView) view.getRefreshableView();
        list.setSelection(down ? 0 : list.getCount() - 1);
        waitUntil(() -> view.getHeight() > 0 && (down ? list.getFirstVisiblePosition() == 0
                : list.getLastVisiblePosition() == list.getCount() - 1));
        float x = view.getWidth() / 2f;
        float from = down ? view.getHeight() / 4f : view.getHeight() * 3 / 4f;
        float to = down ? from + view.getHeight() / 2f : from - view.getHeight() / 2f;
        long time = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + i * 20, android.view.MotionEvent.ACTION_MOVE,
                    x, from + (to - from) * i / 5, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 120, android.view.MotionEvent.ACTION_UP, x, to, 0));
    }

    /** Scrolls the open picker's wheels to the given items, as a finger would, and confirms. */
    protected static void pick(Activity activity, int... items) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View panel = content.getChildAt(content.getChildCount() - 1);
        java.util.List<android.widget.NumberPicker> wheels = new java.util.ArrayList<>();
        findWheels(panel, wheels);
        for (int i = 0; i < items.length; i++) {
            ReflectionHelpers.callInstanceMethod(wheels.get(i), "setValueInternal",
                    ReflectionHelpers.ClassParameter.from(int.class, items[i]), ReflectionHelpers.ClassParameter.from(boolean.class, true));
        }
        viewWithText(panel, "确定").performClick();
    }

    private static void findWheels(View view, java.util.List<android.widget.NumberPicker> wheels) {
        if (view instanceof android.widget.NumberPicker) {
            wheels.add((android.widget.NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findWheels(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    /** Swipes the row at the adapter position left with a finger, then taps its menu's first item. */
    protected static void swipeAndTapMenu(com.evronia.health.widgets.PullToRefreshSwipeMenuListView view, int position) {
        android.widget.ListView list = view.getRefreshableView();
        int listPosition = position + list.getHeaderViewsCount();
        list.setSelection(listPosition);
        waitUntil(() -> list.getLastVisiblePosition() >= listPosition && list.getFirstVisiblePosition() <= listPosition);
        ViewGroup row = (ViewGroup) list.getChildAt(listPosition - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        float from = list.getWidth() - 20;
        long time = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + i * 20, android.view.MotionEvent.ACTION_MOVE,
                    from - list.getWidth() * i / 10f, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 120, android.view.MotionEvent.ACTION_UP,
                from - list.getWidth() / 2f, y, 0));
        org.junit.Assert.assertTrue("menu not open", row.getScrollX() > 0);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
    }

    /** The code the server's last SMS to the phone carried. */
    @SuppressWarnings("unchecked")
    protected static String smsCode(String phone) {
        Object server = ReflectionHelpers.getStaticField(HealthServer.class, "sRunning");
        return ((java.util.Map<String, String[]>) ReflectionHelpers.getField(server, "captchas")).get(phone)[1];
    }

    /**
     * Taps the view that opens the ImageMenu held by the holder, chooses "拍照", and answers the camera
     * and then, when cropping is asked for, the crop screen with a photo, as those apps would.
     */
    protected static void photoFromImageMenu(Activity activity, Object holder, View trigger, boolean crop) throws Exception {
        trigger.performClick();
        waitUntil(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        com.dalvoza.app.image.ImageMenu menu = ReflectionHelpers.getField(holder, "mImageMenu");
        writePhoto(menu.mTakePhotoFile);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        if (crop) {
            Intent cropIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
            org.junit.Assert.assertEquals("com.android.camera.action.CROP", cropIntent.getAction());
            writePhoto(menu.mCropPhotoFile);
            shadowOf(activity).receiveResult(cropIntent, Activity.RESULT_OK, new Intent());
        }
    }

    /** Writes a small JPEG photo to the file, as a camera or the crop screen would. */
    protected static void writePhoto(java.io.File file) throws Exception {
        file.getParentFile().mkdirs();
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, 0xFF0000);
        javax.imageio.ImageIO.write(image, "jpg", file);
    }

    /** Adds a family member to the account on the server and returns its id. */
    protected static String addMember(String userId, String name) throws Exception {
        api("addDeviceUser", "userid", userId, "name", name, "headicon", "", "age", "60", "sex", "1");
        org.json.JSONArray list = api("du_list", "userid", userId).getJSONArray("objlist");
        return list.getJSONObject(list.length() - 1).getString("duserid");
    }
}
