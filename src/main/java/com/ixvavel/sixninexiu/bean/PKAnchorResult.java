/*
 * Holds one anchor's side of a PK outcome as a mutable bean: counts, a result code, identity
 * fields and a price kept as text. Each field starts at its Java default (0 or null) until a
 * setter or a reflective deserializer fills it. toString gathers all nine fields into one line for
 * logging.
 */
package com.ixvavel.sixninexiu.bean;

public class PKAnchorResult {
    private int succnum;
    private int result;
    private int failnum;
    private  int is_bhouse;
    /**
     * Declared long here, unlike the int ids in ReadAnchorInfo.
     */
    private long uid;
    private String headimage;
    private String nickname;
    private long rid;
    /**
     * Kept as a String rather than a number, so any arithmetic on it needs parsing by the caller.
     */
    private String totalprice;

    public int getSuccnum() {
        return succnum;
    }

    public void setSuccnum(int succnum) {
        this.succnum = succnum;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getFailnum() {
        return failnum;
    }

    public void setFailnum(int failnum) {
        this.failnum = failnum;
    }

    public int getIs_bhouse() {
        return is_bhouse;
    }

    public void setIs_bhouse(int is_bhouse) {
        this.is_bhouse = is_bhouse;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    /**
     * Prints the fields in a different order from their declaration, starting with uid. A null
     * string shows as 'null' inside its quotes.
     */
    @Override
    public String toString() {
        return "PKAnchorResult{" +
                "uid=" + uid +
                ", headimage='" + headimage + '\'' +
                ", nickname='" + nickname + '\'' +
                ", result=" + result +
                ", is_bhouse=" + is_bhouse +
                ", failnum=" + failnum +
                ", succnum=" + succnum +
                ", rid=" + rid +
                ", totalprice='" + totalprice + '\'' +
                '}';
    }
}
