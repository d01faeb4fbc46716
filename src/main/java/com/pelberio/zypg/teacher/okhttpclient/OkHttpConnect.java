/*
 * Wraps the app's calls to its server: every request method first checks connectivity and only
 * shows a toast when offline, otherwise it sends a GET, POST or multipart request through
 * OkHttpUtils with an anonymous OkJsonExtension subclass as handler. The handler treats a reply
 * whose "success" field reads "true" as good, turns its "data" into beans, lists or plain values,
 * and passes the result to the ConnectCallBack given at construction through success(key, …),
 * keyed by a UrlConstans endpoint or a caller flag; any other reply goes to failure(key, message).
 * The static requestPost serves JsCallback page callbacks instead and opens or closes an error
 * window on the hosting activity. appDownload keeps its dialog, progress bar and target file in
 * instance fields that its callback reads later. Transport errors often end in networkTest, which
 * on the start screen hands over to sleepStartApp so launch continues after a one-second pause.
 */
package com.pelberio.zypg.teacher.okhttpclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.ProgressBar;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.pelberio.zypg.teacher.MyApplication;
import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.VariableTools;
import com.pelberio.zypg.teacher.activities.ClassInfoActivity;
import com.pelberio.zypg.teacher.activities.MainActivity;
import com.pelberio.zypg.teacher.activities.PerfectActivity;
import com.pelberio.zypg.teacher.activities.StartApplicationActivity;
import com.pelberio.zypg.teacher.activities.WebViewActivity;
import com.pelberio.zypg.teacher.activities.manage.ActivityLauncher;
import com.pelberio.zypg.teacher.bean.BookList;
import com.pelberio.zypg.teacher.bean.BookListbean;
import com.pelberio.zypg.teacher.bean.CapClassAndBookInfo;
import com.pelberio.zypg.teacher.bean.ClassListBean;
import com.pelberio.zypg.teacher.bean.MyUserInfo;
import com.pelberio.zypg.teacher.bean.NewHomeData;
import com.pelberio.zypg.teacher.bean.PerfectData;
import com.pelberio.zypg.teacher.bean.PerfectRoot;
import com.pelberio.zypg.teacher.bean.TeacList;
import com.pelberio.zypg.teacher.bean.UnusedClassListBean;
import com.pelberio.zypg.teacher.bean.UsedClassListBean;
import com.pelberio.zypg.teacher.bean.UserInfo;
import com.pelberio.zypg.teacher.bean.UserInfoData;
import com.pelberio.zypg.teacher.bean.VersionUpdateInfo;
import com.pelberio.zypg.teacher.bean.VersionUpdateInfoData;
import com.pelberio.zypg.teacher.db.SQLiteUtils;
import com.pelberio.zypg.teacher.utils.DialogTools;
import com.pelberio.zypg.teacher.utils.MD5Util;
import com.pelberio.zypg.teacher.utils.OtherUtil;
import com.pelberio.zypg.teacher.utils.SharedPreferencesUtils;
import com.pelberio.zypg.teacher.utils.ToastUtil;
import com.pelberio.zypg.teacher.webwiew.JsCallback;
import com.jieya.cn.UnZip;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.BaseRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * One instance is tied to one ConnectCallBack, and every instance request reports to it, so a
 * caller that issues several requests tells the replies apart by the key given as the first
 * argument of success or failure.
 */
public class OkHttpConnect {
    /**
     * Receives start, success and failure from the instance methods; the same object is also
     * handed to each OkJsonExtension these methods create.
     */
    private ConnectCallBack callBack;
    private final String TAG = "HttpConnect";
    /**
     * Set only by the two-argument constructor; bindcourse, resetPassword and joinClass send with
     * this field instead of a Context argument, so they need an instance built that way.
     */
    private Context context;
    /**
     * Download state shared between appDownload and its FileCallback: the callback reads these
     * fields when it fires, so a second appDownload on the same instance before the first ends
     * replaces the dialog and bar the first download updates.
     */
    private AlertDialog downloadDialog;
    /**
     * Path of the empty file appDownload creates before it starts downloading; for types 0 and 1
     * it is the same path the download is saved to.
     */
    private File file;
    private ProgressBar downloadProg;
    /**
     * MD5 of the download URL plus a suffix chosen by the type; it is the name FileCallback saves
     * under inside the chosen folder.
     */
    private String fileName;

