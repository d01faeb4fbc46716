/*
 * Screen where a teacher adds a teacher to the currently selected class by entering that teacher's
 * ID. The onCreate method binds the views and the click handlers, and onResume builds the
 * connection with the ADdConn callback. A confirm click sends the entered ID together with the
 * selected class id, which is read from shared preferences. The callback checks the request URL,
 * then shows a toast and closes the screen on success, or shows the server message on failure.
 */
package com.pelberio.zypg.teacher.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelberio.zypg.teacher.BaseActivity;
import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.VariableTools;
import com.pelberio.zypg.teacher.okhttpclient.OkHttpConnect;
import com.pelberio.zypg.teacher.okhttpclient.SimpleConnectImpl;
import com.pelberio.zypg.teacher.okhttpclient.UrlConstans;
import com.pelberio.zypg.teacher.utils.SharedPreferencesUtils;
import com.pelberio.zypg.teacher.utils.StringUtils;
import com.pelberio.zypg.teacher.utils.SystemBarTint;
import com.pelberio.zypg.teacher.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名 :AddClassTeacherAC
 * 功能描述 :添加班级老师
 */
public class AddClassTeacherAC extends BaseActivity implements View.OnClickListener{

    private ImageButton ib_use_return;
    private TextView title;
    private Button mConfirm;
    private TextView mTecId;
    private OkHttpConnect okHttpConnect;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_class_teacher_ac);
        SystemBarTint.setLucencyBar(this, getResources().getColor(R.color.app_color_reds));
        mTecId = (TextView) findViewById(R.id.et_tec_id);
        mConfirm = (Button) findViewById(R.id.btn_confim);
        ib_use_return = (ImageButton) findViewById(R.id.ib_use_return);
        title = (TextView) findViewById(R.id.tv_use_title);
        title.setText("添加班级老师");
        listener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The connection is rebuilt on every resume, so okHttpConnect is already set before any
        // confirm click reaches onClick.
        okHttpConnect = new OkHttpConnect(this,new ADdConn());
    }

    /**
     * 设置监听器
     */
    private void listener() {
        mConfirm.setOnClickListener(this);
        ib_use_return.setOnClickListener(this);
        // Long-press handling is switched off for the ID field.
        mTecId.setLongClickable(false);
        mTecId.didTouchFocusSelect();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_use_return:
                finish();
                break;
            case R.id.btn_confim:
                String id = mTecId.getText().toString();
                // Only a non-empty ID sends a request. Empty input only shows the hint toast, and
                // the screen stays open.
                if (!StringUtils.isEmpty(id)){
                    JSONObject jsonObject = new JSONObject();
                    // The class id is read from the VariableTools.HTML_VALUE preferences under the
                    // key "selClassId", and is sent as whatever string that lookup returns.
                    String classid = SharedPreferencesUtils.getStringPreferences(VariableTools.HTML_VALUE, "selClassId");
                    try {
                        jsonObject.put("classId",classid);
                        jsonObject.put("teacherId",id);
                    } catch (JSONException e) {
                        // If a put fails, the error is only printed and the request is still sent
                        // with the fields added so far.
                        e.printStackTrace();
                    }
                    okHttpConnect.addClassTeacher(this,jsonObject);
                }else{
                    ToastUtil.toastShowShort("请输入教师ID");
                }
                break;
        }
    }

    /**
     * 添加班级老师的回调
     */
    private class ADdConn extends SimpleConnectImpl{
        @Override
        public void success(Object... success) {
            super.success(success);
            // The first argument carries the request URL, so only the add-class response is acted
            // on here.
            if (UrlConstans.COMMON_URL_ADDCLASS.equals(success[0])){
                ToastUtil.toastShowShort("添加成功");
                AddClassTeacherAC.this.finish();
            }
        }

        @Override
        public void failure(Object... failure) {
            super.failure(failure);
            if (UrlConstans.COMMON_URL_ADDCLASS.equals(failure[0])){
                // On failure, the second argument holds the message that is shown to the user.
                ToastUtil.toastShowShort(failure[1].toString());
            }
        }
    }
}
