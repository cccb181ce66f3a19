/*
 * Holds three Nobel lists: one guard list and two buy-time lists.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class NobelData implements Serializable{
	private static final long serialVersionUID = 1L;
    /**
     * These fields are public as well as having getters and setters, so code can replace a list
     * directly without calling a setter.
     */
    public List<Nobel> guardlist;
    public List<Nobel> nbuytimelist;
    public List<Nobel> hbuytimelist;
    public List<Nobel> getGuardlist() {
        return guardlist;
    }
    public void setGuardlist(List<Nobel> guardlist) {
        this.guardlist = guardlist;
    }
    public List<Nobel> getNbuytimelist() {
        return nbuytimelist;
    }
    public void setNbuytimelist(List<Nobel> nbuytimelist) {
        this.nbuytimelist = nbuytimelist;
    }
    public List<Nobel> getHbuytimelist() {
        return hbuytimelist;
    }
    public void setHbuytimelist(List<Nobel> hbuytimelist) {
        this.hbuytimelist = hbuytimelist;
    }
    
}
