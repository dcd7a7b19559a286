package com.evronia.health.network;

import com.android.volley.Request;
import com.dalvoza.android.net.volley.VolleyUtils;
import com.evronia.health.HealthApplication;

/**
 * Request tool class, encapsulates the request queue and the request addresses
 */
public class RequestUtil {

    // 服务器地址，可用系统属性health.server指定
    private static final String SERVER = System.getProperty("health.server", "http://203.0.113.10:9600");

    // URLs
    public static final String DATA_TEST = SERVER + "/device/data"; // 数据测试链接

    // -----------------------------------------------------------------------------------//
    // Request Interface<Medical Health>
    // -----------------------------------------------------------------------------------//

    public static final String LOAD_CASE_HISTORY_LIST = "medCardList"; // 病案列表
    public static final String ADD_CASE_HISTORY = "addMedCard"; // 新增
    public static final String DELETE_CASE_HISTORY = "delmedCard"; // 删除
    public static final String LOAD_CASE_HISTORY_TYPE = "getRecordList"; // 病历类型
    public static final String LOAD_HEREDITARY_LIST = "geneticList"; // 家族遗传病史列表
    public static final String LOAD_PAST_HISTORY_LIST = "medicalList"; // 已往病史
    public static final String LOAD_ALLERGY_LIST = "allergyList"; // 过敏史列表
    public static final String LOAD_ALBUM_LIST = "photoList"; // 相册列表
    public static final String ADD_IMG_TO_ALBUM = "createPhoto"; // 添加图片到相册
    public static final String DEL_PHOTO = "delPhoto"; // 删除相册
    public static final String LOAD_MEMBER_INFO = "deviceuserInfo"; // 随访人信息
    public static final String LOAD_SPO2H_BASIC_DATA = "getBloodOxygenDataList";// 获取血氧基础数据
    public static final String LOAD_BP_BASIC_DATA = "getBloodpreDataList";// 获取血压基础数据

    public static final String SUBMIT_MEMBER_INFO = "modifyDeviceUserInfo"; // 提交随访人信息

    public static final String PREVIEW_QUESTION = "reQuestion"; // 随访问卷预览
    public static final String LOAD_ADD_QUESTION = "question"; // 加载获得随访问卷
    public static final String LOAD_QUESTION_LIST = "questionList"; // 问卷列表
    public static final String DELETE_QUESTION = "delquestion"; // 删除问卷

    public static final String BANNER_LIST = "getBannerList"; // 广告栏
    public static final String LOAD_BLOOD_TYPE = "bloodtypeList";// 血型
    public static final String LOADING_AREA_DATA = "getPlace";// 地区数据
    public static final String LOADING_HEALTH_TABS = "healthLabel"; // 健康资讯Tab
    public static final String LOADING_HEALTH_LIST = "healthList";// 健康资讯列表
    public static final String LOADING_PEOPLE_DARA = "duserlist";// 多用户
    public static final String USER_MOBILE_LIST = "userMobileList";// 手机号列表
    public static final String USER_MOBILE_ADD = "addMobile"; // 添加手机号
    public static final String USER_MOBILE_DEL = "delMobile"; // 删除手机号
    public static final String SERVICE_RECREATION = "recreation"; // 户外拓展
    public static final String SERVICE_GROWUP = "growup"; // 新生儿接种
    public static final String GET_HEALTH_INFO_URL = "healthview";// 健康资讯详情
    public static final String HEARTRATE_HISTORY = "heartrateHistory";// 智能硬件-心率
    public static final String TEMPERATURE_HISTORY = "temperatureHistory";// 智能硬件-体温
    public static final String BLOOD_SUGAR_HISTORY = "bloodSugarHistory";// 智能硬件-血糖
    public static final String BLOODPRE_HISTORY = "bloodpreHistory"; // 智能硬件-血压
    public static final String BLOOD_OXYGEN_HISTORY = "bloodOxygenHistory";// 智能硬件-血氧
    public static final String LOAD_DEVICE_LIST = "mobileList"; // 老年人手机号列表
    public static final String ADD_DEVICE = "addMobile"; // 添加老年人手机号
    public static final String DELETE_DEVICE = "delMobile"; // 删除老年人手机号

