/*
 * Shows one class's teachers in a grid and its bound textbooks in a list, and lets the user delete
 * a textbook binding or go on to add a teacher or scan a book. On every onResume, getData reads
 * the class JSON from the "jObject" intent extra and stores its classId in shared preferences. It
 * then sends the teacher-list and book-list requests through an OkHttpConnect wired to
 * ClassManaConn. ClassManaConn tells the replies apart by the URL constant in success[0] and fills
 * the grid or the list. A Handler message with what 1 carries a book position; it triggers
 * deleteSubject with the stored classId, and a successful delete calls onResume again to reload
 * both lists.
 */
package com.pelberio.zypg.teacher.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelberio.zypg.teacher.BaseActivity;
import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.VariableTools;
import com.pelberio.zypg.teacher.adapters.ClassBookAdapter;
import com.pelberio.zypg.teacher.adapters.ClassTecAdapter;
import com.pelberio.zypg.teacher.bean.BookList;
import com.pelberio.zypg.teacher.bean.LoginInfo;
import com.pelberio.zypg.teacher.bean.TeacList;
import com.pelberio.zypg.teacher.db.SQLiteUtils;
import com.pelberio.zypg.teacher.okhttpclient.OkHttpConnect;
import com.pelberio.zypg.teacher.okhttpclient.SimpleConnectImpl;
import com.pelberio.zypg.teacher.okhttpclient.UrlConstans;
import com.pelberio.zypg.teacher.utils.ActivityUtil;
import com.pelberio.zypg.teacher.utils.ScrollViewListViewUtil;
import com.pelberio.zypg.teacher.utils.SharedPreferencesUtils;
import com.pelberio.zypg.teacher.utils.SystemBarTint;
import com.pelberio.zypg.teacher.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级管理页面
 */
