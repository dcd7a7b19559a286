/*
 * Drives the Health tab's screens end to end against the test server. Each test logs in or adds a
 * family member through the server API, launches a screen and clicks its views. It then checks
 * toasts, list rows, started intents and the data the server stored. follow returns the screen a
 * click opened, and the results of add screens are handed back by hand with receiveResult so the
 * list reloads. Loads finish asynchronously, so checks poll with waitUntil until a count or a
 * field reaches the expected value.
 */
package com.evronia.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.evronia.health.ui.activity.TabActivity;
import com.evronia.health.ui.activity.health.HealthAssessmentActivity;
import com.evronia.health.ui.activity.health.HealthAssessmentWebActivity;
import com.evronia.health.ui.activity.health.HealthRecordDetailActivity;
import com.evronia.health.ui.activity.health.HealthRecordListActivity;
import com.evronia.health.ui.activity.health.MedicalCardAddActivity;
import com.evronia.health.ui.activity.health.MedicalCardListActivity;
import com.evronia.health.ui.activity.health.MedicalCardUserListActivity;
import com.evronia.health.util.SharedPrefsUtil;
import com.evronia.health.widgets.PullToRefreshSwipeMenuListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Health tab: archive, medical records, assessments, the remote visit and help.
 */
public class HealthJobsTest extends AppTestCase {

    @Test
    public void healthTabTilesVisitAndHelp() throws Exception {
        loggedInAccount();
        TabActivity tabs = launch(TabActivity.class);
        tabs.findViewById(R.id.rbtn_health).performClick();
        // The health fragment's grid exists only after the tab switch has been handled, so the
        // test waits for it before counting its four tiles.
        waitUntil(() -> tabs.findViewById(R.id.gridview) != null);
        GridView grid = tabs.findViewById(R.id.gridview);
        assertEquals(4, grid.getAdapter().getCount());
        // Tile 3 hands off to an external browser with a view intent instead of opening an app
        // screen, while tile 0 opens the archive's member list.
        grid.performItemClick(null, 3, 3);
        Intent browser = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.jkzlw.com/", browser.getDataString());
        grid.performItemClick(null, 0, 0);
        follow(tabs, HealthRecordListActivity.class);

        tabs.findViewById(R.id.rl_family_monitor).performClick();
        // The calling toast names the device ID held in the shared preferences, so blanking that
        // ID must turn the same tap into the refusal saying the device ID is empty and no video
        // call can be made.
        waitForToast("正在呼叫" + prefs().getString(SharedPrefsUtil.DEVICE_ID, "") + "...");
        prefs().setString(SharedPrefsUtil.DEVICE_ID, "");
        tabs.findViewById(R.id.rl_family_monitor).performClick();
        waitForToast("设备ID为空，无法视频通话！");

        tabs.findViewById(R.id.layout_help).performClick();
        // Help opens an alert dialog rather than a screen, and its title is the usage-help string.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("使用帮助", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void healthArchiveLoadsThePickersAndSubmitsTheChanges() throws Exception {
        // The member gets a known genetic-condition id and blood-type id, so the archive's labels
        // and the values finally submitted can be checked against them.
        String member = addMember(loggedInAccount(), "钱奶奶");
        api("modifyDeviceUserInfo", "duserid", member, "name", "钱奶奶", "age", "60", "sex", "1", "geneticid", "3", "bloodtypeid", "1");
        // an area reply with an error status was stored by an earlier start
        java.nio.file.Files.write(new java.io.File(app().getFilesDir(), "area_data").toPath(), "{\"status\":\"0\"}".getBytes("UTF-8"));
        // An ID of 0 matches no member, so the load fails with a toast, and submitting the
        // still-empty form stops at the name check first.
        HealthRecordDetailActivity unknown = launch(HealthRecordDetailActivity.class,
                new Intent(app(), HealthRecordDetailActivity.class).putExtra("dUserId", "0"));
        waitForToast("获取健康档案失败！");
        unknown.findViewById(R.id.btn_submit).performClick();
        waitForToast("请输入名称！");
        HealthRecordListActivity members = launch(HealthRecordListActivity.class, new Intent(app(), HealthRecordListActivity.class).putExtra("title", "健康档案"));
        // The list holds one more row than there are members, and the member added above sits at
        // position 1.
        waitUntil(() -> list(members).getCount() == 2);
        clickRow(list(members), 1);
        HealthRecordDetailActivity archive = follow(members, HealthRecordDetailActivity.class);
        // All four must hold before clicking: the name and hereditary label filled from the
        // server, the blood-type list non-empty, and the area list set even though the stored area
        // reply carried an error status.
        waitUntil(() -> "钱奶奶".equals(text(archive, R.id.et_username)) && "糖尿病".equals(text(archive, R.id.btn_hereditary))
                && !((java.util.List<?>) ReflectionHelpers.getField(archive, "mBloodTypeList")).isEmpty()
                && ReflectionHelpers.getField(archive, "mAreaList") != null);
        // Submitting an untouched form is refused with a nothing-changed toast, and an emptied
        // name is refused before anything is sent.
        archive.findViewById(R.id.btn_submit).performClick();
        waitForToast("健康档案信息未修改，无需提交！");
        setText(archive, R.id.et_username, "");
        archive.findViewById(R.id.btn_submit).performClick();
        waitForToast("请输入名称！");
        setText(archive, R.id.et_username, "钱老太");

        archive.findViewById(R.id.btn_age).performClick();
        // The age wheel is zero-based against ages starting at one, so index 64 shows 65 years,
        // which is also the age the server holds afterwards.
        pick(archive, 64);
        assertEquals("65岁", text(archive, R.id.btn_age));
        archive.findViewById(R.id.btn_area).performClick();
        // a province without cities is left off the wheels
        android.widget.NumberPicker provinces = ReflectionHelpers.getField(ReflectionHelpers.getField(archive, "mAreaPickerView"), "mWheel1");
        assertEquals("广东省", provinces.getDisplayedValues()[2]);
        // Wheel positions 2 and 1 choose the province at index 2 and its second city, and the
        // button then shows only the city.
        pick(archive, 2, 1);
        assertEquals("深圳市", text(archive, R.id.btn_area));
        archive.findViewById(R.id.btn_blood_type).performClick();
        // Blood-type index 3 shows the O label and is stored as id 4, one above the wheel index.
        pick(archive, 3);
        assertEquals("O型", text(archive, R.id.btn_blood_type));
        archive.findViewById(R.id.btn_submit).performClick();
        waitForToast("健康档案修改成功！");
        assertTrue(archive.isFinishing());
        // The server copy shows what was sent: the new name, age, city id and blood-type id, while
        // the genetic id set before the screen opened stays 3 because it was never touched.
        JSONObject info = api("deviceuserInfo", "duserid", member).getJSONObject("obj");
        assertEquals("钱老太", info.getString("name"));
        assertEquals("65", info.getString("age"));
        assertEquals("440300", info.getString("cityid"));
        assertEquals("4", info.getString("bloodtypeid"));
        assertEquals("3", info.getString("geneticid"));
    }

