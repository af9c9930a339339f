// Stand-in for the MagicIndicator tab library (not served on Maven Central), under the names the app uses.
// A rounded line under the selected title; mode 2 (exactly) draws it lineWidth wide.
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;

public class LineTabIndicator extends View implements TabIndicatorView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private int left;
    private int right;

    public LineTabIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    /**
     * Ignored in this stub; the library uses these to ease the line's two ends while pages scroll.
     */
    public void setStartInterpolator(Interpolator interpolator) {
    }

    public void setEndInterpolator(Interpolator interpolator) {
    }

    public void setColors(Integer... colors) {
        // Only the first colour is used; the library picks and blends colours by page.
        paint.setColor(colors[0]);
    }

    @Override
    public void onPositionChanged(int left, int right) {
        this.left = left;
        this.right = right;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = (left + right) / 2f;
        float half = mode == 2 ? lineWidth / 2 : (right - left) / 2f;
        canvas.drawRoundRect(new RectF(center - half, getHeight() - lineHeight, center + half, getHeight()),
                roundRadius, roundRadius, paint);
    }
}
