/*
 * Orders GuardEntity values for a sort: online (1) before offline (2), then higher level first,
 * then higher wealth first. Online values other than 1 or 2 skip the first step and go straight to
 * level.
 */
package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.bean.GuardEntity;

import java.util.Comparator;

/**
 * 按守护排序
 *
 */
public class GuardComparator implements Comparator {
    private static GuardComparator instance;
    private final int onlineValue = 1;
    private final int offlineValue = 2;

    @Override
    public int compare(Object o1, Object o2) {
        return compareGuard((GuardEntity) o1, (GuardEntity) o2);
    }

    private GuardComparator() {

    }

    public static GuardComparator getInstance() {
        if (instance == null)
            instance = new GuardComparator();
        return instance;
    }

    /**
     * Example: u1 online at level 2 against u2 offline at level 9 returns -1, so u1 sorts first
     * despite the lower level. Only equal level and wealth return 0.
     */
    public int compareGuard(GuardEntity u1, GuardEntity u2) {
        if (u1.getOnline() == offlineValue && u2.getOnline() == onlineValue) {
            return 1;
        } else if (u1.getOnline() == onlineValue && u2.getOnline() == offlineValue) {
            return -1;
        }
        if (u1.getLevel() > u2.getLevel()) {
            return -1;
        } else if (u1.getLevel() < u2.getLevel()) {
            return 1;
        }

        if (u1.getWealth() > u2.getWealth()) {
            return -1;
        } else if (u1.getWealth() < u2.getWealth()) {
            return 1;
        } else {
            return 0;
        }
    }
}
