/*
 * Draws its text twice, first with a stroke paint for an outline and then with a gradient fill
 * paint, centered horizontally on the baseline; onDraw does not call super, so TextView's own
 * drawing is replaced. setGradient parses hex colors, converts dp values and calls applyPaint,
 * which has to run before drawing so both paints carry the text size. setShadow adds a shadow to
 * the outline paint only.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixvavel.sixninexiu.common.util.CommonUtils;

public class NSTextView extends TextView {


    private Paint strokePaint = new Paint();
    private Paint fillPaint = new Paint();

    public NSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NSTextView(Context context) {
        this(context, null);
    }

    public void setGradient(String strokeColor, String programStartColor, String programEndColor, float stroke, int programY2) {
        // A vertical gradient from y 0 to programY2 dp; CLAMP keeps the end color below that.
        // Color.parseColor throws IllegalArgumentException on strings it cannot parse.
        applyPaint(Color.parseColor(strokeColor), CommonUtils.dpToPxChecked(getContext(), stroke), new LinearGradient(0, 0, 0, CommonUtils.dpToPxChecked(getContext(), programY2), new int[]{Color.parseColor(programStartColor), Color.parseColor(programEndColor)}, null, Shader.TileMode.CLAMP));
    }


    public void applyPaint(int strokeColor, float strokeWidth, Shader gradient) {
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setFilterBitmap(true);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setFilterBitmap(true);
        fillPaint.setShader(gradient);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);


        // The size is copied now, so a later setTextSize reaches the paints only after applyPaint
        // is called again.
        float textSize = getTextSize();
        strokePaint.setTextSize(textSize);
        fillPaint.setTextSize(textSize);

    }

    public void setShadow(float radius, float dx, float dy, String shadowColor) {
        strokePaint.setShadowLayer(radius, dx, dy, Color.parseColor(shadowColor));
    }


    @Override
    protected void onDraw(Canvas canvas) {

        String text = getText().toString();
        int width = getMeasuredWidth();
        // Width is zero when drawn before measuring; the view is then measured without limits and
        // widened by the stroke width on each side, so a measured 100 with stroke 4 gives 108.
        if (width == 0) {
            measure(0, 0);
            width = (int) (getMeasuredWidth() + strokePaint.getStrokeWidth() * 2);
            setWidth(width);
        }

        float y = getBaseline();
        // 下边的是将文字居中处理
        float x = (width - strokePaint.measureText(text)) / 2f;
        canvas.drawText(text, x, y, strokePaint);
        // 分别填充文字
        canvas.drawText(text, x, y, fillPaint);
    }


}
