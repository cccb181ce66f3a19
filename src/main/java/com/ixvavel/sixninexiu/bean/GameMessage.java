/*
 * Pairs a message head with its body, so a whole game message can be held or parsed as one object
 * with msghead and msgbody keys.
 */
package com.ixvavel.sixninexiu.bean;

public class GameMessage {

    private GameHeadInfo msghead;
    private GameBodyInfo msgbody;

    public GameHeadInfo getMsghead() {
        return msghead;
    }

    public void setMsghead(GameHeadInfo msghead) {
        this.msghead = msghead;
    }

    public GameBodyInfo getMsgbody() {
        return msgbody;
    }

    public void setMsgbody(GameBodyInfo msgbody) {
        this.msgbody = msgbody;
    }
}
