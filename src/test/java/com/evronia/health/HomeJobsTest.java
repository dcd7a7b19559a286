/*
 * Checks the tab host and the Home tab's measurement screens against the test server and against
 * Robolectric's Bluetooth shadows. Readings are pushed with sendReading, often one with an
 * explicit older time and one without, and the untimed reading is listed first. Each list and
 * detail screen is then checked for values, units, colour spans and conclusion text. The private
 * helpers read the colour span at a text's first character, build one intent filter from several
 * actions, and build the intent every record list takes, carrying the member id and a title.
 */
package com.evronia.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.evronia.health.ui.activity.TabActivity;
import com.evronia.health.ui.activity.home.BloodPressureDetailActivity;
import com.evronia.health.ui.activity.home.BloodPressureListActivity;
import com.evronia.health.ui.activity.home.BloodSugarDetailActivity;
import com.evronia.health.ui.activity.home.BloodSugarListActivity;
import com.evronia.health.ui.activity.home.DeviceUserListActivity;
import com.evronia.health.ui.activity.home.ECGDetailActivity;
import com.evronia.health.ui.activity.home.ECGListActivity;
import com.evronia.health.ui.activity.home.LocationDetailActivity;
import com.evronia.health.ui.activity.home.LocationListActivity;
import com.evronia.health.ui.activity.home.OxygenDetailActivity;
import com.evronia.health.ui.activity.home.OxygenListActivity;
import com.evronia.health.ui.activity.home.TemperatureDetailActivity;
import com.evronia.health.ui.activity.home.TemperatureListActivity;
import com.evronia.health.ui.fragment.dialog.GLUSelectDialog;
import com.evronia.health.ui.fragment.health.HealthFragment;
import com.evronia.health.ui.fragment.home.HomeFragment;
import com.evronia.health.ui.fragment.mine.MineFragment;
import com.evronia.health.ui.fragment.services.ServiceFragment;
import com.evronia.health.util.bluetooth.BaseBluetoothDevice;
import com.evronia.health.util.bluetooth.UritBluetoothDev;
import com.evronia.health.util.bluetooth.UritDataParser;
import com.evronia.health.widgets.DialogSugar;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The main tabs and the Home tab's measurements.
 */
public class HomeJobsTest extends AppTestCase {

    @Test
    public void theMainTabsShowTheirFragments() throws Exception {
        loggedInAccount();
        TabActivity tabs = launch(TabActivity.class);
        // The two arrays run in step: clicking the i-th button must leave exactly the i-th
        // fragment class visible.
        int[] ids = {R.id.rbtn_health, R.id.rbtn_service, R.id.rbtn_mine, R.id.rbtn_home};
        Class<?>[] fragments = {HealthFragment.class, ServiceFragment.class, MineFragment.class, HomeFragment.class};
        for (int i = 0; i < ids.length; i++) {
            tabs.findViewById(ids[i]).performClick();
            waitUntil(() -> true);
            assertEquals(List.of(fragments[i]), shownFragments(tabs));
        }
        tabs.findViewById(R.id.rbtn_mine).performClick();
        // After recreation the selected Mine tab is still the only visible fragment, and the
        // manager holds four non-null fragments, so restoring adds no second copy of any tab.
        TabActivity turned = recreate(tabs);
        waitUntil(() -> true);
        assertEquals(List.of(MineFragment.class), shownFragments(turned));
        assertEquals(4, turned.getSupportFragmentManager().getFragments().stream().filter(java.util.Objects::nonNull).count());
        turned.findViewById(R.id.rbtn_home).performClick();
        waitUntil(() -> true);
        assertEquals(List.of(HomeFragment.class), shownFragments(turned));
    }

