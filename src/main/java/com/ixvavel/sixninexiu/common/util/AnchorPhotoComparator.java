/*
 * Sorts AnchorPhotoInfo values by id, largest first, through one lazily created shared instance.
 * compare casts both arguments, so any other type throws ClassCastException.
 */
package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.bean.AnchorPhotoInfo;

import java.util.Comparator;

/**
 * 按Id排序
 */
public class AnchorPhotoComparator implements Comparator {
    private static AnchorPhotoComparator instance;

    @Override
    public int compare(Object o1, Object o2) {
        return compareById((AnchorPhotoInfo) o1, (AnchorPhotoInfo) o2);
    }

    private AnchorPhotoComparator() {
	}

    public static AnchorPhotoComparator getInstance() {
        if (instance == null)
            instance = new AnchorPhotoComparator();
        return instance;
    }

    /**
     * Returns -1 when u1's id is larger, so for ids 5 and 9 the photo with id 9 sorts first. Equal
     * ids return 0 and leave their order to the sort.
     */
    public int compareById(AnchorPhotoInfo u1, AnchorPhotoInfo u2) {
        if (u1.getId() > u2.getId()) {
            return -1;
        } else if (u1.getId() < u2.getId()) {
            return 1;
        } else {
            return 0;
        }
    }
}
