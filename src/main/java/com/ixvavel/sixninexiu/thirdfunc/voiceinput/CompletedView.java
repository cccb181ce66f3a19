/*
 * Draws a filled disc centred in the view, a full ring just outside its rim, and a progress arc
 * over that ring. Sizes and colours are read once from the TasksCompletedView attributes and fixed
 * into four paints. setProgress stores a count and schedules a redraw that sweeps
 * progress/maxProgress of a full turn.
 */
package com.ixvavel.sixninexiu.thirdfunc.voiceinput;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixvavel.sixninexiu.R;

public class CompletedView extends View {
    private int progress;
    private float strokeWidth;
    private float arcRadius;
    /**
     * The sweep's denominator: a progress of 50 draws half a turn.
     */
    private int maxProgress = 100;

    private int centerX;
    private int centerY;
    private Paint circlePaint;
    private Paint ringPaint;
    private Paint progressPaint;
    private Paint textPaint;
    private int circleColor;
    private int progressColor;
    private int ringColor;
    private float radius;
    private float namePain;
    private float textHeight;

    public CompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);

        /**
         * 获取自定义属性的方法
         */
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.TasksCompletedView, 0, 0);
        // Defaults apply when an attribute is absent and are raw pixels, not dp.
        radius =ta.getDimension(R.styleable.TasksCompletedView_radius,80);
        strokeWidth = ta.getDimension(R.styleable.TasksCompletedView_strokeWidth,10);
        circleColor = ta.getColor(R.styleable.TasksCompletedView_circleColor,Color.WHITE);
        progressColor = ta.getColor(R.styleable.TasksCompletedView_ringProgressColor,Color.WHITE);
        ringColor =  ta.getColor(R.styleable.TasksCompletedView_ringColor,Color.WHITE);
        // A stroke is centred on its path, so a path at radius plus half the stroke puts the
        // ring's inner edge on the disc's rim: with the defaults 80 and 10 the path is at 85 and
        // the ring covers 80 to 90.
        arcRadius = radius+strokeWidth/2;
        initPaints();
    }

    private void initPaints() {
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(circleColor);
        circlePaint.setStyle(Paint.Style.FILL);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(progressColor);
        // Text size is half the disc radius, 40 with the default radius, and textHeight is the
        // ascent-to-descent height rounded up.
        textPaint.setTextSize(radius / 2);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        textHeight = (int) Math.ceil(fm.descent - fm.ascent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The centre is recomputed on every draw, so the ring follows size changes.
        centerX = getWidth()/2;
        centerY = getHeight()/2;
        //圆形背景
        canvas.drawCircle(centerX,centerY,radius,circlePaint);
        //圆环背景
        RectF oval = new RectF();
        oval.left = (centerX - arcRadius); // 左上角x
        oval.top = (centerY - arcRadius); // 左上角y
        oval.right = arcRadius*2 +(centerX - arcRadius); // 右下角x
        oval.bottom = arcRadius*2 +(centerY - arcRadius); // 右下角y
        canvas.drawArc(oval, 0, 360, false, ringPaint);
				/* 圆环的进度 */
        if(progress > 0){
        RectF faceoval = new RectF();
        faceoval.left = (centerX - arcRadius); // 左上角x
        faceoval.top = (centerY - arcRadius); // 左上角y
        faceoval.right = arcRadius*2 +(centerX - arcRadius); // 右下角x
        faceoval.bottom = arcRadius*2 +(centerY - arcRadius); // 右下角y
        // Start angle -90 is twelve o'clock and the sweep runs clockwise: progress 25 of 100 gives
        // 0.25*360 = 90 degrees, ending at three o'clock.
        canvas.drawArc(faceoval, -90, ((float) progress / (float) maxProgress)* 360, false, progressPaint); // 根据进度画圆环
        }
    }



    /**
     * postInvalidate lets this be called from a thread other than the UI thread.
     */
    public void setProgress(int count){
        progress = count;
        postInvalidate();
    }

}
