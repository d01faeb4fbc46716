/*
 * Lets a teacher pick one class to bind to a course and sends that binding to the server. onCreate
 * registers the activity under the tag bind and wires the views; setdata then builds the class
 * grid from the intent's unusedClassList, cut down in mode 1 to the class stored as selClassId.
 * The first class is preselected as classId, and a tap sets selectedClassId and isselect; SelData
 * sends whichever applies, with courseId, through the connection made in onResume. BindConn shows
 * a toast and routes by mode and MyApplication flags, and the back button and back key follow the
 * same mode split.
 */
package com.pelberio.zypg.teacher.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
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
import com.pelberio.zypg.teacher.bean.UnusedClassListBean;
import com.pelberio.zypg.teacher.okhttpclient.OkHttpConnect;
import com.pelberio.zypg.teacher.okhttpclient.SimpleConnectImpl;
import com.pelberio.zypg.teacher.okhttpclient.UrlConstans;
import com.pelberio.zypg.teacher.utils.ActivityUtil;
import com.pelberio.zypg.teacher.utils.SharedPreferencesUtils;
import com.pelberio.zypg.teacher.utils.SystemBarTint;
import com.pelberio.zypg.teacher.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BindBookActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Classes supplied by the calling intent; cleared in onDestroy.
	 */
	private ArrayList<UnusedClassListBean> unusedClassList;
	private TextView zhangjie;
	private Button btn_cancle, btn_confim;
	private GridView bind_grid;
	private ImageButton ib_use_return;
	private OkHttpConnect okHttpConnect;
	private TextView tv_name, tv_msg;
	private TextView mtitle;
	private BindBookAdapter adapter;
	/**
	 * Course id sent with the bind request.
	 */
	private String courseId;
	private String classId;
	private String code;
	/**
	 * Stays -1 unless the intent supplies a mode. Mode 1 narrows the grid to the stored selClassId
	 * and makes back and success return through exitWebViewActivitiesAbove("classm").
	 */
	private int mode = -1;
	private String selectedClassId;     //选中的班级id  classId为默认值
	private ArrayList<BindBookBean> bindBookBeenList;//存放集合对象的实体类
	/**
	 * Becomes true once a grid item is tapped and decides whether SelData sends selectedClassId or
	 * the default classId; reset in onDestroy.
	 */
	private boolean isselect = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_book);
		SystemBarTint.setLucencyBar(this,getResources().getColor(R.color.app_color_reds));
		ActivityUtil.addOpenWebViewActivity(this,"bind");
		initView();
		setListener();
		setdata();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on each resume with a BindConn callback; SelData sends through it, so confirm
		// depends on onResume having run.
		okHttpConnect=new OkHttpConnect(this,new BindConn());
	}

	// 设置数据
	@SuppressWarnings("unchecked")
	private void setdata() {
		Intent intent = this.getIntent();
		if (intent != null) {
			// getExtras() is used without a null check, so callers must pass extras.
			unusedClassList = (ArrayList<UnusedClassListBean>) intent.getExtras().get("unusedClassList");
		courseId = intent.getExtras().getString("courseId");
		String courseName = intent.getExtras().getString("courseName");
		String outlineDetailId = intent.getExtras().getString("outlineDetailId");  //作为目录id
		String outlineDetailName = intent.getExtras().getString("outlineDetailName");  //目录名称
		code = intent.getExtras().getString("code");
		// A missing mode key reads as 0 here, so such callers take the non-mode-1 branches.
		mode = intent.getExtras().getInt("mode");

			tv_name.setText(courseName);
			// A null or empty list builds nothing, leaving the grid without an adapter and classId
			// null.
			if (unusedClassList != null && unusedClassList.size() > 0) {
				mtitle.setText("绑定书籍");
				tv_msg.setTextSize(15.0f);
				bindBookBeenList = new ArrayList<BindBookBean>();

				for (int i = 0; i < unusedClassList.size(); i++) {
					BindBookBean bindBookBean=new BindBookBean();
					UnusedClassListBean unusedClassListBean = unusedClassList.get(i);
					MyApplication.isOnesturt=true;
					if(mode == 1){
						// Mode 1 keeps only classes whose id equals the stored selClassId; for
						// example, three classes with one match leave a single grid entry.
						String savedClassId = SharedPreferencesUtils.getStringPreferences(VariableTools.HTML_VALUE, "selClassId");
						if(savedClassId.equals(unusedClassListBean.getClassId())){
							bindBookBean.setClassId(unusedClassListBean.getClassId());
							bindBookBean.setClassName(unusedClassListBean.getClassName());
							bindBookBean.setGradeId(unusedClassListBean.getGradeId());
							bindBookBean.setGradeName(unusedClassListBean.getGradeName());
							bindBookBeenList.add(bindBookBean);
						}
					}else{
						bindBookBean.setClassId(unusedClassListBean.getClassId());
						bindBookBean.setClassName(unusedClassListBean.getClassName());
						bindBookBean.setGradeId(unusedClassListBean.getGradeId());
						bindBookBean.setGradeName(unusedClassListBean.getGradeName());
						bindBookBeenList.add(bindBookBean);
					}

				}
				adapter = new BindBookAdapter(this, bindBookBeenList);
				// An empty filtered list leaves classId null; otherwise the first entry is what
				// gets sent if nothing is tapped.
				classId = bindBookBeenList.isEmpty() ? null : bindBookBeenList.get(0).getClassId(); //默认绑定第一个班级
				bind_grid.setAdapter(adapter);
				if(bindBookBeenList.size() == 1){
					adapter.setSelectedPosition(0);
				}else {
					adapter.setSelectedPosition(0);
				}
			}

		}

	}

	private void setListener() {
		ib_use_return.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		btn_confim.setOnClickListener(this);
		// 监听事件
		bind_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Repaints the grid's visible children, so only the tapped item shows the selected
				// background and text colours; the adapter paints the ones scrolled in later.
				for (int i = 0; i < parent.getChildCount(); i++) {
					TextView itemgradle = (TextView) bind_grid.getChildAt(i).findViewById(R.id.tv_gradle);
					TextView itemclass = (TextView) bind_grid.getChildAt(i).findViewById(R.id.tv_class);
					LinearLayout layout = (LinearLayout) bind_grid.getChildAt(i).findViewById(R.id.ll_bind);
					// getChildAt indexes only visible children, so child i is adapter position
					// firstVisible + i; with the first visible at 4, tapping 6 highlights child 2.
					if (position==parent.getFirstVisiblePosition() + i) {
						layout.setBackgroundResource(R.drawable.per_sub_blue_bg);
						itemgradle.setTextColor(getResources().getColor(R.color.topbar_3));
						itemclass.setTextColor(getResources().getColor(R.color.topbar_3));
					}else {
						layout.setBackgroundResource(R.drawable.per_sub_dark_bg);
						itemgradle.setTextColor(getResources().getColor(R.color.app_bfbfc0));
						itemclass.setTextColor(getResources().getColor(R.color.app_bfbfc0));
					}
				}
				adapter.setSelectedPosition(position);
				isselect = true;
				// The tapped class replaces the default classId in SelData.
				selectedClassId = bindBookBeenList.get(position).getClassId();
				Log.e("tag", "Bind====classId"+classId);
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
		zhangjie=(TextView) findViewById(R.id.zhangjie);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_use_return:
			// In mode 1, back closes the web-view activities above classm; otherwise isJiancha
			// opens the main screen, and if it is false the screen just finishes. onKeyDown
			// repeats this routing.
			if(MyApplication.isJiancha && mode != 1){
				ActivityLauncher.startMain(this);
			}else if(mode == 1){
				ActivityUtil.exitWebViewActivitiesAbove("classm");
			}else{
			finish();
			}
			break;
		case R.id.btn_confim:
			SelData();
			break;
		case R.id.btn_cancle:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the chosen class and courseId, and stores the same class id under classId in the
	 * HTML_VALUE preferences before the request goes out.
	 */
	private void SelData() {
		// 班级id 书籍id
		JSONObject jsonObject = new JSONObject();
		try {
			if(isselect){
				jsonObject.put("classId", selectedClassId);
				SharedPreferencesUtils.setStringPreferences(VariableTools.HTML_VALUE, "classId", selectedClassId);
			}else{
				jsonObject.put("classId", classId);
				SharedPreferencesUtils.setStringPreferences(VariableTools.HTML_VALUE, "classId", classId);
			}
			jsonObject.put("courseId", courseId);
			// The reply reaches BindConn, keyed by the add-class-book URL.
			okHttpConnect.addBindBook(this,jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unusedClassList = null;
		isselect = false;
	}

	/**
	 * On success, mode 1 closes back to classm; otherwise isWebCap opens the main screen and
	 * resets that flag, and if it is false isquesss is cleared and the chapter-list web view
	 * opens.
	 */
	class BindConn extends SimpleConnectImpl{
		@Override
		public void success(Object... success) {
			super.success(success);
			if(UrlConstans.COMMON_URL_ADDCLASSBOOK.equals(success[0])){
				if(mode == 1){
						ToastUtil.toastShowShort("绑定成功");
						ActivityUtil.exitWebViewActivitiesAbove("classm");
				}else{
					if(MyApplication.isWebCap){
						ToastUtil.toastShowShort("绑定成功");
                          ActivityLauncher.startMain(BindBookActivity.this);
						MyApplication.isWebCap=false;
					}else{
                   MyApplication.isquesss=false;
					ToastUtil.toastShowShort("绑定成功");
					ActivityLauncher.startContextWebView(BindBookActivity.this,"章节列表", "checkHomework", false, 0, null);
				}
				}
			}
		}

		@Override
		public void failure(Object... failure) {
			super.failure(failure);
			if(UrlConstans.COMMON_URL_ADDCLASSBOOK.equals(failure[0])){
				// Element 1 carries the failure message shown to the user.
				ToastUtil.toastShowShort(failure[1].toString());
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here; other keys go to the default handling.
		boolean result = true;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(MyApplication.isJiancha && mode !=1){
				ActivityLauncher.startMain(this);
			}else if (mode==1){
				ActivityUtil.exitWebViewActivitiesAbove("classm");
			}else{
				finish();
			}
		}else{
			result =super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
