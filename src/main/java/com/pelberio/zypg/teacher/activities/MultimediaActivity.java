/*
 * Shows a multimedia content page in a WebView whose address comes either straight from the intent
 * or from a server lookup. With a usable data extra the page loads at once. Otherwise the goodsId
 * parsed from the jObject extra is sent to getGoodsResT under the url tag, and GetUrlData loads
 * the goodsContent address that comes back. With no network the WebView is hidden behind an error
 * layout, whose retry button repeats the lookup. The JavaScript bridge registered as android holds
 * a type and url, which onRequestPermissionsResult uses to start a download once permission is
 * granted.
 */
package com.pelberio.zypg.teacher.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelberio.zypg.teacher.BaseActivity;
import com.pelberio.zypg.teacher.MyApplication;
import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.okhttpclient.OkHttpConnect;
import com.pelberio.zypg.teacher.okhttpclient.SimpleConnectImpl;
import com.pelberio.zypg.teacher.okhttpclient.UrlConstans;
import com.pelberio.zypg.teacher.utils.DialogTools;
import com.pelberio.zypg.teacher.utils.OtherUtil;
import com.pelberio.zypg.teacher.utils.ToastUtil;
import com.pelberio.zypg.teacher.webuils.ScriptAndStorage;
import com.pelberio.zypg.teacher.webwiew.CustomChromeClient;
import com.pelberio.zypg.teacher.webwiew.HostJsScope;
import com.pelberio.zypg.teacher.webwiew.JavaScriptinterface;
import com.orhanobut.logger.Logger;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开多媒体文件播放
 */
public class MultimediaActivity extends BaseActivity implements View.OnClickListener {

    private WebView mHtmlContext;// 网页
    private ImageButton mReturnUse; // 返回
    private TextView mTitleUse;// 标题
    private Button mUploadAnew;
    private LinearLayout mErrorLayout;
    private OkHttpConnect okHttpConnect;
    
