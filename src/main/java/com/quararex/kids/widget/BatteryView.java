/*
 * Draws a fixed-size battery outline, a fill bar whose width scales with the stored power
 * percentage, and a small terminal nub; setPower raises negatives to zero and requests a redraw.
 */
package com.quararex.kids.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a small battery icon whose fill reflects the current power level.
 */
public class BatteryView extends View {

    private int power = 100;
    
    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint batteryPaint = new Paint(); 
        batteryPaint.setColor(Color.WHITE);
        batteryPaint.setAntiAlias(true);
        batteryPaint.setStyle(Style.STROKE);
        Rect batteryRect = new Rect(0, 0, 40, 25);
        canvas.drawRect(batteryRect, batteryPaint);  
       
        // For example, power 50 gives ratio 0.5, so the fill runs from x=3 to x=18, the truncated
        // 37*0.5.
        float ratio = power/100f;
        
        Paint powerPaint = new Paint(batteryPaint);
        powerPaint.setStyle(Style.FILL);
        // At zero the fill rectangle would have no width, so it is skipped.
        if (ratio!=0)
            canvas.drawRect(new Rect(3, 3, (int)(37*ratio)+0, 22), powerPaint);
        

        canvas.drawRect(new Rect(40, 11, 43, 14), powerPaint);
    }
    
    public void setPower(int power){
        this.power = power;
        if (this.power<0)
            this.power=0;
        // Schedules onDraw so the new level appears.
        invalidate();
    }
}
