/*
 * Serializable bean whose four fields are described by the inline notes. It declares no
 * serialVersionUID, so Java derives one from the class structure.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class RedPacket implements Serializable {
    private String redbag_key;		//	String	红包canshu
    private int redbag_downtime;	//	int	300	下一个红包间隔倒计时
    /**
     * A status that is never set stays at 0, which matches the first documented code rather than
     * marking the value as missing.
     */
    private int redbag_status;		//	int	0	红包状态（0=无需红包状态 1=有新红包 2=无新红包）
    private int redbag_count;		//	int	0	红包个数

    public String getRedbag_key() {
        return redbag_key;
    }

    public void setRedbag_key(String redbag_key) {
        this.redbag_key = redbag_key;
    }

    public int getRedbag_downtime() {
        return redbag_downtime;
    }

    public void setRedbag_downtime(int redbag_downtime) {
        this.redbag_downtime = redbag_downtime;
    }

    public int getRedbag_status() {
        return redbag_status;
    }

    public void setRedbag_status(int redbag_status) {
        this.redbag_status = redbag_status;
    }

    public int getRedbag_count() {
        return redbag_count;
    }

    public void setRedbag_count(int redbag_count) {
        this.redbag_count = redbag_count;
    }


}
