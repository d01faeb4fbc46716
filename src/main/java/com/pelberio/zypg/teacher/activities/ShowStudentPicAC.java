/*
 * Shows the homework photos one student submitted for a course outline item, and opens a
 * full-screen pager on any photo that is tapped. Each onResume sends the outline, course and
 * student ids saved in preferences to the server. The ShowConnec callback parses the reply with
 * Gson into a list of image URLs and binds it to the grid. The click handler passes that same list
 * and the tapped position to the pager.
 */
package com.pelberio.zypg.teacher.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelberio.zypg.teacher.BaseActivity;
import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.VariableTools;
import com.pelberio.zypg.teacher.adapters.PicAdapter;
import com.pelberio.zypg.teacher.bean.ShowPicBean;
import com.pelberio.zypg.teacher.imagutil.ImagePagerActivity;
import com.pelberio.zypg.teacher.okhttpclient.OkHttpConnect;
import com.pelberio.zypg.teacher.okhttpclient.SimpleConnectImpl;
import com.pelberio.zypg.teacher.okhttpclient.UrlConstans;
import com.pelberio.zypg.teacher.utils.SharedPreferencesUtils;
import com.pelberio.zypg.teacher.utils.SystemBarTint;
import com.pelberio.zypg.teacher.viewimage.NoScrollGridView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：查看学生作业的照片
 */
public class ShowStudentPicAC extends BaseActivity implements View.OnClickListener {

    private NoScrollGridView gv_pic;
    /**
     * Image URLs from the last response; null until the first reply binds the grid.
     */
    private ArrayList<String> picList;
    private OkHttpConnect okHttpConnect;
    private ImageButton ib_use_return;
    private TextView tv_use_title;
    private RelativeLayout rl_app_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_showpic);
        SystemBarTint.setLucencyBar(this, getResources().getColor(R.color.app_color_reds));
        gv_pic = (NoScrollGridView) findViewById(R.id.gv_pic);
        ib_use_return = (ImageButton) findViewById(R.id.ib_use_return);
        tv_use_title = (TextView) findViewById(R.id.tv_use_title);
        rl_app_title = (RelativeLayout) findViewById(R.id.rl_app_title);
        tv_use_title.setVisibility(View.VISIBLE);
        tv_use_title.setText("作业照片");
        ib_use_return.setOnClickListener(this);

        // The grid has no items until the adapter is set, so a click always finds picList filled.
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openBrowser(position, picList);
            }
        });
    }

    /**
     * 打开图片浏览页面，从指定位置开始查看图片
     */
    private void openBrowser(int position, ArrayList<String> list) {
        // The pager gets the whole list plus the start index, so the user can swipe to the other
        // photos.
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", list);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the pager fetches the photos again and rebinds
        // the grid.
        okHttpConnect = new OkHttpConnect(this, new ShowConnec());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("outlineDetailId", SharedPreferencesUtils.getStringPreferences(VariableTools.HTML_VALUE, "outlineDetailId"));
            jsonObject.put("courseId", SharedPreferencesUtils.getStringPreferences(VariableTools.HTML_VALUE, "courseId"));
            // The student's id is sent under the key "userId".
            jsonObject.put("userId", SharedPreferencesUtils.getStringPreferences(VariableTools.HTML_VALUE, "studentId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        okHttpConnect.getShowPic(this, jsonObject);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_use_return:
                finish();
                break;
        }
    }


    /**
     * Handles only the photo-list reply; any other URL is passed to the base class and otherwise
     * ignored.
     */
    class ShowConnec extends SimpleConnectImpl {
        @Override
        public void success(Object... success) {
            super.success(success);
            if (UrlConstans.COMMON_URL_SHOWSTUDENGTPIC.equals(success[0])) {
                JSONObject json = (JSONObject) success[1];
                Gson gson = new Gson();
                // Gson maps the whole JSON object onto ShowPicBean, whose getString returns the
                // URL list.
                ShowPicBean showPicBean = gson.fromJson(json.toString(), ShowPicBean.class);
                picList = showPicBean.getString();
                // A new adapter is built on each reply, so the grid always shows the latest list.
                PicAdapter picAdapter = new PicAdapter(ShowStudentPicAC.this, picList);
                gv_pic.setAdapter(picAdapter);
            }
        }
    }
}
