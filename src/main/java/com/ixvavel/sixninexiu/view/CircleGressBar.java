/*
 * Draws a ring indicator made of a full circle in insideColor, an arc in outsideColor whose sweep
 * is progress out of maxProgress, and a centred label. The label shows timeSeconds with an "s"
 * suffix, or a fixed finished text once setFinished is called. Colours, sizes, progress and start
 * direction come from styleable attributes in the constructor, with dp defaults converted through
 * CommonUtils. setProgress stores the remaining share, max minus the value given, so the arc
 * shrinks as the value grows. setTime and setFinished switch the label and its text size, and the
 * next draw picks the change up.
 */
package com.ixvavel.sixninexiu.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

public class CircleGressBar extends View{
    private int timeSeconds=120;
    private float progressOffset=0;
    private boolean finished=false;
    private int outsideColor;//圆形颜色
    private int insideColor;//圆形颜色
    private int progressTextColor;//字体颜色
    private float progressTextSize;//字体大小

    private float outsideRadius;//半径

    private float progressWidth;//线的宽度

    private float progress;//当前进度
    private int maxProgress;//总进度
    private int startDirection;//进度条起始方向
    private Paint paint;
    private String displayText;
    private Rect textBounds;
    private int textBaseline;

    private ValueAnimator progressAnimator;
    public CircleGressBar(Context context) {
        this(context,null);
    }

    public CircleGressBar(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public CircleGressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attributes=context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.CircleGressBar,defStyleAttr,0);

        // Attributes are read by position in the CircleGressBar styleable array. The defaults are
        // a 60dp radius, 12dp text, a 10dp stroke, progress 50 of 100 and the BOTTOM direction.
        outsideColor=attributes.getColor(
                3,
                ContextCompat.getColor(getContext(), R.color.colorPrimary));

        outsideRadius=attributes.getDimension(
                4,
                CommonUtils.dpToPxChecked(getContext(),60));

        insideColor=attributes.getColor(
                1,
                ContextCompat.getColor(getContext(), R.color.inside_color));

        progressTextColor=attributes.getColor(
                6,
                ContextCompat.getColor(getContext(), R.color.colorPrimary));

        progressTextSize=attributes.getDimension(
                7,
                CommonUtils.dpToPxChecked(getContext(),12));

        progressWidth=attributes.getDimension(
                8,
                CommonUtils.dpToPxChecked(getContext(),10));

        progress=attributes.getFloat(5,50);
        maxProgress=attributes.getInt(2,100);
        startDirection=attributes.getInt(0,DirectionEnum.BOTTOM.getDirection());
        // recycle hands the TypedArray back for reuse, so every attribute must be read before this
        // line.
        attributes.recycle();

        paint=new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int pointX = getWidth()/2;//获取圆心的x坐标
        // Centre y equals centre x, so the circle sits in the top square of the view whatever its
        // height.
        int pointY= pointX;//获取圆心的y坐标

        paint.setColor(insideColor);
        paint.setStyle(Paint.Style.STROKE);//设置空心
        paint.setStrokeWidth(progressWidth);//设置圆环的宽度
        paint.setAntiAlias(true);  //消除锯齿
        // The background ring is drawn first so the progress arc paints over it.
        canvas.drawCircle(pointX,pointY, outsideRadius, paint); //画出那个背景色
        paint.setColor(outsideColor);
        //圆弧外接矩形：左、上、右、下
        float left=pointX-outsideRadius;

        float top=pointY-outsideRadius;

        float right=pointX+outsideRadius;

        float bottom=pointY+outsideRadius;
        RectF oval=new RectF(left,top,right,bottom);
        // Canvas angles start at 3 o'clock and grow clockwise, so BOTTOM's 90° starts the arc at 6
        // o'clock.
        float degree=DirectionEnum.getDegree(startDirection);

        //2.获取sweepAngle，以便确定在画布上划过的弧度,此处的360f系数，可以自由指定，不一定必须要360f满圆
        float sweepAngle=(progress/maxProgress)*360f;
        // progress 50 of 100 sweeps 180° clockwise from the start angle.
        canvas.drawArc(oval,degree,sweepAngle,false,paint);