public class ClassManagerActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton mReturnUse;   //用于返回上一级activity
    private TextView mTitleUse;       //某个页面title
    private LinearLayout mAddclassTeacher;   //添加班级任课老师
    private LinearLayout mBindclassBook;  //绑定课本
    private ListView mLvClassBook;        //课本的listview
    private Button mBtnShared;      //分享
    private Button mBtnShareCancel;
    private Button mBtnShareCopyurl;
    private ImageView mIvShareQQFriends;
    private ImageView mIvShareQQzone;
    private ImageView mIvShareWx;
    private ImageView mIvShareWxq;
    private TextView mTvEmpty;      //当没有课本时

    /**
     * Holds this activity, set in onCreate, so the inner callback class can pass it to
     * ClassBookAdapter.
     */
    private Context context;
    /**
     * Replaced on every getData call; the delete handler reuses whichever instance was created
     * last.
     */
    private OkHttpConnect okHttpConnect;
    private Display disply;
    private Dialog dialog;
    /**
     * The latest book-list reply; the handler indexes into it by position, so it must match what
     * the adapter is showing.
     */
    private List<BookList> bookLists;
    private ClassBookAdapter adapter;
    private ClassTecAdapter tecAdapter;
    private String userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_manager);
        SystemBarTint.setLucencyBar(this, getResources().getColor(R.color.app_color_reds));
        context = this;
        // Registers this activity with ActivityUtil under the tag "classm", the same string passed
        // as an extra to CaptureActivity below.
        ActivityUtil.addOpenWebViewActivity(this, "classm");
        // init must run before listener, because listener sets click handlers on the views that
        // init looks up.
        init();
        listener();
    }

    //获取数据
    private void getData() {
        // Expected to be JSON holding className, classNo, gradeName and classId; when the extra is
        // absent, no request is sent and the lists stay as they were.
        String json = getIntent().getStringExtra("jObject");
        okHttpConnect = new OkHttpConnect(this, new ClassManaConn());
        try {
            if (json != null) {
                // getString throws JSONException if any of the four keys is missing; the outer
                // catch then logs it and neither request is sent.
                JSONObject jsonObject = new JSONObject(json);
                String className = jsonObject.getString("className");
                String classNo = jsonObject.getString("classNo");
                String gradeName = jsonObject.getString("gradeName");
                String classId = jsonObject.getString("classId");
                // Saved here so the delete handler can build its request later without parsing the
                // intent again.
                SharedPreferencesUtils.setStringPreferences(VariableTools.HTML_VALUE, "selClassId", classId);
                JSONObject jObject = new JSONObject();
                try {
                    jObject.put("classId", classId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //访问班级老师
                okHttpConnect.getTeacherList(this, jObject);
                okHttpConnect.getbooklist(this, jObject);//教材列表
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 控件初始化
     */
    private void init() {
        // The logged-in user's id is read once and passed to every ClassBookAdapter built later.
        LoginInfo lInfo = SQLiteUtils.gainLoginDataTB();
        userId = lInfo.getUserId();
        test_gridview = (GridView) findViewById(R.id.test_gridview);
        mReturnUse = (ImageButton) findViewById(R.id.ib_use_return);
        mTitleUse = (TextView) findViewById(R.id.tv_use_title);
        mTitleUse.setText("班级管理");
        mAddclassTeacher = (LinearLayout) findViewById(R.id.ll_addclassteacher);
        mBindclassBook = (LinearLayout) findViewById(R.id.ll_bindclassbook);
        mLvClassBook = (ListView) findViewById(R.id.liv_classbook);
        mBtnShared = (Button) findViewById(R.id.classmanage_btn_share);
        mTvEmpty = (TextView) findViewById(R.id.classmanage_tv_empty);
    }

    /**
     * 监听
     */
    private void listener() {
        mReturnUse.setOnClickListener(this);
        mAddclassTeacher.setOnClickListener(this);
        mBindclassBook.setOnClickListener(this);
        mBtnShared.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than onCreate reloads both lists when returning from
        // AddClassTeacherAC or CaptureActivity, and after a delete.
        getData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_use_return:
                finish();
                break;
            case R.id.ll_addclassteacher://添加班级任课老师
                startActivity(new Intent(this, AddClassTeacherAC.class));
                break;
            case R.id.ll_bindclassbook://绑定班级课本
                Intent intent = new Intent(this, CaptureActivity.class);
                // The "classm" extra tells CaptureActivity which page started the scan.
                intent.putExtra("classm", "classm");
                startActivity(intent);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //gridview
    private GridView test_gridview;

    //滚动gridview
    private void setgrid(List<TeacList> teacLists) {
        // A new adapter is built for each reply instead of updating the old one; setindex(0) is
        // applied before the refresh.
        tecAdapter = new ClassTecAdapter(this, teacLists);
        test_gridview.setAdapter(tecAdapter);
        tecAdapter.setindex(0);
        tecAdapter.notifyDataSetChanged();
    }



    /**
     * The no-argument Handler binds to the looper of the thread that builds this activity, so
     * handleMessage runs there and may touch views and start requests.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // obj is converted through toString before parsing, so a position sent as an
                    // Integer or as a String both work; a non-numeric obj throws
                    // NumberFormatException.
                    int pos = Integer.parseInt(msg.obj.toString());
                    BookList bookList = bookLists.get(pos);
                    String courseId = bookList.getCourseId();
                    JSONObject params = new JSONObject();
                    try {
                        // The classId comes back from the preference written in getData, so the
                        // delete always targets the class that was loaded last.
                        params.put("classId",SharedPreferencesUtils.getStringPreferences(VariableTools.HTML_VALUE, "selClassId"));
                        params.put("courseId",courseId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    okHttpConnect.deleteSubject(ClassManagerActivity.this,params);
                    break;
                default:
                    break;
            }
        }

        ;

    };


    /**
     * 班级管理查询班级书本关联关系
     */
    private class ClassManaConn extends SimpleConnectImpl {
        @Override
        public void success(Object... success) {
            super.success(success);
            // success[0] is the request's URL constant and success[1] its parsed payload, whose
            // type depends on which request it was.
            if (UrlConstans.COMMON_URL_GETTECLIST.equals(success[0])) {
                List<TeacList> teacLists = (List<TeacList>) success[1];
                setgrid(teacLists);
            } else if (UrlConstans.COMMON_URL_GETBOOKLIST.equals(success[0])) {
                //班级书本
                bookLists = (List<BookList>) success[1];
                // An empty list hides the ListView and shows mTvEmpty; in that case the previous
                // adapter is left in place but hidden.
                if (bookLists.size() == 0) {
                    mLvClassBook.setVisibility(View.GONE);
                    mTvEmpty.setVisibility(View.VISIBLE);
                } else {
                    mLvClassBook.setVisibility(View.VISIBLE);
                    mTvEmpty.setVisibility(View.GONE);
                    // The adapter receives the handler so that a delete on a row can be posted
                    // back as a what-1 message.
                    adapter = new ClassBookAdapter(context, (ArrayList<BookList>) bookLists,userId,handler);
                    mLvClassBook.setAdapter(adapter);
                    //刷新
                    adapter.notifyDataSetChanged();
                    // Sets the ListView's height from its newly set items, after the adapter has
                    // been set and refreshed.
                    ScrollViewListViewUtil.setListViewHeight(mLvClassBook);
                }
            } else if(UrlConstans.COMMON_URL_DELETE_CLASS_BOOK.equals(success[0])) {
                ToastUtil.toastShowShort("删除成功");
                // Calling onResume directly reruns getData, so both lists reload after a deletion.
                onResume();//刷新数据
            }
        }

        @Override
        public void failure(Object... failure) {
            super.failure(failure);
            // Only delete failures are reported to the user; failed list loads leave the screen
            // unchanged.
            if (UrlConstans.COMMON_URL_DELETE_CLASS_BOOK.equals(failure[0])) {
                String result = (String) failure[1];
                ToastUtil.toastShowShort(result);
            }
        }
    }


}
