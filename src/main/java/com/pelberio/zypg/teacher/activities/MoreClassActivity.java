/*
 * Shows the teacher's class list and opens a class's details when one is tapped. onCreate binds
 * the views and listeners, and each onResume fetches home data again through OkHttpConnect. The
 * callback checks for the COMMON_URL_HOME request tag, takes the class list out of the NewHomeData
 * reply and builds a new BjglAdapter from it. The list field is shared between that callback and
 * the item-click handler, which reads the tapped entry from it by position.
 */
package com.pelberio.zypg.teacher.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.pelberio.zypg.teacher.BaseActivity;
import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.VariableTools;
import com.pelberio.zypg.teacher.activities.manage.ActivityLauncher;
import com.pelberio.zypg.teacher.adapters.BjglAdapter;
import com.pelberio.zypg.teacher.bean.ClassListBean;
import com.pelberio.zypg.teacher.bean.NewHomeData;
import com.pelberio.zypg.teacher.okhttpclient.OkHttpConnect;
import com.pelberio.zypg.teacher.okhttpclient.SimpleConnectImpl;
import com.pelberio.zypg.teacher.okhttpclient.UrlConstans;
import com.pelberio.zypg.teacher.utils.ScrollViewListViewUtil;
import com.pelberio.zypg.teacher.utils.SharedPreferencesUtils;
import com.pelberio.zypg.teacher.utils.SystemBarTint;

import java.util.ArrayList;

public class MoreClassActivity extends BaseActivity implements View.OnClickListener{

	private ListView mMoreClassLiv;
	private ImageButton mReturnUse;
	private TextView mTitleUse;
    
	OkHttpConnect mOkHttpConnect;
    BjglAdapter mBjglAdapter;
    /**
     * Filled only by the home-data callback; the item-click handler indexes into it by list
     * position, so it has to match what the adapter shows.
     */
    ArrayList<ClassListBean> classlist;
	private NewHomeData data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moreclass);
		SystemBarTint.setLucencyBar(this, getResources().getColor(R.color.app_color_reds));
		init();
   	 listener();
	}
	
	private void init() {
		mMoreClassLiv = (ListView) findViewById(R.id.moreclass_lv_bjgl);
		mReturnUse = (ImageButton) findViewById(R.id.ib_use_return);
		mTitleUse = (TextView) findViewById(R.id.tv_use_title);
		mTitleUse.setText("我的班级");
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on every resume means the list is rebuilt when the user comes back from a class
		// page; getdata also builds a new OkHttpConnect each time.
		getdata();
	}
	
	SimpleConnectImpl callback = new SimpleConnectImpl() {
		
		@Override
		public void success(Object... success) {
			super.success(success);
			// success[0] carries the request tag and success[1] the parsed result; replies for any
			// other tag are ignored here.
			if(UrlConstans.COMMON_URL_HOME.equals(success[0])){
			    data  = (NewHomeData) success[1];
			    classlist = (ArrayList<ClassListBean>) data.getClassList();
			    // A null class list leaves whatever adapter was set before in place.
			    if(classlist!=null){
			    	mBjglAdapter = new BjglAdapter(MoreClassActivity.this,classlist,false);
			    	mMoreClassLiv.setAdapter(mBjglAdapter);
					// The list height is recomputed after the new adapter is set, so it follows
					// the current number of classes.
					ScrollViewListViewUtil.setListViewHeight(mMoreClassLiv);
			    }
			}
		}
		
		@Override
		public void failure(Object... failure) {
			super.failure(failure);
		}
	};
	
	private void getdata(){
		mOkHttpConnect = new OkHttpConnect(this, callback);
		mOkHttpConnect.getHomeData(this);
	}
	
	/**
	 * 监听注册事件
	 */
	private void listener() {
		mReturnUse.setOnClickListener(this);
		mMoreClassLiv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen class id is saved under selClassId in the HTML_VALUE preferences
				// before the class page starts; concatenating with an empty string stores the id
				// as text.
				SharedPreferencesUtils.setStringPreferences(
						VariableTools.HTML_VALUE, "selClassId",
						classlist.get(position).getClassId()+"");
				ActivityLauncher.startClassInfo1(MoreClassActivity.this,
						classlist.get(position));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_use_return:
				finish();
				break;
		}
	}

}