    // Health Tab
    public static final String DEVICE_USER_LIST = "du_list"; // 随访人列表
    public static final String DEVICE_USER_BLOOD_SUGAR = "du_bloodSugar"; // 智能硬件数据
    public static final String DU_HEARTRATE = "du_heartrate"; // 随访人心率
    public static final String ADD_DEVICE_USER = "addDeviceUser"; // 添加随访人
    public static final String DRUG_LIST = "drugList"; // 吃药提醒列表

    public static final String DRUG_ISOPEN = "isOpenDrug"; // 是否开启吃药提醒
    public static final String DRUG_ADD = "addDrug"; // 添加吃药提醒
    public static final String DRUG_DELETE = "delDrug"; // 删除吃药提醒

    // -----------------------------------------------------------------------------------//
    // Request Interface<Health News>
    // -----------------------------------------------------------------------------------//

    /** The upload file interface of file server */
    public static final String UPLOAD_FILE = "upload";

    // -----------------------------------------------------------------------------------//
    // Request Interface<User Module>
    // -----------------------------------------------------------------------------------//
    public static final String REGISTER = "register";
    public static final String LOGIN = "login"; // 登陆
    public static final String MODIFY_OR_RESET_PWD = "resetpwd"; // 修改密码或忘记密码重置密码
    public static final String CHECK_PHONE = "checkPhone"; // 检查是否已经注册
    public static final String DELETE_USER = "deluser"; // 删除用户

    // -----------------------------------------------------------------------------------//
    // Request Interface<Device>
    // -----------------------------------------------------------------------------------//
    public static final String MOBILE_LIST = "mobileList"; // 设备列表
    public static final String QUERY_MOBILE = "queryMobile"; // 查询设备型号
    public static final String SELECTION_LIST = "selectionList"; // 设备选择列表
    public static final String INIT_SERVER = "initial"; // 初始化服务端

    // -----------------------------------------------------------------------------------//
    // Request Interface<Body Information>
    // -----------------------------------------------------------------------------------//
    public static final String USER_MEDINFO_LIST = "userMedInfo_list"; // 所有体征数据
    public static final String FEED_BACK = "userFeedback"; // 反馈

    // -----------------------------------------------------------------------------------//
    // Request Interface<Common Module>
    // -----------------------------------------------------------------------------------//
    // 验证码
    public static final String GET_SMS_CODE = "captcha";

    // -----------------------------------------------------------------------------------//
    // Request response parameters<Request Status>
    // -----------------------------------------------------------------------------------//
    public static final String REQUEST_ENCRYPT_FAIL = "-1"; // sAuth decryption

    /** Indicates request success */
    public static final String REQUEST_SUCCESS = "1";

    /** Indicates request failure */
    public static final String REQUEST_FAILURE = "0";

    /**
     * Get the absolute request address of the sms interface
     * 
     * @param relativeUrl
     *            request url suffix
     */
    public static String getAbsoluteUrl(String relativeUrl) {
        return SERVER + "/sms/v1/" + relativeUrl;
    }

    public static String getWebPageUrl(String relativeUrl) {
        return SERVER + "/device/" + relativeUrl;
    }

    /**
     * Add require to the request queue
     */
    public static <T> void addToRequestQueue(
            Request<T> req) {
        addToRequestQueue(req, null);
    }

    /**
     * Add require to the request queue
     */
    public static <T> void addToRequestQueue(
            Request<T> req, Object tag) {
        VolleyUtils.getInstance(HealthApplication.getInstance()).addToRequestQueue(req, tag);
    }

    /**
     * Cancel require of the specified Tag from the request queue
     */
    public static void cancelRequest(Object tag) {
        VolleyUtils.getInstance(HealthApplication.getInstance()).cancelRequest(tag);
    }
}
