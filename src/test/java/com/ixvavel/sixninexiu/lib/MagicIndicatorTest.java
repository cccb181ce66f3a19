package com.ixvavel.sixninexiu.lib;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ixvavel.sixninexiu.lib.magicindicator.FragmentContainerHelper;
import com.ixvavel.sixninexiu.lib.magicindicator.MagicIndicator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.ixvavel.sixninexiu.view.ColorFlipPagerTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MagicIndicatorTest {

    private static final int NORMAL = 0xFF666666, SELECTED = 0xFFFF0000;

    /** As the screens wire it: the page selected through the helper is the only title in the selected colour. */
    @Test
    public void selectedPageTitleTakesTheSelectedColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MagicIndicator indicator = new MagicIndicator(activity);
        activity.setContentView(indicator);
        CommonNavigator navigator = new CommonNavigator(activity);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView title = new ColorFlipPagerTitleView(context);
                title.setNormalColor(NORMAL);
                title.setSelectedColor(SELECTED);
                title.setText("tab " + index);
                return title;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator line = new LinePagerIndicator(context);
                line.setMode(LinePagerIndicator.MODE_EXACTLY);
                return line;
            }
        });
        indicator.setNavigator(navigator);
        FragmentContainerHelper helper = new FragmentContainerHelper(indicator);
        helper.setDuration(300);
        helper.handlePageSelected(0);
        helper.handlePageSelected(2);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        assertEquals(3, navigator.getTitleContainer().getChildCount());
        assertEquals(NORMAL, titleColour(navigator, 0));
        assertEquals(NORMAL, titleColour(navigator, 1));
        assertEquals(SELECTED, titleColour(navigator, 2));
    }

    private static int titleColour(CommonNavigator navigator, int index) {
        return ((SimplePagerTitleView) navigator.getTitleContainer().getChildAt(index)).getCurrentTextColor();
    }
}
