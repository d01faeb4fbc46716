// Stand-in for the app's platform and business servers: the platform methods (ssk-platform-mobile: login, SMS codes, register, passwords, app version).
package com.pelberio.zypg.teacher.stubserver;

import com.pelberio.zypg.teacher.stubserver.StubServer.Fail;
import com.pelberio.zypg.teacher.stubserver.StubServer.Req;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.Random;
import java.util.UUID;

/** 平台接口：按方法名分派 */
class PlatformApi {
    private final StubServer s;
    private final Random random = new Random();

    PlatformApi(StubServer s) {
        this.s = s;
    }

    JSONObject call(String m, Req r) throws Exception {
        switch (m) {
            case "login":
                return login(r);
            case "getAppVersionUp":
                return appVersion(r);
            case "validateMobile":
                return s.ok(StubServer.one(new JSONObject().put("isExist", s.user(r.get("mobileNum")) != null)));
            case "getVCode":
                return sendCode(r);
            case "validateVCode":
                return s.ok(StubServer.one(new JSONObject().put("validateVCodeFlag", codeOk(r))));
            case "mobileRegister":
                return register(r);
            case "resetPassword":
                return resetPassword(r);
            case "logout":
                s.state.getJSONObject("sessions").remove(r.get("S"));
                return s.ok(new JSONArray());
            case "changePassword":
                return changePassword(r);
            default:
                throw new Fail("未知的接口：" + m);
        }
    }

    // username 由应用先做了一次 URL 编码，表单解码后再解一次
    private JSONObject login(Req r) throws Exception {
        JSONObject u = s.user(URLDecoder.decode(r.get("username"), "UTF-8"));
        if (u == null) {
            throw new Fail("该用户不存在");
        }
        if (!u.getString("password").equals(r.get("password"))) {
            throw new Fail("密码错误，请重新输入");
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        s.state.getJSONObject("sessions").put(session, u.getInt("userId"));
        return s.ok(StubServer.one(new JSONObject().put("userName", u.getString("userName")).put("S", session)
                .put("userId", u.getString("userId")).put("loginName", u.getString("loginName"))));
    }

    private JSONObject appVersion(Req r) throws Exception {
        JSONObject v = s.state.getJSONObject("version");
        return s.ok(StubServer.one(new JSONObject()
                .put("isUpdate", compare(v.getString("versionNum"), r.get("versionNum")) > 0)
                .put("isFormal", v.getBoolean("isFormal"))
                .put("isCoercion", v.getBoolean("isCoercion"))
                .put("memo", v.getString("memo"))
                .put("path", s.url(s.apkName()))
                .put("versionNum", v.getString("versionNum"))
                .put("size", s.apk().length)));
    }

    /** 逐段比较 "1.2.10" 这样的版本号 */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = num(x, i) - num(y, i);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int num(String[] parts, int i) {
        String d = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    // "发送"短信：新的 6 位验证码写进日志
    private JSONObject sendCode(Req r) throws Exception {
        String mobile = r.get("mobileNum");
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail("手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        String uuid = UUID.randomUUID().toString();
        s.state.getJSONObject("codes").put(mobile, new JSONObject().put("code", code).put("uuid", uuid));
        System.out.println("[stub-server] 短信验证码 " + mobile + ": " + code);
        return s.ok(StubServer.one(new JSONObject().put("uuid", uuid)));
    }

    private boolean codeOk(Req r) throws Exception {
        JSONObject c = s.state.getJSONObject("codes").optJSONObject(r.get("mobileNum"));
        return c != null && c.getString("code").equals(r.get("vcode")) && c.getString("uuid").equals(r.get("uuid"));
    }

    private JSONObject register(Req r) throws Exception {
        String mobile = r.get("mobileNum");
        if (s.user(mobile) != null) {
            throw new Fail("该手机号已注册");
        }
        if (!codeOk(r)) {
            throw new Fail("短信验证码错误");
        }
        if (r.get("username").isEmpty()) {
            throw new Fail("用户名不能为空");
        }
        int id = s.nextId("users", "userId");
        s.state.getJSONArray("users").put(new JSONObject().put("userId", id).put("loginName", mobile)
                .put("mobileNum", mobile).put("password", r.get("password")).put("userName", r.get("username")));
        s.state.getJSONObject("codes").remove(mobile);
        return s.ok(StubServer.one(new JSONObject().put("userId", id)));
    }

    private JSONObject resetPassword(Req r) throws Exception {
        String mobile = r.get("mobileNum");
        if (!codeOk(r)) {
            throw new Fail("短信验证码错误");
        }
        JSONObject u = s.user(mobile);
        if (u == null) {
            throw new Fail("该手机号尚未注册");
        }
        u.put("password", r.get("password"));
        s.state.getJSONObject("codes").remove(mobile);
        return s.ok(StubServer.one(new JSONObject().put("password", r.get("password"))));
    }

    private JSONObject changePassword(Req r) throws Exception {
        JSONObject u = s.caller(r);
        if (!u.getString("password").equals(r.get("oldPassword"))) {
            throw new Fail("原密码错误");
        }
        u.put("password", r.get("newPassword"));
        return s.ok(new JSONArray());
    }
}
