/*
 * Draws a circular progress ring: a filled disc, a full-circle track, a clockwise arc from the top
 * sized by progress out of maxProgress (100), and the percentage text in the center. The
 * constructor reads colors and stroke width from the CircleProgressBar styleable attributes and
 * builds one Paint per layer. onDraw recomputes the geometry from the current size on each draw.
 * setProgress stores a value and schedules a redraw.
 */
package com.quararex.kids.jalbeno.view;

import com.quararex.kids.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.quararex.kids.jalvelin.JalveLinApplication;


public class CircleProgressBar extends View {

    /*中心位置X*/
    private int centerX;
    /*中心位置Y*/
    private int centerY;
    /*进度条宽度*/
    private float strokeWidth;
    /*已经进行的进度*/
    private int progress;
    /*背景颜色*/
    private int fillColor;
    /*进度条颜色*/
    private int progressColor;
    /*进度条背景*/
    private int trackColor;
    /*进度条最大值*/
    private int maxProgress = 100;
    /*进度条*/
    private Paint fillPaint, trackPaint, progressPaint, textPaint;
    /**
     * textHeight is the rounded-up ascent-to-descent span, set once in the constructor; textWidth
     * is measured again for each drawn string.
     */
    private float textHeight, textWidth;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleProgressBar, 0, 0);

        // The 6.0f default is in pixels.
        strokeWidth = a.getDimension(R.styleable.CircleProgressBar_strokeWidth, 6.0f);
        fillColor = a.getColor(R.styleable.CircleProgressBar_circleColor, 0x00000000);
        progressColor = a.getColor(R.styleable.CircleProgressBar_ringColor, Color.parseColor("#FF8A00"));
        trackColor = a.getColor(R.styleable.CircleProgressBar_ringBgColor, Color.parseColor("#F2F2F2"));

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(progressColor);

        // Text size is 8sp converted to pixels with the application's display metrics, then
        // truncated to a whole pixel.
        textPaint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, JalveLinApplication.getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        /*初始化位置参数*/
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        // Radius comes from the width only, so a view taller than it is wide gets a circle sized
        // to its width. With width 100, paddingLeft 10 and strokeWidth 6, radius is 40 and the
        // ring is drawn at radius 34, which keeps the stroke inside the disc.
        int radius = getWidth() / 2 - getPaddingLeft();
        int ovalRadius = radius - (int) strokeWidth;

        /*绘制背景*/
        canvas.drawCircle(centerX, centerY, radius, fillPaint);

        RectF oval = new RectF();
        oval.left = (centerX - ovalRadius);
        oval.top = (centerY - ovalRadius);
        oval.right = (centerX - ovalRadius + ovalRadius * 2);
        oval.bottom = (centerY - ovalRadius + ovalRadius * 2);

        /*绘制未加载进度条*/
        canvas.drawArc(oval, 0, 360, false, trackPaint);

        /*绘制加载进度条*/
        if (progress >= 0) {
            RectF ovalProgress = new RectF();
            ovalProgress.left = (centerX - ovalRadius);
            ovalProgress.top = (centerY - ovalRadius);
            ovalProgress.right = (centerX - ovalRadius + ovalRadius * 2);
            ovalProgress.bottom = (centerY - ovalRadius + ovalRadius * 2);

            // The arc starts at -90 degrees (12 o'clock) and sweeps clockwise; progress 25 of 100
            // gives 90 degrees.
            canvas.drawArc(ovalProgress, -90, (float) progress / maxProgress * 360, false, progressPaint);

            String txt = progress + "%";

            textWidth = textPaint.measureText(txt, 0, txt.length());
            // Putting the baseline at centerY plus a quarter of the text height roughly centers
            // the text vertically.
            canvas.drawText(txt, centerX - textWidth / 2, centerY + textHeight / 4, textPaint);

        }

    }

    public void setProgress(int progress) {

        // postInvalidate lets this be called from a non-UI thread.
        this.progress = progress;
        postInvalidate();
    }
}
