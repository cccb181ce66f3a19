/*
 * Two int fields shaped like the sample JSON below; a field that is never set stays at 0.
 */
package com.ixvavel.sixninexiu.bean;

//{"wx_pay":1,"ali_pay":0}
public class PayTypeBean {

    private int wx_pay;
    private int ali_pay;

    public int getWx_pay() {
        return wx_pay;
    }

    public void setWx_pay(int wx_pay) {
        this.wx_pay = wx_pay;
    }

    public int getAli_pay() {
        return ali_pay;
    }

    public void setAli_pay(int ali_pay) {
        this.ali_pay = ali_pay;
    }
}