    /**
     * Use this constructor for bindcourse, resetPassword and joinClass, which read the stored
     * context; methods taking their own Context work with either one.
     */
    public OkHttpConnect(Context context, ConnectCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    /**
     * Leaves context null, so only the methods that receive a Context argument can be used on an
     * instance built this way.
     */
    public OkHttpConnect(ConnectCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Reads the "success" field of a top-level JSON object as a boolean; a malformed string, a
     * missing key or a value that cannot be read as a boolean throws JSONException, which is
     * swallowed, so the result stays false.
     */
    private boolean parseJson(String jsonStr) {
        boolean b = false;
        try {
            JSONTokener jsonParser = new JSONTokener(jsonStr);
            JSONObject jsObj = (JSONObject) jsonParser.nextValue();
            b = jsObj.getBoolean("success");
        } catch (JSONException e) {
        }
        return b;
    }

    /**
     * @Title: commonRequestGet
     * @Description: get请求
     */
    public void commonRequestGet(final Context context, String fullUrl, JSONObject data, final String flg, boolean dialogFlg) {
        // When offline only a toast appears and the callback hears nothing, not even start(); this
        // holds for every instance request method, so callers must not wait on a reply in that
        // case.
        if (!OtherUtil.isNetworkAvailable()) {
            ToastUtil.toastShowShort(context.getString(R.string.app_network_disconnect));
        } else {
            // Parameters are built by OkParams.requestPost(data) even for this GET; the same
            // builder serves both verbs in this class.
            OkHttpUtils.get(context, fullUrl, OkParams.requestPost(data), new OkJsonExtension(callBack) {
                @Override
                public void onSuccess(JSONObject json) {
                    super.onSuccess(json);
                    try {
                        // getString turns a boolean true into the text "true", so either a boolean
                        // or a string value passes; if "success" is absent, JSONException is
                        // printed and the caller gets no callback at all.
                        if (json.getString("success").equals("true")) {
                            // The reply is passed on keyed by the caller's flg, so several
                            // requests sharing one callback can be told apart; the "data" value
                            // must be a JSON array for this cast.
                            callBack.success(flg, (JSONArray) json.get("data"));
                        } else {
                            callBack.failure(flg, json.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    // A transport failure reaches the caller only as a toast from networkTest; no
                    // failure() callback is made here.
                    networkTest(context);
                }

                @Override
                public void onBefore(BaseRequest request) {
                    super.onBefore(request);
                    // The progress dialog appears only when dialogFlg is set, and it is shown
                    // before start() here but after it in commonRequestPost.
                    if (dialogFlg)
                        DialogTools.showProcessDialog(context);
                    callBack.start();
                }
            });
        }
    }

    /**
     * @Title: commonRequestPost
     * @Description: post请求
     */
    public void commonRequestPost(final Context context, String fullUrl, JSONObject data, final String flg, boolean dialogFlg) {
        if (!OtherUtil.isNetworkAvailable()) {
            ToastUtil.toastShowShort(context.getString(R.string.app_network_disconnect));
        } else {
            // Same flow as commonRequestGet, but sent as a POST through OkHttpUtils.post.
            OkHttpUtils.post(context, fullUrl, OkParams.requestPost(data), new OkJsonExtension(callBack) {
                @Override
                public void onSuccess(JSONObject json) {
                    super.onSuccess(json);
                    try {
                        // Success test and flg keying match commonRequestGet: "true" in success
                        // gives the data array, anything else gives the server message.
                        if (json.getString("success").equals("true")) {
                            callBack.success(flg, (JSONArray) json.get("data"));
                        } else {
                            callBack.failure(flg, json.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    // As in the GET variant, the caller learns of a transport failure only through
                    // the toasts and start-screen handling in networkTest.
                    networkTest(context);
                }

                @Override
                public void onBefore(BaseRequest request) {
                    super.onBefore(request);
                    // Here start() runs before the optional dialog is shown.
                    callBack.start();
                    if (dialogFlg)
                        DialogTools.showProcessDialog(context);

                }
            });
        }
    }

    /**
     * @Title: requestPost
     * @Description: 发请求
     */
    public static void requestPost(final Context htmlcontext, final String url, final JSONObject data, final boolean dialogFlg,
                                   final JsCallback callback) {
        // Offline path: any open dialog is dismissed first, then a toast is shown and the hosting
        // screen may open its error window, which is handed the whole request so it can be sent
        // again from there.
        if (!OtherUtil.isNetworkAvailable()) {
            DialogTools.disDialog();
            // The message text comes from the application context rather than htmlcontext.
            ToastUtil.toastShowShort(MyApplication.mAppContext.getString(R.string.app_network_disconnect));
            // Only a WebViewActivity or a ClassInfoActivity gets an error window; a MainActivity
            // or any other context gets just the toast, and the JsCallback is not called on this
            // path.
            if (htmlcontext instanceof WebViewActivity) {
                WebViewActivity webViewAty = (WebViewActivity) htmlcontext;
                webViewAty.openErrorWindow(htmlcontext, url, data, dialogFlg, callback);
            } else if (htmlcontext instanceof MainActivity) {
                MainActivity webViewAty = (MainActivity) htmlcontext;
            } else if (htmlcontext instanceof ClassInfoActivity) {
                ClassInfoActivity webViewAty = (ClassInfoActivity) htmlcontext;
                webViewAty.openErrorWindow(htmlcontext, url, data, dialogFlg, callback);
            }
        } else {
            // Unlike the instance methods, url is a path appended to UrlConstans.COMMON_URL, and a
            // fresh SimpleConnectImpl is handed to OkJsonExtension because the results go to the
            // JsCallback instead.
            OkHttpUtils.post(htmlcontext, UrlConstans.COMMON_URL + url, OkParams.requestPost(data),
                    new OkJsonExtension(new SimpleConnectImpl()) {
                        @Override
                        public void onSuccess(JSONObject json) {
                            super.onSuccess(json);
                            try {
                                // A good reply first closes any error window left from an earlier
                                // failure and then delivers the whole reply object to the page
                                // with apply(true, json).
                                if (json.getString("success").equals("true")) {
                                    htmlErrorWindow(htmlcontext, url, data, dialogFlg, callback, 1);
                                    callback.apply(true, json);
                                } else {
                                    // On a business failure the page gets apply(false, null) and
                                    // the server's message is shown as a toast.
                                    callback.apply(false, null);
                                    ToastUtil.toastShowShort(json.getString("message"));
                                }
                                // The dialog is dismissed on every outcome of onSuccess, including
                                // the catch branch when the reply cannot be read.
                                DialogTools.disDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                                DialogTools.disDialog();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // After the base handling the dialog is dismissed, then the callback
                            // is kept, the error window is opened with the full request, and the
                            // page is told of the failure; any exception in these steps is
                            // swallowed.
                            super.onError(call, response, e);
                            DialogTools.disDialog();
                            try {
                                callback.setPermanent(true);//错误页重试时还回调这个函数，网页不能删掉它
                                htmlErrorWindow(htmlcontext, url, data, dialogFlg, callback,2);
                                callback.apply(false, null);
                            } catch (Exception e2) {
                            }
                        }

                        @Override
                        public void onBefore(BaseRequest request) {
                            super.onBefore(request);
                            // Uses DialogTools.showProcess with the page's context, not the
                            // showProcessDialog used by the instance methods.
                            if (dialogFlg) {
                                DialogTools.showProcess(htmlcontext);
                            }
                        }
                    });
        }
    }

    /**
     * @Title: getHomeData
     * @Description: 首页数据
     */
    public void getHomeData(Context context) {
        // Sends only the common parameters and builds a NewHomeData from the first element of
        // "data"; an empty "data" array or any missing required key throws JSONException, which is
        // printed, and no callback follows.
        if (!OtherUtil.isNetworkAvailable()) {
            ToastUtil.toastShowShort(context.getString(R.string.app_network_disconnect));
        } else {
            OkHttpUtils.get(context, UrlConstans.COMMON_URL_HOME,
                    OkParams.getCommonParams(), new OkJsonExtension(callBack) {
                @Override
                public void onSuccess(JSONObject json) {
                    super.onSuccess(json);
                    try {
                        if (json.getString("success").equals("true")) {
                            // The payload sits in a one-element array: data[0] holds the header
                            // picture, user, counts and the two nested lists.
                            JSONArray jsonArr = json.getJSONArray("data");
                            JSONObject jsonObject = jsonArr.getJSONObject(0);
                            NewHomeData newhomedata = new NewHomeData();
                            newhomedata.setHeaderPic(jsonObject.getString("headerPic"));
                            newhomedata.setUserId(jsonObject.getString("userId"));
                            newhomedata.setUserName(jsonObject.getString("userName"));
                            newhomedata.setClassCounts(jsonObject.getInt("classCounts"));
                            newhomedata.setStudentCounts(jsonObject.getInt("studentCounts"));

                            JSONArray classArray = jsonObject.getJSONArray("classList");
                            List<ClassListBean> listclass = new ArrayList<ClassListBean>();
                            // Each classList entry becomes a ClassListBean; an empty classList
                            // yields an empty list, not null.
                            for (int i = 0; i < classArray.length(); i++) {
                                ClassListBean classListBean = new ClassListBean();
                                JSONObject classJson = classArray.getJSONObject(i);
                                classListBean.setClassId(classJson.getInt("classId"));
                                classListBean.setClassName(classJson.getString("className"));
                                // classNo is read with optInt, so a missing or non-numeric value
                                // becomes 0 instead of aborting the parse; every other class field
                                // is read with a throwing getter and is required.
                                int classNo = classJson.optInt("classNo");
                                classListBean.setClassNo(classNo);
                                classListBean.setGradeCode(classJson.getString("gradeCode"));
                                classListBean.setStudentCnt(classJson.getInt("studentCnt"));
                                classListBean.setGradeName(classJson.getString("gradeName"));

                                listclass.add(classListBean);
                            }
                            newhomedata.setClassList(listclass);
                            // Each bookList entry becomes a BookListbean with grade, class and
                            // course fields, all required; an empty array again gives an empty
                            // list.
                            JSONArray bookArray = jsonObject.getJSONArray("bookList");
                            List<BookListbean> booklist = new ArrayList<BookListbean>();
                            for (int i = 0; i < bookArray.length(); i++) {
                                BookListbean bookListbean = new BookListbean();
                                JSONObject bookJson = bookArray.getJSONObject(i);
                                bookListbean.setGradeName(bookJson.getString("gradeName"));
                                bookListbean.setGradeCode(bookJson.getString("gradeCode"));
                                bookListbean.setClassName(bookJson.getString("className"));
                                bookListbean.setClassId(bookJson.getInt("classId"));
                                bookListbean.setCourseId(bookJson.getInt("courseId"));
                                bookListbean.setCourseName(bookJson.getString("courseName"));

                                booklist.add(bookListbean);
                            }
                            newhomedata.setBookList(booklist);
                            // The result is keyed by the home URL constant rather than a caller
                            // flag.
                            callBack.success(UrlConstans.COMMON_URL_HOME, newhomedata);
                        } else {
                            callBack.failure(UrlConstans.COMMON_URL_HOME,
                                    json.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Switches the retry page of the hosting screen: type 1 closes it after a good reply, type 2
     * opens it after a failed one with the request that failed.
     */
    private static void htmlErrorWindow(Context htmlcontext, String reurl, JSONObject data, boolean dialogFlg, JsCallback callback,
                                        int type) {
        // Any type other than 1 or 2, and any context other than WebViewActivity or
        // ClassInfoActivity, leaves the screen unchanged.
        switch (type) {
            case 1:
                if (htmlcontext instanceof WebViewActivity) {
                    WebViewActivity webViewAty = (WebViewActivity) htmlcontext;
                    webViewAty.closeErrorWindow();
                } else if (htmlcontext instanceof MainActivity) {
                    MainActivity webViewAty = (MainActivity) htmlcontext;
                } else if (htmlcontext instanceof ClassInfoActivity) {
                    ClassInfoActivity webViewAty = (ClassInfoActivity) htmlcontext;
                    webViewAty.closeErrorWindow();
                }
                break;
            // The open case passes url, data, dialogFlg and callback through unchanged, so the
            // error window holds everything needed to send the same request again.
            case 2:
                if (htmlcontext instanceof WebViewActivity) {
                    WebViewActivity webViewAty = (WebViewActivity) htmlcontext;
                    webViewAty.openErrorWindow(htmlcontext, reurl, data, dialogFlg, callback);
                } else if (htmlcontext instanceof MainActivity) {
                    MainActivity webViewAty = (MainActivity) htmlcontext;
                } else if (htmlcontext instanceof ClassInfoActivity) {
                    ClassInfoActivity webViewAty = (ClassInfoActivity) htmlcontext;
                    webViewAty.openErrorWindow(htmlcontext, reurl, data, dialogFlg, callback);
                }
                break;
            default:
                break;
        }
    }

    /**
     * @Title: reQuestLoginPost
     * @Description: 登录
     */
    public void reQuestLoginPost(final Context context, JSONObject data, final boolean dialogFlg) {
        // Hands the raw "data" array to the caller keyed by URL_LOGIN; unlike submitLogin it
        // stores no session, user row or push alias.
        if (!OtherUtil.isNetworkAvailable()) {
            ToastUtil.toastShowShort(context.getString(R.string.app_network_disconnect));
        } else {
            OkHttpUtils.post(context, UrlConstans.URL_LOGIN, OkParams.requestPost(data),
                    new OkJsonExtension(callBack) {
                @Override
                public void onSuccess(JSONObject json) {
                    super.onSuccess(json);
                    try {
                        // A reply with "success" other than "true" gives failure with the server's
                        // message under the same URL_LOGIN key.
                        if (json.getString("success").equals("true")) {
                            callBack.success(UrlConstans.URL_LOGIN, (JSONArray) json.get("data"));
                        } else {
                            callBack.failure(UrlConstans.URL_LOGIN, json.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    // 连不上服务器也按失败交给调用方（带上地址），启动页才不会停住
                    callBack.failure(UrlConstans.URL_LOGIN, context.getString(R.string.app_server_disconnect));
                }
            });
        }
    }

    /**
     * @Title: getUserinfo
     * @Description: 获取用户信息
     */
    public void getUserinfo(Context context, boolean dialogFlg) {
        if (!OtherUtil.isNetworkAvailable()) {
            ToastUtil.toastShowShort(context.getString(R.string.app_network_disconnect));
        } else {
            // POSTs only the common parameters; the reply is mapped whole by Gson into
            // UserInfoData and just its first data entry goes to the caller.
            OkHttpUtils.post(context, UrlConstans.COMMON_URL_TEACHERINFO,
                    OkParams.getCommonParams(), new OkJsonExtension(callBack) {
                @Override
                public void onSuccess(JSONObject json) {
                    super.onSuccess(json);
                    try {
                        if (json.getString("success").equals("true")) {
                            Gson gson = new Gson();
                            UserInfoData userInfoData = gson.fromJson(json.toString(), UserInfoData.class);
                            // Only element 0 of the data list is used, so the server must send at
                            // least one entry for a success callback.
                            UserInfo userInfo = userInfoData.getData().get(0);
                            callBack.success(UrlConstans.COMMON_URL_TEACHERINFO, userInfo);
                        } else {
                            callBack.failure(UrlConstans.COMMON_URL_TEACHERINFO,
                                    json.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    // Transport failures end in networkTest, so on the start screen they also
                    // trigger the delayed hand-over.
                    networkTest(context);
                }
            });
        }
    }

    /**
     * @Title: upUserinfo
     * @Description: 上传用户信息（含头像）
     */
    public void upUserinfo(Context context, String headurl, String Nickname, String realName, String birthday, String sex,
                           String mobile, String emile, String subjectId) {
        if (!OtherUtil.isNetworkAvailable()) {
            ToastUtil.toastShowShort(context.getString(R.string.app_network_disconnect));
        } else {
            // postFile sends the fields built by OkParams.upUserInfo, with headurl among them; no
            // onError override is given, so a transport failure calls neither success nor failure
            // here.
            OkHttpUtils.postFile(context, UrlConstans.COMMON_URL_UPUSERINFO,
                    OkParams.upUserInfo(headurl, Nickname, realName, birthday, sex, mobile, emile, subjectId),
                    new OkJsonExtension(callBack) {
                        @Override
                        public void onSuccess(JSONObject json) {
                            super.onSuccess(json);
                            try {
                                // A good reply passes the "data" array on under
                                // COMMON_URL_UPUSERINFO.
                                if (json.getString("success").equals("true")) {
                                    callBack.success(UrlConstans.COMMON_URL_UPUSERINFO,
                                            (JSONArray) json.get("data"));
                                } else {
                                    callBack.failure(UrlConstans.COMMON_URL_UPUSERINFO,
                                            json.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });
        }
    }

    /**
     * @Title: postUpPassWord
     * @Description: 修改密码
     */
    public void postUpPassWord(final Context context, JSONObject data, final boolean dialogFlg) {
        if (!OtherUtil.isNetworkAvailable()) {
            ToastUtil.toastShowShort(context.getString(R.string.app_network_disconnect));
        } else {
            // POSTs the caller's data; the reply array or server message is reported under
            // TERRACE_URL_CHPSW, and transport errors get no override here.
            OkHttpUtils.post(context, UrlConstans.TERRACE_URL_CHPSW,
                    OkParams.requestPost(data), new OkJsonExtension(callBack) {
                @Override
                public void onSuccess(JSONObject json) {
                    super.onSuccess(json);
                    try {
                        if (json.getString("success").equals("true")) {
                            callBack.success(UrlConstans.TERRACE_URL_CHPSW,
                                    (JSONArray) json.get("data"));
                        } else {
                            callBack.failure(UrlConstans.TERRACE_URL_CHPSW,
                                    json.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Connectivity is checked again after a failure: if the device is still online the server was
     * unreachable, otherwise the network is gone, and each case shows its own toast.
     */
    private void networkTest(Context context) {
        if (OtherUtil.isNetworkAvailable()) {
            ToastUtil.toastShowShort(MyApplication.mAppContext.getString(R.string.app_server_disconnect));
        } else {
            ToastUtil.toastShowShort(MyApplication.mAppContext.getString(R.string.app_network_disconnect));
        }
        // On the start screen a failed request would otherwise leave launch stuck, so the delayed
        // move to the next screen is scheduled.
        if (context instanceof StartApplicationActivity) {
            sleepStartApp(context);
        }
    }

    /**
     * Runs on a new background thread: after one second it opens the main screen when the "keep"
     * flag in the "state" preferences is true, marking the app logged in, or else the login
     * screen, and then finishes the given activity; the context must be an Activity for the cast
     * to hold.
     */
    public void sleepStartApp(final Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // If the thread is interrupted during the pause, the trace is printed and no
                    // screen is started or finished.
                    sleep(1000);
                    if (SharedPreferencesUtils.getBooleanPreferences("state", "keep")) {
                        // isLogin is set only on this branch; the login-screen branch leaves it
                        // unchanged.
                        ActivityLauncher.startMain(context);
                        MyApplication.isLogin = true;
                    } else
                        ActivityLauncher.startLogin(context);
                    ((Activity) context).finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * @param type    apk 0 word-pdf 1 zip 2
     * @Title: appDownload
     * @Description: app下载
     */
    public void appDownload(final Activity context, Map<String, Object> map, String urlPath, final int type, final float htmlVersion) {
        // type picks the kind: 0 an APK, 1 a PDF, 2 a zipped HTML bundle. map must supply an
        // AlertDialog under "dialog" and a ProgressBar under "mDownloadProgress"; both are kept in
        // fields for the callback.
        if (!OtherUtil.isNetworkAvailable()) {
            ToastUtil.toastShowShort(context.getString(R.string.app_network_disconnect));
        } else {
            downloadDialog = (AlertDialog) map.get("dialog");
            downloadProg = (ProgressBar) map.get("mDownloadProgress");
            // Hashing the URL gives each download URL a stable name, so the same URL always maps
            // to the same file name.
            fileName = MD5Util.getMD5Data(urlPath);
            String filepath = null;
            // file is assigned only in the three branches below, so type must be 0, 1 or 2 for the
            // exists() check that follows.
            if (type == 0) {
                File files = new File(VariableTools.APP_APK);
                if (!files.exists()) {
                    files.mkdirs();
                }

                // For example, a URL whose hash is abc gives the file APP_APK + "abc.apk";
                // filepath is the folder and fileName becomes "abc.apk", which is the pair
                // FileCallback writes to.
                file = new File(VariableTools.APP_APK + fileName + ".apk");
                filepath = VariableTools.APP_APK;
                fileName += ".apk";
            } else if (type == 1) {
                // Same pattern as the APK branch in the WORD_PDF folder, giving a name such as
                // "abc.pdf".
                File files = new File(VariableTools.WORD_PDF);
                if (!files.exists()) {
                    files.mkdirs();
                }

                file = new File(VariableTools.WORD_PDF + fileName + ".pdf");
                filepath = VariableTools.WORD_PDF;
                fileName += ".pdf";
            } else if (type == 2) {
                // For the bundle, the folder HTML_PATH + "ssx-teacher-html" is created and file
                // points at "ssx-teacher-html.zip" under HTML_PATH.
                File files = new File(VariableTools.HTML_PATH + "ssx-teacher-html");
                if (!files.exists()) {
                    files.mkdirs();
                }
                file = new File(VariableTools.HTML_PATH + "ssx-teacher-html.zip");
                filepath = VariableTools.HTML_PATH;
                // The saved name is the hash followed by "zypg-teachser-html.zip", in HTML_PATH;
                // onSuccess works on the file FileCallback reports, whatever the name.
                fileName += "zypg-teachser-html.zip";
            }
            // An empty file is created at the file path if none exists; an IOException is only
            // printed and the download still starts.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // FileCallback takes the folder and name separately and reports the written file in
            // onSuccess; the later steps use that reported file, not the field.
            OkHttpUtils.downFile(context, urlPath, new FileCallback(filepath, fileName) {
                @Override
                public void onBefore(BaseRequest request) {
                    // The download dialog from the caller's map is shown just before the request
                    // goes out.
                    super.onBefore(request);
                    downloadDialog.show();
                }

                @Override
                public void onSuccess(File file, Call call, Response response) {
                    // The dialog is dismissed for every type; a PDF (type 1) needs nothing more,
                    // so it just stays in the WORD_PDF folder.
                    downloadDialog.dismiss();
                    // file 即为文件数据，文件保存在指定目录
                    if (type == 0) {
                        // 跳系统更新
                        Intent intent = new Intent();
                        // 执行动作
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // The APK is handed to the system installer through ACTION_VIEW with the
                        // package-archive MIME type.
                        intent.setAction(Intent.ACTION_VIEW);
                        // 执行的数据类型
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        // Request code 28 lets the calling activity recognise the installer's
                        // return in onActivityResult.
                        context.startActivityForResult(intent, 28);
                    } else if (type == 2) {
                        try {
                            UnZip uZip = new UnZip();
                            // The bundle is extracted into HTML_PATH; if this throws, the zip is
                            // kept, the stored version stays old and startup is not resumed.
                            uZip.unzip(file.getPath(), VariableTools.HTML_PATH);
                            file.delete();
                            // Only after a good extraction and deletion is the new htmlVersion
                            // saved under key "html" in the HTML_FILE preferences, so the stored
                            // version matches what is on disk.
                            SharedPreferencesUtils.setFloatPreferences(VariableTools.HTML_FILE, "html", htmlVersion);
                            // Startup resumes through the one-second hand-over to the main or
                            // login screen.
                            sleepStartApp(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    // On failure the dialog closes and networkTest picks the toast and, on the
                    // start screen, continues launch.
                    super.onError(call, response, e);
                    downloadDialog.dismiss();
                    networkTest(context);
                }

                @Override
                public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    // Sizes are scaled to units of 1000 bytes to fit the int range of ProgressBar:
                    // a 5,242,880-byte file gives max 5242, and 2,621,440 bytes received gives
                    // progress 2621.
                    super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                    // 文件下载的进度回调
                    downloadProg.setMax((int) (totalSize / 1000));
                    downloadProg.setProgress((int) (currentSize / 1000));
                    Log.e("tag", "downloadProgress:" + progress);
                }
            });
        }
    }

    /**
     * @Title: getAppVersion
     * @Description: app升级
     */
    public void getAppVersion(final Context context, JSONObject jObject) {
        if (!OtherUtil.isNetworkAvailable()) {
            ToastUtil.toastShowShort(context.getString(R.string.app_network_disconnect));
        } else {
            // Unlike most methods here, a reply that cannot be read and any transport error are
            // both reported to the caller as failure with the server-disconnect text, so a sent
            // version check gets a callback in those cases too.
            OkHttpUtils.get(context, UrlConstans.TERRACE_URL_APPVERSION,
                    OkParams.requestPost(jObject), new OkJsonExtension(callBack) {
                @Override
                public void onSuccess(JSONObject json) {
                    super.onSuccess(json);
                    try {
                        if (json.getString("success").equals("true")) {
                            Gson gson = new Gson();
                            // Gson maps the whole reply into VersionUpdateInfoData and only the
                            // first data entry is passed on; an empty list throws and lands in the
                            // catch as a failure.
                            VersionUpdateInfoData versionData = gson.fromJson(json.toString(), VersionUpdateInfoData.class);
                            VersionUpdateInfo updateInfo = versionData.getData().get(0);
                            callBack.success(UrlConstans.TERRACE_URL_APPVERSION,
                                    updateInfo);
                        } else {
                            callBack.failure(UrlConstans.TERRACE_URL_APPVERSION,
                                    json.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.failure(UrlConstans.TERRACE_URL_APPVERSION, context.getString(R.string.app_server_disconnect));
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    // The same key and message as the catch above, so the caller handles both
                    // failures in one place.
                    callBack.failure(UrlConstans.TERRACE_URL_APPVERSION, context.getString(R.string.app_server_disconnect));
                }
            });
        }
    }

    /**
     * @Title: setLoginOut
     * @Description: 退出登录
     */
    public void setLoginOut(final Context context, JSONObject data) {
        if (!OtherUtil.isNetworkAvailable()) {
            ToastUtil.toastShowShort(context.getString(R.string.app_network_disconnect));
        } else {
            // Sent as a GET with the caller's data turned into parameters by OkParams.requestPost.
            OkHttpUtils.get(context, UrlConstans.TERRACE_URL_LOGINOUT,
                    OkParams.requestPost(data), new OkJsonExtension(callBack) {
                @Override
                public void onSuccess(JSONObject json) {
                    super.onSuccess(json);
                    try {
                        // The whole reply object is passed on; no local login state is cleared by
                        // this method.
                        if (json.getString("success").equals("true")) {
                            callBack.success(UrlConstans.TERRACE_URL_LOGINOUT, json);
                        } else {
                            callBack.failure(UrlConstans.TERRACE_URL_LOGINOUT,
                                    json.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void validateMoblie(Context context, String mobile) {
        if (!OtherUtil.isNetworkAvailable()) {
            ToastUtil.toastShowShort(context.getString(R.string.app_network_disconnect));
        } else {
            // Parameters are built from the phone number by OkParams.getVerificationCode, the same
            // builder submitVerificationCode uses.
            OkHttpUtils.get(context, UrlConstans.VALIDATE_MOBILE_URL,
                    OkParams.getVerificationCode(mobile),
                    new OkJsonExtension(callBack) {

                        @Override
                        public void onSuccess(JSONObject json) {
                            super.onSuccess(json);
                            try {
                                if (json.getString("success").equals("true")) {
                                    JSONArray jsonArr = json.getJSONArray("data");
                                    JSONObject jobj = jsonArr.getJSONObject(0);
                                    // data[0].isExist is passed on as a Boolean; any exception,
                                    // including a missing field, is printed and no callback
                                    // follows.
                                    boolean isExist = jobj.getBoolean("isExist");
                                    callBack.success(UrlConstans.VALIDATE_MOBILE_URL,
                                            isExist);
                                } else {
                                    callBack.failure(UrlConstans.VALIDATE_MOBILE_URL,
                                            json.getString("message"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * 验证码验证
     */
    public void validateVCode(Context context, String phoneNumber, String vcode, String uuid) {
        if (!OtherUtil.isNetworkAvailable()) {
            ToastUtil.toastShowShort(context.getString(R.string.app_network_disconnect));
        } else {
            // Sends the phone number, code and uuid built by OkParams.checkcodeParams.
            OkHttpUtils.get(context, UrlConstans.VALIDATE_VCODE_URL, OkParams.checkcodeParams(phoneNumber, vcode, uuid),
                    new OkJsonExtension(callBack) {
                        @Override
                        public void onSuccess(JSONObject json) {
                            super.onSuccess(json);
                            try {
                                if (json.getString("success").equals("true")) {
                                    // The whole reply is written to the error log under "tag"
                                    // before it is read.
                                    Log.e("tag", json.toString());
                                    boolean validateVCodeFlag = false;
                                    JSONArray jsonArr = json.getJSONArray("data");
                                    JSONObject jobj = jsonArr.getJSONObject(0);
                                    // The flag starts false but is replaced by
                                    // data[0].validateVCodeFlag; if that field is missing the
                                    // exception skips the callback rather than sending false.
                                    validateVCodeFlag = jobj.getBoolean("validateVCodeFlag");
                                    callBack.success(UrlConstans.VALIDATE_VCODE_URL, validateVCodeFlag);
                                } else {
                                    callBack.failure(UrlConstans.VALIDATE_VCODE_URL, json.getString("message"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * @Title: submitVerificationCode
     * @Description: 发送验证码
     */
    public void submitVerificationCode(Context context, String mobile) {
        if (!OtherUtil.isNetworkAvailable()) {
            ToastUtil.toastShowShort(context.getString(R.string.app_network_disconnect));
        } else {
            // Same parameters as validateMoblie, but sent to DYNAMICCODE_URL.
            OkHttpUtils.get(context, UrlConstans.DYNAMICCODE_URL, OkParams.getVerificationCode(mobile),
                    new OkJsonExtension(callBack) {
                        @Override
                        public void onSuccess(JSONObject json) {
                            super.onSuccess(json);
                            try {
                                if (json.getString("success").equals("true")) {

                                    // Only data[0].uuid is passed back; a missing field is printed
                                    // and no callback follows.
                                    String uuid = json.getJSONArray("data").getJSONObject(0).getString("uuid");
                                    callBack.success(UrlConstans.DYNAMICCODE_URL, uuid);
                                } else {
                                    callBack.failure(UrlConstans.DYNAMICCODE_URL, json.getString("message"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    public void submitLogin(final Context context, final JSONObject data) {
        if (!OtherUtil.isNetworkAvailable()) {
            ToastUtil.toastShowShort(context.getString(R.string.app_network_disconnect));
        } else {
            // Unlike reQuestLoginPost, a good login here is stored: global flags and session, a
            // push alias and a single login row in SQLite.
            OkHttpUtils.post(context, UrlConstans.URL_LOGIN, OkParams.requestPost(data),
                    new OkJsonExtension(callBack) {
                @Override
                public void onSuccess(JSONObject json) {
                    super.onSuccess(json);
                    try {
                        if (json.getString("success").equals("true")) {
                            JSONArray dataArr = json.getJSONArray("data");
                            JSONObject jobj = dataArr.getJSONObject(0);
                            // S holds the session value from the reply; it is stored both in
                            // MyApplication and in the login table.
                            String session = jobj.getString("S");
                            String username = jobj.getString("userName");
                            // The value is discarded, but getString still throws if loginName is
                            // missing, which aborts before any state is changed.
                            jobj.getString("loginName");

                            // These globals are set before the remaining fields are read, so a
                            // later missing key leaves them set while no callback is made.
                            MyApplication.isLogin = true;
                            MyApplication.isRefresh = true;
                            MyApplication.session = session;

                            MyUserInfo userInfo = new MyUserInfo();
                            userInfo.userId = jobj.getString("userId");
                            userInfo.mobileRealName = jobj.getString("userName");
                            userInfo.loginName = jobj.getString("loginName");
                            // Phone number and password come from the request data keys "username"
                            // and "password", not from the reply.
                            userInfo.phoneNum = data.getString("username");
                            userInfo.pass = data.getString("password");
                            Set<String> tagSet = new LinkedHashSet<String>();
                            tagSet.add("5");

                            // Registers the user id as the push alias with the single tag "5"; the
                            // null argument means no result listener.
                            JPushInterface.setAliasAndTags(context, userInfo.getUserId(), tagSet, null);

                            // Clearing the table first keeps one stored login row, replaced on
                            // each successful login.
                            SQLiteUtils.eliminateLoginDataTB();
                            SQLiteUtils.addLoginDataTB(username, session, jobj.getString("userId"), jobj.getString("loginName"));
                            // The caller receives the filled MyUserInfo under URL_LOGIN, the same
                            // key reQuestLoginPost uses with a JSONArray payload.
                            callBack.success(UrlConstans.URL_LOGIN, userInfo);
                        } else {
                            callBack.failure(UrlConstans.URL_LOGIN, json.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void submitRegist(final Context context, final MyUserInfo userInfo) {
        if (!OtherUtil.isNetworkAvailable()) {
            ToastUtil.toastShowShort(context.getString(R.string.app_network_disconnect));
        } else {
            // Sent as a GET with parameters built from the given MyUserInfo by
            // OkParams.getRegistParams.
            OkHttpUtils.get(context, UrlConstans.REGIST_URL, OkParams.getRegistParams(userInfo), new OkJsonExtension(callBack) {
                @Override
                public void onSuccess(JSONObject json) {
                    super.onSuccess(json);
                    try {
                        if (json.getString("success").equals("true")) {
                            JSONArray resultJsonArray = json.getJSONArray("data");
                            // An empty data array ends here silently: neither success nor failure
                            // is called.
                            if (resultJsonArray.length() != 0) {
                                // The cast needs userId to arrive as a JSON integer; any other
                                // type throws, is caught below and printed. The id is passed on as
                                // text, so 1024 becomes "1024".
                                int userId = (Integer) resultJsonArray.getJSONObject(0).get("userId");
                                callBack.success(UrlConstans.REGIST_URL, userId + "");
                            }
                        } else {
                            callBack.failure(UrlConstans.REGIST_URL, json.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void bindcourse(PerfectActivity perfectActivity, JSONObject jsonObject) {
        if (!OtherUtil.isNetworkAvailable()) {
            ToastUtil.toastShowShort(context.getString(R.string.app_network_disconnect));
        } else {
            // Sends with the context stored by the constructor; a good reply gives a success call
            // carrying only the key.
            OkHttpUtils.get(context, UrlConstans.COMMON_URL_BINDCOURSE,
                    OkParams.requestPost(jsonObject), new OkJsonExtension(callBack) {
                @Override
                public void onSuccess(JSONObject json) {
                    super.onSuccess(json);
                    try {
                        if (json.getString("success").equals("true")) {
                            callBack.success(UrlConstans.COMMON_URL_BINDCOURSE);
                        } else {
                            callBack.failure(UrlConstans.COMMON_URL_BINDCOURSE,
                                    json.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void resetPassword(String code, String uuid, String phone, String pass) {
        if (!OtherUtil.isNetworkAvailable()) {
            ToastUtil.toastShowShort(context.getString(R.string.app_network_disconnect));
        } else {
            // Uses the stored context and sends code, uuid, phone and password built by
            // OkParams.resetPassword.
            OkHttpUtils.get(context, UrlConstans.FORGET_PASS_URL, OkParams.resetPassword(code, uuid, phone, pass),
                    new OkJsonExtension(callBack) {
                        @Override
                        public void onSuccess(JSONObject json) {
                            super.onSuccess(json);
                            try {
                                if (json.getString("success").equals("true")) {
                                    JSONArray jsonArr = json.getJSONArray("data");
                                    // data[0].password is the value returned to the caller on
                                    // success.
                                    String password = jsonArr.getJSONObject(0).getString("password");
                                    callBack.success(UrlConstans.FORGET_PASS_URL, password);
                                } else {
                                    callBack.failure(UrlConstans.FORGET_PASS_URL, json.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    public void registTec(final Context context, JSONObject data) {
        if (!OtherUtil.isNetworkAvailable()) {
            ToastUtil.toastShowShort(context.getString(R.string.app_network_disconnect));
        } else {
            // POSTs the caller's data; success carries only the COMMON_URL_REGISTTEAC key, failure
            // the server message.
            OkHttpUtils.post(context, UrlConstans.COMMON_URL_REGISTTEAC,
                    OkParams.requestPost(data), new OkJsonExtension(callBack) {
                @Override
                public void onSuccess(JSONObject json) {
                    super.onSuccess(json);
                    try {
                        if (json.getString("success").equals("true")) {
                            callBack.success(UrlConstans.COMMON_URL_REGISTTEAC);
                        } else {
                            callBack.failure(UrlConstans.COMMON_URL_REGISTTEAC,
                                    json.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void joinClass(JSONObject data) {
        if (!OtherUtil.isNetworkAvailable()) {
            ToastUtil.toastShowShort(context.getString(R.string.app_network_disconnect));
        } else {
            // Uses the stored context; success carries only the COMMON_URL_JOINCLASS key.
            OkHttpUtils.post(context, UrlConstans.COMMON_URL_JOINCLASS,
                    OkParams.requestPost(data), new OkJsonExtension(callBack) {
                @Override
                public void onSuccess(JSONObject json) {
                    super.onSuccess(json);
                    try {
                        if (json.getString("success").equals("true")) {
                            callBack.success(UrlConstans.COMMON_URL_JOINCLASS);
                        } else {
                            callBack.failure(UrlConstans.COMMON_URL_JOINCLASS,
                                    json.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * @Title: addClassTeacher
     * @Description: 新建班级调接口
     */
    public void addClassTeacher(final Context context, JSONObject data) {
        if (!OtherUtil.isNetworkAvailable()) {
            ToastUtil.toastShowShort(context.getString(R.string.app_network_disconnect));
        } else {
            // Sent as a GET; the reply's data[0].classNo is the value passed back.
            OkHttpUtils.get(context, UrlConstans.COMMON_URL_ADDCLASS,
                    OkParams.requestPost(data), new OkJsonExtension(callBack) {

                @Override
                public void onSuccess(JSONObject json) {
                    super.onSuccess(json);
                    try {
                        if (json.getString("success").equals("true")) {
                            JSONArray jsonArr = json.getJSONArray("data");
                            JSONObject jsonObj = jsonArr.getJSONObject(0);
                            // getString also turns a numeric classNo into text, so the caller
                            // receives a String either way.
                            String classNo = jsonObj.getString("classNo");
                            callBack.success(UrlConstans.COMMON_URL_ADDCLASS, classNo);
                        } else {
                            callBack.failure(UrlConstans.COMMON_URL_ADDCLASS,
                                    json.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            });
        }
    }

    /**
     * @Title: getTeacherList
     * @Description: 老师列表
     */
    public void getTeacherList(Context context, JSONObject data) {
        if (!OtherUtil.isNetworkAvailable()) {
            ToastUtil.toastShowShort(context.getString(R.string.app_network_disconnect));
        } else {
            // Sent as a GET with the caller's data as parameters.
            OkHttpUtils.get(context, UrlConstans.COMMON_URL_GETTECLIST,
                    OkParams.requestPost(data), new OkJsonExtension(callBack) {

                @Override
                public void onSuccess(JSONObject json) {
                    super.onSuccess(json);
                    try {
                        if (json.getString("success").equals("true")) {
                            JSONArray jsonArr = json.getJSONArray("data");
                            // Rows sit under data[0].result; each becomes a TeacList whose four
                            // fields are all required, and an empty result gives an empty list.
                            JSONArray jsonArr2 = jsonArr.getJSONObject(0).getJSONArray("result");

                            List<TeacList> teacLists = new ArrayList<TeacList>();
                            for (int i = 0; i < jsonArr2.length(); i++) {
                                TeacList teacList = new TeacList();
                                JSONObject jsonObj2 = jsonArr2.getJSONObject(i);
                                teacList.setSubjectId(jsonObj2.getString("subjectId"));
                                teacList.setSubjectName(jsonObj2.getString("subjectName"));
                                teacList.setTeacherId(jsonObj2.getString("teacherId"));
                                teacList.setTeacherName(jsonObj2.getString("teacherName"));
                                teacLists.add(teacList);
                            }
                            callBack.success(UrlConstans.COMMON_URL_GETTECLIST,
                                    teacLists);
                        } else {
                            callBack.failure(UrlConstans.COMMON_URL_GETTECLIST,
                                    json.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            });
        }

    }

    /**
     * @Title: getbooklist
     * @Description: 课本
     */
    public void getbooklist(final Context context, JSONObject data) {
        if (!OtherUtil.isNetworkAvailable()) {
            ToastUtil.toastShowShort(context.getString(R.string.app_network_disconnect));
        } else {
            // Same shape as getTeacherList: rows are read from data[0].result.
            OkHttpUtils.get(context, UrlConstans.COMMON_URL_GETBOOKLIST,
                    OkParams.requestPost(data), new OkJsonExtension(callBack) {
                @Override
                public void onSuccess(JSONObject json) {
                    super.onSuccess(json);
                    try {
                        if (json.getString("success").equals("true")) {
                            JSONArray jsonArr = json.getJSONArray("data");
                            JSONArray jsonArr2 = jsonArr.getJSONObject(0).getJSONArray("result");
                            List<BookList> bookLists = new ArrayList<BookList>();
                            for (int i = 0; i < jsonArr2.length(); i++) {
                                BookList bookList = new BookList();
                                JSONObject jsonObj2 = jsonArr2.getJSONObject(i);
                                // courseName, courseId and createPerson are all required; a
                                // missing one aborts the whole list and no callback follows.
                                bookList.setCourseName(jsonObj2.getString("courseName"));
                                bookList.setCourseId(jsonObj2.getString("courseId"));
                                bookList.setCreatePerson(jsonObj2.getString("createPerson"));
                                bookLists.add(bookList);
                            }
                            callBack.success(UrlConstans.COMMON_URL_GETBOOKLIST,
                                    bookLists);
                        } else {
                            callBack.failure(UrlConstans.COMMON_URL_GETBOOKLIST,
                                    json.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            });
        }

    }

    /**
     * @Title: getsubjectList
     * @Description: 学科
     */
    public void getsubjectList(final Context context, JSONObject data) {
        if (!OtherUtil.isNetworkAvailable()) {
            ToastUtil.toastShowShort(context.getString(R.string.app_network_disconnect));
        } else {
            OkHttpUtils.get(context, UrlConstans.COMMON_URL_SUBJECTLIST,
                    OkParams.requestPost(data), new OkJsonExtension(callBack) {
                @Override
                public void onSuccess(JSONObject json) {
                    super.onSuccess(json);
                    try {
                        if (json.getString("success").equals("true")) {
                            Gson gson = new Gson();
                            // Gson maps the full reply into PerfectRoot and its data list is
                            // passed on as is; Gson leaves the list null when the reply has no
                            // data field.
                            PerfectRoot perfectRoot = gson.fromJson(json.toString(), PerfectRoot.class);
                            List<PerfectData> datas = perfectRoot.getData();
                            callBack.success(UrlConstans.COMMON_URL_SUBJECTLIST, datas);
                        } else {
                            callBack.failure(UrlConstans.COMMON_URL_SUBJECTLIST,
                                    json.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            });
        }
    }

    /**
     * @Title: deleteSubject
     * @Description: 移除班级课程
     */
    public void deleteSubject(final Context context, JSONObject data) {
        if (!OtherUtil.isNetworkAvailable()) {
            ToastUtil.toastShowShort(context.getString(R.string.app_network_disconnect));
        } else {
            // Sent as a GET; success carries only the COMMON_URL_DELETE_CLASS_BOOK key.
            OkHttpUtils.get(context, UrlConstans.COMMON_URL_DELETE_CLASS_BOOK,
                    OkParams.requestPost(data), new OkJsonExtension(callBack) {
                @Override
                public void onSuccess(JSONObject json) {
                    super.onSuccess(json);
                    // Every exception in this handler is swallowed without logging, so an
                    // unreadable reply produces no callback and no trace.
                    try {
                        if (json.getString("success").equals("true")) {
                            callBack.success(UrlConstans.COMMON_URL_DELETE_CLASS_BOOK);
                        } else {
                            callBack.failure(UrlConstans.COMMON_URL_DELETE_CLASS_BOOK,
                                    json.getString("message"));
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * @Title: getClassAndOutlineDetailList
     * @Description: 获取已绑定和未绑定的班级
     */
    public void getClassAndOutlineDetailList(final Context context, JSONObject data) {
        if (!OtherUtil.isNetworkAvailable()) {
            ToastUtil.toastShowShort(context.getString(R.string.app_network_disconnect));
        } else {
            // Builds one CapClassAndBookInfo from data[0] and passes it on under
            // COMMON_URL_ClassAndOutline.
            OkHttpUtils.get(context,
                    UrlConstans.COMMON_URL_ClassAndOutline,
                    OkParams.requestPost(data), new OkJsonExtension(callBack) {
                @Override
                public void onSuccess(JSONObject json) {
                    super.onSuccess(json);
                    try {
                        if (json.getString("success").equals("true")) {
                            JSONArray jsonArray = json.getJSONArray("data");
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            CapClassAndBookInfo capClassAndBookInfo = new CapClassAndBookInfo();
                            // Course and outline ids and names are read as strings and all four
                            // are required.
                            capClassAndBookInfo.setCourseId(jsonObject.getString("courseId"));
                            capClassAndBookInfo.setCourseName(jsonObject.getString("courseName"));
                            capClassAndBookInfo.setOutlineDetailId(jsonObject.getString("outlineDetailId"));
                            capClassAndBookInfo.setOutlineDetailName(jsonObject.getString("outlineDetailName"));

                            // Each usedClassList row needs gradeName, gradeId, classId and
                            // className; an empty array gives an empty list.
                            JSONArray usedClassArray = jsonObject.getJSONArray("usedClassList");
                            ArrayList<UsedClassListBean> usedClassListBeenList = new ArrayList<UsedClassListBean>();
                            for (int i = 0; i < usedClassArray.length(); i++) {
                                UsedClassListBean usedClassListBean = new UsedClassListBean();
                                JSONObject usedClassJson = usedClassArray.getJSONObject(i);
                                usedClassListBean.setGradeName(usedClassJson.getString("gradeName"));
                                usedClassListBean.setGradeId(usedClassJson.getString("gradeId"));
                                usedClassListBean.setClassId(usedClassJson.getString("classId"));
                                usedClassListBean.setClassName(usedClassJson.getString("className"));
                                usedClassListBeenList.add(usedClassListBean);
                            }
                            capClassAndBookInfo.setUsedClassListBeen(usedClassListBeenList);

                            // unusedClassList rows are read the same way into UnusedClassListBean;
                            // both lists are set before the single success call.
                            JSONArray unusedClassArray = jsonObject.getJSONArray("unusedClassList");
                            ArrayList<UnusedClassListBean> unusedClassListBeenList = new ArrayList<UnusedClassListBean>();
                            for (int i = 0; i < unusedClassArray.length(); i++) {
                                UnusedClassListBean unusedClassListBean = new UnusedClassListBean();
                                JSONObject unusedClassJson = unusedClassArray.getJSONObject(i);
                                unusedClassListBean.setGradeId(unusedClassJson.getString("gradeId"));
                                unusedClassListBean.setGradeName(unusedClassJson.getString("gradeName"));
                                unusedClassListBean.setClassId(unusedClassJson.getString("classId"));
                                unusedClassListBean.setClassName(unusedClassJson.getString("className"));
                                unusedClassListBeenList.add(unusedClassListBean);
                            }
                            capClassAndBookInfo.setUnusedClassListBeen(unusedClassListBeenList);

                            callBack.success(UrlConstans.COMMON_URL_ClassAndOutline,
                                    capClassAndBookInfo);
                        } else {
                            callBack.failure(UrlConstans.COMMON_URL_ClassAndOutline,
                                    json.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * @Title: addBindBook
     * @Description: 能力中心添加绑定课程
     */
    public void addBindBook(final Context context, JSONObject data) {
        if (!OtherUtil.isNetworkAvailable()) {
            ToastUtil.toastShowShort(context.getString(R.string.app_network_disconnect));
        } else {
            // POSTs the caller's data; success carries only the COMMON_URL_ADDCLASSBOOK key.
            OkHttpUtils.post(context, UrlConstans.COMMON_URL_ADDCLASSBOOK,
                    OkParams.requestPost(data), new OkJsonExtension(callBack) {
                @Override
                public void onSuccess(JSONObject json) {
                    super.onSuccess(json);
                    try {
                        if (json.getString("success").equals("true")) {
                            callBack.success(UrlConstans.COMMON_URL_ADDCLASSBOOK);
                        } else {
                            callBack.failure(UrlConstans.COMMON_URL_ADDCLASSBOOK,
                                    json.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * @Title: getShowPic
     * @Description: 获取照片
     */
    public void getShowPic(final Context context, JSONObject jsonObject) {
        if (!OtherUtil.isNetworkAvailable()) {
            ToastUtil.toastShowShort(context.getString(R.string.app_network_disconnect));
        } else {
            // Parameters come from OkParams.requestPostpic rather than requestPost; the whole
            // reply goes to the caller on success.
            OkHttpUtils.post(context, UrlConstans.COMMON_URL_SHOWSTUDENGTPIC,
                    OkParams.requestPostpic(jsonObject), new OkJsonExtension(
                    callBack) {

                @Override
                public void onSuccess(JSONObject json) {
                    super.onSuccess(json);
                    try {
                        if (json.getString("success").equals("true")) {
                            callBack.success(UrlConstans.COMMON_URL_SHOWSTUDENGTPIC, json);
                        } else {
                            callBack.failure(UrlConstans.COMMON_URL_SHOWSTUDENGTPIC,
                                    json.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * @Title: getTeacClassList
     * @Description: 获取班级数据
     */
    public void getTeacClassList(final Context context) {
        if (!OtherUtil.isNetworkAvailable()) {
            ToastUtil.toastShowShort(context.getString(R.string.app_network_disconnect));
        } else {
            // POSTs only the common parameters.
            OkHttpUtils.post(context, UrlConstans.COMMON_URL_CLASSLIST,
                    OkParams.getCommonParams(), new OkJsonExtension(callBack) {
                @Override
                public void onSuccess(JSONObject json) {
                    super.onSuccess(json);
                    try {
                        if (json.getString("success").equals("true")) {
                            // Only data[0].result[0] is passed on; an empty data or result array
                            // throws JSONException, which is printed, and no callback follows.
                            JSONArray jsonArray = json.getJSONArray("data");
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            JSONArray jsonArray2 = jsonObject.getJSONArray("result");
                            JSONObject object1 = jsonArray2.getJSONObject(0);
                            callBack.success(UrlConstans.COMMON_URL_CLASSLIST, object1);
                        } else {
                            callBack.failure(UrlConstans.COMMON_URL_CLASSLIST,
                                    json.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