    /**
     * Kept as a field because onRequestPermissionsResult reads its type and url after the page has
     * asked for a permission.
     */
    private JavaScriptinterface jScriptinterface;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_context);
        init();
        listener();
        // Has to exist before displayByParam, which may send the goodsId request through it.
        okHttpConnect = new OkHttpConnect(this, new GetUrlData());//displayByParam 请求 goodsContent 时要用
        // Offline at start, none of displayByParam runs, including the title, WebView setup and
        // the JavaScript bridge; only the error layout is shown.
        if(OtherUtil.isNetworkAvailable()){
            displayByParam();//数据传入
        }else{
            mHtmlContext.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /***
     * 初始化控件
     */
    private void init() {
        mReturnUse = (ImageButton) findViewById(R.id.ib_use_return);
        mTitleUse = (TextView) findViewById(R.id.tv_use_title);
        mHtmlContext = (WebView) findViewById(R.id.wv_context_html);
        mUploadAnew = (Button)findViewById(R.id.b_anew_upload);
        mErrorLayout = (LinearLayout) findViewById(R.id.layout_error);
    }

    /**
     * 监听
     */
    private void listener() {
        mReturnUse.setOnClickListener(this);
        mUploadAnew.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replaces the connection made in onCreate with a new one bound to a fresh GetUrlData each
        // time the activity resumes; later retry requests go through this one.
        okHttpConnect = new OkHttpConnect(this, new GetUrlData());
    }
    
    /**
     * 加载webView显示控件
     */
    private void displayByParam() {
        Intent data = getIntent();
        mTitleUse.setText(getString(R.string.code_title_contentinfo));
        ScriptAndStorage.webSet(mHtmlContext, this);
        // Web settings, the chrome client and the android bridge are all set before any loadUrl,
        // so the first page already has them.
        mHtmlContext.setWebChromeClient(new CustomChromeClient("Activity", HostJsScope.class));
        jScriptinterface = new JavaScriptinterface(this);
        mHtmlContext.addJavascriptInterface(jScriptinterface, "android");
        // When isVacancy is false for the data extra, that extra is loaded directly as the URL;
        // otherwise the address is fetched by goodsId.
        if(!OtherUtil.isVacancy(data.getStringExtra("data"))){
            mHtmlContext.loadUrl(data.getStringExtra("data"));
        }else{
            try {
                if(OtherUtil.isNetworkAvailable()){
                    JSONObject jObject = new JSONObject();
                    Gson gson = new Gson();
                    // The jObject extra is JSON with a goodsId field, read through Parameter; for
                    // example {"goodsId":"42"} becomes a request object holding goodsId "42".
                    Parameter fromJson = gson.fromJson(data.getStringExtra("jObject"), Parameter.class);
                    jObject.put("goodsId",fromJson.getGoodsId());
                    // The url tag is what GetUrlData matches for both success and failure.
                    okHttpConnect.commonRequestGet(MultimediaActivity.this, UrlConstans.COMMON_URL + "getGoodsResT", jObject,"url", true);
                }else{
                    mHtmlContext.setVisibility(View.GONE);
                    mErrorLayout.setVisibility(View.VISIBLE);
                    ToastUtil.toastShowShort(MyApplication.mAppContext.getString(R.string.app_network_disconnect));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_use_return:
                finish();
                break;
            // Retry path: the same goodsId lookup as displayByParam, but offline it only shows a
            // toast and leaves the error layout up.
            case R.id.b_anew_upload:
                try {
                    if(OtherUtil.isNetworkAvailable()){
                        Intent data = getIntent();
                        JSONObject jObject = new JSONObject();
                        Gson gson = new Gson();
                        Parameter fromJson = gson.fromJson(data.getStringExtra("jObject"), Parameter.class);
                        jObject.put("goodsId",fromJson.getGoodsId());
                        okHttpConnect.commonRequestGet(MultimediaActivity.this, UrlConstans.COMMON_URL + "getGoodsResT", jObject,"url", true);
                    }else{
                        ToastUtil.toastShowShort(MyApplication.mAppContext.getString(R.string.app_network_disconnect));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    
    
    /**
     * 网络请求返回数据获取url
     * 刷新页面显示
     */
    private class GetUrlData extends SimpleConnectImpl{
        @Override
        public void success(Object... success) {
            super.success(success);
            try {
                if("url".equals(success[0])){
                    // For the url tag, success[1] is cast to a JSONArray of goods objects.
                    JSONArray jArray=(JSONArray) success[1];
                    JSONObject goods = null;
                    // The loop keeps only the last element: for an array of three goods, goods
                    // ends as element 2, and its goodsContent is what loads; an empty array leaves
                    // goods null.
                    for(int i=0; i< jArray.length();i++){
                        goods =(JSONObject) jArray.get(i);
                    }
                    if(goods == null){//结果为空，没有可加载的地址
                        return;
                    }
                    // The error layout is swapped for the WebView before loading, so a successful
                    // retry brings the page back.
                    mErrorLayout.setVisibility(View.GONE);
                    mHtmlContext.setVisibility(View.VISIBLE);
                    mHtmlContext.loadUrl(goods.getString("goodsContent"));
                    Logger.i("加载新页面webview--->>>\n"+"url:" + goods.getString("goodsContent"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        @Override
        public void failure(Object... failure) {
            super.failure(failure);
            // Only failures for the url tag are shown, with failure[1] cast to String as the
            // message.
            if("url".equals(failure[0])){
                ToastUtil.toastShowShort((String) failure[1]);
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy so its resources are released along with
        // the activity.
        mHtmlContext.destroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array means the permission request was cancelled, so nothing is
        // done.
        if (grantResults.length != 0) {
            switch (requestCode) {
                // Only request code 3 is handled; results for other codes are ignored.
                case 3:
                    if(grantResults[0] == PackageManager.PERMISSION_GRANTED){ //有权限  
                        ToastUtil.toastShowShort(getString(R.string.toast_permission_success));
                        // For bridge type 0, the map returned by DialogTools.downloadWindow is
                        // handed to appDownload together with the bridge's url, on a connection
                        // created without a callback.
                        if(jScriptinterface.type == 0){
                            Map<String, Object> appUpFileContent = DialogTools.downloadWindow(this);
                            OkHttpConnect appDownload = new OkHttpConnect(null);
                            appDownload.appDownload(this,appUpFileContent,jScriptinterface.url,1,0);
                        }else{
                            switch (jScriptinterface.type) {
                            case 1:
                                
                                break;

                            default:
                                break;
                            }
                        }
                    }else{  
                        // On denial, a dialog offers a way to this app's system settings page,
                        // where the permission can be granted.
                        popAlterDialog(getString(R.string.dialog_permission_file));
                    }  
                    break;
            }
        }
    }
    
    /**
     * 消息提示对话框
     * @param msgInfo
     */
    @Override
    public void popAlterDialog(String msgInfo){
        AlertDialog.Builder appleStyleDialog = DialogTools.appleStyleDialog(this, getString(R.string.dialog_permission_warning),msgInfo);
        appleStyleDialog.setPositiveButton(getString(R.string.dialog_permission_setting), new DialogInterface.OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // ACTION_APPLICATION_DETAILS_SETTINGS with a package: URI opens the details
                    // screen for this app; NEW_TASK is set on the intent, and if it cannot be
                    // started a toast is shown instead.
                    Uri packageURI = Uri.parse("package:"+MultimediaActivity.this.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,packageURI);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.toastShowShort(getString(R.string.dialog_permission_error_skip));
                }
            }});
        appleStyleDialog.setNegativeButton(getString(R.string.dialog_permission_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        appleStyleDialog.show();
    }
    
    /**
     * Gson target for the jObject extra; only goodsId is read from it.
     */
    private class Parameter{
        String goodsId; //传输数据

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }
    }
}
