/*
 * Sorts UserBase values by weight, highest first, through one shared instance. The raw compare
 * casts both arguments, so anything that is not a UserBase throws ClassCastException.
 */
package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.bean.UserBase;

import java.util.Comparator;

/**
 * 按Weight排序
 *
 */
public class WeightComparator implements Comparator {
    private static WeightComparator instance;

    @Override
    public int compare(Object o1, Object o2) {
        return compareByWeight((UserBase) o1, (UserBase) o2);
    }

    private WeightComparator() {
	}

	public static WeightComparator getInstance() {
		if (instance == null)
			instance = new WeightComparator();
		return instance;
	}

    /**
     * For weights 3 and 7 the user with 7 sorts first; equal weights return 0.
     */
    public int compareByWeight(UserBase u1, UserBase u2) {
        if (u1.getWeight() > u2.getWeight()) {
            return -1;
        } else if (u1.getWeight() < u2.getWeight()) {
            return 1;
        } else {
            return 0;
        }
    }
}
