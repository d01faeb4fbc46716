/*
 * Album screen that sets its title, initialises the AlbumHelper with the application context and
 * loads the list of image buckets. It exposes its running instance and a bitmap through static
 * fields for other code to use.
 */
package com.pelberio.zypg.teacher.imagutil;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pelberio.zypg.teacher.BaseActivity;
import com.pelberio.zypg.teacher.R;
import com.pelberio.zypg.teacher.adapters.ImageBucketAdapter;

import java.util.List;

/**
 * 这个是用于进行图片显示的时候的缩略图展示
 */
public class ImageAlbumShowActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_IMAGE_LIST = "imagelist";

    private List<ImageBucket> dataList;
    private GridView gridview;
    private ImageBucketAdapter adapter;// 自定义的适配器
    private AlbumHelper helper;
    TextView bt;

    private TextView title;
    TextView tvNumber;

    public static Bitmap bimap;

    /**
     * Assigned in onCreate to the newest instance; this class never clears it.
     */
    public static ImageAlbumShowActivity instance = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        instance = this;
        init();
        setListener();

        // Runs after init, because initValue writes to the title view that init looks up.
        initValue();
    }

    private void init() {
        gridview = (GridView) findViewById(R.id.gridview);
        title = (TextView) findViewById(R.id.tv_use_title);
        bt = (TextView) findViewById(R.id.ims_tv_bt);
        tvNumber = (TextView) findViewById(R.id.ims_tv_number);
    }

    protected void initValue() {
        title.setText("相册");
        helper = AlbumHelper.getHelper();
        // Receives the application context rather than the activity, so the helper holds a context
        // that outlives this screen.
        helper.init(getApplicationContext());
        dataList = helper.getImagesBucketList(false);
    }

    protected void setListener() {

    }

    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

}
