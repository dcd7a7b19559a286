/*
 * Walks the Mine tab: logging in and viewing the profile and menus, the photo album online and
 * offline, and family members and positioning devices added and deleted. It also covers sending
 * feedback, the about and help screens, and clearing the cache in settings. Tests seed the test
 * server through its API and drive each screen by clicks and reflection. Results of screens opened
 * for a result are returned by hand with receiveResult so the caller reloads.
 * addPhotoWithTheCamera is shared by both album tests and goes from the album's add tile through
 * the picker's camera item to the album receiving the photo.
 */
package com.evronia.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.evronia.health.db.DBManager;
import com.evronia.health.network.media.FileUploadUtil;
import com.evronia.health.ui.activity.LoginActivity;
import com.evronia.health.ui.activity.TabActivity;
import com.evronia.health.ui.activity.mine.AboutUSActivity;
import com.evronia.health.ui.activity.mine.AddDeviceActivity;
import com.evronia.health.ui.activity.mine.AlbumActivity;
import com.evronia.health.ui.activity.mine.BigPictureActivity;
import com.evronia.health.ui.activity.mine.FamilyListActivity;
import com.evronia.health.ui.activity.mine.FamilyMemberAddActivity;
import com.evronia.health.ui.activity.mine.FamilyMemberListActivity;
import com.evronia.health.ui.activity.mine.HelpActivity;
import com.evronia.health.ui.activity.mine.MultiImageSelectActivity;
import com.evronia.health.ui.activity.mine.PositionDeviceActivity;
import com.evronia.health.ui.activity.mine.SettingListActivity;
import com.evronia.health.ui.activity.mine.SuggestActivity;
import com.evronia.health.util.FileDiskUtil;
import com.evronia.health.util.SharedPrefsUtil;
import com.evronia.health.widgets.PullToRefreshSwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.stream.IntStream;

/**
 * The Mine tab: profile, album, family members, positioning devices, feedback, about, help and
 * the settings' cache.
 */
public class MineJobsTest extends AppTestCase {