        textBounds=new Rect();
        paint.setColor(progressTextColor);
        //绘制字体
        paint.setTextSize(progressTextSize);
        // The style is still STROKE, so the text is outlined with a hairline rather than the
        // ring's width.
        paint.setStrokeWidth(0);
        //字体添加进圆中
        if(!finished){
            displayText =getTimeText();
        }else{
            displayText = "领取完";
        }
        paint.getTextBounds(displayText,0, displayText.length(),textBounds);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centres the font box vertically: a height of 200 with top -28 and bottom 7 gives (200 -
        // 7 - 28) / 2 + 28 = 110.
        textBaseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2
                - fontMetrics.top ;
        // Centres the text's measured bounds horizontally.
        canvas.drawText(displayText,getMeasuredWidth() / 2  - textBounds.width() / 2, textBaseline, paint);
    }
    //3.设置整个圆形进度条的宽度和高度,考虑到当wrap_content,match_parent两种模式时的处理
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paintSize = MeasureSpec.getSize(widthMeasureSpec);
        //3.1对widthMeasureSpec的模式判断，如果不是EXACTLY模式（如wrap_content），那么，
        //都将它设置成mRadius*2+paint的宽度,其实就是内园的直径加上画笔的宽度
        switch(MeasureSpec.getMode(widthMeasureSpec)){
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                // Non-exact specs use the diameter plus the stroke width: a 60dp radius and a 10dp
                // stroke at density 3 give 360 + 30 = 390px.
                paintSize= (int) (outsideRadius*2+progressWidth);
                break;
        }
        //3.2对heightMeasureSpec的模式判断，如果不是EXACTLY模式（如wrap_content），那么，
        //都将它设置成mRadius*2+paint的宽度,其实就是内园的直径加上画笔的宽度
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                heightSize = (int) (2*outsideRadius+progressWidth);
                break;
        }
        //4.一切设置完毕后，千万不要忘了告诉系统，我需要的大小，即调用setMeasuredDimension()方法设置进去
        setMeasuredDimension(paintSize,heightSize);
    }

    /**
     * Returns the label to the countdown with 12dp text. No redraw is requested, so the change
     * shows on the next draw.
     */
    public void setTime(int timeTemp) {
        progressTextSize=CommonUtils.dpToPxChecked(getContext(),12);
        this.timeSeconds = timeTemp;
        this.finished=false;
    }

    /**
     * Switches the label to the finished text at 10dp; like setTime, it does not invalidate.
     */
    public void setFinished(){
        progressTextSize=CommonUtils.dpToPxChecked(getContext(),10);
        this.finished=true;
    }

    private String getProgressText(){
        int value=(int) ((progress/maxProgress)*100f);
        return value+"%";
    }


    private String getTimeText(){
        return timeSeconds+"s";
    }
    /**
     * Maps the direction attribute code to the canvas start angle.
     */
    enum DirectionEnum{
        LEFT(0,180f),
        TOP(1,270f),
        RIGHT(2,0f),
        BOTTOM(3,90f);

        private final int direction;
        private final float degree;
        DirectionEnum(int direction,float degree){
            this.direction=direction;
            this.degree=degree;
        }
        public int getDirection() {
            return direction;
        }

        public float getDegree() {
            return degree;
        }
        public boolean equalsDescription(int direction){
            return this.direction==direction;
        }
        public static DirectionEnum getDirection(int direction){
            for (DirectionEnum myDirection : DirectionEnum.values()) {
                if(myDirection.equalsDescription(direction)){
                    return myDirection;
                }
            }
            // Unknown codes fall back to RIGHT, so getDegree gives 0° for them.
            return DirectionEnum.RIGHT;
        }

        public static float getDegree(int direction){
            DirectionEnum myDirection=DirectionEnum.getDirection(direction);
            if(myDirection==null){
                return 0;
            }else{
                return myDirection.getDegree();
            }
        }
    }


    public int getOutsideColor() {
        return outsideColor;
    }

    public void setOutsideColor(int outsideColor) {
        this.outsideColor = outsideColor;
    }

    public float getOutsideRadius() {
        return outsideRadius;
    }

    public void setOutsideRadius(float outsideRadius) {
        this.outsideRadius = outsideRadius;
    }

    public int getInsideColor() {
        return insideColor;
    }

    public void setInsideColor(int insideColor) {
        this.insideColor = insideColor;
    }

    public int getProgressTextColor() {
        return progressTextColor;
    }

    public void setProgressTextColor(int progressTextColor) {
        this.progressTextColor = progressTextColor;
    }

    public float getProgressTextSize() {
        return progressTextSize;
    }

    public void setProgressTextSize(float progressTextSize) {
        this.progressTextSize = progressTextSize;
    }

    public float getProgressWidth() {
        return progressWidth;
    }

    public void setProgressWidth(float progressWidth) {
        this.progressWidth = progressWidth;
    }

    public synchronized int getMaxProgress() {
        return maxProgress;
    }

    /**
     * Negative values throw; 0 is accepted.
     */
    public synchronized void setMaxProgress(int maxProgress) {
        if(maxProgress < 0){
            throw new IllegalArgumentException("maxProgress should not be less than 0");
        }
        this.maxProgress = maxProgress;
    }

    public synchronized float getProgress() {
        return progress;
    }

    /**
     * Stores maxProgress minus the value, clamped to the range 0 to max. With max 100, 30 gives
     * 70, 120 gives 0 and -5 gives 100. postInvalidate lets this be called from a non-UI thread.
     */
    public synchronized void setProgress(int progress) {

        int value=maxProgress-progress;
        value=value<0?0:value;
        value=value>maxProgress?maxProgress:value;
        this.progress =value;
        postInvalidate();
    }

    private void animateProgress(float progress){
        progressAnimator=ObjectAnimator.ofFloat(0,progress);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CircleGressBar.this.progress = (Float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        progressAnimator.setDuration(100);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.start();
    }
}
