package com.ixvavel.sixninexiu.lib.magicindicator;

/**
 * FragmentContainerHelper under the name some screens use, with the pager callback's name.
 */
public class MagicIndicatorHelper extends FragmentContainerHelper {

    public MagicIndicatorHelper(MagicIndicator magicIndicator) {
        super(magicIndicator);
    }

    public void onPageSelected(int position) {
        handlePageSelected(position);
    }
}
