/*
 * Shows and edits one family member's health record. It fetches the record for the member ID
 * passed in the intent and fills the form. The user changes values through picker dialogs, and the
 * whole form is posted back. Lookup lists for blood type, allergy, past history and hereditary
 * disease come from the server, and the area list comes from a local file or the server; each
 * fills a field that the matching select method reads. Each field's display text sits on its view
 * while the raw value or ID sits in the view's tag, which submit reads. The isChange flag, set by
 * pickers and the gender listener and completed by text comparisons at submit time, decides
 * whether a request is sent at all.
 */
package com.evronia.health.ui.activity.health;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.dalvoza.android.media.FileUtils;
import com.dalvoza.android.net.gson.GsonUtils;
import com.dalvoza.android.net.volley.CusJsonObjRequest;
import com.dalvoza.android.utils.LogUtils;
import com.dalvoza.android.utils.StringUtils;
import com.dalvoza.android.widgets.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.evronia.health.R;
import com.evronia.health.bean.AreaBean;
import com.evronia.health.bean.CommonBean;
import com.evronia.health.bean.ResponseBean;
import com.evronia.health.bean.health.MemberInfoBean;
import com.evronia.health.network.RequestParamsUtil;
import com.evronia.health.network.RequestUtil;
import com.evronia.health.ui.BaseActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * [健康档案]详情
 *
 */