    /**
     * Lists the classes of the fragments that are visible, skipping the null entries the support
     * manager's list can hold, in the manager's order.
     */
    private static List<Class<?>> shownFragments(TabActivity tabs) {
        List<Class<?>> shown = new ArrayList<>();
        for (android.support.v4.app.Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isVisible()) {
                shown.add(fragment.getClass());
            }
        }
        return shown;
    }

    @Test
    public void homeGridOpensTheMembersThenTheRecordsOfTheTile() throws Exception {
        String member = addMember(loggedInAccount(), "张奶奶");
        TabActivity tabs = launch(TabActivity.class);
        GridView grid = tabs.findViewById(R.id.gridView);
        // Tile 5 starts no activity, while tile 0 leads to the member list and, from a member, to
        // the blood-pressure records.
        grid.performItemClick(null, 5, 5);
        assertNull(shadowOf(tabs).getNextStartedActivity());
        grid.performItemClick(null, 0, 0);
        DeviceUserListActivity members = follow(tabs, DeviceUserListActivity.class);
        waitUntil(() -> list(members).getCount() == 2);
        assertEquals("张奶奶", rowText(list(members), 1, R.id.userName));
        // Age and sex share one line, 60 years and female for this member.
        assertEquals("60岁.女", rowText(list(members), 1, R.id.userInfo));
        clickRow(list(members), 1);
        BloodPressureListActivity records = follow(members, BloodPressureListActivity.class);
        // The member's id reaches the records screen in the dUserId extra.
        assertEquals(member, records.getIntent().getStringExtra("dUserId"));
    }

    @Test
    public void bloodPressureTenAPageNewestFirstAndTheDetail() throws Exception {
        String member = addMember(loggedInAccount(), "李爷爷");
        // Twelve readings spaced 1e6 ms apart carry diastolic values 70 to 81, and one more
        // without a time carries 85, so the list order is 85, 81, 80 and so on down to 70.
        for (int i = 0; i < 12; i++) {
            sendReading("type", "bp", "duserid", member, "dbp", String.valueOf(70 + i), "sbp", "118", "time", String.valueOf(1000000L * (i + 1)));
        }
        sendReading("type", "bp", "duserid", member, "dbp", "85", "sbp", "145");
        BloodPressureListActivity records = launch(BloodPressureListActivity.class, recordIntent(BloodPressureListActivity.class, member));
        ListView list = list(records);
        // A page holds ten records plus one extra row: the first load ends at 73 with 85 at
        // position 1, and the pull-up appends 72, 71 and 70, the last at position 13.
        waitUntil(() -> list.getCount() == 11);
        assertEquals("85mmHg", rowText(list, 1, R.id.text_dbp));
        assertEquals("81mmHg", rowText(list, 2, R.id.text_dbp));
        pull(records.findViewById(R.id.pullToRefreshListView), false);
        waitUntil(() -> list.getCount() == 14);
        assertEquals("70mmHg", rowText(list, 13, R.id.text_dbp));
        // Pulling down reloads from the first page, cutting the list back to eleven rows.
        pull(records.findViewById(R.id.pullToRefreshListView), true);
        waitUntil(() -> list.getCount() == 11);

        clickRow(list, 1);
        BloodPressureDetailActivity detail = follow(records, BloodPressureDetailActivity.class);
        assertEquals("85", text(detail, R.id.tv_dbp));
        // The detail colours diastolic 85 and systolic 145 differently, and the conclusion and
        // advice texts are checked alongside.
        assertEquals(0xff9c27b0, ((TextView) detail.findViewById(R.id.tv_dbp)).getCurrentTextColor());
        assertEquals(0xfff44336, ((TextView) detail.findViewById(R.id.tv_sbp)).getCurrentTextColor());
        assertEquals("测量结论:血压偏高", text(detail, R.id.tv_conclusion));
        assertTrue(text(detail, R.id.tv_suggest).contains("就医"));
        // Opened without an intent carrying a member id, the detail finds no recent reading and
        // says so in a toast.
        launch(BloodPressureDetailActivity.class);
        waitForToast("此用户最近没有测量过血压！");
    }

    @Test
    public void temperatureListAndDetail() throws Exception {
        String member = addMember(loggedInAccount(), "王阿姨");
        // The timed 37.6 reading lands at position 2 and the untimed 38.1 at position 1, and the
        // test pins the colour span on each number and the fever conclusion.
        sendReading("type", "temperature", "duserid", member, "temperature", "37.6", "time", "1000000");
        sendReading("type", "temperature", "duserid", member, "temperature", "38.1");
        TemperatureListActivity records = launch(TemperatureListActivity.class, recordIntent(TemperatureListActivity.class, member));
        waitUntil(() -> list(records).getCount() == 3);
        View row = list(records).getAdapter().getView(2, null, list(records));
        assertEquals(0xff9c27b0, numberColor(row.findViewById(R.id.text_temp)));
        clickRow(list(records), 1);
        TemperatureDetailActivity detail = follow(records, TemperatureDetailActivity.class);
        assertTrue(text(detail, R.id.tv_tempperature).startsWith("38.1"));
        assertEquals(0xfff44336, numberColor(detail.findViewById(R.id.tv_tempperature)));
        assertEquals("测量结论：发热", text(detail, R.id.tv_conclusion));
    }

    @Test
    public void bloodSugarBeforeAndAfterMealTabs() throws Exception {
        String member = addMember(loggedInAccount(), "赵叔叔");
        // Values are sent in tenths, so 62 shows as 6.2 mmol/L; type 0 readings fill the default
        // list and type 1 readings the other one.
        sendReading("type", "sugar", "duserid", member, "sugartype", "0", "value", "62", "time", "1000000");
        sendReading("type", "sugar", "duserid", member, "sugartype", "0", "value", "56");
        sendReading("type", "sugar", "duserid", member, "sugartype", "1", "value", "78", "time", "1000000");
        sendReading("type", "sugar", "duserid", member, "sugartype", "1", "value", "95");
        BloodSugarListActivity records = launch(BloodSugarListActivity.class, recordIntent(BloodSugarListActivity.class, member));
        waitUntil(() -> list(records).getCount() == 3);
        assertEquals("5.6mmol/L", rowText(list(records), 1, R.id.text_sugar_value));
        // 6.2 before a meal and 7.8 after one are the lower ends of their warning bands
        assertEquals(0xff9c27b0, numberColor(list(records).getAdapter().getView(2, null, list(records)).findViewById(R.id.text_sugar_value)));
        clickRow(list(records), 2);
        assertEquals(0xff9c27b0, numberColor(follow(records, BloodSugarDetailActivity.class).findViewById(R.id.tv_pbg)));
        // The right title switches to the after-meal readings, and the wait checks the first row's
        // label because the old list also has three rows.
        records.findViewById(R.id.tv_righ_title).performClick();
        waitUntil(() -> "餐后血糖：".equals(list(records).getCount() == 3 ? rowText(list(records), 1, R.id.text_sugar_name) : ""));
        assertEquals("9.5mmol/L", rowText(list(records), 1, R.id.text_sugar_value));
        assertEquals(0xff9c27b0, numberColor(list(records).getAdapter().getView(2, null, list(records)).findViewById(R.id.text_sugar_value)));
        clickRow(list(records), 1);
        // The after-meal detail shows its own title, the value 9.5 and the high-sugar conclusion.
        BloodSugarDetailActivity detail = follow(records, BloodSugarDetailActivity.class);
        assertEquals("餐后血糖详情", text(detail, R.id.toolbar_title));
        assertEquals("9.5", text(detail, R.id.tv_pbg));
        assertEquals("测量结论：血糖偏高", text(detail, R.id.tv_conclusion));
    }

    @Test
    public void oxygenListAndTheAnimatedWaveform() throws Exception {
        String member = addMember(loggedInAccount(), "孙奶奶");
        // The waveform is animated into the chart, so the wait lasts until all six wave samples
        // are in the data set.
        sendReading("type", "oxygen", "duserid", member, "spo", "92", "pulse", "75", "wave", "[10, 40, 90, 60, 30, 20]");
        OxygenListActivity records = launch(OxygenListActivity.class, recordIntent(OxygenListActivity.class, member));
        waitUntil(() -> list(records).getCount() == 2);
        clickRow(list(records), 1);
        OxygenDetailActivity detail = follow(records, OxygenDetailActivity.class);
        assertEquals("92%", text(detail, R.id.tv_oxygen_rate));
        assertEquals("测量结论：血氧偏低", text(detail, R.id.tv_conclusion));
        LineChart chart = detail.findViewById(R.id.lineChart);
        waitUntil(() -> chart.getData().getDataSetByIndex(0) != null && chart.getData().getDataSetByIndex(0).getEntryCount() == 6);
    }

    @Test
    public void ecgListAndTheAnimatedTrace() throws Exception {
        String member = addMember(loggedInAccount(), "周爷爷");
        // The older reading has rate 230 and a two-sample wave with a fractional value, and the
        // newer has 110 and five samples, so each detail's chart ends with as many entries as its
        // wave has samples.
        sendReading("type", "ecg", "duserid", member, "heartrate", "230", "wave", "[1.5, 400.0]", "time", "1000000");
        sendReading("type", "ecg", "duserid", member, "heartrate", "110", "wave", "[0, 400, 800, -300, 100]");
        ECGListActivity records = launch(ECGListActivity.class, recordIntent(ECGListActivity.class, member));
        waitUntil(() -> list(records).getCount() == 3);
        assertEquals(0xfff44336, numberColor(list(records).getAdapter().getView(2, null, list(records)).findViewById(R.id.text_ecg)));
        clickRow(list(records), 1);
        ECGDetailActivity detail = follow(records, ECGDetailActivity.class);
        assertEquals("110次/分钟", text(detail, R.id.tv_heartrate));
        // The conclusion joins the heart-rate line and the ECG line with newlines under one
        // heading.
        assertEquals("测量结论：\n心率结论：心率偏快\n\n心电图结论：窦性心动过速", text(detail, R.id.tv_conclusion));
        LineChart chart = detail.findViewById(R.id.lineChart);
        waitUntil(() -> chart.getData().getDataSetByIndex(0) != null && chart.getData().getDataSetByIndex(0).getEntryCount() == 5);
        clickRow(list(records), 2);
        ECGDetailActivity fast = follow(records, ECGDetailActivity.class);
        assertEquals(0xfff44336, numberColor(fast.findViewById(R.id.tv_heartrate)));
        LineChart decimals = fast.findViewById(R.id.lineChart);
        waitUntil(() -> decimals.getData().getDataSetByIndex(0) != null && decimals.getData().getDataSetByIndex(0).getEntryCount() == 2);
    }

    @Test
    public void locationOfAMembersDeviceOnTheMap() throws Exception {
        String userId = loggedInAccount();
        String member = addMember(userId, "吴奶奶");
        // Two devices are added for the member, but only the second, the watch, gets a position
        // report, keyed by its mobile id.
        api("addMobile", "duserid", member, "deviceid", "DEV", "name", "手环", "mobileid", "IMEI-" + member);
        api("addMobile", "duserid", member, "deviceid", "DEV", "name", "手表", "mobileid", "IMEI2-" + member);
        sendReading("type", "position", "mobileid", "IMEI2-" + member, "lo", "116.397", "la", "39.909", "geoinfo", "北京市东城区");
        // Type 6 makes the member list lead to the member's devices rather than to a measurement
        // list.
        Intent intent = new Intent(app(), DeviceUserListActivity.class).putExtra("type", 6);
        DeviceUserListActivity members = launch(DeviceUserListActivity.class, intent);
        waitUntil(() -> list(members).getCount() == 2);
        clickRow(list(members), 1);
        LocationListActivity devices = follow(members, LocationListActivity.class);
        // Two devices give three rows, with the watch, added last, at position 1.
        waitUntil(() -> list(devices).getCount() == 3);
        assertEquals("手表", rowText(list(devices), 1, R.id.tv_device_name));
        clickRow(list(devices), 1);
        LocationDetailActivity map = follow(devices, LocationDetailActivity.class);
        // The map is read by reflection, and once a marker is placed its snippet is the reported
        // address and its latitude the reported one.
        AMap aMap = ReflectionHelpers.getField(map, "aMap");
        waitUntil(() -> !aMap.getMapScreenMarkers().isEmpty());
        Marker marker = aMap.getMapScreenMarkers().get(0);
        assertEquals("北京市东城区", marker.getSnippet());
        assertEquals(39.909, marker.getPosition().latitude, 1e-6);

        // The other device has no position report, so after thirty seconds of main-looper time the
        // screen gives up with a location-failed toast.
        clickRow(list(devices), 2);
        follow(devices, LocationDetailActivity.class);
        waitUntil(() -> true);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        waitForToast("您当前所在位置定位失败！");
    }

    @Test
    public void uritGlucoseMeterIsFoundBondedConnectedAndRead() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        List<String> received = new ArrayList<>();
        // The receiver logs each broadcast action in order, appending the payload only when it is
        // a string.
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Object data = intent.getExtras() == null ? null : intent.getExtras().get(BaseBluetoothDevice.DataParser.EXTRA_RECEIVE_DATA);
                received.add(intent.getAction() + (data instanceof String ? " " + data : ""));
            }
        }, filter(BaseBluetoothDevice.ACTION_DEVICE_FOUNDED, BaseBluetoothDevice.ACTION_BLUETOOTH_DEVICE_HAS_BONDED,
                BaseBluetoothDevice.ACTION_BLUETOOTH_CONNECT_SUCCESS, UritDataParser.ACTION_BP_DATA));
        UritBluetoothDev meter = new UritBluetoothDev("URIT-G26", app());
        // Starting the meter starts a discovery scan on the enabled adapter.
        meter.start();
        assertTrue(adapter.isDiscovering());
        // A bond broadcast for another address arrives before any device is found, yet the log's
        // first entry is still the found event, so that bond was not reported.
        app().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE,
                adapter.getRemoteDevice("00:11:22:33:44:66")).putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));

        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("URIT-G26");
        // A device carrying the meter's name is reported as found, and after its bond broadcast
        // the code connects and broadcasts success with the device name.
        app().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        app().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        waitUntil(() -> received.contains(BaseBluetoothDevice.ACTION_BLUETOOTH_CONNECT_SUCCESS + " URIT-G26"));
        // The connected socket is read by reflection, and its input feeder plays the meter's side
        // of the link.
        android.bluetooth.BluetoothSocket socket = ReflectionHelpers.getField(meter, "socket");
        OutputStream meterSends = shadowOf(socket).getInputStreamFeeder();
        // These five bytes must produce a data broadcast whose payload is 66.
        meterSends.write(new byte[]{0x65, (byte) 0x9A, 0x02, 0, 0});
        meterSends.flush();
        waitUntil(() -> received.contains(UritDataParser.ACTION_BP_DATA + " 66"));
        // The sleep and the extra wait give any repeated parsing time to broadcast again, and the
        // count check then shows the frame was handled once.
        Thread.sleep(200);
        waitUntil(() -> true);
        assertEquals(1, received.stream().filter(action -> action.startsWith(UritDataParser.ACTION_BP_DATA)).count());
        assertEquals(BaseBluetoothDevice.ACTION_DEVICE_FOUNDED, received.get(0));
        // The command handler runs on its own looper thread, and closing the meter must let that
        // thread end within two seconds.
        Thread sender = ReflectionHelpers.<android.os.Handler>getField(meter, "mSendCommandHandler").getLooper().getThread();
        meter.close();
        sender.join(2000);
        assertFalse(sender.isAlive());
    }

    @Test
    public void bloodSugarDialogsReportTheMealChosen() throws Exception {
        String member = addMember(loggedInAccount(), "钱阿姨");
        sendReading("type", "sugar", "duserid", member, "sugartype", "1", "value", "95");
        FragmentActivity host = launch(FragmentActivity.class);
        Bundle args = new Bundle();
        args.putString("dUserId", member);
        // Choosing the after-meal item starts the sugar list with type 1 as a string extra, and
        // that list then shows the after-meal reading and colours its right title blue.
        GLUSelectDialog.newInstance(args).show(host.getSupportFragmentManager(), "glu");
        waitUntil(() -> true);
        viewWithText(host.getSupportFragmentManager().findFragmentByTag("glu").getView(), "餐后血糖").performClick();
        Intent list = shadowOf(host).getNextStartedActivity();
        assertEquals(BloodSugarListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("1", list.getStringExtra("type"));
        BloodSugarListActivity records = launch(BloodSugarListActivity.class, list);
        waitUntil(() -> list(records).getCount() == 2);
        assertEquals("餐后血糖：", rowText(list(records), 1, R.id.text_sugar_name));
        assertEquals(records.getResources().getColor(R.color.blue), ((TextView) records.findViewById(R.id.tv_righ_title)).getCurrentTextColor());

        List<String> chosen = new ArrayList<>();
        // The listeners belong to the before and after buttons, and tapping before runs only the
        // first one and dismisses the dialog.
        DialogSugar dialog = new DialogSugar(host, v -> chosen.add("before"), v -> chosen.add("after"));
        dialog.show();
        dialog.findViewById(R.id.btn_meal_before).performClick();
        assertEquals(List.of("before"), chosen);
        assertTrue(!dialog.isShowing());
    }

    /**
     * Reads the colour of the first foreground span covering the first character, and throws
     * instead of returning when the text is not spanned or has no such span.
     */
    private static int numberColor(TextView view) {
        return ((android.text.Spanned) view.getText()).getSpans(0, 1, android.text.style.ForegroundColorSpan.class)[0].getForegroundColor();
    }

    /**
     * Builds one filter that accepts every given action, so a single receiver catches the whole
     * connection sequence.
     */
    private static IntentFilter filter(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        return filter;
    }

    /**
     * Every record list is opened with the member id in dUserId and a fixed title.
     */
    private static Intent recordIntent(Class<?> screen, String member) {
        return new Intent(app(), screen).putExtra("dUserId", member).putExtra("title", "记录");
    }
}
