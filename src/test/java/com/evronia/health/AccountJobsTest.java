/*
 * End-to-end tests of the account screens, driving real activities under Robolectric with helpers
 * inherited from AppTestCase. Each test registers its own account on a number from newPhone, so
 * tests do not share users. follow returns the activity of the given class that the first one led
 * to, while waitUntil and waitForToast wait on work that finishes asynchronously. Outcomes are
 * checked through shared preferences, widget text and direct api calls, where status "1" marks a
 * successful login and "0" a refused one.
 */
package com.evronia.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import com.dalvoza.android.utils.DESUtils;
import com.evronia.health.ui.activity.ForgotPwdActivity;
import com.evronia.health.ui.activity.GuidePageActivity;
import com.evronia.health.ui.activity.LoadingActivity;
import com.evronia.health.ui.activity.LoginActivity;
import com.evronia.health.ui.activity.RegisterActivity;
import com.evronia.health.ui.activity.TabActivity;
import com.evronia.health.ui.activity.mine.SettingListActivity;
import com.evronia.health.util.AppConfig;
import com.evronia.health.util.SharedPrefsUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.health.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * Start, register, log in, reset and change the password, log out.
 */
public class AccountJobsTest extends AppTestCase {

    @Test
    public void firstStartShowsTheGuideThenLogin() {
        LoadingActivity loading = launch(LoadingActivity.class);
        GuidePageActivity guide = follow(loading, GuidePageActivity.class);
        guide.findViewById(R.id.btn_start).performClick();
        follow(guide, LoginActivity.class);
        // The guide button must have written the first-start flag as false.
        assertFalse(prefs().getBoolean(SharedPrefsUtil.IS_FIRST_START, true));
    }

    @Test
    public void laterStartCachesTheAreasAndGoesToLogin() throws Exception {
        prefs().setBoolean(SharedPrefsUtil.IS_FIRST_START, false);
        LoadingActivity loading = launch(LoadingActivity.class);
        // The loading screen writes the areas to this file in the background, hence waitUntil; the
        // content must include a province name.
        File areas = new File(app().getFilesDir(), "area_data");
        follow(loading, LoginActivity.class);
        waitUntil(areas::exists);
        assertTrue(new String(java.nio.file.Files.readAllBytes(areas.toPath()), "UTF-8").contains("广东省"));
    }

    @Test
    public void storedLoginLogsInAndOpensTheTabs() throws Exception {
        String phone = newPhone();
        String userId = registerAccount(phone, "abc123", "DEV1");
        prefs().setBoolean(SharedPrefsUtil.IS_FIRST_START, false);
        // With auto login on and stored credentials, the loading screen skips the login screen and
        // opens the tabs.
        prefs().setBoolean(SharedPrefsUtil.AUTO_LOGIN, true);
        prefs().setString(SharedPrefsUtil.LOGIN_NAME, phone);
        prefs().setString(SharedPrefsUtil.LOGIN_PWD, "abc123");
        LoadingActivity loading = launch(LoadingActivity.class);
        follow(loading, TabActivity.class);
        // The user id is stored asynchronously after login, and the device id given at
        // registration is saved with it.
        waitUntil(() -> userId.equals(prefs().getString(SharedPrefsUtil.USER_ID, "")));
        assertEquals("DEV1", prefs().getString(SharedPrefsUtil.DEVICE_ID, ""));
    }

