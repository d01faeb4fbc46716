/*
 * Displays one submitted feedback entry and the reply to it. onCreate binds the views and then
 * calls getFeedInfo. That method posts the intent's adviceId to getAdviceDetailT under the tag
 * "feedinfo". GetFeedInfo matches the tag, turns each element of the returned JSONArray into an
 * AdviceDetail with Gson, and passes it to showFeedInfo. showFeedInfo always fills the question
 * and its time; the reply and reply date are shown only when present.
 */
package com.pelberio.zypg.teacher.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelberio.zypg.teacher.BaseActivity;
import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.bean.AdviceDetail;
import com.pelberio.zypg.teacher.okhttpclient.OkHttpConnect;
import com.pelberio.zypg.teacher.okhttpclient.SimpleConnectImpl;
import com.pelberio.zypg.teacher.okhttpclient.UrlConstans;
import com.pelberio.zypg.teacher.utils.OtherUtil;
import com.pelberio.zypg.teacher.utils.SystemBarTint;
import com.pelberio.zypg.teacher.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈详情页面
 */

public class FeedbackInfoActivity extends BaseActivity implements View.OnClickListener{

    private ImageButton mReturnUse;   //用于返回上一级activity
    private TextView mTitleUse;       //某个页面title
    private TextView mQuestions;//问题
    private TextView mTimeQuestions;
    private TextView mContentReply;//回答
    private TextView mShowDateFeed;
    private TextView mDateFeed;//回答日期
    private OkHttpConnect okHttpConnect;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedbackinfo);
        SystemBarTint.setLucencyBar(this, getResources().getColor(R.color.app_color_reds));
        init();
        listener();
        getFeedInfo();
    }

    /**
     * 控件初始化
     */
    private void init() {
        mReturnUse = (ImageButton) findViewById(R.id.ib_use_return);
        mTitleUse = (TextView) findViewById(R.id.tv_use_title);
        mTitleUse.setText("反馈详情");
        mContentReply = (TextView) findViewById(R.id.tv_reply_content);
        mDateFeed = (TextView) findViewById(R.id.tv_feed_date);
        mQuestions = (TextView) findViewById(R.id.tv_questions);
        mTimeQuestions = (TextView) findViewById(R.id.tv_questions_time);
        mShowDateFeed = (TextView) findViewById(R.id.tv_feed_date_show);
    }

    /**
     * 监听
     */
    private void listener() {
        mReturnUse.setOnClickListener(this);
    }

    //获取反馈详情
    private void getFeedInfo(){
        JSONObject jObject = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so a missing extra sends a body
            // without adviceId.
            jObject.put("adviceId", this.getIntent().getStringExtra("adviceId"));
            okHttpConnect = new OkHttpConnect(this, new GetFeedInfo());
            // The "feedinfo" tag comes back as success[0] or failure[0] and is what GetFeedInfo
            // matches on.
            okHttpConnect.commonRequestPost(this, UrlConstans.COMMON_URL + "getAdviceDetailT", jObject, "feedinfo", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //显示反馈
    private void showFeedInfo(AdviceDetail aInfo){
        mQuestions.setText(aInfo.getAdviceContent());
        mTimeQuestions.setText(aInfo.getCreateTime());
        // When there is no reply, the reply view keeps its layout defaults and gets no edit-style
        // background.
        if (!OtherUtil.isVacancy(aInfo.getHandleResult())){
            mContentReply.setBackgroundResource(R.drawable.sha_feedback_edit);
            mContentReply.setText(aInfo.getHandleResult());
        }
        if (!OtherUtil.isVacancy(aInfo.getHandleTime())){
            mDateFeed.setText(aInfo.getHandleTime());
            // The label for the reply date is shown only together with a non-empty handle time.
            mShowDateFeed.setVisibility(View.VISIBLE);//有处理时间时才显示
        }
        mTimeQuestions.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_use_return:
                finish();
                break;
        }
    }


    private class GetFeedInfo extends SimpleConnectImpl {
        @Override
        public void success(Object... success) {
            super.success(success);
            if ("feedinfo".equals(success[0])) {
                Gson gson = new Gson();
                AdviceDetail ainfo = new AdviceDetail();
                // The payload is cast to JSONArray, so this handler expects the detail to arrive
                // as an array.
                JSONArray jArray = (JSONArray) success[1];
                // Each element is shown in turn, so with several elements the last one parsed
                // stays on screen.
                for (int i =0;i<jArray.length();i++){
                    try {
                        ainfo = gson.fromJson(jArray.get(i).toString(),AdviceDetail.class);
                        showFeedInfo(ainfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void failure(Object... failure) {
            super.failure(failure);
            if ("feedinfo".equals(failure[0])) {
                // toString is used here instead of a String cast, so any payload type can be shown
                // in the toast.
                ToastUtil.toastShowShort((failure[1]).toString());
            }
        }
    }
}
