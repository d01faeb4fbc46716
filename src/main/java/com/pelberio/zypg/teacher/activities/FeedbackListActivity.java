/*
 * Shows the teacher's list of feedback entries and lets a tap open one entry's details. init posts
 * to getAdviceListT with the tag "feedlist", and the reply arrives in getFeedList, which parses
 * the JSON array into AdviceList objects in fList and binds a new adapter over it. A pull-down
 * refresh sends the same request again. The item listener reads fList by row position, so fList
 * has to stay the list the adapter was built from. Loading more fetches nothing and only closes
 * the load indicator.
 */
package com.pelberio.zypg.teacher.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelberio.zypg.teacher.BaseActivity;
import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.activities.manage.ActivityLauncher;
import com.pelberio.zypg.teacher.adapters.FeedbackListAdapter;
import com.pelberio.zypg.teacher.bean.AdviceList;
import com.pelberio.zypg.teacher.okhttpclient.OkHttpConnect;
import com.pelberio.zypg.teacher.okhttpclient.SimpleConnectImpl;
import com.pelberio.zypg.teacher.okhttpclient.UrlConstans;
import com.pelberio.zypg.teacher.utils.SystemBarTint;
import com.pelberio.zypg.teacher.utils.ToastUtil;
import com.pelberio.zypg.teacher.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 反馈列表界面
 */
public class FeedbackListActivity extends BaseActivity implements View.OnClickListener{

    private ImageButton mReturnUse;
    private TextView mTitleUse;
    private PullToRefreshLayout mRefreshView;
    private ListView mFeedbacklist;
    private OkHttpConnect okHttpConnect;
    /**
     * Shared between the network callback, which fills it, and the item click listener, which
     * reads it by row position; the adapter is built on this same instance.
     */
    private List<AdviceList> fList ;
    private FeedbackListAdapter fAdapter ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedbacklist);
        SystemBarTint.setLucencyBar(this, getResources().getColor(R.color.app_color_reds));
        init();
        listener();
    }
    private void init() {
        mReturnUse = (ImageButton) findViewById(R.id.ib_use_return);
        mTitleUse = (TextView) findViewById(R.id.tv_use_title);
        mTitleUse.setText("反馈列表");
        mFeedbacklist = (ListView) findViewById(R.id.lv_feedbacklist);
        mRefreshView = (PullToRefreshLayout) findViewById(R.id.pl_view_refresh);
        fList = new ArrayList<>();
        // The callback is attached when the connection is created, and the request carries the tag
        // "feedlist" so that success and failure can tell this request's result apart.
        okHttpConnect = new OkHttpConnect(this,new getFeedList());
        okHttpConnect.commonRequestPost(this, UrlConstans.COMMON_URL + "getAdviceListT", null, "feedlist", false);
    }

    private void listener() {
        mReturnUse.setOnClickListener(this);
        mRefreshView.setOnRefreshListener(new MyListener());
        mFeedbacklist.setOnItemClickListener(new FeedListener());
        mRefreshView.setCanPull(false,true);
    }

    private class FeedListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position maps straight into fList because the adapter shows that list in order,
            // so a tap on row 2 opens fList.get(2).
            ActivityLauncher.startFeedbackInfo(FeedbackListActivity.this, fList.get(position).getAdviceId());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_use_return:
                finish();
                break;
        }
    }
    private class getFeedList extends SimpleConnectImpl {

        @Override
        public void success(Object... success) {
            super.success(success);
            // success[0] carries the request tag and success[1] the parsed JSON array; results
            // with any other tag are ignored here.
            if ("feedlist".equals(success[0])) {
                Gson gson = new Gson();
                JSONArray jArray = (JSONArray)success[1];
                // Clearing first makes a refresh replace the list rather than append to it: five
                // shown entries followed by a reply of three leaves three.
                fList.clear();
                for (int i = 0; i < jArray.length(); i++) {
                    // An element that fails to parse is skipped silently, so fList can hold fewer
                    // entries than the array.
                    try {
                        AdviceList aList = gson.fromJson(jArray.get(i).toString(), AdviceList.class);
                        fList.add(aList);
                    }
                    catch (Exception e) {

                    }
                }
                // A fresh adapter is set on every reply, which is how the ListView picks up the
                // rebuilt list.
                fAdapter = new FeedbackListAdapter(FeedbackListActivity.this,fList);
                mFeedbacklist.setAdapter(fAdapter);

            }
        }

        @Override
        public void failure(Object... failure) {
            super.failure(failure);
            if("feedlist".equals(failure[0])){
                // failure[1] is cast to String and shown as the message.
                ToastUtil.toastShowShort((String)failure[1]);
            }
        }
    }

    /**
     * 触发刷新监听器
     */
    private class MyListener implements PullToRefreshLayout.OnRefreshListener{

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // The indicator is finished right after the request is sent, not when data arrives;
            // the list changes later, when success runs.
            try{
                //更新数据
                //重新拿取最新数据
                okHttpConnect.commonRequestPost(FeedbackListActivity.this, UrlConstans.COMMON_URL + "getAdviceListT", null, "feedlist", false);
                //处理完成
                mRefreshView.refreshFinish(0);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // No extra page is requested, so this only ends the load-more state.
            try{
                //结束加载
                mRefreshView.loadmoreFinish(0);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

}
