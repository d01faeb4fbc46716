/*
 * Static helpers that build the app's dialogs and popups. Two loading indicators are cached in
 * static fields. Their show methods create and show one only while the field is null, and the
 * matching dis* method dismisses it and clears the field. The other helpers each return or show a
 * fresh view: a title/message builder, a download dialog handed back in a map, a bottom sheet that
 * posts a class notice over OkHttpConnect, a full-screen image popup, a file-to-Drawable loader
 * and a full-screen guide dialog.
 */
package com.pelberio.zypg.teacher.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelberio.zypg.teacher.BaseActivity;
import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.okhttpclient.OkHttpConnect;
import com.pelberio.zypg.teacher.okhttpclient.SimpleConnectImpl;
import com.pelberio.zypg.teacher.okhttpclient.UrlConstans;
import com.pelberio.zypg.teacher.webwiew.JsCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogTools {

    /**
     * Cached loading dialog for showProcessDialog; disAlertDialog clears it.
     */
    public static LoadingDialog dialog = null;
    public static Dialog errdialog = null;
    /**
     * Cached non-cancelable loading dialog for showProcess; disDialog clears it.
     */
    public static Dialog dialog2 = null;

    /**
     * 获得处理进程dialog
     * @return dialog
     */
    @SuppressLint("InflateParams")
    public static AlertDialog showProcessDialog(Context context) {
        /**
         * 初始化时,初始化dialog
         */
        if(dialog==null){
            // While the field is non-null, later calls return this same instance without
            // re-showing it, so each call should be paired with disAlertDialog.
            dialog = new LoadingDialog(context, R.layout.dialog_loading);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        return dialog;
    }

    public static Dialog showProcess(Context context) {
        // setCancelable(false) stops the back key from closing it, so it only goes away through
        // disDialog.
        if(dialog2==null){
            dialog2 = new Dialog(context, R.style.MyDialog);
            dialog2.setContentView(R.layout.dialog_loading);
            dialog2.setCancelable(false);
            dialog2.show();
        }

        return dialog2;
    }

    public static void disDialog(){
        // The field is cleared only when the dialog was showing.
        if(null != dialog2 && dialog2.isShowing()){
            dialog2.dismiss();
            dialog2=null;
        }
    }

    /**
     * 收回关闭AlertDialog进度条
     */
    public static void disAlertDialog(){
        if(null != dialog && dialog.isShowing()){
            dialog.dismiss();
        }
        // Also dropped when already closed (back key), so the next screen gets a new one.
        dialog=null;
    }

    /**
     * 构建带标题和内容的自定义Dialog
     * @return builder
     */
    @SuppressLint("InflateParams")
    public static AlertDialog.Builder appleStyleDialog(Context context, String title, String message){
        // Only the custom title/message view is set; callers add buttons, then create and show the
        // dialog themselves.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        //自定义布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
        TextView mTitleDialog = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView mMessageDialog = (TextView) view.findViewById(R.id.tv_dialog_message);

        mTitleDialog.setText(title);
        mMessageDialog.setText(message);

        builder.setView(view);

        return builder;
    }

    /**
     * 显示下载dialog
     * @param context
     * @return
     */
    public static Map<String, Object> downloadWindow(Context context){
        AlertDialog dialog = null;
        Map<String, Object> map = new HashMap<String, Object>();
        ProgressBar mDownloadProgress;

        if (dialog == null) {

            // Not cancelable and not shown here. The caller takes the dialog from the map under
            // "dialog" and the progress bar under "mDownloadProgress", then shows it and updates
            // the progress.
            dialog = new AlertDialog.Builder(context).create();

            View view = LayoutInflater.from(context).inflate(R.layout.dialog_download, null);

            dialog.setCancelable(false);

            mDownloadProgress = (ProgressBar) view.findViewById(R.id.hp_progress_download);

            dialog.setView(view); // 自定义dialog

            map.put("dialog", dialog);
            map.put("mDownloadProgress", mDownloadProgress);
        }

        return map;

    }

    /**
     * 发布通知弹出dialog
     * @param context  上下文
     * @param classId  班级Id
     */
    public static void issueInformWindow(final Context context, final String classId){
        // Bottom sheet for sending a notice to the class given by classId. Cancel dismisses it.
        // Send posts the text, and a successful reply closes the sheet.
        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_inform, null);

        final TextView mCancelInform = (TextView) view.findViewById(R.id.tv_inform_cancel);
        final TextView mSendInform = (TextView) view.findViewById(R.id.tv_inform_send);
        final EditText mContentInform = (EditText) view.findViewById(R.id.et_inform_content);

        mCancelInform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        mSendInform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If OtherUtil.isVacancy judges the text empty, a toast is shown and no request is
                // sent.
                if (OtherUtil.isVacancy(mContentInform.getText().toString())) {
                    ToastUtil.toastShowShort(context.getString(R.string.toast_inform_be_empty));
                }else {
                    try {
                        OkHttpConnect okHttpConnect = new OkHttpConnect(context, new GetInformData(dialog, context));
                        JSONObject jObject = new JSONObject();
                        jObject.put("classId", classId);
                        jObject.put("content", mContentInform.getText().toString());
                        // Posts {classId, content} to COMMON_URL + "createClassNotice" with the
                        // tag "inform"; the callbacks below act only when their first argument
                        // equals that tag.
                        okHttpConnect.commonRequestPost(context, UrlConstans.COMMON_URL + "createClassNotice", jObject, "inform", false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            // Local callback class that holds the sheet to close and the context whose activity is
            // notified.
            class GetInformData extends SimpleConnectImpl {
                private final Dialog dialog;
                private final Context context;

                GetInformData(Dialog dialog, Context context) {
                    this.dialog = dialog;
                    this.context = context;
                }

                @Override
                public void success(Object... success) {
                    super.success(success);
                    if ("inform".equals(success[0])){
                        dialog.dismiss();
                        try {
                            ((BaseActivity) context).getCustomCallback().apply();
                        } catch (JsCallback.JsCallbackException e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void failure(Object... failure) {
                    super.failure(failure);
                    if ("inform".equals(failure[0])){
                        // On failure the second argument is shown as the toast text and the sheet
                        // stays open.
                        ToastUtil.toastShowShort((String)failure[1]);
                    }
                }
            }
        });

        mContentInform.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count)
            {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {
            }
            @Override
            public void afterTextChanged(Editable s)
            {
                // Colours the send button active whenever the field holds at least one character,
                // and grey when it is empty.
                if (mContentInform.getText().length() > 0) {
                    mSendInform.setTextColor(context.getResources().getColor(R.color.app_color_30adfc));
                }else {
                    mSendInform.setTextColor(context.getResources().getColor(R.color.app_a1a1a1));
                }
            }
        });

        dialog.setContentView(view);
        WindowManager m = dialog.getWindow().getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        Window dialogWindow = dialog.getWindow();
        // Places the sheet at the bottom of the screen with no decor padding and its width
        // stretched to the screen width.
        dialogWindow.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值

        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        lp.y = 0;  //新位置Y坐标
        dialogWindow.setAttributes(lp);
        lp.width = d.getWidth(); // 宽度恢复为屏幕尺寸的大小
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    /**
     * 显示大图弹出层
     * @param context  上下文
     * @param path     图片文件路径
     */
    public static void showPopupWindow(final Context context, View parent, String path){

        View imgEntryView = LayoutInflater.from(context).inflate(R.layout.dialog_photo_entry, null);
        ImageView img = (ImageView) imgEntryView.findViewById(R.id.large_image);

        // Glide loads the path into the full-screen image view and shows img_default_small if
        // loading fails.
        Glide.with(context).load(path).error(R.drawable.img_default_small).into(img);


        final PopupWindow popupWindow = new PopupWindow(imgEntryView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        // A focusable popup with a background set receives outside touches and the back key.
        popupWindow.setFocusable(true);

        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));    //设置空背景

        WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        int xpos = manager.getDefaultDisplay().getWidth() - popupWindow.getWidth();

        popupWindow.showAsDropDown(parent, xpos, 0);    //显示PopupWindow

        // Tapping anywhere on the image closes the popup.
        imgEntryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 将String转换成Drawable
     * @param path
     * @return
     */
    public static Drawable stringToDrawable(String path){

        FileInputStream input = null;
        try {
            // A missing file is only logged; input then stays null and still goes to decodeStream.
            input = new FileInputStream(new File(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap bmp = BitmapFactory.decodeStream(input);
        try {
            if (input != null) {
                input.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The decoded bitmap is wrapped without Resources, so no screen density is applied.
        Drawable drawable = new BitmapDrawable(bmp);
        return drawable;

    }

    /**
     * 新功能引导页
     * @param viewDialog
     * @return
     */
    public static Dialog guideDialog(Context context, View viewDialog){
        // Returned without being shown; its width is set to the full display width and the caller
        // shows it.
        Dialog dialog = new Dialog(context, R.style.Dialog_Fullscreen);

        dialog.setContentView(viewDialog);

        WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        Display display = manager.getDefaultDisplay();

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();

        dialog.getWindow().setAttributes(lp);

        return dialog;

    }

}
