/*
 * Pull-to-refresh frame that builds its own header: a centred grey TextView set as the frame's
 * header view. As the pull state changes, onPullChanged switches its text between three prompts.
 */
package com.ixvavel.sixninexiu.lib.commonpulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * PtrFrameLayout with a plain text header that tells the pull state.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    private final TextView headerText;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setTextColor(Color.GRAY);
        headerText.setText("下拉刷新");
        // Hands the text view to the frame as its header view.
        mHeaderView = headerText;
        // The height is 50 dp converted to pixels, for example 100 px at density 2.0.
        addView(headerText, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (50 * getResources().getDisplayMetrics().density)));
    }

    @Override
    protected void onPullChanged(int offset, boolean overRefreshLine, boolean refreshing) {
        // refreshing is checked before the refresh line, so a pull past the line during a refresh
        // still shows the refreshing text.
        headerText.setText(refreshing ? "正在刷新..." : overRefreshLine ? "释放立即刷新" : "下拉刷新");
    }
}
