/*
 * Collects a teacher's profile: a name, an optional mobile number and a subject picked from a
 * grid. Each onResume builds a fresh OkHttpConnect bound to PerCallBack and requests the subject
 * list, which the callback loads into the grid. Tapping an item stores its code in codeCode, and
 * the next-step button checks the inputs before sending a bind request. The switch-user link sends
 * a logout request. PerCallBack dispatches on the URL key each reply carries: to the join-class
 * page, to the grid, or back to login.
 */
package com.pelberio.zypg.teacher.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelberio.zypg.teacher.BaseActivity;
import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.activities.manage.ActivityLauncher;
import com.pelberio.zypg.teacher.adapters.AddClassGvAdapter;
import com.pelberio.zypg.teacher.bean.LoginInfo;
import com.pelberio.zypg.teacher.bean.PerfectData;
import com.pelberio.zypg.teacher.db.SQLiteUtils;
import com.pelberio.zypg.teacher.okhttpclient.OkHttpConnect;
import com.pelberio.zypg.teacher.okhttpclient.SimpleConnectImpl;
import com.pelberio.zypg.teacher.okhttpclient.UrlConstans;
import com.pelberio.zypg.teacher.utils.OtherUtil;
import com.pelberio.zypg.teacher.utils.SharedPreferencesUtils;
import com.pelberio.zypg.teacher.utils.SystemBarTint;
import com.pelberio.zypg.teacher.utils.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善资料页面
 */
public class PerfectActivity extends BaseActivity implements View.OnClickListener {

	/* 声明控件 */
	Button btn_cancel;
	/**
	 * Replaced on every onResume, so clicks always go through the connection made by the latest
	 * resume.
	 */
	private OkHttpConnect okHttpConnect;
	private TextView mTitle, tv_right_character,tv_qihuan;
	private Button btn_nextstep; // 下一步
	private ImageButton ib_use_return;
	private LinearLayout ll_course, ll_name, ll_contactway; // 课程，姓名，联系方式
	private TextView tv_contactway, tv_course, tv_name; // 输入的联系方式，课程，姓名
	/**
	 * codeCode holds the subject code of the tapped grid item; it stays null until a tap, and the
	 * next-step check rejects it then.
	 */
	private String codeCode, str; // 课程的值
	private GridView mGvClass; // 课程的数组
	/**
	 * Filled only by the subject-list reply; grid positions index straight into this list.
	 */
	private List<PerfectData> perfectDatas; // 课程的数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect);

