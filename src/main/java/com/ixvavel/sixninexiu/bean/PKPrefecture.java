/*
 * Groups two lists of AnchorInfo. Both fields are public and stay null until assigned, so callers
 * should check them before iterating.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class PKPrefecture {
    public List<AnchorInfo> pkRoom;
    public List<AnchorInfo> pkShowRoom;


    public List<AnchorInfo> getPkRoom() {
        return pkRoom;
    }

    public void setPkRoom(List<AnchorInfo> pkRoom) {
        this.pkRoom = pkRoom;
    }

    public List<AnchorInfo> getPkShowRoom() {
        return pkShowRoom;
    }

    public void setPkShowRoom(List<AnchorInfo> pkShowRoom) {
        this.pkShowRoom = pkShowRoom;
    }
}
