/*
 * Holds a list of PKAnchorResult entries plus two int flags, is_pk and isMic.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class PKResult {

    public List<PKAnchorResult> pkresult;
    /**
     * Public like pkresult, while isMic is private and reachable only through its accessors.
     */
    public int is_pk;
    private int isMic;

    public int getIsMic() {
        return isMic;
    }

    public void setIsMic(int isMic) {
        this.isMic = isMic;
    }

    public int getIs_pk() {
        return is_pk;
    }

    public void setIs_pk(int is_pk) {
        this.is_pk = is_pk;
    }

    public List<PKAnchorResult> getPkresult() {
        return pkresult;
    }

    public void setPkresult(List<PKAnchorResult> pkresult) {
        this.pkresult = pkresult;
    }

    /**
     * Renders pkresult through each PKAnchorResult's own toString, or as null when the list is
     * unset.
     */
    @Override
    public String toString() {
        return "PKResult{" +
                "is_pk=" + is_pk +
                ", isMic=" + isMic +
                ", pkresult=" + pkresult +
                '}';
    }
}
