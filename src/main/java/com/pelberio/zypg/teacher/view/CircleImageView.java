/*
 * Draws the image clipped to a circle. ImageView's own drawing, scaleType included, is rendered
 * into an offscreen bitmap, and that bitmap backs a BitmapShader used to paint a centred circle
 * onto the real canvas.
 */
package com.pelberio.zypg.teacher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：先按 ImageView 自己的 scaleType 把图片画进位图，再用 BitmapShader 画成圆。
 * 任何 Drawable（包括 Glide 的 GlideBitmapDrawable 和过渡动画）都能显示。
 */
public class CircleImageView extends ImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Offscreen buffer the size of the view; the shader in mPaint reads from it, so the buffer,
     * its canvas and the shader are replaced together.
     */
    private Bitmap mBuffer;
    private Canvas mBufferCanvas;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (getDrawable() == null || w == 0 || h == 0) {
            return;
        }
        // The buffer is reallocated only when the view size changes, for example from 100x100 to
        // 120x100.
        if (mBuffer == null || mBuffer.getWidth() != w || mBuffer.getHeight() != h) {
            mBuffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mBufferCanvas = new Canvas(mBuffer);
            mPaint.setShader(new BitmapShader(mBuffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        // Clearing the buffer every frame stops transparent parts of the drawable from keeping
        // pixels from the previous frame.
        mBuffer.eraseColor(Color.TRANSPARENT);
        super.onDraw(mBufferCanvas);
        // The circle's diameter is the shorter side and it is centred; for 120x100 the radius is
        // 50, and the 10px strips at the left and right are not drawn.
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, mPaint);
    }
}