    @Test
    public void medicalRecordsAddedListedAndDeleted() throws Exception {
        String member = addMember(loggedInAccount(), "郑爷爷");
        // One card is created through the API before any screen opens, so the member row's badge
        // reads 1 and the card list starts with one record.
        api("addMedCard", "duserid", member, "url", "banner1", "recordid", "1", "descr", "门诊");
        MedicalCardUserListActivity members = launch(MedicalCardUserListActivity.class, new Intent(app(), MedicalCardUserListActivity.class).putExtra("title", "病历管理"));
        waitUntil(() -> list(members).getCount() == 2);
        assertEquals("1", rowText(list(members), 1, R.id.tv_badge));
        clickRow(list(members), 1);
        MedicalCardListActivity records = follow(members, MedicalCardListActivity.class);
        PullToRefreshSwipeMenuListView swipeList = records.findViewById(R.id.pullToRefreshSwipeMenuListView);
        ListView list = swipeList.getRefreshableView();
        waitUntil(() -> list.getCount() == 2);
        // With the single record already loaded, a pull-up asks for a next page that comes back
        // empty, which the screen reports with a no-more-data toast.
        pull(swipeList, false);
        waitForToast("没有更多数据了！");
        records.findViewById(R.id.toolbar_right_ibtn).performClick();
        // The add screen is opened for a result, so the test launches it from the captured intent
        // and later feeds its result back by hand.
        ShadowActivity.IntentForResult addIntent = shadowOf(records).getNextStartedActivityForResult();
        MedicalCardAddActivity add = launch(MedicalCardAddActivity.class, addIntent.intent);
        // The add form checks an image first, then a record type, then an explanation, and each
        // later submit fills the previous gap and meets the next refusal.
        add.findViewById(R.id.btn_submit).performClick();
        waitForToast("请上传病历图片！");

        photoFromImageMenu(add, add, add.findViewById(R.id.iv_add_img), false);
        android.widget.LinearLayout images = add.findViewById(R.id.ll_img_layout);
        waitUntil(() -> images.getChildCount() == 1);
        add.findViewById(R.id.btn_submit).performClick();
        waitForToast("请选择病历类型！");
        // The type list loads asynchronously, and the type picker is opened only after that field
        // has been set.
        waitUntil(() -> ReflectionHelpers.getField(add, "typeList") != null);
        add.findViewById(R.id.btn_type).performClick();
        // Type index 2 carries the examination-report label.
        pick(add, 2);
        assertEquals("检查报告", text(add, R.id.btn_type));
        add.findViewById(R.id.btn_submit).performClick();
        waitForToast("请输入病历说明！");
        setText(add, R.id.et_explain, "血常规");
        add.findViewById(R.id.btn_submit).performClick();
        waitForToast("添加病例成功！");
        // Handing the add screen's result code and intent back to the list is what makes it
        // reload, growing from two rows to three with the new record at position 1.
        shadowOf(records).receiveResult(addIntent.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        waitUntil(() -> list.getCount() == 3);
        assertEquals("检查报告", rowText(list, 1, R.id.tv_recordname));
        // Deleting through the swipe menu of index 0 removes the newest record, so the server
        // keeps only the card created through the API, listed under the name for record id 1.
        swipeAndTapMenu(swipeList, 0);
        waitForToast("删除病历成功！");
        waitUntil(() -> list.getCount() == 2);
        assertEquals("门诊病历", api("medCardList", "duserid", member).getJSONArray("objlist").getJSONObject(0).getString("recordname"));
    }

    @Test
    public void healthAssessmentsAddedOpenedAndDeleted() throws Exception {
        String member = addMember(loggedInAccount(), "冯阿姨");
        Intent intent = new Intent(app(), HealthAssessmentActivity.class).putExtra("dUserId", member).putExtra("title", "健康评估");
        HealthAssessmentActivity assessments = launch(HealthAssessmentActivity.class, intent);
        // A member with no assessments yet gets the shared no-data toast.
        waitForToast(app().getString(R.string.response_no_data));
        assessments.findViewById(R.id.toolbar_right_ibtn).performClick();
        HealthAssessmentWebActivity page = follow(assessments, HealthAssessmentWebActivity.class);
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(SERVER + "/device/question", shadowOf(web).getLastLoadedUrl());
        // The page-finished callback is driven by hand, and the client answers by loading a script
        // URL that calls the page's submit function with the member id.
        shadowOf(web).getWebViewClient().onPageFinished(web, SERVER + "/device/question");
        assertEquals("javascript:submit_add(" + member + ")", shadowOf(web).getLastLoadedUrl());
        // The answers are posted directly, and the server's reply text is then given to the chrome
        // client as the alert message.
        String sent = post("/device/saveQuestion", "duserid", member, "questionid", "1", "q0", "0", "q1", "1", "q2", "0", "q3", "0");
        // JsResult has no public constructor, so one is built reflectively around a proxy of its
        // hidden receiver interface whose methods all return null, giving the client something to
        // confirm or cancel.
        Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
        android.webkit.JsResult result = ReflectionHelpers.callConstructor(android.webkit.JsResult.class, ReflectionHelpers.ClassParameter.from(
                receiver, java.lang.reflect.Proxy.newProxyInstance(receiver.getClassLoader(), new Class<?>[]{receiver}, (p, m, a) -> null)));
        // The alert carrying the save reply ends in a success toast and closes the page.
        shadowOf(web).getWebChromeClient().onJsAlert(web, SERVER + "/device/question", sent, result);
        waitForToast("健康问卷提交成功！");
        assertTrue(page.isFinishing());

        // A second questionnaire with only one answer is saved, after which the reopened list has
        // a pending row at position 1 and an assessed row at position 2.
        post("/device/saveQuestion", "duserid", member, "questionid", "1", "q0", "2");
        HealthAssessmentActivity reopened = launch(HealthAssessmentActivity.class, intent);
        PullToRefreshSwipeMenuListView swipeList = reopened.findViewById(R.id.pullToRefreshSwipeMenuListView);
        ListView list = swipeList.getRefreshableView();
        waitUntil(() -> list.getCount() == 3);
        assertEquals("待评估", rowText(list, 1, R.id.statusText));
        assertEquals("已评估", rowText(list, 2, R.id.statusText));
        // The assessed row opens a stored-result URL, and fetching that URL from the server
        // returns the result page text.
        clickRow(list, 2);
        HealthAssessmentWebActivity stored = follow(reopened, HealthAssessmentWebActivity.class);
        String url = shadowOf((WebView) stored.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url.startsWith(SERVER + "/device/reQuestion/"));
        assertTrue(new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8").contains("您的生活习惯良好"));

        // Deleting through the swipe menu of index 0 drops the list from three rows to two.
        swipeAndTapMenu(swipeList, 0);
        waitForToast("删除问卷成功！");
        waitUntil(() -> list.getCount() == 2);
    }
}
