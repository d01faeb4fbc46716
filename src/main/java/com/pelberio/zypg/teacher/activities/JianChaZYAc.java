/*
 * Lets the teacher pick a class before checking homework. setdata reads the class list, course and
 * outline names, a code and a mode from the intent, turns the classes into BindBookBean items for
 * the grid and marks one as preselected in mode 1. When more than one class arrives, confirm and
 * cancel are hidden and a tap on a class proceeds at once; with one class, the confirm button
 * proceeds. The chosen classId is saved under "classId" in the HTML_VALUE preferences. SelData
 * then opens a web view page chosen by the code.
 */
package com.pelberio.zypg.teacher.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelberio.zypg.teacher.BaseActivity;
import com.pelberio.zypg.teacher.MyApplication;
import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.VariableTools;
import com.pelberio.zypg.teacher.activities.manage.ActivityLauncher;
import com.pelberio.zypg.teacher.adapters.BindBookAdapter;
import com.pelberio.zypg.teacher.bean.BindBookBean;
import com.pelberio.zypg.teacher.bean.UsedClassListBean;
import com.pelberio.zypg.teacher.utils.ActivityUtil;
import com.pelberio.zypg.teacher.utils.SharedPreferencesUtils;
import com.pelberio.zypg.teacher.utils.SystemBarTint;

import java.util.ArrayList;

/**
 * desc: 检查作业时选择班级的ac
 */
public class JianChaZYAc extends BaseActivity implements View.OnClickListener {

