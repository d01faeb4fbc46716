/*
 * Colours the status bar on Lollipop and later and uses the colour's alpha to decide whether
 * content draws beneath the bar. Earlier versions return without changing anything.
 */
package com.pelberio.zypg.teacher.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色（API 21+）；可在setContentView之前调用
 */
public class SystemBarTint {

    /**
     * @param color 颜色值（调用处用getResources().getColor取得）；全透明时内容延伸到状态栏下
     */
    public static void setLucencyBar(Activity activity, int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // Translucent status must be cleared and system-bar background drawing enabled, otherwise
        // setStatusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decorView = window.getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        int visibility = decorView.getSystemUiVisibility();
        // An alpha of 0, such as 0x00FFFFFF, adds the layout-fullscreen flags so content extends
        // under the bar. Any other alpha clears them. All other visibility bits are kept as they
        // were.
        if (Color.alpha(color) == 0) {
            decorView.setSystemUiVisibility(visibility | flags);
        } else {
            decorView.setSystemUiVisibility(visibility & ~flags);
        }
    }
}
