package com.pelberio.zypg.teacher.activities;

import android.app.Activity;

/**
 * 首页入口(ActivityLauncher.startIndex 的目标)
 */
public class IndexActivity extends Activity {
}
