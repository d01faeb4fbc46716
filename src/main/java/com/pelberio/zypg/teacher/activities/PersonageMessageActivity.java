/*
 * Shows and edits the user's profile. onCreate binds the views, wires the clicks and asks
 * OkHttpConnect for the profile. The shared callBack receives both the fetch reply and the save
 * reply, and tells them apart by the URL key in the first argument. The fetched UserInfo is kept
 * in uInfo, and the date and sex dialogs write into it directly, so a save takes birthday and sex
 * from uInfo but the other fields from the edit boxes. A new avatar from camera or album is
 * compressed in onActivityResult, and its path is held in picImg for the next save.
 */
package com.pelberio.zypg.teacher.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelberio.zypg.teacher.BaseActivity;
import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.VariableTools;
import com.pelberio.zypg.teacher.bean.UserInfo;
import com.pelberio.zypg.teacher.datepic.DateChooseWheelViewDialog;
import com.pelberio.zypg.teacher.db.SQLiteUtils;
import com.pelberio.zypg.teacher.imagutil.BitmapUtils;
import com.pelberio.zypg.teacher.imagutil.PhotoUtil;
import com.pelberio.zypg.teacher.okhttpclient.OkHttpConnect;
import com.pelberio.zypg.teacher.okhttpclient.SimpleConnectImpl;
import com.pelberio.zypg.teacher.okhttpclient.UrlConstans;
import com.pelberio.zypg.teacher.service.AdvancedService;
import com.pelberio.zypg.teacher.utils.ActionSheetDialog;
import com.pelberio.zypg.teacher.utils.OtherUtil;
import com.pelberio.zypg.teacher.utils.SharedPreferencesUtils;
import com.pelberio.zypg.teacher.utils.StringUtils;
import com.pelberio.zypg.teacher.utils.SystemBarTint;
import com.pelberio.zypg.teacher.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonageMessageActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton mReturnUse;
	private TextView mTitleUse;
	//编辑状态按钮开关
	private Boolean state=true;
	private OkHttpConnect okHttpConnect;
	/**
	 * Null until the profile fetch succeeds; the save and both edit dialogs do nothing while it is
	 * null.
	 */
	private UserInfo uInfo= null;
	private EditText mNickname,mUsername,mPhone,mAge,mEmail;
	private TextView mSex,mDate;
	private ImageView mCoursecenter;
	private ImageView mCentreIconRight;
	private TextView mTvRight;
	private TextView et_subject;
	/**
	 * Starts as the current year, which showUserInfo uses to derive age; picking a date in the
	 * birthday dialog overwrites it with the picked birth year.
	 */
	private int year;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personagemessage);
		
		//修改状态栏颜色
		SystemBarTint.setLucencyBar(this,getResources().getColor(R.color.app_color_reds));
		init();
		listener();
		// Only starts the request; uInfo and the fields are filled later in callBack.success.
		getUserInfo();

		// Kept in a field so onDestroy can stop the same service that is started here.
		serviceIntent = new Intent(this,
				AdvancedService.class);
		startService(serviceIntent);
		
	}
	private void init(){

		mReturnUse=(ImageButton)findViewById(R.id.ib_use_return);
		mReturnUse.setVisibility(View.VISIBLE);

		mTitleUse=(TextView)findViewById(R.id.tv_use_title);
		mTitleUse.setText(getString(R.string.fragment_personal_information));
		
		mCentreIconRight=(ImageView)findViewById(R.id.iv_right_icon_centre);
		
		mCoursecenter=(ImageView)findViewById(R.id.iv_ico_coursecenter);
		mNickname=(EditText)findViewById(R.id.et_nickname);
		mUsername=(EditText)findViewById(R.id.et_username);
		mDate=(TextView)findViewById(R.id.et_date);
		mAge=(EditText)findViewById(R.id.et_age);
		mPhone=(EditText)findViewById(R.id.et_phone);
		mEmail=(EditText)findViewById(R.id.et_email);
		
		mSex=(TextView)findViewById(R.id.tv_sex);
		
		mTvRight = (TextView)findViewById(R.id.tv_right_character);
		mTvRight.setVisibility(View.VISIBLE);
		et_subject=(TextView)findViewById(R.id.et_subject);
		
		mCentreIconRight.setVisibility(View.GONE);
		mCentreIconRight.setImageResource(R.drawable.icon_compile_1);
		mTvRight.setText("保存");

		year=Calendar.getInstance().get(Calendar.YEAR);//获取当前年份
		// callBack is a field initializer, so it is already set when it is passed here, and init
		// must run before getUserInfo uses okHttpConnect.
		okHttpConnect=new OkHttpConnect(this,callBack);
	}

	private void listener(){
		mReturnUse.setOnClickListener(this);
		mDate.setOnClickListener(this);
		mSex.setOnClickListener(this);
		mCoursecenter.setOnClickListener(this);
		mTvRight.setOnClickListener(this);
	}
	
	/**
	 * Only a true argument does anything: it resets the edit icon and moves the cursor to the end
	 * of a non-empty nickname.
	 */
	private void compileSetting(Boolean bool){
		if(bool){

			mCentreIconRight.setImageResource(R.drawable.icon_compile_1);

			if(!OtherUtil.isVacancy(mNickname.getText().toString())){
				mNickname.setSelection(mNickname.getText().length());
			}
		}
	}

	//获取用户信息
	private void getUserInfo(){
		okHttpConnect.getUserinfo(this,false);
	}
	private void showUserInfo(){
		// Glide falls back to the default head drawable if the stored avatar cannot be loaded.
		Glide.with(this).load(uInfo.getHeaderPic()).error(R.drawable.icon_head_default).into(mCoursecenter);
		mNickname.setText(uInfo.getNickName());
		mUsername.setText(uInfo.getName());
		mDate.setText(uInfo.getBirthday());

		// Sex code "0" shows male and "1" shows female; a null code shows male, and any other
		// value leaves the text as it was.
		if(uInfo.getSex()!=null){
			if(uInfo.getSex().equals("0")){
				mSex.setText(getString(R.string.dialog_sex_man));
			}else if(uInfo.getSex().equals("1")){
				mSex.setText(getString(R.string.dialog_sex_woman));
			}
		}else{
			mSex.setText("男");
		}
		// The text before the first hyphen of the birthday is parsed as the birth year and
		// subtracted from the year field, so a birth year 30 below the current one shows 30. A
		// literal "null" birthday shows 0, and an empty one leaves the age box unchanged.
		if(!OtherUtil.isVacancy(uInfo.getBirthday())){
			if(!uInfo.getBirthday().equals("null")){
				mAge.setText(String.valueOf(year-Integer.parseInt(uInfo.getBirthday().substring(0,uInfo.getBirthday().indexOf("-")))));
			}else{
				mAge.setText("0");
			}
		}
		mPhone.setText(uInfo.getTelNo());
		mEmail.setText(uInfo.getEmail());
		et_subject.setText(uInfo.getSubjectName());

	}
	//修改个人信息
	private void upUserInfo(){
		if(uInfo!=null){
			try {
				// Checks run in this order: nickname present, nickname without emoji, real name
				// present, real name without emoji, phone. The first failure shows its toast and
				// nothing is sent.
				if(!StringUtils.isEmpty(mNickname.getText().toString())) {
					if(!StringUtils.hasEmoji(mNickname.getText().toString())){
						if(!StringUtils.isEmpty(mUsername.getText().toString())){
							if(!StringUtils.hasEmoji(mUsername.getText().toString())){
								// An empty phone is accepted; otherwise it must pass
								// OtherUtil.is11Phone.
								if (OtherUtil.isVacancy(mPhone.getText().toString())||OtherUtil.is11Phone(mPhone.getText().toString())) {
									// picImg holds the compressed avatar path from
									// onActivityResult. Birthday and sex come from uInfo as
									// changed by the dialogs, and subjectId is sent unchanged.
									okHttpConnect.upUserinfo(this,picImg,mNickname.getText().toString(), mUsername.getText().toString(), uInfo.getBirthday(), uInfo.getSex(), mPhone.getText().toString(), mEmail.getText().toString(),uInfo.subjectId);
								} else {
									ToastUtil.toastShowShort(getString(R.string.toast_feedback_phone));
								}
							}else{
								ToastUtil.toastShowShort("暂不支持表情符");
							}
						}else{
							ToastUtil.toastShowShort("真实姓名不能为空");
						}

					}else{
						ToastUtil.toastShowShort("暂不支持表情符");
					}
				}else{
					ToastUtil.toastShowShort("昵称为空");
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	private Intent serviceIntent;
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.ib_use_return:
			finish();
			break;
		case R.id.tv_right_character:
			InputMethodManager imm = ( InputMethodManager ) getSystemService( Context.INPUT_METHOD_SERVICE );
			// The token of any view in this window is enough to hide the keyboard, whichever field
			// has focus.
			imm.hideSoftInputFromWindow( mUsername.getWindowToken(), 0 );

			if(state){
				// The network check comes before any field validation, so offline saves stop here.
				if(!OtherUtil.isNetworkAvailable()){
					ToastUtil.toastShowShort(getString(R.string.app_network_disconnect));
					return;
				}
				String name= mUsername.getText().toString();
				// The real name is checked here with isVacancy before upUserInfo applies its own
				// emptiness and emoji checks.
				if(!OtherUtil.isVacancy(name)){
					upUserInfo();
				}else{
					ToastUtil.toastShowShort(getString(R.string.require_name_no));
				}
			}

			break;
		case R.id.iv_ico_coursecenter:
			//判断SD卡是否存在
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				ToastUtil.toastShowShort(getString(R.string.toast_no_sd));
				return;
			}

			ActionSheetDialog mDialog = new ActionSheetDialog(this).builder();
			mDialog.setTitle(getString(R.string.popupwindow_head));
			mDialog.setCancelable(true);
			mDialog.addSheetItem(getString(R.string.popupwindow_photograph), ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							// The second argument, 1, is the request code
							// onRequestPermissionsResult treats as the camera case.
							boolean permiss=isPermissionsAllGranted(VariableTools.photOpermArray,1);
							if(permiss){
								PhotoUtil.photograph(PersonageMessageActivity.this);
							}
							// type records the choice so onRequestPermissionsResult can resume it
							// after a grant; that callback arrives after this handler returns, so
							// setting type here is in time.
							type=0;
						}
					})
					.addSheetItem(getString(R.string.popupwindow_photo), ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// The request code 3 here matches the file-permission branch
									// in onRequestPermissionsResult.
									boolean permiss=isPermissionsAllGranted(VariableTools.fileOpermArray,3);
									if(permiss){
										PhotoUtil.selectPictureFromAlbum(PersonageMessageActivity.this);
									}
									type=1;
								}
							})
					.addSheetItem(("取消"), ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									mDialog.dismiss();
								}
							}).show();
			break;
		case R.id.et_date://获取当前年份
			Calendar calendar1 = Calendar.getInstance();
			int mYear = calendar1.get(Calendar.YEAR);
			int mMonth = calendar1.get(Calendar.MONTH);
			int mDay = calendar1.get(Calendar.DAY_OF_MONTH);
			DateChooseWheelViewDialog endDateChooseDialog = new DateChooseWheelViewDialog(
					PersonageMessageActivity.this,
					new DateChooseWheelViewDialog.DateChooseInterface() {

						@Override
						public void getDateTime(String times, boolean longTimeChecked) {
							String time;
							// The text before the first hyphen of the picked value is taken as the
							// birth year; the age is the current year minus it.
							time = times.substring(0, times.indexOf("-"));
							year=Integer.parseInt(time);
							int age=mYear-year;
							// A date after the current year gives a negative age, and before the
							// profile has loaded there is no uInfo. That pick is ignored and the
							// previous birthday is kept.
							if(age>=0&&uInfo!=null){
								uInfo.setBirthday(times);
								mDate.setText(times);
								mAge.setText(String.valueOf(age));
							}
						}
					});
			endDateChooseDialog.setTimePickerGone(true);
			endDateChooseDialog.setDateDialogTitle("出生日期");
			endDateChooseDialog.showDateChooseDialog();
			break;
		case R.id.tv_sex:

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(new String[]{ getString(R.string.dialog_sex_man),getString(R.string.dialog_sex_woman) },new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// 资料未取到时没有 uInfo，不改
					if(uInfo==null){
						return;
					}
					// Index 0 stores code "0" and index 1 stores "1", the same codes showUserInfo
					// reads back.
					switch (which) {
					case 0:
						uInfo.setSex("0");
						mSex.setText(getString(R.string.dialog_sex_man));
						break;
					case 1:
						uInfo.setSex("1");
						mSex.setText(getString(R.string.dialog_sex_woman));
						break;

					default:
						break;
					}
				}
			});
			builder.show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * success[0] and failure[0] are the URL constants naming the request. success[1] is a UserInfo
	 * for the fetch and a JSONArray for the save.
	 */
	SimpleConnectImpl callBack = new SimpleConnectImpl() {
		@Override
		public void success(Object... success) {
			if (UrlConstans.COMMON_URL_TEACHERINFO.equals(success[0])) {
				uInfo=(UserInfo)success[1];
				showUserInfo();
			}else if(UrlConstans.COMMON_URL_UPUSERINFO.equals(success[0])){
				JSONArray jArray = (JSONArray) success[1];
				JSONObject jObject = null;
				try {
					// The loop leaves jObject pointing at the last element of the array; its
					// headerPic is saved both to SQLite, along with the current real name, and to
					// shared preferences.
					for (int i = 0; i < jArray.length(); i++) {
						jObject = (JSONObject)jArray.get(i);
					}
					SQLiteUtils.amendTeacScInfoTB(jObject.getString("headerPic"),mUsername.getText().toString());
					SharedPreferencesUtils.setStringPreferences("headerPic","headerPic", jObject.getString("headerPic"));
					ToastUtil.toastShowShort(getString(R.string.toast_userinfo_success));
					compileSetting(false);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		public void failure(Object... failure) {
			// failure[1] is shown as the toast text; failures for other URLs are ignored.
			if(UrlConstans.COMMON_URL_TEACHERINFO.equals(failure[0])){
				ToastUtil.toastShowShort(failure[1].toString());
			}else if(UrlConstans.COMMON_URL_UPUSERINFO.equals(failure[0])){
				ToastUtil.toastShowShort(failure[1].toString());
			}
		}
	};

	/**
	 * imagePath is the album file path, picImg the compressed file that the next save uploads, and
	 * type is 0 for camera and 1 for album.
	 */
	private String imagePath;
	private String picImg;
	private int type;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result skips both the image handling and the super call.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case 1:
				// The camera image is read from VariableTools.IMAGE_DCIM plus PhotoUtil.imageName;
				// an empty file is created first if none exists, so the path is always a real
				// file.
				File picture = new File(VariableTools.IMAGE_DCIM+PhotoUtil.imageName);
				if (!picture.exists()) {
					try {
						picture.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				Uri uri = Uri.fromFile(picture);
				String upPath =uri.getPath();
				picImg=BitmapUtils.compressImageUpload(upPath);
				Glide.with(this).load(picImg).error(R.drawable.icon_head_default).into(mCoursecenter);
				break;
			case 2:
				if (data != null) {
					uri = data.getData();
					// The album URI is resolved through the MediaStore DATA column to a file path;
					// if the query returns no cursor, the URI's own path is used.
					String[] filePathColumns = {MediaStore.Images.Media.DATA};
					Cursor c = getContentResolver().query(uri, filePathColumns, null,null, null);
					if(c!=null) {
						c.moveToFirst();
						int columnIndex = c.getColumnIndex(filePathColumns[0]);
						imagePath = c.getString(columnIndex);
						c.close();
					}
					else {
						imagePath = uri.getPath();
					}
					picImg=BitmapUtils.compressImageUpload(imagePath);
					Glide.with(this).load(picImg).error(R.drawable.icon_head_default).into(mCoursecenter);
				}
				break;
			default:
				break;
			}
			// The super call runs only when the result carries data.
			if (data != null) {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopService(serviceIntent);// 停止服务
	}
	/** 申请权限回调 **/
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A denial shows an explanation dialog; a grant resumes the pending action only if type
		// still matches. Only the first grant result is checked.
		if (requestCode == 1) {// onlyCamera 申请的权限
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED ) {
				popAlterDialog(getString(R.string.dialog_permission_upload_picture));
			} else {
				ToastUtil.toastShowShort(getString(R.string.toast_permission_success));
				if(type==0){
					PhotoUtil.photograph(this);
				}
			}
		}
		else if (requestCode == 3) {// 文件权限
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				popAlterDialog(getString(R.string.dialog_permission_file));
			} else {
				ToastUtil.toastShowShort(getString(R.string.toast_permission_success));
				if(type==1){
					PhotoUtil.selectPictureFromAlbum(this);
				}
			}
		}
	}
}
