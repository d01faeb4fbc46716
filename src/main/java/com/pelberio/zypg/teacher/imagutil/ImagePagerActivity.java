/*
 * Shows one image at a time full screen, loading each URL with Glide into a single ImageView and
 * updating an "n/total" label. The URL list comes from the intent either as a list or as a
 * comma-separated string. Touches go to a GestureDetector: a single tap closes the screen, and a
 * mostly horizontal fling moves to the neighbouring index through showImage, which ignores
 * positions outside the list.
 */
package com.pelberio.zypg.teacher.imagutil;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelberio.zypg.teacher.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 全屏看图：左右滑动切换，单击关闭
 * extra "image_urls"：ArrayList<String>，或逗号分隔的字符串；"image_index"：起始位置
 */
public class ImagePagerActivity extends Activity {
    private ImageView mImage;
    private TextView mIndicator;
    private List<String> urls;
    private int index;
    private GestureDetector detector;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_pager);
        mImage = (ImageView) findViewById(R.id.iv_pager_image);
        mIndicator = (TextView) findViewById(R.id.tv_pager_indicator);

        Serializable extra = getIntent().getSerializableExtra("image_urls");
        if (extra instanceof String) {
            urls = new ArrayList<>();
            // Pieces are trimmed and empty ones skipped; for example "a.jpg, ,b.jpg" gives a.jpg
            // and b.jpg.
            for (String url : ((String) extra).split(",")) {
                if (url.trim().length() > 0) {
                    urls.add(url.trim());
                }
            }
        } else {
            // Any other extra is cast to a list without checking.
            urls = (List<String>) extra;
        }

        detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouchEvent return true, so the activity keeps
                // receiving the rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                finish();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    // A leftward fling (negative X velocity) goes to the next image, a rightward
                    // one to the previous.
                    showImage(velocityX < 0 ? index + 1 : index - 1);
                }
                return true;
            }
        });
        showImage(getIntent().getIntExtra("image_index", 0));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /** 显示第position张，并更新“n/总数” */
    private void showImage(int position) {
        if (position < 0 || position >= urls.size()) {
            return;
        }
        // The index changes only after the range check, so flings past either end do nothing.
        index = position;
        Glide.with(this).load(urls.get(position)).into(mImage);
        mIndicator.setText((position + 1) + "/" + urls.size());
    }
}
