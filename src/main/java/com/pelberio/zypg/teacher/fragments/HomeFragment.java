/*
 * Builds the teacher home screen. On resume it either runs a first-launch guide of up to three
 * stacked dialogs or loads data at once, and each route through the guide ends in getData. getData
 * requests user info through OkHttpConnect with HomeCallback as listener; HomeCallback asks for
 * home data only when a subject id is present, then renders it through setHomeData and setData, or
 * shows a blocking dialog offering logout or a follow-up screen. The rendered NewHomeData stays in
 * the data field, which the list item clicks and onClick read later. pullDown and refresh are
 * public entry points that show and spin the progress image, which a delayed Handler message hides
 * again.
 */
package com.pelberio.zypg.teacher.fragments;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelberio.zypg.teacher.MyApplication;
import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.VariableTools;
import com.pelberio.zypg.teacher.activities.MainActivity;
import com.pelberio.zypg.teacher.activities.manage.ActivityLauncher;
import com.pelberio.zypg.teacher.adapters.BjglAdapter;
import com.pelberio.zypg.teacher.adapters.PgzyAdapter;
import com.pelberio.zypg.teacher.bean.BookListbean;
import com.pelberio.zypg.teacher.bean.ClassListBean;
import com.pelberio.zypg.teacher.bean.LoginInfo;
import com.pelberio.zypg.teacher.bean.NewHomeData;
import com.pelberio.zypg.teacher.bean.UserInfo;
import com.pelberio.zypg.teacher.db.SQLiteUtils;
import com.pelberio.zypg.teacher.okhttpclient.OkHttpConnect;
import com.pelberio.zypg.teacher.okhttpclient.SimpleConnectImpl;
import com.pelberio.zypg.teacher.okhttpclient.UrlConstans;
import com.pelberio.zypg.teacher.utils.DialogTools;
import com.pelberio.zypg.teacher.utils.ScrollViewListViewUtil;
import com.pelberio.zypg.teacher.utils.SharedPreferencesUtils;
import com.pelberio.zypg.teacher.utils.SystemBarTint;
import com.pelberio.zypg.teacher.view.CircleImageView;
import com.pelberio.zypg.teacher.view.HeadZoomScrollView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class HomeFragment extends Fragment implements View.OnClickListener {

	/**
	 * Root view inflated in onCreateView; init looks up every header and list widget inside it.
	 */
	private View view;
	// 头部控件
	private CircleImageView iv_teacher_portrait;
	private TextView mTCname;// 教师名称
	private TextView mTCid;// 教师ID
	private TextView mClass;// 班级数
	private TextView mSTnum;// 学生数
	/**
	 * tv_empty replaces the book list when it is empty and tv_empty1 replaces the class list, as
	 * set in setData.
	 */
	private TextView tv_empty, tv_empty1;
	/**
	 * Made visible by pullDown and rotated by refresh; only the handler below sets it back to
	 * GONE.
	 */
	private ImageView mHomePrBar;// 进度条
	private HeadZoomScrollView mHome;
	private ListView lv_pgzy;
	private ListView lv_bjgl;
	private ImageView mIvClassMore, mIvBookMore;
	private boolean update = false;
	/**
	 * Reset to -1 on the normal onResume path; set to 1 when logout is chosen from the profile
	 * dialog and 2 when chosen from the join-class dialog.
	 */
	private int togoFlg = -1;
	/**
	 * classflag and zypgflag are recomputed by setData on each render as "list has more than 3
	 * entries" and passed to the list adapters.
	 */
	private boolean classflag = false;
	private boolean zypgflag = false;
	/**
	 * Home data from the last successful COMMON_URL_HOME response; null until one arrives, and the
	 * list item clicks index into its lists.
	 */
	private NewHomeData data;
	private PgzyAdapter pgzyAdapter;
	private BjglAdapter bjglAdapter;
	private LinearLayout mLinearLayoutMyClass;
	private LinearLayout mLinearLayoutMyStudents;
	/**
	 * Both lists come from data in setData; booklist stays null until the first render, which
	 * onClick checks before opening the full book list.
	 */
	private ArrayList<BookListbean> booklist;
	private ArrayList<ClassListBean> classlist;
	/**
	 * alertDialog is replaced each time a blocking callback dialog is built; alertDialog2 holds
	 * the no-book prompt from setHomeData.
	 */
	private AlertDialog alertDialog;
	private AlertDialog alertDialog2;

	// hides the refresh bar
	 @SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			mHomePrBar.setVisibility(View.GONE);
		};
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 动态设置完成状态栏透明
		view = inflater.inflate(R.layout.fragment_home1, container, false);
		// Applies the transparent status bar from SystemBarTint before the widgets are bound.
		SystemBarTint.setLucencyBar(getActivity(), getResources().getColor(R.color.transall));
		// init must run before listener, because listener attaches handlers to the views init
		// looks up.
		init(view);
		listener();
		return view;
	}

	/**
	 * Runs on each resume, so returning to this screen reloads user and home data unless the guide
	 * is due.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.i("zdl_home", "onResume");
		// The flag defaults to true, so the guide appears on first use; addGuide clears it at
		// once, so it appears only once even if the user leaves mid-guide.
		if (SharedPreferencesUtils.getBooleanPreferences(
				VariableTools.HTML_VALUE, "homeguide", true)) {
			addGuide();
		} else {
			togoFlg = -1;
			getData();
		}
	}
	
	/**
	 * Guide dialogs are kept in fields because later steps stack on top of earlier ones and must
	 * dismiss them too.
	 */
	private Dialog homedialog;
	private RelativeLayout mRlGuide1;
	private Button mBtnGuideSkip1,mBtnGuideSkip2,mBtnGuideSkip3;//跳过引导
	private Dialog homedialog2;
	private RelativeLayout mRlGuide2;
	private Dialog homedialog3;
	private RelativeLayout mRlGuide3;

	/**
	 * 首页引导
	 */
	private void addGuide() {
		// Cleared before the dialog is shown, so a crash or exit during the guide does not show it
		// again.
		SharedPreferencesUtils.setBooleanPreferences(
				VariableTools.HTML_VALUE, "homeguide", false);
		final View viewDialog=LayoutInflater.from(getActivity()).inflate(R.layout.dialog_home_guide, null);
		homedialog=DialogTools.guideDialog(getActivity(), viewDialog);
		mRlGuide1=(RelativeLayout) viewDialog.findViewById(R.id.rl_guide1);
		ImageView iv_next1=(ImageView) viewDialog.findViewById(R.id.home_iv_next);
		mBtnGuideSkip1=(Button) viewDialog.findViewById(R.id.home_btn_skipguide1);
		homedialog.setContentView(viewDialog);
		homedialog.show();
		// Opens step two on top without dismissing step one; every later exit therefore dismisses
		// all open steps before loading data.
		iv_next1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showdialog2();
			}
		});
		// On the guide path onResume skipped getData, so each exit from the guide must call it or
		// the home screen stays empty.
		mBtnGuideSkip1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(homedialog.isShowing()){
					homedialog.dismiss();
				}
				getData();
			}
		});
	}
	private void showdialog2() {
		final View viewDialog=LayoutInflater.from(getActivity()).inflate(R.layout.dialog_home_guide2, null);
		homedialog2=DialogTools.guideDialog(getActivity(), viewDialog);
		mRlGuide2=(RelativeLayout) viewDialog.findViewById(R.id.rl_guide2);
		ImageView ivNext2=(ImageView) viewDialog.findViewById(R.id.home_iv_next2);
		mBtnGuideSkip2=(Button) viewDialog.findViewById(R.id.home_btn_skipguide2);
		homedialog2.setContentView(viewDialog);
		homedialog2.show();
		ivNext2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showdialog3();
			}
		});
		 mBtnGuideSkip2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Step one is still showing under step two, so both are checked and dismissed.
					if(homedialog.isShowing()){
					homedialog.dismiss();
					}
					if(homedialog2.isShowing()){
						homedialog2.dismiss();
					}
					getData();
				}
			});
	}
	/**
	 * Third and last step: next and skip both dismiss all three dialogs and load data.
	 */
	private void showdialog3() {
		final View viewDialog=LayoutInflater.from(getActivity()).inflate(R.layout.dialog_home_guide3, null);
		homedialog3=DialogTools.guideDialog(getActivity(), viewDialog);
		mRlGuide3=(RelativeLayout) viewDialog.findViewById(R.id.rl_guide3);
		ImageView ivNext3=(ImageView) viewDialog.findViewById(R.id.home_iv_next3);
		mBtnGuideSkip3=(Button) viewDialog.findViewById(R.id.home_btn_skipguide3);
		homedialog3.setContentView(viewDialog);
		homedialog3.show();
		ivNext3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(homedialog.isShowing()){
					homedialog.dismiss();
					}
					if(homedialog2.isShowing()){
						homedialog2.dismiss();
					}
					// No isShowing check here because this dialog's own button was just clicked.
					homedialog3.dismiss();
					getData();
			}
		});
		 mBtnGuideSkip3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(homedialog.isShowing()){
						homedialog.dismiss();
						}
						if(homedialog2.isShowing()){
							homedialog2.dismiss();
						}
						homedialog3.dismiss();
						getData();
				}
			});
	}
	/**
	 * 获取基础数据
	 */
	private OkHttpConnect okHttpConnect;

	/**
	 * Creates a new OkHttpConnect on each call and stores it in the field; the callback reuses
	 * that field for the home data and logout requests, so follow-ups go through the latest
	 * connection.
	 */
	private void getData() {
		okHttpConnect = new OkHttpConnect(getActivity(),
				new HomeCallback());
		okHttpConnect.getUserinfo(getActivity(), false);
		MyApplication.isOnesturt = false;
		// Asks the hosting MainActivity to run closeError; this requires the host to be a
		// MainActivity.
		closeError();
	}

	/**
	 * Routes every response by the request URL in element 0, with the parsed result in element 1.
	 * User info is fetched first, and home data is requested only after it succeeds with a subject
	 * id. The hide-progress message is posted here only on failure. On success it is posted from
	 * setData, so the indicator stays visible until the home data is rendered or a request fails.
	 * A response that arrives after the fragment has left its activity is dropped.
	 */
	private class HomeCallback extends SimpleConnectImpl {
		@Override
		public void success(Object... success) {
			super.success(success);
			if (getActivity() == null) {
				return;
			}
			if (UrlConstans.COMMON_URL_TEACHERINFO.equals(success[0])) {
				UserInfo userInfo = (UserInfo) success[1];
				// A missing subject id stops the chain here: home data is not requested and a
				// non-cancelable dialog forces a choice between logout and the profile screen.
				if (userInfo.getSubjectId() != null) {
					okHttpConnect.getHomeData(getActivity());
				} else {
					alertDialog = new AlertDialog.Builder(getActivity())
							.create();
					alertDialog.setCancelable(false);
					// show comes before setContentView on the window because AlertDialog builds
					// its default layout when first shown, which would replace content set
					// earlier.
					alertDialog.show();
					Window window = alertDialog.getWindow();
					window.setContentView(R.layout.home_check_dialog);
					((TextView) window.findViewById(R.id.tv_bind))
							.setText("资料尚未完善,请完善资料!");
					TextView tv_confirm = (TextView) window
							.findViewById(R.id.tv_confirm);
					tv_confirm.setText("切换账号");
					TextView tv_cancel = (TextView) window
							.findViewById(R.id.tv_cancel);
					tv_cancel.setText("完善资料");
					tv_confirm.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							JSONObject jsonObject = new JSONObject();
							// The logout body uses the login name read from the local login table
							// plus fixed app and system ids.
							LoginInfo lInfo = SQLiteUtils.gainLoginDataTB();
							try {
								jsonObject.put("appCode", "ZYPG_TEACHER");
								jsonObject.put("sysId", "11");
								jsonObject.put("mobileNum", lInfo.loginName);
								jsonObject.put("businessSysId", "11");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Success of this request comes back to the TERRACE_URL_LOGINOUT
							// branch below, which opens the login screen.
							okHttpConnect.setLoginOut(getActivity(), jsonObject);
							togoFlg = 1;
						}
					});
					tv_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens the profile screen and finishes the hosting activity, so the
							// user leaves the home screen entirely.
							ActivityLauncher.toPerfectAC(getActivity());
							getActivity().finish();
						}
					});
				}
			} else if (UrlConstans.COMMON_URL_HOME.equals(success[0])) {
				data = (NewHomeData) success[1];
				// Zero classes blocks rendering and offers logout or joining a class; any non-zero
				// count renders normally.
				if (data.getClassCounts() != 0) {
					setHomeData(data);
				} else {
					alertDialog = new AlertDialog.Builder(getActivity())
							.create();
					alertDialog.setCancelable(false);
					alertDialog.show();
					// Here the layout is inflated separately and set on the dialog after show, so
					// its views are found through this view rather than the window.
					View view = View.inflate(getActivity(),
							R.layout.home_check_dialog, null);
					alertDialog.setContentView(view);
					((TextView) view.findViewById(R.id.tv_bind))
							.setText("尚未加入班级,请加入!");
					TextView tv_confirm = (TextView) view
							.findViewById(R.id.tv_confirm);
					tv_confirm.setText("切换账号");
					TextView tv_cancel = (TextView) view
							.findViewById(R.id.tv_cancel);
					tv_cancel.setText("加入班级");
					tv_confirm.setOnClickListener(new View.OnClickListener() {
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
							okHttpConnect.setLoginOut(getActivity(), jsonObject);
							togoFlg = 2;
						}
					});
					tv_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ActivityLauncher.toJoinClass(getActivity());
							getActivity().finish();
						}
					});
				}
			} else if (UrlConstans.TERRACE_URL_LOGINOUT.equals(success[0])) {
				// Logout succeeded: go to login, close this activity and clear regist so the
				// no-book prompt is not shown to the next account.
				ActivityLauncher.startLogin(getActivity());
				getActivity().finish();
				MyApplication.regist = false;
			}
		}

		@Override
		public void failure(Object... failure) {
			super.failure(failure);
			if (getActivity() == null) {
				return;
			}
			// A failed user info request shows the same profile dialog as a missing subject id.
			if (UrlConstans.COMMON_URL_TEACHERINFO.equals(failure[0])) {
				alertDialog = new AlertDialog.Builder(getActivity()).create();
				alertDialog.setCancelable(false);
				alertDialog.show();
				Window window = alertDialog.getWindow();
				window.setContentView(R.layout.home_check_dialog);
				((TextView) window.findViewById(R.id.tv_bind))
						.setText("资料尚未完善,请完善资料!");
				TextView tv_confirm = (TextView) window
						.findViewById(R.id.tv_confirm);
				tv_confirm.setText("切换账号");
				TextView tv_cancel = (TextView) window
						.findViewById(R.id.tv_cancel);
				tv_cancel.setText("完善资料");
				tv_confirm.setOnClickListener(new View.OnClickListener() {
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
						okHttpConnect.setLoginOut(getActivity(), jsonObject);
						togoFlg = 1;
					}
				});
				tv_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityLauncher.toPerfectAC(getActivity());
						getActivity().finish();
					}
				});
			} else if (UrlConstans.COMMON_URL_HOME.equals(failure[0])) {
				// A failed home data request shows the same join-class dialog as a zero class
				// count.
				alertDialog = new AlertDialog.Builder(getActivity()).create();
				alertDialog.setCancelable(false);
				alertDialog.show();
				View view = View.inflate(getActivity(), R.layout.home_check_dialog,
						null);
				alertDialog.setContentView(view);
				((TextView) view.findViewById(R.id.tv_bind)).setText("尚未加入班级,请加入!");
				TextView tv_confirm = (TextView) view
						.findViewById(R.id.tv_confirm);
				tv_confirm.setText("切换账号");
				TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
				tv_cancel.setText("加入班级");
				tv_confirm.setOnClickListener(new View.OnClickListener() {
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
						okHttpConnect.setLoginOut(getActivity(), jsonObject);
						togoFlg = 2;
					}
				});
				tv_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityLauncher.toJoinClass(getActivity());
						getActivity().finish();
					}
				});
			}
			// Posted for any failure, including URLs not matched above, so the progress image is
			// hidden after every failed request.
			handler.sendEmptyMessageDelayed(1, 200);
		}
	}

	/**
	 * 初始化控件
	 */
	private void init(View view) {
		mHome = (HeadZoomScrollView) view.findViewById(R.id.sv_home);
		lv_pgzy = (ListView) view.findViewById(R.id.lv_pgzy);
		lv_bjgl = (ListView) view.findViewById(R.id.lv_bjgl);
		iv_teacher_portrait = (CircleImageView) view
				.findViewById(R.id.iv_teacher_portrait);
		mTCname = (TextView) view.findViewById(R.id.tv_tc_name);
		mTCid = (TextView) view.findViewById(R.id.tv_tc_id);
		mClass = (TextView) view.findViewById(R.id.tv_class);
		mSTnum = (TextView) view.findViewById(R.id.tv_sd_num);
		tv_empty = (TextView) view.findViewById(R.id.tv_empty);
		tv_empty1 = (TextView) view.findViewById(R.id.tv_empty1);
		mHomePrBar = (ImageView) view.findViewById(R.id.pb_home);
		mIvClassMore = (ImageView) view.findViewById(R.id.frag_iv_classlistmore);
		mIvBookMore = (ImageView) view.findViewById(R.id.frag_iv_booklistmore);
		mLinearLayoutMyClass = (LinearLayout) view.findViewById(R.id.homefrag_linelayout_myclass);
		mLinearLayoutMyStudents = (LinearLayout) view.findViewById(R.id.homefrag_linelayout_mystudents);
		// Gives the scroll view a reference to this fragment.
		mHome.setHomeFragment(this);
		
	}

	private void listener() {

		// Positions map straight onto data's book list because the adapter was built from that
		// same list in setData; ids are stored as strings before opening the homework list.
		lv_pgzy.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SharedPreferencesUtils.setStringPreferences(
						VariableTools.HTML_VALUE, "classId",
						data.getBookList().get(position).getClassId() + "");
				SharedPreferencesUtils.setStringPreferences(
						VariableTools.HTML_VALUE, "courseId",
						data.getBookList().get(position).getCourseId() + "");
				addGuide2();
			}
		});

		// Stores the tapped class id as selClassId and passes the full ClassListBean to the class
		// info screen.
		lv_bjgl.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SharedPreferencesUtils.setStringPreferences(
						VariableTools.HTML_VALUE, "selClassId",
						data.getClassList().get(position).getClassId() + "");
				Log.e("tag", "Home =====classID="
						+ data.getClassList().get(position).getClassId());
				ActivityLauncher.startClassInfo1(getActivity(), data.getClassList().get(position));
			}
		});

		iv_teacher_portrait.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		// These four views share the switch in onClick.
		mIvClassMore.setOnClickListener(this);
		mIvBookMore.setOnClickListener(this);
		mLinearLayoutMyStudents.setOnClickListener(this);
		mLinearLayoutMyClass.setOnClickListener(this);

	}

	/**
	 * When zylbguide is still true a two-step guide dialog is shown first; each exit from it
	 * clears the flag, opens the homework web view and resets isquesss. The flag is cleared only
	 * by those buttons, so if the dialog closes another way the guide appears again on the next
	 * tap.
	 */
	private void addGuide2() {

		if (SharedPreferencesUtils.getBooleanPreferences(
				VariableTools.HTML_VALUE, "zylbguide", true)) {

			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_zylb_guide, null);
			final Dialog dialog = DialogTools.guideDialog(getActivity(), view);

			final ImageView ivGuide = (ImageView) view
					.findViewById(R.id.iv_guide_zylb1);
			final ImageView ivGuide2 = (ImageView) view
					.findViewById(R.id.iv_guide_zylb2);
			final Button btnSkip = (Button) view.findViewById(R.id.skipguide);
			final Button btnSkip2 = (Button) view.findViewById(R.id.skipguide2);

			// 第一步和第二步
			mIvNext1 = (ImageView) view.findViewById(R.id.iv_next1);
			mIvNext2 = (ImageView) view.findViewById(R.id.iv_next2);

			ivGuide.setBackgroundDrawable(getActivity().getResources()
					.getDrawable(R.drawable.guide_zylb1));
			ivGuide2.setBackgroundDrawable(getActivity().getResources()
					.getDrawable(R.drawable.guide_zylb2));
			dialog.show();

			// Moves from step one to step two inside the same dialog by swapping the visible
			// image, next arrow and skip button.
			mIvNext1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ivGuide.setVisibility(View.GONE);
					mIvNext2.setVisibility(View.VISIBLE);
					ivGuide2.setVisibility(View.VISIBLE);
					btnSkip.setVisibility(View.GONE);
					btnSkip2.setVisibility(View.VISIBLE);

				}
			});
			btnSkip.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SharedPreferencesUtils.setBooleanPreferences(
							VariableTools.HTML_VALUE, "zylbguide", false);
					ActivityLauncher.startContextWebView(getActivity(), "作业列表",
							"checkHomework", false, 0, null);
					MyApplication.isquesss = false;
					dialog.dismiss();
				}
			});
			btnSkip2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SharedPreferencesUtils.setBooleanPreferences(
							VariableTools.HTML_VALUE, "zylbguide", false);
					ActivityLauncher.startContextWebView(getActivity(), "作业列表",
							"checkHomework", false, 0, null);
					MyApplication.isquesss = false;
					dialog.dismiss();
				}
			});
			// Finishing step two does the same as either skip button.
			mIvNext2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SharedPreferencesUtils.setBooleanPreferences(
							VariableTools.HTML_VALUE, "zylbguide", false);
					ActivityLauncher.startContextWebView(getActivity(), "作业列表",
							"checkHomework", false, 0, null);
					MyApplication.isquesss = false;
					dialog.dismiss();
				}
			});

		} else {
			// Guide already seen: open the homework list directly.
			ActivityLauncher.startContextWebView(getActivity(), "作业列表",
					"checkHomework", false, 0, null);
			MyApplication.isquesss = false;
		}
	}

	private ImageView mIvNext1;
	private ImageView mIvNext2;

	public void pullDown() {
		mHomePrBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Reloads data and spins the progress image through one full turn over 1000 ms at constant
	 * speed; the image is hidden only when a response posts the handler message.
	 */
	public void refresh() {
		getData();
		update = true;
		ObjectAnimator animation = ObjectAnimator.ofFloat(mHomePrBar, "rotation", 0f, 360f)
				.setDuration(1000);
		animation.setInterpolator(new LinearInterpolator());
		animation.start();
	}

	@Override
	public void onClick(View v) {
		// The class area and the class more arrow both open the class list; the students area does
		// the same only after data loads.
		switch (v.getId()) {
		case R.id.homefrag_linelayout_myclass:
			ActivityLauncher.startMoreClass(getActivity());
			break;
		case R.id.homefrag_linelayout_mystudents:
			// The students entry opens the class list only once the home data has loaded and the
			// student count is non-zero.
			if (data != null && data.getStudentCounts()!=0) {
				ActivityLauncher.startMoreClass(getActivity());
			}
			break;
		case R.id.frag_iv_booklistmore:
			// booklist is null before the first render, so this tap does nothing until home data
			// has arrived.
			if (booklist != null) {
				ActivityLauncher.startMoreZypg(getActivity(), booklist);
			}
			break;
		case R.id.frag_iv_classlistmore:
			ActivityLauncher.startMoreClass(getActivity());
			break;
		default:
			break;
		}

	}

	/**
	 * Null data is ignored. An empty book list builds the bind-book prompt each time, but it is
	 * shown only while regist is true and then regist is cleared, so it appears at most once per
	 * set. setData still runs, so the home screen renders behind the prompt.
	 */
	private void setHomeData(NewHomeData data) {
		if (data != null) {
			if (data.getBookList().size() < 1) {
				alertDialog2 = new AlertDialog.Builder(getActivity()).create();
				alertDialog2.setCancelable(false);
			if (MyApplication.regist) {
					alertDialog2.show();
					MyApplication.regist = false;
				}
				Window window = alertDialog2.getWindow();
				window.setContentView(R.layout.home_check_dialog);
				((TextView) window.findViewById(R.id.tv_bind)).setText("您尚未绑定书籍，是否立即绑定");
				TextView tv_confirm = (TextView) window
						.findViewById(R.id.tv_confirm);
				tv_confirm.setText("是");
				TextView tv_cancel = (TextView) window
						.findViewById(R.id.tv_cancel);
				tv_cancel.setText("否");
				tv_confirm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Yes opens the capture screen and sets isWebCap before closing the
						// prompt.
						ActivityLauncher.startCapture(getActivity());
						MyApplication.isWebCap = true;
						alertDialog2.dismiss();
					}
				});
				tv_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog2.dismiss();
						MyApplication.regist = false;
					}
				});

			}
			setData();
		}
	}

	/**
	 * Reads the data field rather than a parameter; the callback assigns the field before calling
	 * setHomeData, so both refer to the same object.
	 */
	private void setData() {
		// Queued first so the progress image hides about 200 ms after rendering starts.
		handler.sendEmptyMessageDelayed(1, 200);
		// Glide loads the portrait asynchronously and falls back to the default head icon on
		// error.
		Glide.with(getActivity()).load(data.getHeaderPic())
				.error(R.drawable.icon_head_default).into(iv_teacher_portrait);
		mTCname.setText(data.getUserName());
		mTCid.setText(data.getUserId());
		mClass.setText(data.getClassCounts() + "");
		mSTnum.setText(data.getStudentCounts() + "");
		// The casts require NewHomeData to return ArrayList instances; any other List type throws
		// ClassCastException here.
		booklist = (ArrayList<BookListbean>) data.getBookList();
		classlist = (ArrayList<ClassListBean>) data.getClassList();
		if (booklist.size() == 0) {
			lv_pgzy.setVisibility(View.GONE);
			tv_empty.setVisibility(View.VISIBLE);
			mIvBookMore.setVisibility(View.GONE);
		} else {
			lv_pgzy.setVisibility(View.VISIBLE);
			tv_empty.setVisibility(View.GONE);
			mIvBookMore.setVisibility(View.VISIBLE);
			// More than three books sets the flag, e.g. 5 books gives true and 3 gives false.
			if (booklist.size() > 3) {
				zypgflag = true;
			} else {
				zypgflag = false;
			}
			pgzyAdapter = new PgzyAdapter(getActivity(), booklist, zypgflag);
			lv_pgzy.setAdapter(pgzyAdapter);
			// Called after setAdapter because it sizes the list from the adapter's rows.
			ScrollViewListViewUtil.setListViewHeightClass(lv_pgzy);
		}
		if (classlist.size() == 0) {
			lv_bjgl.setVisibility(View.GONE);
			tv_empty1.setVisibility(View.VISIBLE);
			mIvClassMore.setVisibility(View.GONE);
		} else {
			lv_bjgl.setVisibility(View.VISIBLE);
			tv_empty1.setVisibility(View.GONE);
			mIvClassMore.setVisibility(View.VISIBLE);
			// Same rule as the book list: 4 or more classes sets classflag.
			if (classlist.size() > 3) {
				classflag = true;
			} else {
				classflag = false;
			}
			bjglAdapter = new BjglAdapter(getActivity(), classlist, classflag);
			lv_bjgl.setAdapter(bjglAdapter);
			ScrollViewListViewUtil.setListViewHeight(lv_bjgl);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	int selectID = -1;


	/**
	 * Both methods cast the host to MainActivity and fail if the fragment is detached or hosted
	 * elsewhere.
	 */
	public void closeError() {
		((MainActivity) getActivity()).closeError();
	}

	public void openError() {
		((MainActivity) getActivity()).openError();
	}

}
