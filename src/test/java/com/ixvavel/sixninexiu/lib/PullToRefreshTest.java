package com.ixvavel.sixninexiu.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshTest {

    private PtrClassicFrameLayout ptr;
    private GridView grid;
    private int refreshes, loads;
    private boolean allowPull = true;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View page = View.inflate(activity, R.layout.mb_liveroom_sylario_recommend, null);
        activity.setContentView(page);
        ptr = (PtrClassicFrameLayout) page.findViewById(R.id.ptr_sylario_recommend);
        grid = (GridView) page.findViewById(R.id.gv_sylario);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 400; i++) {
            items.add("item " + i);
        }
        grid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return allowPull && super.checkCanDoRefresh(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshes++;
            }
        });
        ptr.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
            @Override
            public void loadMore() {
                loads++;
            }
        });
        ShadowLooper.idleMainLooper();
    }

    private void pullDown() {
        long t = SystemClock.uptimeMillis();
        float[] ys = {50, 80, 200, 350, 500};
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
        ShadowLooper.idleMainLooper();
    }

    /** A pull past the line starts one refresh, held until refreshComplete; a refused pull starts none. */
    @Test
    public void pullPastTheLineRefreshesOnceUntilComplete() {
        allowPull = false;
        pullDown();
        assertEquals(0, refreshes);

        allowPull = true;
        pullDown();
        assertEquals(1, refreshes);
        assertTrue(ptr.isRefreshing());
        pullDown();
        assertEquals(1, refreshes);

        ptr.refreshComplete();
        assertFalse(ptr.isRefreshing());
        ptr.autoRefresh();
        assertEquals(2, refreshes);
    }

    /** Reaching the end loads once until loadMoreComplete; after "no more" it stops loading. */
    @Test
    public void reachingTheEndLoadsMoreOnceUntilComplete() {
        ptr.setLoadMoreEnable(true);
        grid.setSelection(399);
        ShadowLooper.idleMainLooper();
        assertEquals(1, loads);
        grid.setSelection(0);
        ShadowLooper.idleMainLooper();
        grid.setSelection(399);
        ShadowLooper.idleMainLooper();
        assertEquals(1, loads);

        ptr.loadMoreComplete(true);
        grid.setSelection(0);
        ShadowLooper.idleMainLooper();
        grid.setSelection(399);
        ShadowLooper.idleMainLooper();
        assertEquals(2, loads);

        ptr.loadMoreComplete(false);
        grid.setSelection(0);
        ShadowLooper.idleMainLooper();
        grid.setSelection(399);
        ShadowLooper.idleMainLooper();
        assertEquals(2, loads);
    }
}