		// 设置公共的statebar的颜色
		SystemBarTint.setLucencyBar(this,
				getResources().getColor(R.color.app_color_reds));
		initView();
		listener();

	}

	/**
	 * 设置监听
	 */
	private void listener() {
		btn_nextstep.setOnClickListener(this);
		ib_use_return.setOnClickListener(this);
		tv_qihuan.setOnClickListener(this);
		mGvClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Recolors every item: the tapped position gets the blue background, and all
				// others get the dark one, so only one subject ever looks selected.
				for (int i = 0; i < parent.getCount(); i++) {

					TextView item = (TextView) mGvClass.getChildAt(i)
							.findViewById(R.id.tv_classname);
					if (position == i) {
						item.setBackgroundResource(R.drawable.per_sub_blue_bg);
						item.setTextColor(getResources().getColor(
								R.color.topbar_3));
					} else {
						item.setTextColor(getResources().getColor(
								R.color.app_bfbfc0));
						item.setBackgroundResource(R.drawable.per_sub_dark_bg);
					}
				}
				// Taken from the data list at the tapped position, so the grid order must match
				// perfectDatas.
				codeCode = "";
				codeCode = perfectDatas.get(position).getCodeCode();

			}
		});
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// Both lookups use the same id, so the return button keeps the GONE visibility set here
		// even after it gets its image and click listener below.
		ImageButton mReturn = (ImageButton)this.findViewById(R.id.ib_use_return);
		mReturn.setVisibility(View.GONE);
		btn_nextstep = (Button) findViewById(R.id.btn_nextstep);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_contactway = (TextView) findViewById(R.id.tv_contactway);
		ib_use_return = (ImageButton) findViewById(R.id.ib_use_return);
		ib_use_return.setImageResource(R.drawable.reg_bac);
		mTitle = (TextView) findViewById(R.id.tv_use_title);
		tv_qihuan= (TextView)findViewById(R.id.qh_user);
		mTitle.setText("完善资料");
		mGvClass = (GridView) findViewById(R.id.gridview_class);
		tv_right_character = (TextView) findViewById(R.id.tv_right_character);
		tv_right_character.setVisibility(View.GONE);
		tv_right_character.setText("去登录");
	}

	/**
	 * onresume设置回调
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// A new callback per resume; replies are routed by URL key in PerCallBack.success.
		okHttpConnect = new OkHttpConnect(this, new PerCallBack());
		String phonenum = SharedPreferencesUtils.getStringPreferences("user",
				"username");
		// Pre-fills the contact field with the stored login phone number when one exists.
		if (phonenum != null) {
			tv_contactway.setText(phonenum);
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("code", "course");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		okHttpConnect.getsubjectList(this, jsonObject);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nextstep:

			// The checks run in order: name present, name at most 20 characters after trimming,
			// then the phone. An empty phone skips the format check, and the request omits telNo.
			// For example, "  Li " trims to length 2 and passes, but the untrimmed text is what
			// gets sent.
			if (OtherUtil.isVacancy(tv_name.getText().toString())) {
				ToastUtil.toastShowShort("请填写姓名");
			} else {
				if (tv_name.getText().toString().trim().length() > 20) {
					ToastUtil.toastShowShort("姓名最多不能超过20个汉字");
				} else {
					if (OtherUtil.isVacancy(tv_contactway.getText().toString())) {
						if (OtherUtil.isVacancy(codeCode)) {
							ToastUtil.toastShowShort("请选择学科");
						} else {
							JSONObject jsonObject = new JSONObject();
							try {
								jsonObject.put("userName", tv_name.getText()
										.toString());
								jsonObject.put("subjectId", codeCode);

							} catch (Exception e) {
								e.printStackTrace();
							}

							okHttpConnect.bindcourse(this, jsonObject);
						}
					} else {

						// A non-empty phone must pass is11Phone. Only then is the subject checked,
						// and telNo is added to the request.
						if (OtherUtil.is11Phone(tv_contactway.getText()
								.toString())) {
							if (OtherUtil.isVacancy(codeCode)) {
								ToastUtil.toastShowShort("请选择学科");
							} else {
								JSONObject jsonObject = new JSONObject();
								try {
									jsonObject.put("userName", tv_name.getText()
											.toString());
									jsonObject.put("subjectId", codeCode);
									jsonObject.put("telNo", tv_contactway.getText().toString());

								} catch (Exception e) {
									e.printStackTrace();
								}

								okHttpConnect.bindcourse(this, jsonObject);
							}
						} else {
							ToastUtil.toastShowShort("请输入正确的手机号");
						}
					}
				}

			}
			break;
		case R.id.qh_user:
			JSONObject jsonObject = new JSONObject();
			// The logout request identifies the account by the login name stored in the local
			// login table.
			LoginInfo lInfo = SQLiteUtils.gainLoginDataTB();
			try {
				jsonObject.put("appCode", "ZYPG_TEACHER");
				jsonObject.put("sysId", "11");
				jsonObject.put("mobileNum", lInfo.loginName);
				jsonObject.put("businessSysId", "11");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			okHttpConnect.setLoginOut(this, jsonObject);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result carries no data, so nothing is updated.
		if (data == null) {
			return;
		}
		// Request codes 11, 12 and 13 select which field receives the returned name, contact or
		// course extra.
		switch (requestCode) {
		case 11:
			tv_name.setText(data.getStringExtra("name"));
			break;
		case 12:
			tv_contactway.setText(data.getStringExtra("contactway"));
			break;
		case 13:
			tv_course.setText(data.getStringExtra("courseid"));
			break;
		}
	}

	/**
	 * 重新 onkeyDown,放掉回退键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key keeps the user on this page until the profile is
		// completed or the account is switched.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 网络回调
	 */
	class PerCallBack extends SimpleConnectImpl {

		@Override
		public void success(Object... success) {
			super.success(success);
			// success[0] is the URL key of the finished request. For the subject list, success[1]
			// carries the parsed List<PerfectData>.
			if (UrlConstans.COMMON_URL_BINDCOURSE
					.equals(success[0])) {

				ActivityLauncher.toJoinClass(PerfectActivity.this);

			} else if (UrlConstans.COMMON_URL_SUBJECTLIST
					.equals(success[0])) {
				perfectDatas = (List<PerfectData>) success[1];
				AddClassGvAdapter adapter = new AddClassGvAdapter(perfectDatas,
						PerfectActivity.this);
				// A new adapter is built per reply, replacing whatever list the grid showed
				// before.
				mGvClass.setAdapter(adapter);
				adapter.notifyDataSetChanged();

			}else  if (UrlConstans.TERRACE_URL_LOGINOUT.equals(success[0])){
				// Once logout succeeds, the login page is opened and this page is finished, so it
				// does not remain behind it.
				ActivityLauncher.startLogin(PerfectActivity.this);
				PerfectActivity.this.finish();
			}
		}

		@Override
		public void failure(Object... failure) {
			// Failures get no handling beyond the base implementation, so the page simply stays as
			// it is.
			super.failure(failure);
		}

	}
}