    @Test
    public void registerInThreeStepsThenLogIn() throws Exception {
        String registered = newPhone();
        registerAccount(registered, "abc123", "DEV2");
        RegisterActivity register = launch(RegisterActivity.class);
        // Each bad phone number is rejected with its own toast: empty, malformed and already
        // registered.
        for (String[] phone : new String[][]{{"", "请输入手机号码！"}, {"1234", "手机号码格式不正确！"}, {registered, "手机号码已存在！"}}) {
            setText(register, R.id.et_phone, phone[0]);
            register.findViewById(R.id.btn_next).performClick();
            waitForToast(phone[1]);
        }
        String phone = newPhone();
        setText(register, R.id.et_phone, phone);
        register.findViewById(R.id.btn_next).performClick();
        // The SMS tip view appearing marks step 2.
        waitUntil(() -> register.findViewById(R.id.tv_send_sms_code_tip) != null);
        assertEquals("注册(2/3)", text(register, R.id.toolbar_title));

        register.findViewById(R.id.btn_get_sms_code).performClick();
        waitUntil(() -> text(register, R.id.btn_get_sms_code).endsWith("秒后重新获取"));
        // mCaptcha on the step fragment is set once the code request has returned.
        waitUntil(() -> ReflectionHelpers.getField(fragment(register), "mCaptcha") != null);
        // Picks a code certain to differ from the real one.
        setText(register, R.id.et_sms_code, "000000".equals(smsCode(phone)) ? "111111" : "000000");
        setText(register, R.id.et_password, "pass99");
        setText(register, R.id.et_nickname, "小明");
        register.findViewById(R.id.btn_next).performClick();
        waitForToast("输入的验证码不正确！");
        setText(register, R.id.et_sms_code, smsCode(phone));
        register.findViewById(R.id.btn_next).performClick();
        // A correct code is still refused until a device QR code has been scanned.
        waitForToast("请扫一扫设备二维码！！");

        register.findViewById(R.id.btn_2d_barcode).performClick();
        // The scan button starts CaptureActivity for a result, and the test launches it with that
        // same intent.
        ShadowActivity.IntentForResult scan = shadowOf(register).getNextStartedActivityForResult();
        CaptureActivity capture = launch(CaptureActivity.class, scan.intent);
        Camera camera = ReflectionHelpers.getField(capture, "mCamera");
        // Feeds one camera frame holding the QR code; decoding it must finish the scanner at once.
        shadowOf(camera).invokePreviewCallback(qrFrame("DEV-QR-77", camera));
        assertTrue(capture.isFinishing());
        // Hands the scanner's result back to the registration screen, which shows the scanned text
        // on the button.
        shadowOf(register).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("DEV-QR-77", text(register, R.id.btn_2d_barcode));
        register.findViewById(R.id.btn_next).performClick();
        waitUntil(() -> register.findViewById(R.id.btn_complete) != null);
        assertEquals("注册(3/3)", text(register, R.id.toolbar_title));

        // Step 3 sets an avatar through the image menu and waits for the upload toast.
        photoFromImageMenu(register, fragment(register), register.findViewById(R.id.circleImageView), true);
        waitForToast("头像上传成功");

        register.findViewById(R.id.btn_complete).performClick();
        follow(register, TabActivity.class);
        assertFalse(prefs().getString(SharedPrefsUtil.USER_ID, "").isEmpty());
        // The new account must accept the chosen password, DES-encrypted with the app key.
        assertEquals("1", api("login", "loginname", phone, "pwd", DESUtils.encrypt("pass99", AppConfig.DES_KEY)).getString("status"));
    }

    @Test
    public void logInChecksTheFieldsThenStoresTheUser() throws Exception {
        String phone = newPhone();
        String userId = registerAccount(phone, "abc123", "DEV3");
        LoginActivity login = launch(LoginActivity.class);
        // Checks in order: empty user name, empty password, a too-short password, then a wrong
        // password rejected by the server.
        for (String[] attempt : new String[][]{{"", "abc123", "请输入用户名！"}, {phone, "", "请输入密码！"},
                {phone, "ab", "密码格式不正确！"}, {phone, "abc999", "用户名或密码错误！"}}) {
            setText(login, R.id.et_username, attempt[0]);
            setText(login, R.id.et_password, attempt[1]);
            login.findViewById(R.id.btn_login).performClick();
            waitForToast(attempt[2]);
        }
        // The phone number from the last attempt is still in the user name field.
        setText(login, R.id.et_password, "abc123");
        login.findViewById(R.id.btn_login).performClick();
        follow(login, TabActivity.class);
        assertEquals(userId, prefs().getString(SharedPrefsUtil.USER_ID, ""));
        assertEquals("测试用户", prefs().getString(SharedPrefsUtil.USERNAME, ""));
        // A successful login turns auto login on.
        assertTrue(prefs().getBoolean(SharedPrefsUtil.AUTO_LOGIN, false));
    }

