/*
 * Response wrapper that adds a RoomInfo data field on top of BaseResultInfo; data stays null until
 * setData is called.
 */
package com.ixvavel.sixninexiu.bean;

/**
 * 进入直播间
 *
 */
public class EnterRoomResultInfo extends BaseResultInfo {
    private static final long serialVersionUID = 1L;

    private RoomInfo data;
    public RoomInfo getData() {
        return data;
    }

    public void setData(RoomInfo data) {
        this.data = data;
    }
}
