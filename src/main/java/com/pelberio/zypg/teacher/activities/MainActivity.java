/*
 * Hosts the teacher's main screen: a frame that shows either the home or the personal fragment, a
 * bottom bar with three tabs, and an error panel that can replace both. The home fragment is added
 * at creation, and switchContent replaces the frame only when the target differs from mContent.
 * The scan tab does not switch fragments. Instead it chains requests through HomeConn: first
 * teacher info, then home data if a subject is set, then the capture screen if the teacher has at
 * least one class. If either check fails, a non-cancelable dialog offers to fix the gap or log
 * out. flg records the selected tab, and setHomeData repaints the bar from it.
 */
package com.pelberio.zypg.teacher.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelberio.zypg.teacher.BaseActivity;
import com.pelberio.zypg.teacher.MyApplication;
import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.activities.manage.ActivityLauncher;
import com.pelberio.zypg.teacher.bean.LoginInfo;
import com.pelberio.zypg.teacher.bean.NewHomeData;
import com.pelberio.zypg.teacher.bean.UserInfo;
import com.pelberio.zypg.teacher.db.SQLiteUtils;
import com.pelberio.zypg.teacher.fragments.HomeFragment;
import com.pelberio.zypg.teacher.fragments.PronFragment;
import com.pelberio.zypg.teacher.okhttpclient.OkHttpConnect;
import com.pelberio.zypg.teacher.okhttpclient.SimpleConnectImpl;
import com.pelberio.zypg.teacher.okhttpclient.UrlConstans;
import com.pelberio.zypg.teacher.utils.ActivityUtil;
import com.pelberio.zypg.teacher.utils.OtherUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements OnClickListener {

	private LinearLayout mHomeClick;
	private LinearLayout mPronClick;
	private LinearLayout mRichscanClick;
	private FrameLayout fl_load_fragment;

	private FragmentManager mManager;
	private FragmentTransaction mTransaction;
	private Fragment mContent;
	private HomeFragment mHomeFragment = null;
	private PronFragment mPronFragment = null;
	private LinearLayout mLayoutBotton;
	private ImageView mHomeIco;
	private ImageView mRichscanIco;
	private ImageView mPronIco;
	private TextView mHomeTxt;
	private TextView mRichscanTxt;
	private TextView mPronTxt;
	private LinearLayout layout_error;
	private Button b_anew_upload;
	/**
	 * 0 means the home tab and 2 the personal tab; any other value leaves the home and personal
	 * icons untouched in setHomeData.
	 */
	private int flg = 0;
	/**
	 * Created only when the scan tab is tapped; HomeConn reuses it for the follow-up home-data and
	 * logout requests.
	 */
	private OkHttpConnect okHttpConnect;
	/** 获取首页数据返回数据 */
	private NewHomeData data;
	/** 判断用户是否切换了账号 */
	private int togoFlg=-1;
	/** 提示信息 */
	private AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		init();
		listener();
		// Marks the session as logged in once the main screen is created.
		MyApplication.isLogin = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repaints the tab bar on every return to this screen, for example after coming back from
		// the capture screen.
		setHomeData();
	}

	@SuppressLint("NewApi")
	private void init() {
		layout_error = (LinearLayout) findViewById(R.id.layout_error);

		fl_load_fragment = (FrameLayout) findViewById(R.id.fl_load_fragment);
		b_anew_upload = (Button) findViewById(R.id.b_anew_upload);
		mHomeClick = (LinearLayout) findViewById(R.id.ll_click_home);
		mRichscanClick = (LinearLayout) findViewById(R.id.ll_click_richscan);
		mLayoutBotton = (LinearLayout) findViewById(R.id.ll_mian_bottom);
		mPronClick = (LinearLayout) findViewById(R.id.ll_click_pron);
		mHomeIco = (ImageView) findViewById(R.id.iv_ico_home);
		mRichscanIco = (ImageView) findViewById(R.id.iv_ico_richscan);
		mPronIco = (ImageView) findViewById(R.id.iv_ico_pron);
		mHomeTxt = (TextView) findViewById(R.id.tv_describe_home);
		mRichscanTxt = (TextView) findViewById(R.id.tv_describe_richscan);
		mPronTxt = (TextView) findViewById(R.id.tv_describe_pron);
		/**
		 * 添加初始页面
		 */
		mHomeFragment = new HomeFragment();
		mPronFragment = new PronFragment();
		// The home fragment is added, not replaced, as the initial content, and mContent records
		// it so switchContent can skip a redundant switch.
		defaultLoadFragment();
	}

	/**
	 * 默认加载碎片
	 */
	@SuppressLint("NewApi")
	private void defaultLoadFragment() {
		mManager = getFragmentManager();
		mTransaction = mManager.beginTransaction();
		mTransaction.add(R.id.fl_load_fragment, mHomeFragment);
		mTransaction.commit();
		mContent = mHomeFragment;
	}

	private void listener() {
		mHomeClick.setOnClickListener(this);
		mRichscanClick.setOnClickListener(this);
		mPronClick.setOnClickListener(this);
		b_anew_upload.setOnClickListener(this);
	}

	@Override
	@SuppressLint({ "NewApi", "ResourceAsColor" })
	public void onClick(View v) {
		// 获取管理器
		mManager = getFragmentManager();
		// 开启事务
		mTransaction = mManager.beginTransaction();
		switch (v.getId()) {
		case R.id.b_anew_upload:
			// The error panel is hidden only if the network is available; otherwise the tap does
			// nothing.
			closeError();
			break;
		case R.id.ll_click_home:
			switchContent(mHomeFragment);
			mRichscanTxt.setVisibility(View.VISIBLE);
			flg = 0;
			setHomeData();
			break;
		case R.id.ll_click_richscan:
			// A new connection is made on each tap, and the response chain continues in HomeConn.
			okHttpConnect = new OkHttpConnect(MainActivity.this, new HomeConn());
			okHttpConnect.getUserinfo(MainActivity.this, false);
			break;
		case R.id.ll_click_pron:
			mLayoutBotton.setBackgroundColor(Color.WHITE);
			flg = 2;
			switchContent(mPronFragment);
			// Also set inside setHomeData when flg is 2, so this call only repeats that state.
			mPronIco.setImageResource(R.drawable.icon_personage1);
			setHomeData();
			break;
		default:
			break;
		}
	}

	/**
	 * 设置底部选中状态
	 */
	private void setHomeData() {
		// The scan tab is painted grey on every call, whichever of flg's branches runs.
		mRichscanIco.setImageResource(R.drawable.icon_richscan2);
		mRichscanTxt.setTextColor(getResources().getColor(R.color.c9a9a9a));
		if (flg == 2) {
			mHomeIco.setImageResource(R.drawable.icon_home);
			mPronIco.setImageResource(R.drawable.icon_personage1);
			mHomeTxt.setTextColor(getResources().getColor(R.color.c9a9a9a));
			mPronTxt.setTextColor(getResources().getColor(
					R.color.app_color_reds));
		} else if (flg == 0) {
			mHomeTxt.setTextColor(getResources().getColor(
					R.color.app_color_reds));
			mPronTxt.setTextColor(getResources().getColor(R.color.c9a9a9a));
			mHomeIco.setImageResource(R.drawable.icon_home1);
			mPronIco.setImageResource(R.drawable.icon_personage2);
		}
	}

	/**
	 * 修改图片宽高
	 */
	protected Bitmap bitmapScale(float w, float h) {
		// Returns a scaled copy of the scan icon sized w by h. For example, a 48x48 source with w
		// = h = 96 gives a scale of 2.0 on both axes. The cast requires the resource to be a
		// bitmap drawable.
		Drawable d = this.getResources().getDrawable(R.drawable.icon_richscan2);
		BitmapDrawable bd = (BitmapDrawable) d;
		Bitmap bmm = bd.getBitmap();

		int width = d.getIntrinsicWidth();
		int height = d.getIntrinsicHeight();
		// 计算缩放比例
		Matrix matrix = new Matrix();
		float scaleWidth = (w / width);
		float scaleHeight = (h / height);
		// 取得想要缩放的matrix参数
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbmp = Bitmap.createBitmap(bmm, 0, 0, width, height, matrix,
				true);
		return newbmp;
	}

	/**
	 * 返回键点击
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back exits the whole application; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityUtil.exitApplication(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 切换显示的fragment
	 */
	@SuppressLint("NewApi")
	public void switchContent(Fragment to) {
		// Compares by identity. replace removes whatever fragment is in the container, so
		// switching back rebuilds the incoming fragment's view.
		if (mContent != to) { // 判断当前要显示的碎片如果不等于现实的碎片
			FragmentTransaction transaction = mManager.beginTransaction();
			transaction.replace(R.id.fl_load_fragment, to);
			transaction.commit();
			mContent = to;
		}
	}

	/**
	 * Reverses openError by showing the bar and the frame and hiding the error panel.
	 */
	public void closeError() {
		if (OtherUtil.isNetworkAvailable()) {
			layout_error.setVisibility(View.GONE);
			mLayoutBotton.setVisibility(View.VISIBLE);
			fl_load_fragment.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the tab bar and the fragment frame so that only the error panel, with its retry
	 * button, remains.
	 */
	public void openError() {
		mLayoutBotton.setVisibility(View.GONE);
		fl_load_fragment.setVisibility(View.GONE);
		layout_error.setVisibility(View.VISIBLE);
	}
	class HomeConn extends SimpleConnectImpl {
		@Override
		public void success(Object... success) {
			super.success(success);
			if(UrlConstans.COMMON_URL_TEACHERINFO.equals(success[0])){
				UserInfo userInfo = (UserInfo) success[1];
				/**判断用户是否填完善个人资料*/
				if (userInfo.getSubjectId() != null) {
					okHttpConnect.getHomeData(MainActivity.this);
				} else {
					// show() is called before setContentView so the window exists when its content
					// is replaced with the custom layout.
					alertDialog = new AlertDialog.Builder(MainActivity.this).create();
					alertDialog.setCancelable(false);
					alertDialog.show();
					Window window = alertDialog.getWindow();
					window.setContentView(R.layout.home_check_dialog);
					TextView tv_bind = (TextView) window.findViewById(R.id.tv_bind);
					tv_bind.setText("资料尚未完善,请完善资料!");
					TextView tv_confirm = (TextView) window.findViewById(R.id.tv_confirm);
					tv_confirm.setText("完善资料");
					TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
					tv_cancel.setText("切换账号");
					tv_confirm.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Finishing this activity after launching the profile screen means the
							// user returns to a fresh main screen.
							ActivityLauncher.toPerfectAC(MainActivity.this);
							MainActivity.this.finish();
						}
					});
					tv_cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							JSONObject jsonObject = new JSONObject();
							LoginInfo lInfo = SQLiteUtils.gainLoginDataTB();
							try {
								jsonObject.put("appCode", "ZYPG_TEACHER");
								jsonObject.put("sysId", "11");
								jsonObject.put("mobileNum", lInfo.loginName);
								jsonObject.put("businessSysId", "11");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// A successful logout comes back through TERRACE_URL_LOGINOUT below,
							// which opens the login screen.
							okHttpConnect.setLoginOut(MainActivity.this, jsonObject);
							togoFlg=1;
						}
					});
				}
			}else if(UrlConstans.COMMON_URL_HOME.equals(success[0])){
				data = (NewHomeData) success[1];
				// A class count of zero blocks scanning and offers joining a class or switching
				// accounts.
				if(data.getClassCounts()==0){
					alertDialog = new AlertDialog.Builder(MainActivity.this).create();
					alertDialog.setCancelable(false);
					alertDialog.show();
					View view=View.inflate(MainActivity.this, R.layout.home_check_dialog, null);
					alertDialog.setContentView(view);
					TextView tv_bind = (TextView) view.findViewById(R.id.tv_bind);
					tv_bind.setText("尚未加入班级,请加入!");
					TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
					tv_confirm.setText("加入班级");
					TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
					tv_cancel.setText("切换账号");
					tv_confirm.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// JoinClassActivity cannot be left with Back, so the user comes back
							// here only by joining a class or logging out.
							ActivityLauncher.toJoinClass(MainActivity.this);
							MainActivity.this.finish();
						}
					});
					tv_cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							JSONObject jsonObject = new JSONObject();
							LoginInfo lInfo = SQLiteUtils.gainLoginDataTB();
							try {
								jsonObject.put("appCode", "ZYPG_TEACHER");
								jsonObject.put("sysId", "11");
								jsonObject.put("mobileNum", lInfo.loginName);
								jsonObject.put("businessSysId", "11");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							okHttpConnect.setLoginOut(MainActivity.this, jsonObject);
							togoFlg=2;
						}
					});
				}else{
					mRichscanIco.setImageResource(R.drawable.icon_richscan1);
					mRichscanTxt.setTextColor(getResources().getColor(R.color.app_color_reds));
					setHomeData();
					// Reached only when the profile has a subject and the teacher belongs to at
					// least one class.
					ActivityLauncher.startCapture(MainActivity.this);
				}
			}else if(UrlConstans.TERRACE_URL_LOGINOUT.equals(success[0])){
				// Handles logout from either dialog: opens login and closes the main screen.
				ActivityLauncher.startLogin(MainActivity.this);
				MainActivity.this.finish();
			}
		}
	}
}