    @Test
    public void resetThePasswordFromTheLoginScreen() throws Exception {
        String phone = newPhone();
        registerAccount(phone, "abc123", "DEV4");
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.btn_forgot_password).performClick();
        ForgotPwdActivity forgot = follow(login, ForgotPwdActivity.class);
        // The same ForgotPwdActivity is reached from login, titled for a forgotten password.
        assertEquals("忘记密码", text(forgot, R.id.toolbar_title));
        resetPassword(forgot, phone, "new456");
        // After the reset the old password fails and the new one works.
        assertEquals("0", api("login", "loginname", phone, "pwd", DESUtils.encrypt("abc123", AppConfig.DES_KEY)).getString("status"));
        assertEquals("1", api("login", "loginname", phone, "pwd", DESUtils.encrypt("new456", AppConfig.DES_KEY)).getString("status"));
    }

    @Test
    public void changeThePasswordFromSettings() throws Exception {
        loggedInAccount();
        String phone = prefs().getString(SharedPrefsUtil.LOGIN_NAME, "");
        SettingListActivity settings = launch(SettingListActivity.class);
        android.widget.ListView list = settings.findViewById(R.id.listView);
        // The first settings row opens the password screen, this time titled for a change.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ForgotPwdActivity change = follow(settings, ForgotPwdActivity.class);
        assertEquals("修改密码", text(change, R.id.toolbar_title));
        resetPassword(change, phone, "chg789");
        assertEquals("1", api("login", "loginname", phone, "pwd", DESUtils.encrypt("chg789", AppConfig.DES_KEY)).getString("status"));
    }

    @Test
    public void logOutFromSettings() throws Exception {
        loggedInAccount();
        prefs().setBoolean(SharedPrefsUtil.IS_FIRST_START, false);
        SettingListActivity settings = launch(SettingListActivity.class);
        settings.findViewById(R.id.btn_exit).performClick();
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // CLEAR_TASK leaves the login screen as the only one in the task.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Logging out turns auto login off, so a fresh start from the loading screen lands on
        // login again.
        assertFalse(prefs().getBoolean(SharedPrefsUtil.AUTO_LOGIN, true));
        follow(launch(LoadingActivity.class), LoginActivity.class);
    }

    private void resetPassword(ForgotPwdActivity screen, String phone, String password) {
        screen.findViewById(R.id.btn_get_sms_code).performClick();
        // Asking for a code with no phone number entered is refused first.
        waitForToast("请输入手机号码！");
        setText(screen, R.id.et_phone, phone);
        screen.findViewById(R.id.btn_get_sms_code).performClick();
        // mCaptcha on the activity is set once the code has been sent.
        waitUntil(() -> ReflectionHelpers.getField(screen, "mCaptcha") != null);
        // A leading x guarantees a wrong code.
        setText(screen, R.id.et_sms_code, "x" + smsCode(phone));
        setText(screen, R.id.et_password, password);
        screen.findViewById(R.id.btn_complete).performClick();
        waitForToast("验证码不正确！");
        setText(screen, R.id.et_sms_code, smsCode(phone));
        screen.findViewById(R.id.btn_complete).performClick();
        waitForToast("密码重置成功！");
        // A successful reset closes the screen.
        assertTrue(screen.isFinishing());
    }

    private static Object fragment(RegisterActivity register) {
        // The current registration step lives in frameLayout, and mCaptcha is read from it.
        return register.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    /** A camera preview frame (NV21) showing the text as a QR code. */
    private static byte[] qrFrame(String text, Camera camera) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Encodes a square QR code as wide as the frame is high.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
        // NV21 holds a full-size Y plane plus half as many chroma bytes, so a 640x480 preview
        // gives 640 × 480 × 3 / 2 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the Y plane is written, which is all the decoder reads: set modules are
                // black (0), and everything else, including any column with x at or beyond the
                // height, is white (255).
                frame[y * size.width + x] = (byte) (x < size.height && matrix.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }
}
