/*
 * Draws a month grid that shows a weekday header row and then day numbers, with a status badge on
 * past days taken from signMap and on today taken from signState. initDays() fills the 42-cell
 * dayNumbers array with the previous month's tail, this month and the next month's head. It also
 * sets firstDayOffset and endIndex, which bound this month's cells, and the sixRowLayout flag.
 * onMeasure, DrawParams.initPaints, onDraw and the touch handlers all read that flag and use the
 * same row and column arithmetic. A press and release on the same day whose signMap value is 0 is
 * passed to the OnItemClickListener.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixvavel.sixninexiu.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CalendarView extends View {

    private static final String TAG = "CalendarView";

    private int today;

    private Bitmap signBitmap, signedBitmap, signBuBitmap, signingBitmap;

    /**
     * Keys are the zero-based day of the month as a string, so day 5 is stored under "4". Values
     * -1, 1 and 0 choose the badge onDraw paints on a past day, and only 0 lets a tap reach the
     * listener.
     */
    private Map<String, Integer> signMap = new HashMap<String, Integer>();

    /**
     * Only compared with 1: a value of 1 gives today the signed badge and gray text, and any other
     * value gives the unsigned badge.
     */
    private int signState;//1已签到

    /**
     * Only stores the value; nothing is redrawn until the next invalidate.
     */
    public void setToday(int today) {
        this.today = today;
    }

    /**
     * putAll copies the entries into the view's own map, so later changes to the caller's map have
     * no effect. Like setToday, it does not invalidate, so the new data appears on the next draw.
     */
    public void setSignData(Map<String, Integer> signMap, int signState, int today) {
        this.signMap.clear();
        this.signMap.putAll(signMap);
        this.today = today;
        this.signState = signState;
    }

    public CalendarView(Context context) {
        super(context);
        init();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Each drawable is cast to BitmapDrawable, so these resources must be bitmap images or the
        // cast throws.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.sign_chapter);
        BitmapDrawable signdDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.signed_chapter);
        BitmapDrawable signBuDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.signbu_chapter);
        BitmapDrawable signingDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.signeding_chapter);

        signBitmap = bitmapDrawable.getBitmap();
        signedBitmap = signdDrawable.getBitmap();
        signBuBitmap = signBuDrawable.getBitmap();
        signingBitmap = signingDrawable.getBitmap();

        currentDate = new Date();
        calendar = Calendar.getInstance();

        today = calendar.get(Calendar.DAY_OF_MONTH);//获取当前是哪天
        calendar.setTime(currentDate);//设置当前日期
        drawParams = new DrawParams();
        // Stored for initPaints, which derives the icon padding from it.
        drawParams.density = getResources().getDisplayMetrics().density;
        setBackgroundColor(drawParams.backgroundColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        drawParams.viewWidth = MeasureSpec.getSize(widthMeasureSpec);

        // 行数决定view高
        if (sixRowLayout) {
            // The height comes from the screen height, not the parent's spec: 12/35 of it when the
            // first grid row is hidden and 2/5 otherwise. A 1920px screen gives 658 or 768.
            drawParams.viewHeight = getResources().getDisplayMetrics().heightPixels * 12 / 35;
        } else {
            drawParams.viewHeight = getResources().getDisplayMetrics().heightPixels * 2 / 5;
        }

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(drawParams.viewHeight, MeasureSpec.EXACTLY);

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure sets the final size from these specs, so the EXACTLY height forces
        // viewHeight while the width follows the parent's spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Paint sizes depend on viewHeight, viewWidth and sixRowLayout, so they are rebuilt only
        // when the bounds change. A row-count change from initDays alters the height, which makes
        // changed true here.
        if (changed) drawParams.initPaints();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        {
            // 绘制周几那行标题字
            float y = drawParams.topOffset + (drawParams.headerHeight + drawParams.headerTextSize)  / 2 ;
            // The baseline sits halfway between headerHeight and headerTextSize below topOffset,
            // which roughly centres the labels vertically in the header band.
            int len = drawParams.weekNames.length;
            for (int i = 0; i < len; ++i)
            {
                // Centres each name in its column: with cellWidth 100 and a label 40 wide, column
                // 2 starts at x = 200 + 30 = 230.
                float x = i * drawParams.cellWidth + (drawParams.cellWidth - drawParams.headerPaint.measureText(drawParams.weekNames[i])) / 2;
                canvas.drawText(drawParams.weekNames[i], x, y, drawParams.headerPaint);
            }
        }


        // curMonth/curYear come from the shown month and calMonth/calYear from the system date, so
        // todayIndex is set only while the current month is shown.
        calendar.setTime(currentDate);

        int curMonth = calendar.get(Calendar.MONTH);
        int curYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so the key is the year followed by 0 to 11. It only needs
        // to match calStr, which is built the same way.
        String calMMStr = "" + curYear
                + curMonth;

        // The shared calendar is repointed to the system date here. initDays and the touch
        // handlers reset it from currentDate before they read it.
        calendar.setTime(new Date());

        int calMonth = calendar.get(Calendar.MONTH);//取得系统当前月
        int calYear = calendar.get(Calendar.YEAR); //取得系统当前年

        String calStr = "" + calYear
                + calMonth;

        int todayIndex = -1;//当前显示月日期数里面，选中的日期的索引号
        if (calMMStr.equals(calStr)) {
            int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
            // Gives today's grid index: with the 1st at offset 3, the 10th lands at 3 + 10 - 1 =
            // 12, which is row 2, column 6.
            todayIndex = firstDayOffset + currentDay - 1;
        }

        // tempDay is the today field, which callers can set and which picks today's badge below,
        // while todayIndex comes from the device date.
        int tempDay = today;

        // dayNumbers and firstDayOffset are filled only by initDays(), which runs from
        // setOnItemClickListener, setCalendarData and the month moves, so one of them must be
        // called before the first draw.
        for (int i = 0; i < 42; i++) {
            //正常情况下，没有选中状态，默认文字颜色色值
            int typeColor = drawParams.accentColor;

            //过滤，上个月结束和下个月开始之间的空档
            if (isBeforeMonth(i)) {
                continue;
            } else if (isAfterMonth(i)) {
                continue;
            }

            // Reached only while the current month is shown. In any other month todayIndex is -1,
            // so every day takes the else branch with normal text and no badge.
            if (todayIndex != -1 && i < todayIndex) { //小于当前日期的
                typeColor = drawParams.grayTextColor;

                // A past day with no signMap entry draws nothing, not even its number. Value 0
                // draws only the badge, while -1 and 1 draw both the badge and the gray number.
                if (signMap.get("" + (dayNumbers[i] - 1)) != null) {
                    if (signMap.get("" + (dayNumbers[i] - 1)) == -1) {
                        drawDayIcon(canvas, i, dayNumbers[i] + "", signBuBitmap);
                        drawDayText(canvas, i, dayNumbers[i] + "", typeColor);
                    } else if (signMap.get("" + (dayNumbers[i] - 1)) == 1) {
                        drawDayIcon(canvas, i, dayNumbers[i] + "", signedBitmap);
                        drawDayText(canvas, i, dayNumbers[i] + "", typeColor);
                    } else if (signMap.get("" + (dayNumbers[i] - 1)) == 0) {
                        drawDayIcon(canvas, i, dayNumbers[i] + "", signingBitmap);
                    }
                }
            } else { //大于等于当前日期的，及非当前月的日期
                if (todayIndex != -1 && dayNumbers[i] == tempDay) {
                    if (signState != 1) {
                        typeColor = drawParams.normalTextColor;
                        drawDayIcon(canvas, i, dayNumbers[i] + "", signBitmap);
                    } else {
                        typeColor = drawParams.grayTextColor;
                        drawDayIcon(canvas, i, dayNumbers[i] + "", signedBitmap);
                    }
                } else {
                    typeColor = drawParams.normalTextColor;
                }
                drawDayText(canvas, i, dayNumbers[i] + "", typeColor);
            }
        }
        super.onDraw(canvas);
    }


    /**
     * Six weeks of seven cells is enough for any month: the largest offset, 7, plus 31 days ends
     * at index 37.
     */
    private int dayNumbers[] = new int[42];
    private DrawParams drawParams;
    private Date currentDate;
    private Date downDate;
    private Date upDate;

    private Calendar calendar;
    private int downIndex;
    private int upIndex;
    /**
     * Grid index of the 1st, from 1 (Monday) to 7 (Sunday), as computed in initDays.
     */
    private int firstDayOffset;
    /**
     * One past the month's last cell; every cell from here on belongs to the next month.
     */
    private int endIndex;

    private void initDays() {
        // 计算第一天的偏移
        calendar.setTime(currentDate);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int firstDay = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Mapping Sunday to 8 and then
        // subtracting 1 gives Monday 1 through Saturday 6 and Sunday 7, so a Sunday start leaves
        // the whole first row to the previous month.
        firstDay = firstDay == 1 ? 8 : firstDay;
        firstDay -= 1; // 获取的是取得当天日期是周几，索引是从1开始
        firstDayOffset = firstDay;

        // Only a month starting on Sunday takes the six-row layout, which changes the view's height.
        sixRowLayout = firstDay == 7;
        // The view height depends on sixRowLayout, so a new measure and layout pass is needed.
        requestLayout();

        dayNumbers[firstDay] = 1;

        // 第一行偏移处理
        if (firstDay > 0) {
            // Day 0 rolls the calendar back to the last day of the previous month, for example 31.
            // With offset 3, cells 2, 1 and 0 get 31, 30 and 29.
            calendar.set(Calendar.DAY_OF_MONTH, 0);
            int prevMonthDay = calendar.get(Calendar.DAY_OF_MONTH);
            for (int i = firstDay - 1; i >= 0; i--) {
                dayNumbers[i] = prevMonthDay--;
            }
        }

        // 计算中间部分
        calendar.setTime(currentDate);
        // Adding a month and then setting day 0 lands on the last day of the shown month, which
        // gives its length. add clamps the day first, so a date on the 31st still yields the right
        // count.
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, 0);

        // 标志这个月有几天
        int count = calendar.get(Calendar.DAY_OF_MONTH);
        // Starts at 1 because day 1 is already placed at firstDay.
        for (int i = 1; i < count; i++) {
            dayNumbers[firstDay + i] = i + 1;
        }

        // 标志上一个月结束和下一个月开始在哪里
        endIndex = firstDay + count;
        // The next month restarts at 1: with offset 3 and 30 days, endIndex is 33 and cells 33 to
        // 41 hold 1 to 9.
        for (int i = endIndex; i < 42; i++) {
            dayNumbers[i] = i - endIndex + 1;
        }

        //恢复当前日期
        calendar.setTime(currentDate);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Methods
    ///////////////////////////////////////////////////////////////////////////

    private void drawDayText(Canvas canvas, int index, String text, int txtColor) {
        int currentDate = 0, tmpRow = 0;
        tmpRow = getRow(index);

        currentDate = getColumn(index);

        drawParams.dayPaint.setColor(txtColor);
        float x = (currentDate - 1) * drawParams.cellWidth + (drawParams.cellWidth - drawParams.dayPaint.measureText(text)) / 2;
        int row;
        float y;
        // When the first grid row is hidden, grid row 2 is drawn as the first row, hence tmpRow -
        // 2 here against tmpRow - 1 otherwise.
        if (sixRowLayout) {
            row = tmpRow - 2;
            y = drawParams.topOffset + drawParams.headerHeight + row * drawParams.cellHeight
                    + (drawParams.cellHeight + drawParams.dayTextSize) / 2;
        } else {
            row = tmpRow - 1;
            y = drawParams.topOffset + drawParams.headerHeight + row * drawParams.cellHeight
                    + (drawParams.cellHeight + drawParams.dayTextSize) / 2;

        }
        canvas.drawText(text, x, y, drawParams.dayPaint);
    }

    private void drawDayIcon(Canvas canvas, int index, String text, Bitmap bitmap) {
        int currentDate = 0, tmpRow = 0;
        tmpRow = getRow(index);
        currentDate = getColumn(index);
        int row;
        // Centres the bitmap in its cell, nudged right and down by padding.
        float x = (currentDate - 1) * drawParams.cellWidth + drawParams.padding + drawParams.cellWidth / 2 - bitmap.getWidth() / 2.0f;

        float y;
        if (sixRowLayout) {
            row = tmpRow - 2;
            y = drawParams.topOffset + drawParams.headerHeight + row * drawParams.cellHeight + drawParams.padding + drawParams.cellHeight / 2 - bitmap.getHeight() / 2.0f;

        } else {
            row = tmpRow - 1;
            y = drawParams.topOffset + drawParams.headerHeight + row * drawParams.cellHeight + drawParams.padding + drawParams.cellHeight / 2 - bitmap.getHeight() / 2.0f;

        }
        canvas.drawBitmap(bitmap, x, y, null);

    }

    private boolean sixRowLayout = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selectDownDate(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                selectUpDate(event.getX(), event.getY());
                if (downDate != null && upDate != null) {
                    // A tap counts only when the press and the release fall on the same day;
                    // getDate returns the day of the month.
                    if (downDate.getDate() == upDate.getDate()) {

                        // Only days whose signMap value is 0 are reported, with the day number as
                        // it is shown in the grid.
                        if (signMap != null && signMap.get("" + (upDate.getDate() - 1)) != null && signMap.get("" + (upDate.getDate() - 1)) == 0) {
                            itemClickListener.onItemClick(upDate.getDate());
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Returning true consumes the gesture, so ACTION_UP is delivered after ACTION_DOWN.
        return true;
    }

    private void selectDownDate(float x, float y) {
        downDate = null;
        // A touch on the header band leaves downDate null.
        if (y > (drawParams.topOffset + drawParams.headerHeight)) {
            int column = (int) (Math.floor(x / drawParams.cellWidth) + 1);
            int row = (int) (Math.floor((y - (drawParams.topOffset + drawParams.headerHeight)) / Float.valueOf(drawParams.cellHeight)) + 1);
            // Row and column are 1-based, like getRow and getColumn. With the first grid row
            // hidden, visible row 1 is grid row 2, so a tap in the first visible row, column 1,
            // gives index 7.
            if (sixRowLayout) {
                downIndex = (row * 7) + column - 1;
            } else {
                downIndex = ((row - 1) * 7) + column - 1;
            }

            calendar.setTime(currentDate);
            // A cell outside the shown month yields no date, so a tap there never reaches the
            // listener.
            if (!isBeforeMonth(downIndex) && !isAfterMonth(downIndex)) {
                calendar.set(Calendar.DAY_OF_MONTH, dayNumbers[downIndex]);
                downDate = calendar.getTime();
            }
        }
    }


    private void selectUpDate(float x, float y) {
        upDate = null;
        if (y > (drawParams.topOffset + drawParams.headerHeight)) {
            int column = (int) (Math.floor(x / drawParams.cellWidth) + 1);
            int row = (int) (Math.floor((y - (drawParams.topOffset + drawParams.headerHeight)) / Float.valueOf(drawParams.cellHeight)) + 1);
            if (sixRowLayout) {
                upIndex = (row * 7) + column - 1;
            } else {
                upIndex = ((row - 1) * 7) + column - 1;

            }


            calendar.setTime(currentDate);
            if (!isBeforeMonth(upIndex) && !isAfterMonth(upIndex) && upIndex < dayNumbers.length) {
                calendar.set(Calendar.DAY_OF_MONTH, dayNumbers[upIndex]);
                upDate = calendar.getTime();
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        initDays();
    }

    public interface OnItemClickListener {
        public void onItemClick(int day);
    }

    private OnItemClickListener itemClickListener;

    private boolean isBeforeMonth(int index) {
        return index < firstDayOffset;
    }

    private boolean isAfterMonth(int index) {
        return index >= endIndex;
    }

    /**
     * 1-based column: index 12 gives 12 % 7 + 1 = 6.
     */
    private int getColumn(int index) {
        return index % 7 + 1;
    }

    /**
     * 1-based row: index 12 gives 12 / 7 + 1 = 2.
     */
    private int getRow(int index) {
        return index / 7 + 1;
    }

    public String getYearAndmonth() {
        calendar.setTime(currentDate);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so 1 is added. The month is not zero-padded, so MONTH 8
        // gives year-9.
        return year + "-" + (month + 1);
    }

    /**
     * 上一月
     */
    public String previousMonth() {
        calendar.setTime(currentDate);
        // add clamps the day, so stepping from the 31st into a 30-day month leaves day 30 in
        // currentDate.
        calendar.add(Calendar.MONTH, -1);
        currentDate = calendar.getTime();
        initDays();
        invalidate();
        return getYearAndmonth();
    }

    /**
     * 下一月
     */
    public String nextMonth() {
        calendar.setTime(currentDate);
        calendar.add(Calendar.MONTH, 1);
        currentDate = calendar.getTime();
        initDays();
        invalidate();
        return getYearAndmonth();
    }

    /**
     * Sets the displayed date and rebuilds the month grid for it.
     */
    public void setCalendarData(Date date) {//设置日期
        this.calendar.setTime(date);
        this.currentDate = date;
        initDays();
        invalidate();
    }

    public void getCalendatData() {//获取日期
        this.calendar.getTime();
    }

    private class DrawParams {

        public float density;
        public int viewWidth, viewHeight;
        public float padding, cellWidth, cellHeight;
        public float topOffset, headerHeight;
        public Paint fillPaint, strokePaint, headerPaint, dayPaint;
        public float headerTextSize, dayTextSize;

        public int backgroundColor = Color.parseColor("#FFFFFF");
        private int accentColor = Color.parseColor("#ff2f58");
        private int grayTextColor = Color.parseColor("#999999");
        private int normalTextColor = Color.parseColor("#666666");
        private int strokeColor = Color.parseColor("#F24949");

        public String weekNames[] = { "SU","MO","TU","WE","TH","FR","SA"};

        public void initPaints() {
            float rows = 7;
            if (sixRowLayout) {
                rows = 6;
            }
            // This runs before topOffset and headerHeight are assigned below, so it uses their
            // values from the previous call, which are zero on the first call.
            cellHeight = (viewHeight - topOffset - headerHeight) / rows;

            float h = (viewHeight / rows);
            topOffset = 0;
            // headerHeight is 1.3h * 0.7 = 0.91h: with viewHeight 700 and 7 rows, h is 100 and
            // headerHeight is 91.
            headerHeight = (float) ((h + 0.3f * h) * 0.7);
            cellWidth = viewWidth / 7.0f;

            // Stroke style paint
            strokePaint = new Paint();
            strokePaint.setColor(strokeColor);
            strokePaint.setStyle(Paint.Style.STROKE);
            padding = (float) (0.5 * density);
            // Half a dp but never under 1px: density 3 gives 1.5, and density 1 gives 0.5, which
            // is raised to 1.
            padding = padding < 1 ? 1 : padding;

            // Header style paint
            headerPaint = new Paint();
            headerPaint.setColor(accentColor);
            headerPaint.setAntiAlias(true);
            // Header text is 55% of the header band, and day text below is 40% of a cell height.
            headerTextSize = headerHeight * 0.55f;
            headerPaint.setTextSize(headerTextSize);
            headerPaint.setTypeface(Typeface.DEFAULT);

            // Day style paint
            dayPaint = new Paint();
            dayPaint.setColor(accentColor);
            dayPaint.setAntiAlias(true);
            dayTextSize = cellHeight * 0.4f;
            dayPaint.setTextSize(dayTextSize);
            dayPaint.setTypeface(Typeface.DEFAULT);

            // Solid style paint
            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setStyle(Paint.Style.FILL);

        }
    }
}
