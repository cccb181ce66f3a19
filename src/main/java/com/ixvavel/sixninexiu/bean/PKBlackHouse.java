/*
 * Carries five values, a status, a coin amount, success and failure counts and a day, all held as
 * Strings, and can be passed through Java serialization.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class PKBlackHouse implements Serializable {
    /**
     * Every field is text, so callers must parse numbers themselves and handle null when a field
     * was never set.
     */
    private String status;
    private String paycoin;
    private String succnum;
    private String failnum;
    private String day;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPaycoin() {
        return paycoin;
    }

    public void setPaycoin(String paycoin) {
        this.paycoin = paycoin;
    }

    public String getSuccnum() {
        return succnum;
    }

    public void setSuccnum(String succnum) {
        this.succnum = succnum;
    }

    public String getFailnum() {
        return failnum;
    }

    public void setFailnum(String failnum) {
        this.failnum = failnum;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
