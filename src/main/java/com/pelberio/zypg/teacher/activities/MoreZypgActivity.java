/*
 * Lists homework sets passed in through the intent and starts homework checking for the one
 * tapped. The tapped item's class and course ids are written to the HTML_VALUE preferences.
 * addGuide2 then either shows a two-step guide dialog or goes straight to the checkHomework web
 * page. The zylbguide preference decides which: it reads true until any exit from the guide sets
 * it false, so the guide appears until it is first finished or skipped. onResume closes a guide
 * still open when the user returns.
 */
package com.pelberio.zypg.teacher.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelberio.zypg.teacher.BaseActivity;
import com.pelberio.zypg.teacher.MyApplication;
import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.VariableTools;
import com.pelberio.zypg.teacher.activities.manage.ActivityLauncher;
import com.pelberio.zypg.teacher.adapters.PgzyAdapter;
import com.pelberio.zypg.teacher.bean.BookListbean;
import com.pelberio.zypg.teacher.utils.DialogTools;
import com.pelberio.zypg.teacher.utils.ScrollViewListViewUtil;
import com.pelberio.zypg.teacher.utils.SharedPreferencesUtils;
import com.pelberio.zypg.teacher.utils.SystemBarTint;

import java.util.ArrayList;

public class MoreZypgActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Comes from the serializable intent extra zypglist; the item handler indexes it by position,
	 * so it must stay in step with the adapter.
	 */
	private ArrayList<BookListbean> zypglist;
	private ListView lv_pgzy;

	private ImageButton mReturnUse;
	private TextView mTitleUse;
	private PgzyAdapter pgzyAdapter;
	
	/**
	 * Assigned only when the guide is shown; onResume uses it to dismiss a guide left open behind
	 * the web page.
	 */
	private Dialog Guidedialog;
	
	Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_morezypg);
		SystemBarTint.setLucencyBar(this, getResources().getColor(R.color.app_color_reds));
		init();
   	 listener();
	}
	
	private void init() {
		context = this ;
		lv_pgzy = (ListView) findViewById(R.id.more_lv_pgzy);
		mReturnUse = (ImageButton) findViewById(R.id.ib_use_return);
		mTitleUse = (TextView) findViewById(R.id.tv_use_title);
		mTitleUse.setText("批改作业");
		zypglist = (ArrayList<BookListbean>) getIntent().getSerializableExtra("zypglist");
		pgzyAdapter = new PgzyAdapter(this, zypglist, false);
		lv_pgzy.setAdapter(pgzyAdapter);
		// The adapter is built once from the intent data, and nothing later in this activity
		// reloads it.
		ScrollViewListViewUtil.setListViewHeightClass(lv_pgzy);
	}
	

	/**
	 * 监听注册事件
	 */
	private void listener() {
		mReturnUse.setOnClickListener(this);
		lv_pgzy.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Both ids are saved before addGuide2 runs, so they are already stored by the time
				// the checkHomework page starts on either path.
				SharedPreferencesUtils.setStringPreferences(VariableTools.HTML_VALUE, "classId", zypglist.get(position).getClassId()+"");
	    			SharedPreferencesUtils.setStringPreferences(VariableTools.HTML_VALUE, "courseId", zypglist.get(position).getCourseId()+"");
	    			addGuide2();	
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

	
	private void addGuide2(){
		// Defaults to true when the key has never been written, so the first tap shows the guide.
		if( SharedPreferencesUtils.getBooleanPreferences(VariableTools.HTML_VALUE,"zylbguide",true)){
				View viewDialog = LayoutInflater.from(context).inflate(R.layout.dialog_zylb_guide, null);
				Button btnSkip2 = (Button) viewDialog.findViewById(R.id.skipguide2);
				Button btnSkip = (Button) viewDialog.findViewById(R.id.skipguide);
				Guidedialog = DialogTools.guideDialog(context,viewDialog);
				
				final ImageView iv_guide2 = (ImageView) viewDialog.findViewById(R.id.iv_guide_zylb1);
				final ImageView iv_guide3 = (ImageView) viewDialog.findViewById(R.id.iv_guide_zylb2);
				
				// Both steps get their images up front; tapping the first image hides it and shows
				// the second, and tapping the second ends the guide.
				iv_guide2.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_zylb1));
				iv_guide3.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_zylb2));
				
				Guidedialog.show();
				// First step: swap to the second image instead of closing the dialog.
				iv_guide2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iv_guide2.setVisibility(View.GONE);
						iv_guide3.setVisibility(View.VISIBLE);
						
					}
				});
				iv_guide3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Every exit, whether through the second image or either skip button,
						// clears zylbguide, opens the checkHomework page and resets
						// MyApplication.isquesss, so later taps skip the guide.
						SharedPreferencesUtils.setBooleanPreferences(VariableTools.HTML_VALUE, "zylbguide", false);
						ActivityLauncher
						.startContextWebView(context, "作业列表", "checkHomework",
								false, 0, null);
						MyApplication.isquesss = false;
					}
				});
				btnSkip.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						SharedPreferencesUtils.setBooleanPreferences(VariableTools.HTML_VALUE,"zylbguide", false);
						ActivityLauncher
						.startContextWebView(MoreZypgActivity.this, "作业列表", "checkHomework",
								false, 0, null);
						MyApplication.isquesss = false;
					}
				});
				btnSkip2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						SharedPreferencesUtils.setBooleanPreferences(VariableTools.HTML_VALUE,"zylbguide", false);
						ActivityLauncher
						.startContextWebView(MoreZypgActivity.this, "作业列表", "checkHomework",
								false, 0, null);
						MyApplication.isquesss = false;
					}
				});
		}else {
	 			// Guide already seen: open the same page with the same arguments as the guide
	 			// exits use.
	 			ActivityLauncher
				.startContextWebView(context, "作业列表", "checkHomework",
						false, 0, null);
				MyApplication.isquesss = false;
		}
	}

	   
    @Override
    protected void onResume() {
    	super.onResume();
    	// The guide exits start the web page without closing the dialog, so it is dismissed here
    	// when this activity is back in the foreground.
    	if(Guidedialog!=null&&Guidedialog.isShowing()){
				Guidedialog.dismiss();
			}
    }
	
}
