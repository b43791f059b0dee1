/*
 * Draws a stroked circle with a check mark inside it, either animated frame by frame or all at
 * once. While not selected, each onDraw advances counters kept in fields, draws the current frame
 * in arc_red and schedules the next frame 10 ms later. The result is a loop: the circle sweeps
 * over 100 frames, the check's two strokes then grow one pixel per frame, and every counter
 * resets. When selected, onDraw draws the finished figure in text_green and schedules nothing,
 * which ends the loop. The counters are not reset by setSelect, so returning to the animated mode
 * resumes where it stopped.
 */
package com.elrolia.emoji.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

public class ChooseAnimView extends View {
    private String tag = "ChooseAnimView";
    private boolean selected ;
    /**
     * Frames drawn in the current cycle. The arc sweep is sweepProgress * 360 / 100 degrees, and
     * the check only starts once this reaches 100.
     */
    private int sweepProgress = 0;
    /**
     * First stroke length along x and y. The two always change together, so the stroke runs at 45
     * degrees down and to the right.
     */
    private int line1_step = 0;
    private int line1_offset = 0;
    /**
     * End of the second stroke, relative to the check's start point. It begins where the first
     * stroke stopped.
     */
    private int line2_x = 0;
    private int line2_y = 0;

    public ChooseAnimView(Context context) {
        super(context);
    }

    public ChooseAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChooseAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    public void setSelect(boolean isSelected){
        this.selected = isSelected;
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        if(!selected){
            // animated: the circle is swept first, then the check mark is drawn step by step
            sweepProgress += 1;
            paint.setColor(getResources().getColor(R.color.arc_red));
            paint.setStrokeWidth(5f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            int cx = getWidth()/2;
            // The vertical center also comes from the width, so the figure sits in a width-sized
            // square at the top of the view.
            int cy = getWidth()/2;
            int line_init_x = cx - getWidth()/5;
            int line_init_y = cy;
            int radius = getWidth()/2 - 5;
            // Uses integer math: at sweepProgress 25 the sweep is -90 degrees, drawn
            // counterclockwise from 235 degrees, and at 100 it is a full circle.
            canvas.drawArc(new RectF(cx-radius-1, cy-radius-1, cx+radius+1, cy+radius+1), 235, sweepProgress*(-360)/100, false, paint);
            if(sweepProgress >= 100){
                if(line1_step < radius/3){
                    line1_step += 1;
                    line1_offset += 1;
                }
                canvas.drawLine(line_init_x, line_init_y, line_init_x + line1_step, line_init_y + line1_offset, paint);
                // Runs once per cycle. It copies the first stroke's end as the second stroke's
                // start, then pushes line1_step past radius/3 so neither this block nor the growth
                // above runs again. With width 100, radius is 45 and radius/3 is 15.
                if(line1_step == radius/3){
                    line2_x = line1_step;
                    line2_y = line1_offset;
                    line1_step += 1;
                    line1_offset += 1;
                }
                if(line1_step >= radius/3){
                    // Moves the second stroke's end up and right until line2_x passes radius. With
                    // radius 45 it stops at 46, which triggers the reset below in the same frame.
                    if(line2_x <= radius){
                        line2_x += 1;
                        line2_y -= 1;
                    }
                }
                canvas.drawLine(line_init_x + line1_step -1, line_init_y + line1_offset, line_init_x + line2_x, line_init_y + line2_y, paint);
            }

            Log.e(tag, "onDraw: "+(line2_x > radius));
            if(line2_x > radius){
                // restart the animation
                Log.e(tag, "onDraw: line2_x > radius");
                sweepProgress = 0 ;
                line1_step = 0 ;
                line1_offset = 0 ;
                line2_x = 0;
                line2_y = 0;
            }

            // Keeps the loop going. Only the selected branch stops scheduling frames.
            postInvalidateDelayed(10);
        }else{
            paint.setColor(getResources().getColor(R.color.text_green));
            paint.setStrokeWidth(5f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            int cx = getWidth()/2;
            int cy = getWidth()/2;
            int line_init_x = cx - getWidth()/5;
            int line_init_y = cy;
            int radius = getWidth()/2 - 5;
            canvas.drawArc(new RectF(cx-radius-1, cy-radius-1, cx+radius+1, cy+radius+1), 235, (float)-360, false, paint);
            canvas.drawLine(line_init_x, line_init_y, line_init_x + radius/3, line_init_y + radius/3, paint);
            canvas.drawLine(line_init_x + radius/3 -1, line_init_y + radius/3, line_init_x + radius, line_init_y - radius/3, paint);
        }


    }
}
