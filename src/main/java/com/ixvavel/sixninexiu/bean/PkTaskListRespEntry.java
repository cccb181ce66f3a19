/*
 * Holds the payload that PkTaskListResult exposes as data: an int active value, a list of
 * PkTaskBoxInfo and a list of PkTaskInfo.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

/**
 * Also extends BaseResultInfo, so it carries that type's fields alongside its own.
 */
public class PkTaskListRespEntry extends BaseResultInfo{

    private int active;
    private List<PkTaskBoxInfo> activeList;
    private List<PkTaskInfo> achieveList;

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public List<PkTaskBoxInfo> getActiveList() {
        return activeList;
    }

    public void setActiveList(List<PkTaskBoxInfo> activeList) {
        this.activeList = activeList;
    }

    public List<PkTaskInfo> getAchieveList() {
        return achieveList;
    }

    public void setAchieveList(List<PkTaskInfo> achieveList) {
        this.achieveList = achieveList;
    }
}