    @Test
    public void mineTabShowsTheProfileAndItsMenus() throws Exception {
        // A fresh phone number is registered with a known device serial and logged in through the
        // login screen, so the profile shows that serial and today's date as the registration
        // date.
        String phone = newPhone();
        registerAccount(phone, "abc123", "DEV-MINE");
        LoginActivity login = launch(LoginActivity.class);
        setText(login, R.id.et_username, phone);
        setText(login, R.id.et_password, "abc123");
        login.findViewById(R.id.btn_login).performClick();
        TabActivity tabs = follow(login, TabActivity.class);
        tabs.findViewById(R.id.rbtn_mine).performClick();
        waitUntil(() -> tabs.findViewById(R.id.textView_name) != null);
        assertEquals("测试用户", text(tabs, R.id.textView_name));
        assertEquals("设备串号：DEV-MINE", text(tabs, R.id.textView_device));
        assertEquals("注册时间：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(tabs, R.id.textView_dateTime));
        ListView menu0 = tabs.findViewById(R.id.listView0);
        ListView menu1 = tabs.findViewById(R.id.listView1);
        // The first menu has three rows with positioning devices last; row 0 of the first menu
        // opens the album and row 3 of the second opens settings.
        assertEquals(3, menu0.getCount());
        assertEquals("定位设备", rowText(menu0, 2, R.id.textView_title));
        menu0.performItemClick(null, 0, 0);
        follow(tabs, AlbumActivity.class);
        menu1.performItemClick(null, 3, 3);
        follow(tabs, SettingListActivity.class);
    }

    @Test
    public void albumAddsTheFirstPhotoShowsItFullScreenAndDeletesIt() throws Exception {
        String userId = loggedInAccount();
        AlbumActivity album = launch(AlbumActivity.class);
        GridView grid = ((PullToRefreshGridView) album.findViewById(R.id.refreshGridView)).getRefreshableView();
        // An empty album shows only the add tile.
        waitUntil(() -> grid.getCount() == 1);
        String photo = addPhotoWithTheCamera(album, grid);
        waitForToast("图片添加成功！");
        waitUntil(() -> grid.getCount() == 2);
        // The photo taken on this phone is stored locally with from_tag 1 and its file path as
        // img_uri.
        Cursor row = DBManager.getInstance().queryAlbumImg("from_tag=?", new String[]{"1"}, null, null);
        assertTrue(row.moveToFirst());
        assertEquals(photo, row.getString(row.getColumnIndex("img_uri")));
        row.close();
        // Clearing the external cache directory leaves the photo in place, so the photo is kept
        // outside that directory.
        FileDiskUtil.deleteAllFiles(app().getExternalCacheDir());
        assertTrue(new File(photo).exists());
        // Reopening the picker shows the album's photo at position 1, after the camera item,
        // already checked, and tapping it unchecks it so the done button counts zero of ten.
        grid.performItemClick(null, 0, 0);
        MultiImageSelectActivity picker = launch(MultiImageSelectActivity.class, shadowOf(album).getNextStartedActivityForResult().intent);
        GridView images = picker.findViewById(R.id.gridview);
        assertEquals(photo, images.getItemAtPosition(1));
        assertTrue(((CheckBox) images.getAdapter().getView(1, null, images).findViewById(R.id.checkbox)).isChecked());
        images.performItemClick(null, 1, 1);
        assertEquals("完成(0/10)", text(picker, R.id.toolbar_right_btn));

        // Position 1 of the album opens the full-size view with a list of one photo.
        grid.performItemClick(null, 1, 1);
        BigPictureActivity big = follow(album, BigPictureActivity.class);
        assertEquals(1, ((ArrayList<?>) big.getIntent().getSerializableExtra("list")).size());

        // The right button toggles edit mode and reads done while it is on, and each photo then
        // shows a delete button.
        album.findViewById(R.id.toolbar_right_btn).performClick();
        assertEquals("完成", text(album, R.id.toolbar_right_btn));
        waitUntil(() -> grid.getChildCount() == 2);
        View delete = grid.getChildAt(1).findViewById(R.id.btn_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        waitForToast("图片删除成功！");
        waitUntil(() -> grid.getCount() == 1);
        // The delete also removes the photo from the server's list.
        assertEquals(0, api("photoList", "userid", userId).getJSONArray("objlist").length());
    }

    @Test
    public void albumPagesTwentyPhotosAndShowsThisPhonesOnesOffline() throws Exception {
        String userId = loggedInAccount();
        AlbumActivity album = launch(AlbumActivity.class);
        GridView grid = ((PullToRefreshGridView) album.findViewById(R.id.refreshGridView)).getRefreshableView();
        waitUntil(() -> grid.getCount() == 1);
        addPhotoWithTheCamera(album, grid);
        waitUntil(() -> grid.getCount() == 2);
        // Each of 21 uploads must report its file name before the photo record is created with it,
        // so together with the camera photo the server then holds 22 photos.
        for (int i = 0; i < 21; i++) {
            String[] name = new String[1];
            FileUploadUtil.getInstance().initServerAndUpload(app(), "IMAGE", new byte[]{1, 2, (byte) i}, null, null, false,
                    new FileUploadUtil.UploadCallback() {
                        @Override
                        public void onSuccess(String fileName) {
                            name[0] = fileName;
                        }

                        @Override
                        public void onFailed() {
                        }
                    });
            waitUntil(() -> name[0] != null);
            api("createPhoto", "userid", userId, "bigpath", name[0], "smallpath", "1");
        }
        AlbumActivity online = launch(AlbumActivity.class);
        GridView onlineGrid = ((PullToRefreshGridView) online.findViewById(R.id.refreshGridView)).getRefreshableView();
        // Pages hold twenty photos: the first load shows the add tile plus twenty, and a pull-up
        // adds the last two for a count of 23.
        waitUntil(() -> onlineGrid.getCount() == 21);
        pull(online.findViewById(R.id.refreshGridView), false);
        waitUntil(() -> onlineGrid.getCount() == 23);
        // Adding a photo reloads the first page, so the count falls back to 21 and the new photo's
        // path appears among positions 1 to 20.
        String photo = addPhotoWithTheCamera(online, onlineGrid);
        waitUntil(() -> onlineGrid.getCount() == 21);
        assertTrue(IntStream.range(1, 21).anyMatch(i -> photo.equals(((Map<?, ?>) onlineGrid.getItemAtPosition(i)).get("img_uri"))));

        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the album is built from local records only: the add tile and the
        // two photos taken on this phone, tagged from_tag 1.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AlbumActivity offline = launch(AlbumActivity.class);
        GridView offlineGrid = ((PullToRefreshGridView) offline.findViewById(R.id.refreshGridView)).getRefreshableView();
        waitUntil(() -> offlineGrid.getCount() == 3);
        assertEquals("1", ((Map<?, ?>) offlineGrid.getItemAtPosition(1)).get("from_tag"));
    }

    /** Adds a photo from the add tile: the picker's camera item, a photo taken, and its upload. */
    private String addPhotoWithTheCamera(AlbumActivity album, GridView grid) throws Exception {
        // The add tile opens the picker for a result with a limit of ten, and the picker's
        // position 0 is the camera.
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pickIntent = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(10, pickIntent.intent.getIntExtra("max_select_count", 0));
        MultiImageSelectActivity picker = launch(MultiImageSelectActivity.class, pickIntent.intent);
        GridView images = picker.findViewById(R.id.gridview);
        images.performItemClick(null, 0, 0);
        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo file the picker chose is written before the camera result arrives, so a file
        // exists at that path when the result is handled.
        File photo = ReflectionHelpers.getField(picker, "mPhotoFile");
        writePhoto(photo);
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertTrue(picker.isFinishing());
        // The picker finishes after the camera result, its result is handed to the album by hand,
        // and the photo file's absolute path is returned.
        shadowOf(album).receiveResult(pickIntent.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return photo.getAbsolutePath();
    }

    @Test
    public void familyMembersAddedWithAnAvatarAndDeleted() throws Exception {
        String userId = loggedInAccount();
        FamilyMemberListActivity members = launch(FamilyMemberListActivity.class);
        PullToRefreshSwipeMenuListView swipeList = members.findViewById(R.id.pullToRefreshSwipeMenuListView);
        members.findViewById(R.id.toolbar_right_btn).performClick();
        ShadowActivity.IntentForResult addIntent = shadowOf(members).getNextStartedActivityForResult();
        FamilyMemberAddActivity opened = launch(FamilyMemberAddActivity.class, addIntent.intent);
        // The form checks the avatar first, then the name, then the age.
        opened.findViewById(R.id.btn_submit).performClick();
        waitForToast("请上传用户头像！");

        // the system recreates the screen while the camera, then the crop screen, is in front
        opened.findViewById(R.id.headImg).performClick();
        // Item 0 of the avatar menu takes a photo, and the file the image menu expects is written
        // before the activity is recreated.
        waitUntil(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        writePhoto(ReflectionHelpers.<com.dalvoza.app.image.ImageMenu>getField(opened, "mImageMenu").mTakePhotoFile);
        Intent camera = shadowOf(opened).getNextStartedActivityForResult().intent;
        // Each recreate yields a new instance that receives the next result, and the crop request
        // comes from the recreated instance, so the menu's state carries across the restart.
        FamilyMemberAddActivity cropping = recreate(opened);
        shadowOf(cropping).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(cropping).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        writePhoto(ReflectionHelpers.<com.dalvoza.app.image.ImageMenu>getField(cropping, "mImageMenu").mCropPhotoFile);
        FamilyMemberAddActivity add = recreate(cropping);
        shadowOf(add).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The avatar view gets a tag once the cropped image has been handled, and the wait needs
        // it before submitting.
        waitUntil(() -> add.findViewById(R.id.headImg).getTag() != null);
        add.findViewById(R.id.btn_submit).performClick();
        waitForToast("请输入姓名！");
        setText(add, R.id.edit_username, "陈奶奶");
        add.findViewById(R.id.btn_submit).performClick();
        waitForToast("请输入年龄！");
        add.findViewById(R.id.btn_age).performClick();
        // Age index 69 gives 70, and with the female button the row reads 70 years, female.
        pick(add, 69);
        add.findViewById(R.id.radioFemale).performClick();
        add.findViewById(R.id.btn_submit).performClick();
        waitForToast("添加家庭成员成功！");
        shadowOf(members).receiveResult(addIntent.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        ListView list = swipeList.getRefreshableView();
        waitUntil(() -> list.getCount() == 2);
        assertEquals("70岁.女", rowText(list, 1, R.id.userInfo));

        // Deleting through the swipe menu of index 0 removes the member on the server as well as
        // in the list.
        swipeAndTapMenu(swipeList, 0);
        waitForToast("家庭成员删除成功！");
        waitUntil(() -> list.getCount() == 1);
        assertEquals(0, api("du_list", "userid", userId).getJSONArray("objlist").length());
    }

    @Test
    public void positionDevicesTenAPageAddedForAMemberAndDeleted() throws Exception {
        String userId = loggedInAccount();
        String first = addMember(userId, "第一位");
        String second = addMember(userId, "第二位");
        // Eleven devices for the first member fill one page of ten with one left over, and counts
        // include one extra row.
        for (int i = 0; i < 11; i++) {
            api("addMobile", "duserid", first, "deviceid", "DEV", "name", "手环" + i, "mobileid", "IMEI-" + userId + "-" + i);
        }
        PositionDeviceActivity devices = launch(PositionDeviceActivity.class);
        PullToRefreshSwipeMenuListView swipeList = devices.findViewById(R.id.pullToRefreshSwipeMenuListView);
        ListView list = swipeList.getRefreshableView();
        waitUntil(() -> list.getCount() == 11);
        // A pull-up loads the eleventh device, a pull-down resets to the first page, and a second
        // pull-up loads it again, so paging restarts after a refresh.
        pull(swipeList, false);
        waitUntil(() -> list.getCount() == 12);
        pull(swipeList, true);
        waitUntil(() -> list.getCount() == 11);
        pull(swipeList, false);
        waitUntil(() -> list.getCount() == 12);

        devices.findViewById(R.id.toolbar_right_ibtn).performClick();
        ShadowActivity.IntentForResult addIntent = shadowOf(devices).getNextStartedActivityForResult();
        AddDeviceActivity add = launch(AddDeviceActivity.class, addIntent.intent);
        // The add screen preselects the first member once the member list has loaded.
        waitUntil(() -> "第一位".equals(text(add, R.id.tv_family_member)));
        // Submit checks the IMEI first and then the device name.
        add.findViewById(R.id.btn_submit).performClick();
        waitForToast("请输入设备串号！");
        add.findViewById(R.id.tv_family_member).performClick();
        ShadowActivity.IntentForResult chooseIntent = shadowOf(add).getNextStartedActivityForResult();
        FamilyListActivity choose = launch(FamilyListActivity.class, chooseIntent.intent);
        // Row 2 of the family chooser is the second member, and the chooser's result is fed back
        // by hand.
        clickRow(list(choose), 2);
        shadowOf(add).receiveResult(chooseIntent.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("第二位", text(add, R.id.tv_family_member));
        setText(add, R.id.et_device_imei, "IMEI-NEW-" + userId);
        add.findViewById(R.id.btn_submit).performClick();
        waitForToast("请输入设备名称！");
        setText(add, R.id.et_device_name, "老人手机");
        add.findViewById(R.id.btn_submit).performClick();
        waitForToast("添加定位设备成功！");
        // Success finishes with result code 99, which is given straight to the device list so it
        // reloads with the new device first, owned by the second member.
        assertEquals(99, shadowOf(add).getResultCode());
        shadowOf(devices).receiveResult(addIntent.intent, 99, null);
        waitUntil(() -> list.getCount() == 11 && "老人手机".equals(rowText(list, 1, R.id.tv_device_name)));
        assertEquals("第二位", rowText(list, 1, R.id.tv_device_own));

        // Deleting index 0 removes the new device, so the server's list drops from twelve to
        // eleven.
        swipeAndTapMenu(swipeList, 0);
        waitForToast("删除定位设备成功！");
        assertEquals(11, api("userMobileList", "userid", userId).getJSONArray("objlist").length());
        // two rows deleted before the server answers the first
        waitUntil(() -> list.getCount() == 10);
        // Adapter indexes sit one below list positions: indexes 0 and 1 are deleted back to back,
        // and the device first at index 2, list position 3, ends up at position 1.
        String kept = rowText(list, 3, R.id.tv_device_name);
        com.evronia.health.adapter.mine.PositionDeviceAdapter adapter = ReflectionHelpers.getField(devices, "mAdapter");
        adapter.deletePositionDevice(0);
        adapter.deletePositionDevice(1);
        waitUntil(() -> list.getCount() == 8);
        assertEquals(kept, rowText(list, 1, R.id.tv_device_name));
        // The server now has nine devices, and the second member has none because its only device
        // was the one deleted first.
        assertEquals(9, api("userMobileList", "userid", userId).getJSONArray("objlist").length());
        assertTrue(api("mobileList", "userid", userId, "duserid", second).getJSONArray("objlist").length() == 0);
    }

    @Test
    public void feedbackIsCheckedAndSent() throws Exception {
        loggedInAccount();
        SuggestActivity suggest = launch(SuggestActivity.class);
        // Whitespace-only input is refused, and accepted text is sent with its spaces removed, as
        // the server's last stored feedback shows.
        setText(suggest, R.id.et_suggest, "   ");
        suggest.findViewById(R.id.btn_send).performClick();
        waitForToast("请输入反馈意见!");
        setText(suggest, R.id.et_suggest, "希望 增加 用药提醒");
        suggest.findViewById(R.id.btn_send).performClick();
        waitForToast("意见反馈成功！");
        assertTrue(suggest.isFinishing());
        // The stored feedback is read by reflection from the running test server's state.
        java.util.List<?> feedback = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(server.HealthServer.class, "sRunning"), "feedback");
        assertEquals("希望增加用药提醒", ((Map<?, ?>) feedback.get(feedback.size() - 1)).get("feedback"));
    }

    @Test
    public void aboutAndHelpOpen() {
        assertEquals("关于我们", text(launch(AboutUSActivity.class), R.id.toolbar_title));
        assertEquals("帮助", text(launch(HelpActivity.class), R.id.toolbar_title));
    }

    @Test
    public void settingsMeasureAndClearTheCache() throws Exception {
        File cached = new File(app().getExternalCacheDir(), "cache_file");
        // A 2048-byte file in the external cache reads as 2.00KB; clearing deletes it and shows
        // 0B, and a second clear reports an empty cache.
        java.nio.file.Files.write(cached.toPath(), new byte[2048]);
        SettingListActivity settings = launch(SettingListActivity.class);
        ListView list = settings.findViewById(R.id.listView);
        assertEquals("2.00KB", rowText(list, 1, R.id.tv_detail));
        list.performItemClick(null, 1, 1);
        waitForToast("缓存清除成功!");
        assertFalse(cached.exists());
        assertEquals("0B", rowText(list, 1, R.id.tv_detail));
        list.performItemClick(null, 1, 1);
        waitForToast("缓存为空!");
        // The register-time preference still reads as empty after the clears.
        assertEquals("", prefs().getString(SharedPrefsUtil.REGISTER_TIME, ""));
    }
}
