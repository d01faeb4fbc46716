/*
 * Builds the string parameter maps sent with requests. Most builders start from getCommonParams,
 * which makes a new map of device details plus userId and S from the stored login record, then add
 * or override keys for one endpoint; requestPostpic instead builds a smaller map by hand. The
 * JSON-based builders copy every readable key of the given object over these values, and
 * isContainChinese is a standalone text check.
 */
package com.pelberio.zypg.teacher.okhttpclient;

import com.pelberio.zypg.teacher.MyApplication;
import com.pelberio.zypg.teacher.bean.LoginInfo;
import com.pelberio.zypg.teacher.bean.MyUserInfo;
import com.pelberio.zypg.teacher.db.SQLiteUtils;
import com.pelberio.zypg.teacher.utils.AndroidDetailedInfoUtil;
import com.pelberio.zypg.teacher.utils.OtherUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 封装请求参数的类
 */
public class OkParams {
    /**
     * 获取全部请求都有的固定的参数
     */
    public static Map getCommonParams() {
        String mac = AndroidDetailedInfoUtil.getMacAddress();

        String ip = AndroidDetailedInfoUtil.getLocalIpAddress();

        // A new map is made on each call, so callers may add or remove keys without affecting
        // other requests.
        Map map = new HashMap<String, String>();
        map.put("mac", mac);
        map.put("ip", ip);
        map.put("appMobileType", "android");
        LoginInfo infoTB = SQLiteUtils.gainLoginDataTB();
        // userId and S come from the login record, which is read from SQLite on every call.
        map.put("userId", infoTB.getUserId());
        map.put("S", infoTB.getS());
        String deviceId = MyApplication.deviceId; //设备id
        String deviceName = AndroidDetailedInfoUtil.getDeviceName();//设备名
        String versionNum = AndroidDetailedInfoUtil.getVersionNum(MyApplication.mAppContext);//系统版本
        String mobileModel = AndroidDetailedInfoUtil.getMobileModel(MyApplication.mAppContext);//设备型号
        String appName = AndroidDetailedInfoUtil.getApplicationNames();//应用名称
        String appVersion = AndroidDetailedInfoUtil.getVersion(MyApplication.mAppContext);//版本号

        map.put("deviceId", deviceId);
        map.put("deviceName", deviceName);
        map.put("sysName", "android");
        map.put("versionNum", versionNum);
        map.put("mobileModel", mobileModel);
        map.put("appName", appName);
        map.put("appVersion", appVersion);
        return map;
    }

