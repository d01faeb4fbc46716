/*
 * Loads animation resources through the application context. getAnimation casts the loaded
 * animation to TranslateAnimation, so any resource id passed to it must define a translate
 * animation, or the cast fails. The main-screen getters choose the top or bottom open/close
 * resource; getMainUpwardsAnimation and getMainAnimation load the same resource and differ only in
 * the listener.
 */
package com.pelberio.zypg.teacher.utils;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.pelberio.zypg.teacher.MyApplication;
import com.pelberio.zypg.teacher.R;

/**
 * 加载本地动画资源
 */
public class LocalAnimationUtils {
    public static TranslateAnimation getAnimation(int animId, Animation.AnimationListener listener){
        TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(
                MyApplication.mAppContext, animId
        );
        // A null listener is passed on as it is, which the no-listener getters rely on.
        animation.setAnimationListener(listener);
        return animation;
    }

    /**
     * 顶部展开动画
     */
    public static TranslateAnimation getMainUpwardsAnimation(){
        return getAnimation(R.anim.main_activity_top_open_anim, null);
    }

    public static TranslateAnimation getMainAnimation(Animation.AnimationListener listener){
        return getAnimation(R.anim.main_activity_top_open_anim, listener);
    }

    public static TranslateAnimation getMainDownwardsAnimation(Animation.AnimationListener listener){
        return getAnimation(R.anim.main_activity_bottom_open_anim, listener);
    }

    /**
     * 反向动画
     */
    public static TranslateAnimation getMainUpwardsReverseAnimation(){
        return getAnimation(R.anim.main_activity_top_close_anim, null);
    }

    public static TranslateAnimation getMainDownwardsReverseAnimation(){
        return getAnimation(R.anim.main_activity_bottom_close_anim, null);
    }

    public static RotateAnimation getAudioDiskAnimation(){
        // This resource is cast to RotateAnimation, so it must define a rotation.
        return (RotateAnimation) AnimationUtils.loadAnimation(
                MyApplication.mAppContext, R.anim.anim_audio_disk_rotate
        );
    }

}
