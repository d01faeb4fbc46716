/*
 * Methods marked @JavascriptInterface can be called from a page's script and open native viewers
 * through the Activity given to the constructor: an image pager, a PDF viewer, or any app that
 * handles a URL. PDFs are cached under VariableTools.WORD_PDF and named by the MD5 of their URL. A
 * missing file is downloaded first and an existing one is opened. Both branches need the
 * permissions in VariableTools.fileOpermArray, which are checked by the overridden permission
 * helpers against mActivity.
 */
package com.pelberio.zypg.teacher.webwiew;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.pelberio.zypg.teacher.BaseActivity;
import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.VariableTools;
import com.pelberio.zypg.teacher.imagutil.ImagePagerActivity;
import com.pelberio.zypg.teacher.okhttpclient.OkHttpConnect;
import com.pelberio.zypg.teacher.utils.DialogTools;
import com.pelberio.zypg.teacher.utils.MD5Util;
import com.pelberio.zypg.teacher.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.M)
public class JavaScriptinterface extends BaseActivity {
    /**
     * Every viewer launch and permission request goes through this activity rather than through
     * this object.
     */
    private Activity mActivity;
    /**
     * Set to 0 when a missing PDF waits for permissions and to 1 when a cached PDF is opened;
     * otherwise it is left unchanged.
     */
    public int	type;//接收文件类型
    /**
     * The last PDF URL that took the download path.
     */
    public String url;
    public File file;
    // 构造函数
    public JavaScriptinterface(Activity activity){
        mActivity = activity;
    }

    @JavascriptInterface
    public void openVideo(String title, String path, String coverImg) {
    }

    @JavascriptInterface
    public void openAudio(String coverImg, String url, String text,
                          String title, String zmImg) {

    }

    @JavascriptInterface
    public void openImage(String urls,int index) {
        //跳到图片查看
        Intent intent = new Intent(mActivity, ImagePagerActivity.class);
        // The URL string and start index reach ImagePagerActivity unchanged under these extra
        // names.
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", index);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void openPdf(final String url) {
        //跳到pdf

            file = new File(VariableTools.WORD_PDF + MD5Util.getMD5Data(url) + ".pdf");
            // E.g. a URL whose MD5 is h maps to WORD_PDF + h + ".pdf", so each URL has exactly one
            // cache file.
            if (!file.exists()) {
                this.url = url;
                //动态检测权限并下载
                    boolean permiss = isPermissionsAllGranted(VariableTools.fileOpermArray, 3);
                    // If the permissions are already granted, a download dialog appears and the
                    // download starts at once; otherwise only the permission request (code 3) is
                    // shown.
                    if(permiss){
                        Map<String, Object> alertMap = DialogTools.downloadWindow(mActivity);//下载的提示对话框
                        OkHttpConnect okHttpConnect = new OkHttpConnect(null);
                        okHttpConnect.appDownload(mActivity, alertMap, url, 1, 0.0F);
                    }else{
                        type = 0;
                    }
            } else {
                // A cached file is opened only if the permissions are already held; otherwise the
                // call just requests them and leaves type unchanged.
                boolean permissionsAllGranted = isPermissionsAllGranted(VariableTools.fileOpermArray, 3);
                if(permissionsAllGranted){
                    type = 1;
                    try{
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                        mActivity.startActivity(intent);
                    } catch (Exception e){
                        // Starting the viewer can fail, e.g. when no installed app handles PDFs;
                        // the toast then asks the user to install suitable software.
                        ToastUtil.toastShowShort(mActivity.getString(R.string.activity_repository_please_download_relative_software));
                    }
                }
            }
    }

    @JavascriptInterface
    public void openWord(String url) {
        //跳到word,先检测文档类型
        if(!url.equals("")){
            //office 2003 格式
            if(url.endsWith(".doc")||url.endsWith(".DOC")){

            }
            // office 2007 格式
            if(url.endsWith(".docx")||url.endsWith(".DOCX")){

            }
            // The URL is handed to the system as a view request. An empty string skips everything,
            // and a failed launch shows the same install-software toast.
            try{
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                mActivity.startActivity(intent);
            } catch (Exception e){
                ToastUtil.toastShowShort(mActivity.getString(R.string.activity_repository_please_download_relative_software));
            }

        }
    }

    @JavascriptInterface
    public void openOther(String url) {
        //跳到其他
        if(!url.equals("")){
            if(url.endsWith(".jpg")||url.endsWith(".JPG")){

            }else if(url.endsWith(".png")||url.endsWith(".PNG")){

            }else if(url.endsWith(".mp3")||url.endsWith(".MP3")){

            }else if(url.endsWith(".mp4")||url.endsWith(".MP4")){

            }else if(url.endsWith(".pdf")||url.endsWith(".PDF")){

            }else if(url.endsWith(".doc")||url.endsWith(".DOC")){

            }else if(url.endsWith(".ppt")||url.endsWith(".PPT")){

            }else if(url.endsWith(".xls")||url.endsWith(".XLS")){

            }else{

            }
            // The view intent carries only the parsed URL, so the system picks the app from the
            // URI itself.
            try{
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                mActivity.startActivity(intent);
            } catch (Exception e){
                ToastUtil.toastShowShort(mActivity.getString(R.string.activity_repository_please_download_relative_software));
            }
        }
    }

    @Override
    protected boolean isPermissionGranted(String currentPermission, int permissionCode){
        //检验是否获取权限
        boolean permission = true;
        // Below Android 6.0 permissions are granted at install time, so the method returns true
        // there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            int hasPermission = mActivity.checkSelfPermission(currentPermission);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                // The request runs asynchronously and its result goes to mActivity later, so false
                // here means "not granted yet".
                mActivity.requestPermissions(new String[]{currentPermission}, permissionCode);
                permission = false;
            }
        }
        return permission;
    }
    @Override
    public boolean isPermissionsAllGranted(String[] permissionArray,int permissionCode){
        //检验是否获取权限(所有)
        boolean permission = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            List<String> permissionList   = new ArrayList<String>();
            // A null array skips the loop, so the method returns true.
            for(int i = 0; permissionArray != null && i < permissionArray.length; i++){
                int hasPermission = mActivity.checkSelfPermission(permissionArray[i]);
                if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permissionArray[i]);
                }
            }
            int size = permissionList.size();
            // Missing permissions are requested together in one dialog; e.g. with two of three
            // missing, one request covers those two and the method returns false.
            if(size != 0){
                mActivity.requestPermissions(permissionList.toArray(new String[size]),permissionCode);
                permission = false;
            }
        }
        return permission;
    }

}