    /**
     * post请求的所有请求参数
     */
    public static Map requestPost(JSONObject jsonObject) {
        Map requestParams = getCommonParams();
        if (jsonObject != null) {
            // Keys are copied after the common values, so a JSON key such as userId replaces the
            // stored one; getString turns non-string values into text, e.g. {"classId":5} gives
            // classId "5". A key whose value cannot be read is skipped silently.
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                try {
                    String key = iterator.next();
                    String value = jsonObject.getString(key);
                    requestParams.put(key, value);
                } catch (Exception e) {

                }

            }
        }
        return requestParams;
    }

    public static Map upUserInfo(String headerPic, String nickName, String name, String birthday, String sex, String telNo, String email, String subjectId) {
        Map params = getCommonParams();
        try {
            // Storing an empty string here makes postFile send headerPic as plain text rather than
            // opening a file.
            if (OtherUtil.isVacancy(headerPic)) {
                params.put("headerPic", "");
            } else {
                params.put("headerPic", headerPic);
            }
            params.put("nickName", nickName);
            params.put("name", name);
            params.put("birthday", birthday);
            params.put("sex", sex);
            params.put("telNo", telNo);
            params.put("email", email);
            params.put("subjectId", subjectId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 判断字符串中是否包含汉字
     *
     * @param string 待校验字符串
     * @return 是否包含汉字
     */
    public static boolean isContainChinese(String string) {
        // The range U+4E00 to U+9FA5 covers the common CJK unified ideographs; find stops at the
        // first match anywhere, so "abc中" returns true and "abc" returns false.
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher m = p.matcher(string);
        return m.find();
    }

    /**
     * post请求的所有请求参数（userId、S 取自登录记录）
     */
    public static Map requestPost2(JSONObject jsonObject) {

        Map requestParams = getCommonParams();
        // The login record is read again after getCommonParams has read it, and its userId and S
        // are put back before the JSON keys are applied.
        LoginInfo infoTB = SQLiteUtils.gainLoginDataTB();
        // A userId key in the JSON still overrides the logged-in one.
        requestParams.put("userId", infoTB.getUserId());
        requestParams.put("S", infoTB.getS());
        if (jsonObject != null) {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                try {
                    String key = iterator.next();
                    String value = jsonObject.getString(key);
                    requestParams.put(key, value);
                } catch (Exception e) {

                }

            }
        }
        return requestParams;
    }

    /**
     * 获取验证码的接口请求参数
     */
    public static Map getVerificationCode(String shoujihao) {
        Map params = getCommonParams();
        params.put("mobileNum", shoujihao);
        // appCode is fixed to ZYPG_TEACHER for the verification-code, registration and
        // password-reset builders.
        params.put("appCode", "ZYPG_TEACHER");
        return params;
    }

    /**
     * 验证验证码是否正确
     */
    public static Map checkcodeParams(String tel, String code, String uuid) {
        Map params = getCommonParams();
        params.put("mobileNum", tel);
        params.put("vcode", code);
        params.put("uuid", uuid);
        params.put("appCode", "ZYPG_TEACHER");
        return params;
    }

    /**
     * 注册的接口
     */
    public static Map getRegistParams(MyUserInfo userInfo) {
        Map params = getCommonParams();
        // Registration drops the stored userId but keeps S and the device fields.
        params.remove("userId");
        params.remove("mobileNum");
        params.put("mobileNum", userInfo.phoneNum);
        params.put("username", userInfo.mobileUserName);
        params.put("password", userInfo.pass);
        // Appending an empty string turns these fields into text, so the map holds them as
        // strings.
        params.put("mobileSex", userInfo.mobileSex + "");
        params.put("picNum", userInfo.picNum + "");
        params.put("appCode", "ZYPG_TEACHER");
        params.put("uuid", userInfo.uuid);
        params.put("vcode", userInfo.vcode);
        return params;
    }

    /**
     * 重置密码的接口请求参数
     */
    public static Map resetPassword(String random, String uuid, String phone, String newPass) {
        Map params = getCommonParams();
        params.remove("mobileNum");
        params.put("appCode", "ZYPG_TEACHER");
        params.put("mobileNum", phone);
        params.put("password", newPass);
        // The random argument is sent as vcode alongside the uuid.
        params.put("vcode", random);
        params.put("uuid", uuid);
        return params;
    }

    /**
     * post请求上传图片时的请求参数（只含部分公共参数）
     */
    public static Map requestPostpic(JSONObject jsonObject) {
        // Unlike getCommonParams, this map holds only mac, ip, appMobileType, userId and S before
        // the JSON keys, so no device name, system version or app version fields are sent.
        Map requestParams = new HashMap<String, String>();
        String mac = AndroidDetailedInfoUtil.getMacAddress();
        String ip = AndroidDetailedInfoUtil.getLocalIpAddress();
        requestParams.put("mac", mac);
        requestParams.put("ip", ip);
        requestParams.put("appMobileType", "android");
        LoginInfo infoTB = SQLiteUtils.gainLoginDataTB();
        requestParams.put("userId", infoTB.getUserId());
        requestParams.put("S", infoTB.getS());
        if (jsonObject != null) {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                try {
                    String key = iterator.next();
                    String value = jsonObject.getString(key);
                    requestParams.put(key, value);
                } catch (Exception e) {

                }

            }
        }

        return requestParams;
    }
}