    private Button btn_cancle, btn_confim;
    private GridView bind_grid;
    private ArrayList<UsedClassListBean> usedClassList;
    private ArrayList<BindBookBean> bindBookBeenList;
    private BindBookAdapter adapter;
    private ImageButton ib_use_return;
    private TextView mtitle;
    private TextView tv_name, tv_msg;
    private TextView zhangjie;
    /**
     * Only the value 1 changes behaviour: it narrows the grid to the class saved as "selClassId".
     */
    private int mode = -1;
    private String classId, courseId;
    private boolean isbind = false;
    private String code;
    /**
     * Set when mode 1 finds the saved class, which makes that class preselected at position 0.
     */
    private boolean isselect = false;
    /**
     * Decided by the size of the incoming list, not the filtered grid, so in mode 1 several
     * incoming classes still mean a tap proceeds at once even if the grid shows one class.
     */
    private boolean isMost = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jian_cha_zy);
        SystemBarTint.setLucencyBar(this,getResources().getColor(R.color.app_color_reds));
        ActivityUtil.addOpenWebViewActivity(JianChaZYAc.this, "bind2");
        initView();
        setListener();
        setdata();

    }

    private void setListener() {
        ib_use_return.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
        btn_confim.setOnClickListener(this);

        bind_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getChildAt indexes only the visible rows, so child i is adapter position
                // firstVisible + i; with the first visible at 4, a tap on position 6 highlights
                // child 2 and greys the rest.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    TextView itemgradle = (TextView) bind_grid.getChildAt(i).findViewById(R.id.tv_gradle);
                    TextView itemclass = (TextView) bind_grid.getChildAt(i).findViewById(R.id.tv_class);
                    LinearLayout layout = (LinearLayout) bind_grid.getChildAt(i).findViewById(R.id.ll_bind);
                    if (position == parent.getFirstVisiblePosition() + i) {
                        layout.setBackgroundResource(R.drawable.per_sub_blue_bg);
                        itemgradle.setTextColor(getResources().getColor(R.color.topbar_3));
                        itemclass.setTextColor(getResources().getColor(R.color.topbar_3));
                    } else {
                        layout.setBackgroundResource(R.drawable.per_sub_dark_bg);
                        itemgradle.setTextColor(getResources().getColor(R.color.app_bfbfc0));
                        itemclass.setTextColor(getResources().getColor(R.color.app_bfbfc0));
                    }
                }
                // The adapter also records the selection so that rows bound later draw the right
                // state.
                adapter.setSelectedPosition(position);
                Log.e("tag", "Bind====classId" + classId);
                classId = bindBookBeenList.get(position).getClassId();

                // Saved for the web page opened by SelData, which runs straight away only in the
                // several-classes case.
                SharedPreferencesUtils.setStringPreferences(VariableTools.HTML_VALUE, "classId", classId);
                if (isMost) {
                    SelData();
                }
            }
        });
    }

    private void initView() {
        btn_cancle = (Button) findViewById(R.id.btn_cancle);
        btn_confim = (Button) findViewById(R.id.btn_confim);
        bind_grid = (GridView) findViewById(R.id.bind_grid);
        ib_use_return = (ImageButton) findViewById(R.id.ib_use_return);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        mtitle = (TextView) findViewById(R.id.tv_use_title);
        zhangjie = (TextView) findViewById(R.id.zhangjie);

    }

    private void setdata() {

        Intent intent = getIntent();
        if (intent != null) {

            usedClassList = (ArrayList<UsedClassListBean>) intent.getExtras().get("usedClassList");
            courseId = intent.getExtras().getString("courseId");
            String courseName = intent.getExtras().getString("courseName");
            String outlineDetailId = intent.getExtras().getString("outlineDetailId");
            String outlineDetailName = intent.getExtras().getString("outlineDetailName");
            code = intent.getExtras().getString("code");
            mode = intent.getExtras().getInt("mode");
            tv_name.setText(courseName);
            // An empty list returns before the title, message and grid are set, leaving the grid
            // without an adapter.
            if (usedClassList.size() == 0) {
                return;
            } else if (usedClassList.size() > 1) {
                btn_confim.setVisibility(View.GONE);
                btn_cancle.setVisibility(View.GONE);
                // Records in MyApplication whether exactly one class was passed, alongside hiding
                // or showing the buttons.
                MyApplication.isOnesturt = false;
                isMost = true;
            } else {
                MyApplication.isOnesturt = true;
                isMost = false;
                btn_confim.setVisibility(View.VISIBLE);
                btn_cancle.setVisibility(View.VISIBLE);
            }
            // A literal "null" string is treated the same as a missing name, so the chapter label
            // is hidden.
            if (outlineDetailName == null || outlineDetailName.equals("null")) {
                zhangjie.setVisibility(View.GONE);
            } else {
                zhangjie.setText(outlineDetailName);
            }
            isbind = true;
            mtitle.setText("检查作业");
            tv_msg.setText("请选择班级检查作业");
            bindBookBeenList = new ArrayList<>();
            for (int i = 0; i < usedClassList.size(); i++) {
                BindBookBean bindBookBean = new BindBookBean();
                UsedClassListBean usedClassListBean = usedClassList.get(i);
                // Example: three classes with the saved selClassId equal to the second; only that
                // class is added, isselect becomes true and classId takes its id.
                if (mode == 1) {
                    String seclass = SharedPreferencesUtils.getStringPreferences(VariableTools.HTML_VALUE, "selClassId");
                    if (seclass.equals(usedClassListBean.getClassId())) {
                        bindBookBean.setClassId(usedClassListBean.getClassId());
                        bindBookBean.setClassName(usedClassListBean.getClassName());
                        bindBookBean.setGradeId(usedClassListBean.getGradeId());
                        bindBookBean.setGradeName(usedClassListBean.getGradeName());
                        adapter = new BindBookAdapter(this, bindBookBeenList);
                        bind_grid.setAdapter(adapter);
                        isselect = true;
                        classId = usedClassListBean.getClassId();
                        bindBookBeenList.add(bindBookBean);
                    }
                } else {
                    bindBookBean.setClassId(usedClassListBean.getClassId());
                    bindBookBean.setClassName(usedClassListBean.getClassName());
                    bindBookBean.setGradeId(usedClassListBean.getGradeId());
                    bindBookBean.setGradeName(usedClassListBean.getGradeName());
                    bindBookBeenList.add(bindBookBean);
                }

            }
            adapter = new BindBookAdapter(this, bindBookBeenList);
            bind_grid.setAdapter(adapter);

            // In mode 1 the match is the only item, so it sits at position 0 and its id is saved
            // at once; otherwise -1 leaves nothing selected.
            if(isselect){
                SharedPreferencesUtils.setStringPreferences(VariableTools.HTML_VALUE, "classId", classId);
                adapter.setSelectedPosition(0);
            }else {
                adapter.setSelectedPosition(-1);
            }


        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_use_return:
                // MyApplication.isJiancha decides whether going back opens the main screen or just
                // closes this one.
                if (MyApplication.isJiancha) {
                    ActivityLauncher.startMain(this);
                } else {
                    finish();
                }

                break;
            case R.id.btn_confim:

                SelData();
                break;
            case R.id.btn_cancle:
                finish();
                break;

        }
    }

    private void SelData() {
        // Code "ph" opens the job details page and also clears MyApplication.isquesss; "pc" opens
        // the chapter list page; any other code does nothing.
        if (code.equals("ph")) {
            MyApplication.isquesss = false;
            ActivityLauncher.startContextWebView(JianChaZYAc.this, "作业详情", "jobDetails", false, 0, null);
        } else if (code.equals("pc")) {
            ActivityLauncher.startContextWebView(JianChaZYAc.this, "章节列表", "checkHomework", false, 0, null);
        }
    }
}
