package com.elrolia.emoji.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

/**
 * 显示输入法激活状态的动画
 */
public class ActiveAnimView extends View {
    private String tag = "ActiveAnimView";
    private int animX;

    public ActiveAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean flag;

    /**
     * Redraws with the new state; drawing the inactive state starts its 10 ms loop again.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A new Paint is made for every frame.
        Paint paint = new Paint();

        if (!flag) {//还没有激活键盘
            // A value of 0 means the sweep has not started. With a width of 0 it is reset on every
            // frame.
            if (animX == 0) {
                animX = getWidth() / 5;
            } else {
                // The knob moves 1 px per frame from width/5 to width*5/6, then jumps back. For a
                // width of 600 that is 120 to 500, 380 frames, at least about 3.8 s at 10 ms per
                // frame.
                if (animX < getWidth() * 5 / 6) {
                    animX++;
                } else {
                    animX = getWidth() / 5;
                }
            }
            int fillColor = getResources().getColor(R.color.arc_red);

            paint.setColor(getResources().getColor(R.color.not_acitve_ime));
            paint.setStrokeWidth(5);
            paint.setStyle(Paint.Style.FILL);
            // 设置抗锯齿
            paint.setAntiAlias(true);

            // Two end circles plus the middle rectangle form a pill that spans the full width. For
            // a width of 600 the centers are 100 and 500 with radius 100, covering 0 to 600.
            int lefCenterX = getWidth() / 6;
            int rightCenterX = getWidth() * 5 / 6;
            int radius = getWidth() / 6;
            int centerY = getHeight() / 2;

            RectF leftRectF = new RectF((lefCenterX - radius), (centerY - radius), (lefCenterX + radius), (centerY + radius));
            //绘制圆
            canvas.drawArc(leftRectF, -125f, -360f, false, paint);
            RectF rightRectF = new RectF((rightCenterX - radius), (centerY - radius), (rightCenterX + radius), (centerY + radius));
            //绘制圆
            canvas.drawArc(rightRectF, -125f, -360f, false, paint);

            RectF middleRectF = new RectF(lefCenterX, (centerY - radius), rightCenterX, (centerY + radius));
            canvas.drawRect(middleRectF, paint);


            paint.setColor(fillColor);
            paint.setStrokeWidth(5);
            paint.setStyle(Paint.Style.FILL);
            // 设置抗锯齿
            paint.setAntiAlias(true);
            // The moving knob's radius is width/5, larger than the track's width/6, so it reaches
            // past the track's top and bottom.
            int animRadius = getWidth() / 5;
            RectF rectFLeft = new RectF((animX - animRadius), (centerY - animRadius), (animX + animRadius), (centerY + animRadius));
            //绘制圆
            canvas.drawArc(rectFLeft, -125f, -360f, false, paint);
            // This keeps the animation running; only the inactive branch reschedules, so drawing
            // stops once the flag is true.
            postInvalidateDelayed(10);
        } else {//已激活键盘
            // In the active state the knob stays at the right end center with the track's radius.
            animX = getWidth() * 5 / 6;

            int fillColor = getResources().getColor(R.color.acitve_ime_color);
            paint.setColor(getResources().getColor(R.color.acitve_ime));
            paint.setStrokeWidth(5);
            paint.setStyle(Paint.Style.FILL);
            // 设置抗锯齿
            paint.setAntiAlias(true);

            int lefCenterX = getWidth() / 6;
            int rightCenterX = getWidth() * 5 / 6;
            int radius = getWidth() / 6;
            int centerY = getHeight() / 2;

            RectF leftRectF = new RectF((lefCenterX - radius), (centerY - radius), (lefCenterX + radius), (centerY + radius));
            //绘制圆
            canvas.drawArc(leftRectF, -125f, -360f, false, paint);
            RectF rightRectF = new RectF((rightCenterX - radius), (centerY - radius), (rightCenterX + radius), (centerY + radius));
            //绘制圆
            canvas.drawArc(rightRectF, -125f, -360f, false, paint);

            RectF middleRectF = new RectF(lefCenterX, (centerY - radius), rightCenterX, (centerY + radius));
            canvas.drawRect(middleRectF, paint);


            //绘制圆圈
            paint.setColor(fillColor);
            paint.setStrokeWidth(5);
            paint.setStyle(Paint.Style.FILL);
            // 设置抗锯齿
            paint.setAntiAlias(true);
            int animRadius = getWidth() / 6;
            RectF rectFLeft = new RectF((animX - animRadius), (centerY - animRadius), (animX + animRadius), (centerY + animRadius));
            //绘制圆
            canvas.drawArc(rectFLeft, -125f, -360f, false, paint);


        }


    }


}
