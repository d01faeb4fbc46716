/*
 * Keeps two static, app-wide registers: every open Activity, and the web-view Activities, each
 * paired with its page in a map under the keys "activity" and "html". Activities join through
 * addOpenActivity or addOpenWebViewActivity, and removeOpenActivity takes them out of both
 * registers. The exit methods finish Activities taken from these registers: all of them, all
 * web-view ones, every web-view one except a given page, or the ones stacked above a given page.
 */
package com.pelberio.zypg.teacher.utils;

import android.app.Activity;

import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.VariableTools;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理Activity退出方法
 */
public class ActivityUtil {
    /**
     * app 启动的Activity集合
     */
    private static List<Activity> activities = new ArrayList<Activity>();

    /**
     * webview打开的Activity集合
     */
    private static List<Map<Object,Object>> webviews = new ArrayList<Map<Object,Object>>();

    /**
     * 添加启动的Activity集合
     * @param activity 当前Activity
     */
    public static void addOpenActivity(Activity activity){
        // Entries are removed again by removeOpenActivity when the Activity is destroyed.
        activities.add(activity);
    }

    /**
     * 移除已销毁的Activity
     * @param activity 销毁的Activity
     */
    public static void removeOpenActivity(Activity activity){
        activities.remove(activity);
        // Matches by identity (==) and runs from the end, so removing an entry never shifts one
        // that has not been checked yet.
        for (int x = webviews.size() - 1; x >= 0; x--){
            if (webviews.get(x).get("activity") == activity){
                webviews.remove(x);
            }
        }
    }

    /**
     * 退出App,关闭所有Activity
     */
    public static void removeExitActivity(){

        // Only calls finish(); this method does not change the list.
        for(Activity activity:activities){
            activity.finish();
        }
    }

    /**
     * 双击退出app
     * @param activity 当前Activity
     */
    public static void exitApplication(Activity activity){

        long currentTime = System.currentTimeMillis();

        // Two-tap exit, with a wait of 2000 ms: a tap at 10000 shows the hint and stores 10000. A
        // tap at 11500 comes 1500 ms later, inside the wait, so everything is finished. A tap at
        // 12500 would only show the hint again.
        if ((currentTime - VariableTools.TOUCHTIME) >= VariableTools.WAITTIME) {

            ToastUtil.toastShowCustom(activity.getString(R.string.activity_exit_application), (int)VariableTools.WAITTIME);

            VariableTools.TOUCHTIME = currentTime;

        } else {

            removeExitActivity();

        }

    }

    /**
     * 添加webview打开的Activity
     * @param activity
     * @param html
     */
    public static void addOpenWebViewActivity(Activity activity, String html){

        Map<Object, Object> map = new HashMap<>();
        map.put("activity", activity);
        map.put("html", html);
        webviews.add(map);

    }

    /**
     * 批量关闭所有webview打开的Activity
     */
    public static void exitAllWebViewActivity(){

        // Clearing after the loop, not inside it, keeps the for-each iteration from failing on a
        // modified list.
        for(Map<Object, Object> map:webviews){
            Activity activity = (Activity) map.get("activity");
            activity.finish();
        }
        webviews.clear();

    }

    /**
     * 关闭除指定页面外的webview Activity
     * @param html
     */
    public static void exitAssignWebViewActivity(String html){

        Activity activity;

        int type=0;     //指定页面是否在栈中  type=0代表不在,type=1代表在

        for(Map<Object, Object> map:webviews){
            if(map.get("html").equals(html)){
                type=1;
            }
        }

        if(type==0){
            Logger.e("该栈中不存在"+html);
        }else if(type==1){
            // Finishes pages both above and below the kept one; this method does not remove any
            // entries from webviews.
            for (int x=0; x< webviews.size(); x++){
                if(!webviews.get(x).get("html").equals(html)){
                    activity = (Activity) webviews.get(x).get("activity");
                    activity.finish();
                }
            }
        }
    }

    /**
     * 关闭栈中位于指定页面之上的webview Activity
     * @param html
     */
    public static void exitWebViewActivitiesAbove(String html){
        int i, type=0;     //指定页面是否在栈中  type=0代表不在,type=1代表在

        for(Map<Object, Object> map:webviews){
            // html.equals(...) also copes with entries stored with a null page.
            if(html.equals(map.get("html"))){
                type=1;
                break;
            }
        }

        if(type==0){
            Logger.e("该栈中不存在"+html);
        }else if(type==1){
            int n = webviews.size();
            // Walks from the top of the stack down. With pages [A, B, C, D] and html B, it removes
            // and finishes D, then C, stops at B and leaves A alone.
            for (i=n-1; i>=0; i--){
                if(html.equals(webviews.get(i).get("html"))){
                    break;
                }else {
                    Activity activity = (Activity) webviews.get(i).get("activity");
                    webviews.remove(i);
                    activity.finish();
                }
            }
        }
    }


}
