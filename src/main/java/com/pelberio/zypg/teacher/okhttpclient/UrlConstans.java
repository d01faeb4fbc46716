package com.pelberio.zypg.teacher.okhttpclient;

/**
 * YEWUPT_URL ends with "/", and final URLs are built by plain concatenation. For example,
 * TERRACE_URL_LOGINOUT is YEWUPT_URL + "mobile/exec?m=" + "logout". The two bases read the
 * system properties zypg.platform.url and zypg.common.url once, when the class loads, so
 * callers see the set bases without recompiling.
 */
public class UrlConstans {
    //协议地址
    public static final String YEWUPT_URL = System.getProperty("zypg.platform.url", "https://www.platform-service.example/ssk-platform-mobile/");
    //校验验证码

    public static String VALIDATE_VCODE_URL = YEWUPT_URL + "mobile/exec?m=validateVCode";
    //校验手机号
    public static final String VALIDATE_MOBILE_URL = YEWUPT_URL + "mobile/exec?m=validateMobile";

    /**
     * These URLs are not final, so they can be reassigned at runtime. Each is computed once from
     * YEWUPT_URL when the class loads.
     */
    public static String DYNAMICCODE_URL = YEWUPT_URL + "mobile/exec?m=getVCode";

    /**
     * A change to YEWUPT_URL made after class load does not reach these URLs.
     */
    public static String REGIST_URL = YEWUPT_URL + "mobile/exec?m=mobileRegister";

    /**
     * The resetPassword parameters from OkParams are posted here.
     */
    public static String FORGET_PASS_URL = YEWUPT_URL + "mobile/exec?m=resetPassword";

    //应用中心接口路径前缀
    public static final String TERRACE_URL_EXTEND = YEWUPT_URL + "mobile/exec?m=";

    //登录接口地址
    public static final String URL_LOGIN = YEWUPT_URL + "login";
    //登出接口地址
    public static final String TERRACE_URL_LOGINOUT = TERRACE_URL_EXTEND + "logout";

    //修改密码
    public static final String TERRACE_URL_CHPSW = TERRACE_URL_EXTEND + "changePassword";

    //应用版本更新
    public static final String TERRACE_URL_APPVERSION = TERRACE_URL_EXTEND + "getAppVersionUp";
//--------------------------------------------------------< 其他接口 >----------------------------------------------------------------------

    //qq平台的id
    public static String QQ_APP_ID = "YOUR_QQ_APP_ID";
    //公共路径
    public static final String COMMON_URL = System.getProperty("zypg.common.url", "https://www.learning-service.example/zypg-mobile/mobile/exec?m=");
    //获取首页信息
    public static final String COMMON_URL_HOME = COMMON_URL + "getHomeInfo";
    //班级绑定教材
    public static final String COMMON_URL_ADDCLASSBOOK = COMMON_URL + "addClassBook";
    //删除班级绑定的教材
    public static final String COMMON_URL_DELETE_CLASS_BOOK = COMMON_URL + "delClassBook";
    //获取教材列表
    public static final String COMMON_URL_GETBOOKLIST = COMMON_URL + "getClassBookList";
    //获取学科
    public static final String COMMON_URL_SUBJECTLIST = COMMON_URL + "getSubjectList";
    //用户注册
    public static final String COMMON_URL_REGISTTEAC = COMMON_URL + "regServiceT";
    //用户绑定课程
    public static final String COMMON_URL_BINDCOURSE = COMMON_URL + "updUserInfoT";
    //教师加入班级
    public static final String COMMON_URL_JOINCLASS = COMMON_URL + "joinToClassT";
    //班级列表
    public static final String COMMON_URL_CLASSLIST = COMMON_URL + "getClassList";
    //班级创建
    public static final String COMMON_URL_ADDCLASS = COMMON_URL + "addClassTeacher";
    //班级辅导老师列表
    public static final String COMMON_URL_GETTECLIST = COMMON_URL + "getClassTeacherList";
    //获取老师信息
    public static final String COMMON_URL_TEACHERINFO = COMMON_URL + "getUserInfo";
    //上传老师信息
    public static final String COMMON_URL_UPUSERINFO = COMMON_URL + "updUserInfo";
    //班级详情
    public static final String COMMON_URL_ClassAndOutline = COMMON_URL + "getClassAndOutlineDetailListByCode";
    //获取学生照片
    public static final String COMMON_URL_SHOWSTUDENGTPIC = COMMON_URL + "getStudentPic";

}
