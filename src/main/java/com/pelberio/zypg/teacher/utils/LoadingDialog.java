/*
 * AlertDialog whose content is a caller-supplied layout resource, set in onCreate, with a
 * transparent window background so only the layout's own views show.
 */
package com.pelberio.zypg.teacher.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

/**
 * 加载中对话框，内容为传入的布局
 */
public class LoadingDialog extends AlertDialog {
    private int layoutResId;

    public LoadingDialog(Context context, int layoutResId) {
        super(context);
        this.layoutResId = layoutResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