public class HealthRecordDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag
     */
    private static final String TAG = HealthRecordDetailActivity.class.getSimpleName();

    /**
     * Member userId
     */
    private String dUserId;

    /**
     * user name
     */
    private EditText usernameEt;

    /**
     * user gender
     */
    private RadioGroup genderRg;
    /**
     * Only the male button's checked state is read on submit: checked sends sex "0", and anything
     * else, including neither button checked, sends "1".
     */
    private RadioButton genderMRbtn, genderWRbtn;

    /**
     * age holder
     */
    private ArrayList<String> mAgeList = new ArrayList<>();

    /**
     * height holder
     */
    private ArrayList<String> mHeightList = new ArrayList<>();

    /**
     * weight holder
     */
    private ArrayList<String> mWeightList = new ArrayList<>();

    /**
     * 血型列表
     */
    private ArrayList<CommonBean> mBloodTypeList = new ArrayList<>();

    /**
     * 既往病史列表
     */
    private ArrayList<CommonBean> mPastHistoryList = new ArrayList<>();

    /**
     * 药物过敏史列表
     */
    private ArrayList<CommonBean> mAllergyList = new ArrayList<>();

    /**
     * 遗传病列表
     */
    private ArrayList<CommonBean> mHereditaryList = new ArrayList<>();

    /**
     * 地区
     */
    private List<AreaBean> mAreaList;

    /**
     * Each of these buttons shows a formatted label while its tag carries the raw value sent on
     * submit, such as "45" behind "45岁" or a list entry's ID behind its name; the select methods
     * also read the tag to preselect the picker.
     */
    private Button ageBtn, heightBtn, weightBtn, bloodTypeBtn,
            pastHistoryBtn, hereditaryBtn, allergyBtn, areaBtn;
    /**
     * setMemberInfo stores the loaded text of both fields in their tags, so submitData can tell
     * whether the user edited them.
     */
    private EditText phoneEt, problemEt;

    /**
     * One single-wheel picker is shared by age, height, weight and the four lookup lists. Each
     * select method replaces its items, title, label, position and listener before showing it, so
     * a choice always lands on the field that opened it.
     */
    private OptionsPickerView mPickerView;
    /**
     * Two-wheel province and city picker, created on the first area click that finds area data
     * loaded and reused on later clicks.
     */
    private OptionsPickerView mAreaPickerView;

    /**
     * 选择器是否显示
     */
    private boolean isShowComPicker;
    /**
     * Set when the area picker is shown and cleared by its dismiss listener; onKeyDown reads it
     * only when isShowComPicker is false.
     */
    private boolean isShowAreaPicker;

    /**
     * 详情信息是否有改动
     */
    private boolean isChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_record_detail_act);
    }

    @Override
    protected void findViews() {
        super.findViews();

        // Looks up every form view once; the listeners, setMemberInfo and submitData all read
        // these fields.
        usernameEt = (EditText) findViewById(R.id.et_username);
        genderRg = (RadioGroup) findViewById(R.id.rg_gender);
        genderMRbtn = (RadioButton) findViewById(R.id.rbtn_gender_m);
        genderWRbtn = (RadioButton) findViewById(R.id.rbtn_gender_w);
        ageBtn = (Button) findViewById(R.id.btn_age);
        heightBtn = (Button) findViewById(R.id.btn_height);
        weightBtn = (Button) findViewById(R.id.btn_weight);
        areaBtn = (Button) findViewById(R.id.btn_area);
        phoneEt = (EditText) findViewById(R.id.et_phone);
        bloodTypeBtn = (Button) findViewById(R.id.btn_blood_type);
        allergyBtn = (Button) findViewById(R.id.btn_allergy);
        pastHistoryBtn = (Button) findViewById(R.id.btn_past_history);
        hereditaryBtn = (Button) findViewById(R.id.btn_hereditary);
        problemEt = (EditText) findViewById(R.id.et_problem);
    }

    /**
     * Reads the title and the member ID from the intent, creates the shared picker and fills the
     * three number lists; no network call is made here.
     */
    @Override
    protected void initDataSync() {
        super.initDataSync();

        setToolbarTitle(getIntent().getStringExtra("title"));
        setNavigation();

        // 接收传递的数据
        dUserId = getIntent().getStringExtra("dUserId");
        /* init pickerviews */
        mPickerView = new OptionsPickerView(this);
        // Clearing the flag on every dismissal, whether by a choice or by the back key, keeps
        // onKeyDown from swallowing a later back press after the picker has closed.
        mPickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                isShowComPicker = false;
            }
        });
        // Fills "1" to "130" inclusive, so an age value n sits at index n - 1; selectAge relies on
        // that offset.
        initPickerItems(mAgeList, 1, 130);
        // Heights run from 20, so index and value differ by 20; selectHeight therefore searches
        // the list instead of computing an index.
        initPickerItems(mHeightList, 20, 250);
        // Weights start at 1 like ages, so weight n sits at index n - 1.
        initPickerItems(mWeightList, 1, 200);
    }

    /**
     * Starts the record request and the four lookup requests, and loads area data from the cached
     * file or the network. The requests run independently, so each lookup list stays empty, and
     * mAreaList stays null, until its reply arrives; until then the matching select method does
     * nothing.
     */
    @Override
    protected void initDataAsync() {
        super.initDataAsync();

        /* 根据传递的用户ID获取用户健康档案 */
        loadMemberInfo();

        // 加载地区数据
        try {
            // Area data is read from the local "area_data" file first. An empty file, a stored
            // reply whose status is not "1", or any exception while reading or parsing it, falls
            // back to the network request, which writes the file again.
            String areaDataStr = FileUtils.readFromFile(this, "area_data");
            if (!StringUtils.isEmpty(areaDataStr)) {
                Type type = new TypeToken<ResponseBean<AreaBean>>() {
                }.getType();
                ResponseBean<AreaBean> responseBean = GsonUtils.jsonToObject(areaDataStr, type);
                if (TextUtils.equals(responseBean.status, "1")) {
                    // 请求数据成功
                    mAreaList = responseBean.objlist;
                } else {
                    loadingAreaData();
                }
            } else {
                loadingAreaData();
            }
        } catch (Exception e) {
            // 获取数据失败，尝试连接网络获取
            loadingAreaData();
            e.printStackTrace();
        }

        /* 血型 */
        loadingBooldTypeData();
        /* 药物过敏史 */
        loadAllergyBtnData();
        /* 既往病史列表 */
        loadPastHistoryData();
        /* 遗传病列表 */
        loadHereditaryData();
    }

    /**
     * Hooks the gender group and every picker button to this activity; the submit button is looked
     * up here rather than kept in a field.
     */
    @Override
    protected void setListeners() {
        super.setListeners();

        // Marks the record as changed whenever a gender button becomes checked. A checkedId of -1
        // from a cleared group falls to the default branch and leaves isChange alone.
        genderRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_gender_m:
                        if (genderMRbtn.isChecked()) {
                            isChange = true;
                        }
                        break;
                    case R.id.rbtn_gender_w:
                        if (genderWRbtn.isChecked()) {
                            isChange = true;
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        ageBtn.setOnClickListener(this);
        heightBtn.setOnClickListener(this);
        weightBtn.setOnClickListener(this);
        areaBtn.setOnClickListener(this);
        bloodTypeBtn.setOnClickListener(this);
        allergyBtn.setOnClickListener(this);
        pastHistoryBtn.setOnClickListener(this);
        hereditaryBtn.setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    /**
     * Dispatches by view ID; every picker branch except area opens the shared single-wheel picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // 提交修改的健康档案信息
                submitData();
                break;
            case R.id.btn_age:
                // 选择年龄
                selectAge();
                break;
            case R.id.btn_height:
                // 选择身高
                selectHeight();
                break;
            case R.id.btn_weight:
                // 选择体重
                selectWeight();
                break;
            case R.id.btn_area:
                // 选择地区
                if (mAreaPickerView == null) {
                    selectArea();
                } else {
                    isShowAreaPicker = true;
                    mAreaPickerView.show();
                }
                break;
            case R.id.btn_blood_type:
                // 选择血型
                selectBloodType();
                break;
            case R.id.btn_allergy:
                // 选择过敏史
                selectAllergy();
                break;
            case R.id.btn_past_history:
                // 选择既往病史
                selectPastHistory();
                break;
            case R.id.btn_hereditary:
                // 选择遗传病
                selectHereditary();
                break;
            default:
                break;
        }
    }

    /**
     * 成员健康档案
     */
    private void loadMemberInfo() {
        // Posts the member ID to the record endpoint and fills the form on a status of "1". Any
        // other status shows the server's describe text or a default message, an empty body shows
        // the generic response error, and a transport failure goes to showVolleyError.
        String url = RequestUtil.getAbsoluteUrl("deviceuserInfo");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, "成员健康档案：" + response);
                        if (!StringUtils.isEmpty(response)) {
                            Type type = new TypeToken<ResponseBean<MemberInfoBean>>() {
                            }.getType();
                            ResponseBean<MemberInfoBean> responseBean = GsonUtils.jsonToObject(response, type);
                            // TextUtils.equals treats a null status as unequal, so only an exact
                            // "1" fills the form.
                            if (TextUtils.equals(responseBean.status, "1")) {
                                setMemberInfo(responseBean.obj);
                            } else {
                                ToastUtils.shortToast(HealthRecordDetailActivity.this,
                                        StringUtils.isEmpty(responseBean.describe) ? "获取健康档案失败！" : responseBean.describe);
                            }
                        } else {
                            ToastUtils.shortToast(HealthRecordDetailActivity.this,
                                    getString(R.string.response_exception));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showVolleyError(volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The member ID is the only parameter added here;
                // RequestParamsUtil.getRequestParams builds the map actually sent from this one
                // entry.
                Map<String, String> params = new HashMap<>();
                params.put("duserid", dUserId);
                return RequestParamsUtil.getRequestParams(HealthRecordDetailActivity.this, params);
            }
        };
        RequestUtil.addToRequestQueue(stringRequest);
    }

    /**
     * 设置成员信息
     *
     * @param infoBean member info
     */
    private void setMemberInfo(MemberInfoBean infoBean) {
        // Each field gets a display text and a tag with the raw value; the pickers and submitData
        // read the tags, not the texts.
        usernameEt.setText(TextUtils.isEmpty(infoBean.name) ? "" : infoBean.name);
        // Puts the cursor at the end of the loaded name.
        usernameEt.setSelection(usernameEt.getText().length());
        // The tag keeps the name exactly as loaded, possibly null, for the edit check in
        // submitData.
        usernameEt.setTag(infoBean.name);

        String gender = infoBean.sex;
        // Sex "0" checks the male button and "1" the female one; any other value leaves both
        // buttons as they were.
        if (TextUtils.equals("0", gender)) {
            genderMRbtn.setChecked(true);
        } else if (TextUtils.equals("1", gender)) {
            genderWRbtn.setChecked(true);
        }
        // Checking the loaded gender fires the gender listener, which is not a change by the user.
        isChange = false;

        // An empty age shows as "0岁" but the tag keeps the empty value, so submitData still
        // rejects the form until an age is picked. For an age of "45" the text is "45岁" and the
        // tag "45".
        ageBtn.setText(String.format("%1$s岁", StringUtils.isEmpty(infoBean.age) ? "0" : infoBean.age));
        ageBtn.setTag(infoBean.age);

        heightBtn.setText(String.format("%1$scm", StringUtils.isEmpty(infoBean.height) ? "0" : infoBean.height));
        heightBtn.setTag(infoBean.height);

        weightBtn.setText(String.format("%1$skg", StringUtils.isEmpty(infoBean.weight) ? "0" : infoBean.weight));
        weightBtn.setTag(infoBean.weight);

        areaBtn.setText(TextUtils.isEmpty(infoBean.cityname) ? "" : infoBean.cityname);
        // The tag holds the city ID, which selectArea matches against the city lists and
        // submitData sends as cityid.
        areaBtn.setTag(infoBean.cityid);

        phoneEt.setText((TextUtils.isEmpty(infoBean.phone)) ? "" : infoBean.phone);
        // Unlike the name, an empty phone is stored as an empty string, so an untouched empty
        // field compares equal in submitData.
        phoneEt.setTag((TextUtils.isEmpty(infoBean.phone)) ? "" : infoBean.phone);

        bloodTypeBtn.setText(TextUtils.isEmpty(infoBean.bloodtypename) ? "" : infoBean.bloodtypename);
        // The tag is the blood type ID; selectBloodType parses it as an int to find the matching
        // list entry.
        bloodTypeBtn.setTag(infoBean.bloodtypeid);

        allergyBtn.setText(TextUtils.isEmpty(infoBean.allergyname) ? "" : infoBean.allergyname);
        allergyBtn.setTag(infoBean.allergyid);

        pastHistoryBtn.setText(TextUtils.isEmpty(infoBean.medicalname) ? "" : infoBean.medicalname);
        pastHistoryBtn.setTag(infoBean.medicalid);

        hereditaryBtn.setText(TextUtils.isEmpty(infoBean.geneticname) ? "" : infoBean.geneticname);
        hereditaryBtn.setTag(infoBean.geneticid);

        problemEt.setText((TextUtils.isEmpty(infoBean.descr)) ? "" : infoBean.descr);
        // As with the phone, an empty description is stored as an empty string so an untouched
        // field compares equal on submit.
        problemEt.setTag((TextUtils.isEmpty(infoBean.descr)) ? "" : infoBean.descr);
    }

    /**
     * 选择年龄
     */
    private void selectAge() {
        // Does nothing when the age list is empty. Otherwise it loads the ages into the shared
        // picker, preselects the current age and installs a listener that writes the chosen age
        // back.
        if (mAgeList != null && !mAgeList.isEmpty()) {
            mPickerView.setPicker(mAgeList);
            mPickerView.setTitle("选择年龄");
            mPickerView.setLabels("岁");
            mPickerView.setCyclic(false);
            if (ageBtn.getTag() != null && !TextUtils.isEmpty(ageBtn.getTag().toString())) {
                try {
                    int age = Integer.parseInt(ageBtn.getTag().toString());
                    // Ages start at 1, so an age of 30 maps to index 29, whose entry is "30".
                    mPickerView.setSelectOptions(age - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A tag that does not parse as an int falls back to index 25, the entry "26",
                    // the same default as an empty tag.
                    mPickerView.setSelectOptions(25);
                }
            } else {
                mPickerView.setSelectOptions(25);
            }
            // options1 is the chosen index; its entry becomes both the text, with the 岁 suffix,
            // and the tag.
            mPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    isChange = true;
                    ageBtn.setText(String.format("%1$s岁", mAgeList.get(options1)));
                    ageBtn.setTag(mAgeList.get(options1));
                }
            });
            mPickerView.show();
            // Set after showing so that onKeyDown knows a picker is open; the dismiss listener
            // from initDataSync clears it.
            isShowComPicker = true;
        }
    }

    /**
     * 选择身高
     */
    private void selectHeight() {
        // Same flow as selectAge, except that the preselection is found by comparing the tag text
        // with each list entry, since heights start at 20.
        if (mHeightList != null && !mHeightList.isEmpty()) {
            mPickerView.setPicker(mHeightList);
            mPickerView.setTitle("选择身高");
            mPickerView.setLabels("cm");
            mPickerView.setCyclic(false);
            if (heightBtn.getTag() != null && !TextUtils.isEmpty(heightBtn.getTag().toString())) {
                try {
                    // With a tag of "175" the loop stops at index 155. A tag outside 20 to 250, or
                    // not a plain integer string such as "175.5", matches nothing, and no
                    // preselection is set.
                    for (int i = 0; i < mHeightList.size(); i++) {
                        String height = mHeightList.get(i);
                        if (TextUtils.equals(height, heightBtn.getTag().toString())) {
                            mPickerView.setSelectOptions(i);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mPickerView.setSelectOptions(150);
                }
            } else {
                // Index 150 holds the entry "170".
                mPickerView.setSelectOptions(150);
            }
            mPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    isChange = true;
                    heightBtn.setText(String.format("%1$scm", mHeightList.get(options1)));
                    heightBtn.setTag(mHeightList.get(options1));
                }
            });
            mPickerView.show();
            isShowComPicker = true;
        }
    }

    /**
     * 选择体重
     */
    private void selectWeight() {
        // Mirrors selectAge over the weight list, with weight n at index n - 1.
        if (mWeightList != null && !mWeightList.isEmpty()) {
            mPickerView.setPicker(mWeightList);
            mPickerView.setTitle("选择体重");
            mPickerView.setLabels("kg");
            mPickerView.setCyclic(false);
            if (weightBtn.getTag() != null && !TextUtils.isEmpty(weightBtn.getTag().toString())) {
                try {
                    int weight = Integer.parseInt(weightBtn.getTag().toString());
                    // A weight of 60 gives index 59, the entry "60"; a tag such as "60.5" fails to
                    // parse and takes the default.
                    mPickerView.setSelectOptions(weight - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    mPickerView.setSelectOptions(65);
                }
            } else {
                // Index 65 holds the entry "66".
                mPickerView.setSelectOptions(65);
            }
            mPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    isChange = true;
                    weightBtn.setText(String.format("%1$skg", mWeightList.get(options1)));
                    weightBtn.setTag(mWeightList.get(options1));
                }
            });
            mPickerView.show();
            isShowComPicker = true;
        }
    }

    /**
     * 选择地区(省份,城市)
     */
    private void selectArea() {
        // Runs only once area data has loaded. It builds a fresh two-level picker from mAreaList,
        // preselects the city in areaBtn's tag and writes the chosen city's name and ID back to
        // areaBtn.
        if (mAreaList != null) {
            // 添加省份数据到第一级
            final ArrayList<AreaBean> options1Items = new ArrayList<>();
            // 添加城市数据到第二级
            final ArrayList<ArrayList<AreaBean.CityBean>> options2Items = new ArrayList<>();

            // Only provinces with a non-empty city list go to the wheels, so that the second wheel
            // always holds the cities of the province chosen on the first.
            for (AreaBean areaBean : mAreaList) {
                if (areaBean.citylist != null && !areaBean.citylist.isEmpty()) {
                    options1Items.add(areaBean);
                    options2Items.add(areaBean.citylist);
                }
            }

            // Kept in the field so onClick can show this picker again without rebuilding it.
            mAreaPickerView = new OptionsPickerView(this);
            // 设置选择器为二级联动
            mAreaPickerView.setPicker(options1Items, options2Items, true);
            mAreaPickerView.setTitle("选择城市");
            // 设置是否循环滚动
            mAreaPickerView.setCyclic(false, false, false);
            // Clears the flag that onKeyDown reads, the same way the shared picker's dismiss
            // listener does.
            mAreaPickerView.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(Object o) {
                    isShowAreaPicker = false;
                }
            });
            // Preselection takes two passes. The first finds the city by ID and records its index
            // within its province and the province ID. The second finds that province's index on
            // the first wheel.
            if (areaBtn.getTag() != null && !TextUtils.isEmpty(areaBtn.getTag().toString())) {
                boolean findCity = false;
                String provinceId = null;
                int cityPosition = 0;

                // The outer loop stops after the first province containing the city. If the tag
                // matches the third city of the second kept province, cityPosition is 2 and the
                // call below becomes setSelectOptions(1, 2, 0).
                for (int i = 0; i < options2Items.size(); i++) {
                    if (!findCity) {
                        ArrayList<AreaBean.CityBean> citylist = options2Items.get(i);
                        for (int j = 0; j < citylist.size(); j++) {
                            AreaBean.CityBean cityBean = citylist.get(j);
                            if (TextUtils.equals(areaBtn.getTag().toString(), cityBean.cityid)) {
                                provinceId = cityBean.provinceid;
                                cityPosition = j;
                                findCity = true;
                                break;
                            }
                        }
                    } else {
                        break;
                    }
                }
                // An unknown city ID, or a found city with an empty province ID, falls back to the
                // first province's first city; a province ID absent from the kept provinces leaves
                // the wheels unset.
                if (findCity && !TextUtils.isEmpty(provinceId)) {
                    for (int i = 0; i < options1Items.size(); i++) {
                        AreaBean areaBean = options1Items.get(i);
                        if (TextUtils.equals(provinceId, areaBean.provinceid)) {
                            mAreaPickerView.setSelectOptions(i, cityPosition, 0);
                            break;
                        }
                    }
                } else {
                    mAreaPickerView.setSelectOptions(0, 0, 0);
                }
            } else {
                mAreaPickerView.setSelectOptions(0, 0, 0);
            }
            mAreaPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    // option2 indexes the cities of the province at options1, which holds because
                    // options2Items was filled in step with options1Items.
                    areaBtn.setText(options2Items.get(options1).get(option2).city);
                    areaBtn.setTag(options2Items.get(options1).get(option2).cityid);
                    isChange = true;
                }
            });
            mAreaPickerView.show();
            isShowAreaPicker = true;
        }
    }

    /**
     * 选择血型
     */
    private void selectBloodType() {
        // Loads blood types into the shared picker and preselects the entry whose numeric ID
        // equals the tag parsed as an int. An empty tag, or one that fails to parse, selects index
        // 0, and an ID missing from the list sets no position.
        if (mBloodTypeList != null && !mBloodTypeList.isEmpty()) {
            mPickerView.setPicker(mBloodTypeList);
            mPickerView.setTitle("选择血型");
            mPickerView.setLabels("");
            mPickerView.setCyclic(false);
            if (bloodTypeBtn.getTag() != null && !TextUtils.isEmpty(bloodTypeBtn.getTag().toString())) {
                try {
                    int bloodType = Integer.parseInt(bloodTypeBtn.getTag().toString());

                    for (int i = 0; i < mBloodTypeList.size(); i++) {
                        CommonBean commonBean = mBloodTypeList.get(i);
                        if (bloodType == commonBean.id) {
                            mPickerView.setSelectOptions(i);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mPickerView.setSelectOptions(0);
                }
            } else {
                mPickerView.setSelectOptions(0);
            }

            mPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    isChange = true;
                    bloodTypeBtn.setText(mBloodTypeList.get(options1).name);
                    // The tag takes the ID, which submitData sends as bloodtypeid and which this
                    // method parses back on the next open.
                    bloodTypeBtn.setTag(mBloodTypeList.get(options1).id);
                }
            });
            mPickerView.show();
            isShowComPicker = true;
        }
    }

    /**
     * 选择药物过敏史
     */
    private void selectAllergy() {
        // Same lookup-list flow as selectBloodType, over the allergy list and allergyBtn's tag.
        if (mAllergyList != null && !mAllergyList.isEmpty()) {
            mPickerView.setPicker(mAllergyList);
            mPickerView.setTitle("选择药物过敏史");
            mPickerView.setLabels("");
            mPickerView.setCyclic(false);
            if (allergyBtn.getTag() != null && !TextUtils.isEmpty(allergyBtn.getTag().toString())) {
                try {
                    int allergy = Integer.parseInt(allergyBtn.getTag().toString());

                    for (int i = 0; i < mAllergyList.size(); i++) {
                        CommonBean commonBean = mAllergyList.get(i);
                        if (allergy == commonBean.id) {
                            mPickerView.setSelectOptions(i);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mPickerView.setSelectOptions(0);
                }
            } else {
                mPickerView.setSelectOptions(0);
            }

            mPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    isChange = true;
                    allergyBtn.setText(mAllergyList.get(options1).name);
                    // The ID goes to the tag and is sent as allergyid.
                    allergyBtn.setTag(mAllergyList.get(options1).id);
                }
            });
            mPickerView.show();
            isShowComPicker = true;
        }
    }

    /**
     * 选择既往病史
     */
    private void selectPastHistory() {
        // Same lookup-list flow over the past-history list; the chosen ID is sent as medicalid.
        if (mPastHistoryList != null && !mPastHistoryList.isEmpty()) {
            mPickerView.setPicker(mPastHistoryList);
            mPickerView.setTitle("选择既往病史");
            mPickerView.setLabels("");
            mPickerView.setCyclic(false);
            if (pastHistoryBtn.getTag() != null && !TextUtils.isEmpty(pastHistoryBtn.getTag().toString())) {
                try {
                    int pastHistory = Integer.parseInt(pastHistoryBtn.getTag().toString());

                    for (int i = 0; i < mPastHistoryList.size(); i++) {
                        CommonBean commonBean = mPastHistoryList.get(i);
                        if (pastHistory == commonBean.id) {
                            mPickerView.setSelectOptions(i);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mPickerView.setSelectOptions(0);
                }
            } else {
                mPickerView.setSelectOptions(0);
            }

            mPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    isChange = true;
                    pastHistoryBtn.setText(mPastHistoryList.get(options1).name);
                    pastHistoryBtn.setTag(mPastHistoryList.get(options1).id);
                }
            });
            mPickerView.show();
            isShowComPicker = true;
        }
    }

    /**
     * 选择遗传病
     */
    private void selectHereditary() {
        // Same lookup-list flow over the hereditary list; the chosen ID is sent as geneticid and
        // the shown name as usergeneticname.
        if (mHereditaryList != null && !mHereditaryList.isEmpty()) {
            mPickerView.setPicker(mHereditaryList);
            mPickerView.setTitle("选择遗传病");
            mPickerView.setLabels("");
            mPickerView.setCyclic(false);
            if (hereditaryBtn.getTag() != null && !TextUtils.isEmpty(hereditaryBtn.getTag().toString())) {
                try {
                    int hereditary = Integer.parseInt(hereditaryBtn.getTag().toString());

                    for (int i = 0; i < mHereditaryList.size(); i++) {
                        CommonBean commonBean = mHereditaryList.get(i);
                        if (hereditary == commonBean.id) {
                            mPickerView.setSelectOptions(i);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mPickerView.setSelectOptions(0);
                }
            } else {
                mPickerView.setSelectOptions(0);
            }

            mPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    isChange = true;
                    hereditaryBtn.setText(mHereditaryList.get(options1).name);
                    hereditaryBtn.setTag(mHereditaryList.get(options1).id);
                }
            });
            mPickerView.show();
            isShowComPicker = true;
        }
    }

    /**
     * 格式化年龄、身高、体重数据列表
     *
     * @param itemList itemList
     * @param start    start
     * @param end      end
     */
    public static void initPickerItems(ArrayList<String> itemList, int start, int end) {
        // Clears the given list and appends every integer from start to end inclusive as a string,
        // so the three calls fill 130, 231 and 200 entries. When start exceeds end nothing is
        // added. The list is filled in place, so callers pass the field they want filled.
        if (itemList == null) {
            itemList = new ArrayList<>();
        }
        if (!itemList.isEmpty()) {
            itemList.clear();
        }
        for (; start <= end; start++) {
            // For (20, 250) the first entry is "20" and the last "250".
            itemList.add(start + "");
        }
    }

    /**
     * 提交数据到服务器
     */
    private void submitData() {
        // Decides whether anything changed, validates name and age, then posts every field to the
        // modify endpoint and closes the activity on success. Nothing is sent when no change is
        // found.
        if (!isChange) {
            // 对比修改信息
            if (!TextUtils.equals(usernameEt.getText(), (String) usernameEt.getTag())) {
                isChange = true;
            }

            if (!TextUtils.equals((String) phoneEt.getTag(), phoneEt.getText())) {
                isChange = true;
            }

            if (!TextUtils.equals((String) problemEt.getTag(), problemEt.getText())) {
                isChange = true;
            }
        }

        if (isChange) {
            String userName = usernameEt.getText().toString();
            // Validation runs only after a change was found; an empty name stops the submit with a
            // toast.
            if (StringUtils.isEmpty(userName)) {
                ToastUtils.shortToast(HealthRecordDetailActivity.this, "请输入名称！");
                return;
            }

            // Age comes from the tag, not the button text, so an age shown as "0岁" from an empty
            // record still counts as missing.
            String age = ageBtn.getTag() == null ? "" : ageBtn.getTag().toString();
            if (StringUtils.isEmpty(age)) {
                ToastUtils.shortToast(HealthRecordDetailActivity.this, "请输入年龄！");
                return;
            }

            // Every field is sent, changed or not, and each unset tag becomes an empty string.
            Map<String, String> params = new HashMap<>();
            params.put("duserid", dUserId);
            params.put("name", usernameEt.getText().toString());
            params.put("headicon", "");
            params.put("age", ageBtn.getTag() == null ? "" : ageBtn.getTag().toString());
            params.put("sex", genderMRbtn.isChecked() ? "0" : "1");
            params.put("height", heightBtn.getTag() == null ? "" : heightBtn.getTag().toString());
            params.put("weight", weightBtn.getTag() == null ? "" : weightBtn.getTag().toString());
            // cityid comes from the tag written either by the area picker or by setMemberInfo.
            params.put("cityid", areaBtn.getTag() == null ? "" : areaBtn.getTag().toString());
            params.put("phone", phoneEt.getText().toString());
            params.put("bloodtypeid", bloodTypeBtn.getTag() == null ? "" : bloodTypeBtn.getTag().toString());
            params.put("allergyid", allergyBtn.getTag() == null ? "" : allergyBtn.getTag().toString());
            params.put("medicalid", pastHistoryBtn.getTag() == null ? "" : pastHistoryBtn.getTag().toString());
            params.put("geneticid", hereditaryBtn.getTag() == null ? "" : hereditaryBtn.getTag().toString());
            params.put("usergeneticname", hereditaryBtn.getText().toString());
            params.put("descr", problemEt.getText().toString());

            String url = RequestUtil.getAbsoluteUrl("modifyDeviceUserInfo");
            // Unlike the load requests, this one gets its parameters at construction and receives
            // its reply as a JSONObject.
            CusJsonObjRequest jsonObjRequest = new CusJsonObjRequest(Request.Method.POST, url,
                    RequestParamsUtil.getRequestParams(HealthRecordDetailActivity.this, params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            LogUtils.d(TAG, "健康档案—"   + "—提交：" + jsonObject);
                            if (jsonObject != null) {
                                String status = jsonObject.optString("status");
                                // Status "1" means saved: a toast shows and the activity closes.
                                // Status "0" shows the server's describe text or a default, and
                                // any other status shows a separate error message.
                                if (TextUtils.equals("1", status)) {
                                    ToastUtils.shortToast(HealthRecordDetailActivity.this,
                                            "健康档案修改成功！");
                                    finish();
                                } else if (TextUtils.equals("0", status)) {
                                    String describe = jsonObject.optString("describe");
                                    ToastUtils.shortToast(HealthRecordDetailActivity.this, StringUtils.isEmpty(describe)
                                            ? "健康档案修改失败！" : describe);
                                } else {
                                    ToastUtils.shortToast(HealthRecordDetailActivity.this,
                                            "加密错误！");
                                }
                            } else {
                                ToastUtils.shortToast(HealthRecordDetailActivity.this,
                                        getString(R.string.response_exception));
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    showVolleyError(volleyError);
                }
            });
            RequestUtil.addToRequestQueue(jsonObjRequest);
        } else {
            // Reached when no picker, gender or text change was found.
            ToastUtils.shortToast(HealthRecordDetailActivity.this, "健康档案信息未修改，无需提交！");
        }
    }

    /**
     * Fetches the province and city list and writes the raw reply to the "area_data" file before
     * parsing, so the next initDataAsync can read it locally. Only a status of "1" sets mAreaList;
     * an empty reply shows the generic error toast.
     */
    private void loadingAreaData() {
        String url = RequestUtil.getAbsoluteUrl("getPlace");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, "地区数据：" + response);
                        if (!StringUtils.isEmpty(response)) {
                            // 本地存储数据
                            FileUtils.writeToFile(HealthRecordDetailActivity.this,
                                    "area_data", response);
                            Type type = new TypeToken<ResponseBean<AreaBean>>() {
                            }.getType();
                            ResponseBean<AreaBean> responseBean = GsonUtils.jsonToObject(response, type);
                            if (TextUtils.equals(responseBean.status, "1")) {
                                // 请求数据成功
                                mAreaList = responseBean.objlist;
                            }
                        } else {
                            ToastUtils.shortToast(HealthRecordDetailActivity.this.getApplicationContext(),
                                    getString(R.string.response_exception));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showVolleyError(volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return RequestParamsUtil.getRequestParams(HealthRecordDetailActivity.this);
            }
        };
        RequestUtil.addToRequestQueue(stringRequest);
    }

    /**
     * loading blood type data
     */
    private void loadingBooldTypeData() {
        // Posts only the common parameters. On status "1" it replaces mBloodTypeList with the
        // reply's list, which selectBloodType reads on its next call.
        String url = RequestUtil.getAbsoluteUrl("bloodtypeList");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, "血型数据：" + response);
                        if (!StringUtils.isEmpty(response)) {
                            Type type = new TypeToken<ResponseBean<CommonBean>>() {
                            }.getType();
                            ResponseBean<CommonBean> responseBean = GsonUtils.jsonToObject(response, type);
                            if (TextUtils.equals(responseBean.status, "1")) {
                                // 请求数据成功
                                mBloodTypeList = (ArrayList<CommonBean>) responseBean.objlist;
                            }
                        } else {
                            ToastUtils.shortToast(HealthRecordDetailActivity.this.getApplicationContext(),
                                    getString(R.string.response_exception));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showVolleyError(volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return RequestParamsUtil.getRequestParams(HealthRecordDetailActivity.this);
            }
        };
        RequestUtil.addToRequestQueue(stringRequest);
    }

    /**
     * loading allergy data
     */
    private void loadAllergyBtnData() {
        // Same request pattern as the blood type load, filling mAllergyList for selectAllergy.
        String url = RequestUtil.getAbsoluteUrl("allergyList");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, "药物过敏史数据：" + response);
                        if (!StringUtils.isEmpty(response)) {
                            Type type = new TypeToken<ResponseBean<CommonBean>>() {
                            }.getType();
                            ResponseBean<CommonBean> responseBean = GsonUtils.jsonToObject(response, type);
                            if (TextUtils.equals(responseBean.status, "1")) {
                                // 请求数据成功
                                mAllergyList = (ArrayList<CommonBean>) responseBean.objlist;
                            }
                        } else {
                            ToastUtils.shortToast(HealthRecordDetailActivity.this.getApplicationContext(),
                                    getString(R.string.response_exception));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showVolleyError(volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return RequestParamsUtil.getRequestParams(HealthRecordDetailActivity.this);
            }
        };
        RequestUtil.addToRequestQueue(stringRequest);
    }

    /**
     * loading past history data
     */
    private void loadPastHistoryData() {
        // Same request pattern, filling mPastHistoryList for selectPastHistory.
        String url = RequestUtil.getAbsoluteUrl("medicalList");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, "既往病史数据：" + response);
                        if (!StringUtils.isEmpty(response)) {
                            Type type = new TypeToken<ResponseBean<CommonBean>>() {
                            }.getType();
                            ResponseBean<CommonBean> responseBean = GsonUtils.jsonToObject(response, type);
                            if (TextUtils.equals(responseBean.status, "1")) {
                                // 请求数据成功
                                mPastHistoryList = (ArrayList<CommonBean>) responseBean.objlist;
                            }
                        } else {
                            ToastUtils.shortToast(HealthRecordDetailActivity.this.getApplicationContext(),
                                    getString(R.string.response_exception));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showVolleyError(volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return RequestParamsUtil.getRequestParams(HealthRecordDetailActivity.this);
            }
        };
        RequestUtil.addToRequestQueue(stringRequest);
    }

    /**
     * loading hereditary data
     */
    private void loadHereditaryData() {
        // Same request pattern, filling mHereditaryList for selectHereditary.
        String url = RequestUtil.getAbsoluteUrl("geneticList");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, "既往病史数据：" + response);
                        if (!StringUtils.isEmpty(response)) {
                            Type type = new TypeToken<ResponseBean<CommonBean>>() {
                            }.getType();
                            ResponseBean<CommonBean> responseBean = GsonUtils.jsonToObject(response, type);
                            if (TextUtils.equals(responseBean.status, "1")) {
                                // 请求数据成功
                                mHereditaryList = (ArrayList<CommonBean>) responseBean.objlist;
                            }
                        } else {
                            ToastUtils.shortToast(HealthRecordDetailActivity.this.getApplicationContext(),
                                    getString(R.string.response_exception));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showVolleyError(volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return RequestParamsUtil.getRequestParams(HealthRecordDetailActivity.this);
            }
        };
        RequestUtil.addToRequestQueue(stringRequest);
    }

    /**
     * Back closes an open picker instead of leaving the screen. The shared picker's flag is
     * checked first, then the area picker's, and the event is consumed whenever either flag is
     * set, even if that picker already reports it is not showing. Other keys, and back with no
     * flag set, go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isShowComPicker) {
                if (mPickerView != null && mPickerView.isShowing()) {
                    // Once the picker is dismissed, its listener clears isShowComPicker, so the
                    // next back press goes through.
                    mPickerView.dismiss();
                }
                return true;
            } else if (isShowAreaPicker) {
                if (mAreaPickerView != null && mAreaPickerView.isShowing()) {
                    // The area picker's own dismiss listener clears isShowAreaPicker in the same
                    // way.
                    mAreaPickerView.dismiss();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
