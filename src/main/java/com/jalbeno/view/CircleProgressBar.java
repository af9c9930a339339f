/*
 * Custom View drawing a circular progress indicator: a filled inner circle, a full background
 * ring, a progress arc starting at the top, and the percentage text in the centre. The constructor
 * reads stroke width and colours from the CircleProgressBar styleable attributes and builds one
 * Paint per element. onDraw derives all geometry from the current size and padding on each pass.
 * setProgress stores the value and schedules a redraw.
 */
package com.jalbeno.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.jalvelin.JalveLinApplication;

import unnamed.R;

public class CircleProgressBar extends View {
    /**
     * 画笔对象
     */
    private Paint circlePaint;
    private Paint ringBgPaint;
    private Paint ringPaint;
    private Paint textPaint;
    /**
     * 圆心x坐标
     */
    private int centerX;

    /**
     * 圆心y坐标
     */
    private int centerY;

    /**
     * 内圆的颜色
     */
    private int circleColor;

    /**
     * 环的颜色
     */
    private int ringColor;

    /**
     * 环的背景颜色
     */
    private  int ringBgColor;

    /**
     * 线的宽度
     */
    private float strokeWidth;

    /**
     * 最大进度
     */
    private int max = 100;

    /**
     * Recomputed from the current text on every draw.
     */
    private float textWidth;

    private float textHeight;

    /**
     * Percent value drawn as the arc and the text; values below 0 hide both.
     */
    private int progress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CircleProgressBar, 0, 0);
        // getDimension returns pixels, with 3 as the fallback; circleColor falls back to 0, which
        // as an ARGB colour is fully transparent.
        strokeWidth = obtainStyledAttributes.getDimension(R.styleable.CircleProgressBar_strokeWidth, 3);
        circleColor = obtainStyledAttributes.getColor(R.styleable.CircleProgressBar_circleColor, 0);
        ringColor = obtainStyledAttributes.getColor(R.styleable.CircleProgressBar_ringColor, Color.parseColor("#FF8A00"));
        ringBgColor = obtainStyledAttributes.getColor(R.styleable.CircleProgressBar_ringBgColor, Color.parseColor("#F2F2F2"));

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(circleColor);
        circlePaint.setStyle(Paint.Style.FILL);

        ringBgPaint = new Paint();
        ringBgPaint.setAntiAlias(true);
        ringBgPaint.setColor(ringBgColor);
        ringBgPaint.setStyle(Paint.Style.STROKE);
        ringBgPaint.setStrokeWidth(strokeWidth);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(ringColor);
        // Text size is 8sp converted to pixels with the application's display metrics rather than
        // this view's context.
        textPaint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 8,
                JalveLinApplication.getInstance().getResources().getDisplayMetrics()));

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Full text height from ascent to descent, rounded up; onDraw uses a quarter of it to
        // lower the baseline toward the centre.
        textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    /**
     * 执行绘图操作
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 获取中心
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        // 计算内圆半径
        int circleRadius = getWidth() / 2 - getPaddingLeft();
        // 计算曲线半径
        int ringRadius = circleRadius - (int)strokeWidth;

        // 画内圆
        canvas.drawCircle(centerX, centerY, circleRadius, circlePaint);

        // 画曲线
        RectF ringBgRect = new RectF();
        // The box reaches the ring radius on each side of the centre: with width 100, paddingLeft
        // 10 and strokeWidth 3, the circle radius is 40 and the ring radius 37, so right is
        // centerX + 37.
        ringBgRect.left = centerX - ringRadius;
        ringBgRect.top = centerY - ringRadius;
        ringBgRect.right = centerX - ringRadius + ringRadius * 2;
        ringBgRect.bottom = centerY - ringRadius + ringRadius * 2;
        canvas.drawArc(ringBgRect, 0, 360, false, ringBgPaint);

        // A negative progress draws only the background ring, with no arc or text.
        if(progress >= 0) {
            // The float cast keeps 25 / 100 from truncating to 0 in integer division; progress 25
            // sweeps 90 degrees clockwise from -90, the top.
            RectF ringRect = new RectF();
            ringRect.left = centerX - ringRadius;
            ringRect.top = centerY - ringRadius;
            ringRect.right = centerX - ringRadius + ringRadius * 2;
            ringRect.bottom = centerY - ringRadius + ringRadius * 2;
            //画弧度
            canvas.drawArc(ringRect, -90, (float) progress / max * 360, false, ringPaint);

            String progressStr = progress + "%";
            textWidth = textPaint.measureText(progressStr, 0, progressStr.length());
            // x centres the measured text; y is a baseline a quarter of textHeight below the
            // centre.
            canvas.drawText(progressStr, centerX - textWidth / 2,
                    centerY + textHeight / 4, textPaint);
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;

        // postInvalidate lets this be called from a non-UI thread.
        postInvalidate();
    }
}
