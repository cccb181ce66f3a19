/*
 * Carries the body of one game message: round state, time left, inner and outer results, the
 * user's id and balances, a user list and a bet map. objectFromData turns a JSON string into an
 * instance with Gson, which matches JSON keys to field names exactly, underscores included, so
 * renaming a field changes which key it reads. The other members are plain getters and setters,
 * and toString prints every field except betInfo.
 */
package com.ixvavel.sixninexiu.bean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

public class GameBodyInfo {

    private int result;                    // 0:成功 ，1：失败
    private int status;                   // 0:投注阶段 ， 1：开奖阶段
    private int outerWinId;                   // 外围赢，0平,1赢,2输,负下注
    private int innerWinId;                   //里圈赢非0表示赢家，0表示平局
    /**
     * Starts at -1. Gson builds the object through the implicit no-argument constructor, so the
     * value stays -1 when the JSON has no lessTime key, and -1 marks a missing key while 0 is a
     * value the server sent.
     */
    private int lessTime = -1;                   // 剩余时间()
    private int inner_id   ;              // 牌ID     1:手枪, 2:小手, 3:炸弹
    private String inner_name;            // 牌名字    手枪 小手 炸弹
    private String outer_name;            // 外围   独赢  豹子  顺子  对子  杂
    private String time;
    private int outer_id  ;               // 外圈ID    1:独赢, 2:豹子, 3:顺子，4：对子,5：杂, -1:无结果
    private int nid  ;                    // 用户id
    /**
     * Kept apart from tokencoin; both are long, so balances beyond the int range survive parsing.
     */
    private long money  ;                  // vip 剩余玩币数
    private long tokencoin  ;              // vip 剩余玩币数
    /**
     * Kept as a String, unlike the int result ids above, so callers compare or parse it as text.
     */
    private String winId  ;               // 外圈输赢 0:平， 1:独赢， 2:豹子
    private String winName;                    // 里圈赢家名称
    private List<GameUserInfo> users   ;  // 用户信息
    /**
     * Starts as an empty map, so getBetInfo is non-null when the JSON has no betInfo key; values
     * are Integer, so get on an absent key gives null rather than 0.
     */
    private HashMap<String, Integer> betInfo = new HashMap<>();




    /**
     * Builds a fresh Gson on each call and returns its result directly; a null string gives null,
     * and malformed JSON makes Gson throw JsonSyntaxException instead of returning a partial
     * object.
     */
    public static GameBodyInfo   objectFromData(String str) {

        return new Gson().fromJson(str, GameBodyInfo.class);
    }

    public long getTokencoin() {
        return tokencoin;
    }

    public void setTokencoin(long tokencoin) {
        this.tokencoin = tokencoin;
    }

    public String getWinId() {
        return winId;
    }

    public void setWinId(String winId) {
        this.winId = winId;
    }

    public String getWinName() {
        return winName;
    }

    public void setWinName(String winName) {
        this.winName = winName;
    }

    public String getInner_name() {
        return inner_name;
    }

    public void setInner_name(String inner_name) {
        this.inner_name = inner_name;
    }

    public String getOuter_name() {
        return outer_name;
    }

    public void setOuter_name(String outer_name) {
        this.outer_name = outer_name;
    }

    public List<GameUserInfo> getUsers() {
        return users;
    }

    public void setUsers(List<GameUserInfo> users) {
        this.users = users;
    }

    public int getNid() {
        return nid;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public int getInner_id() {
        return inner_id;
    }

    public void setInner_id(int inner_id) {
        this.inner_id = inner_id;
    }

    public int getOuter_id() {
        return outer_id;
    }

    public void setOuter_id(int outer_id) {
        this.outer_id = outer_id;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOuterWinId() {
        return outerWinId;
    }

    public void setOuterWinId(int outerWinId) {
        this.outerWinId = outerWinId;
    }

    public int getInnerWinId() {
        return innerWinId;
    }

    public void setInnerWinId(int innerWinId) {
        this.innerWinId = innerWinId;
    }

    public int getLessTime() {
        return lessTime;
    }

    public void setLessTime(int lessTime) {
        this.lessTime = lessTime;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Returns the live map, not a copy, so changes made through it show up in this object.
     */
    public HashMap<String, Integer> getBetInfo() {
        return betInfo;
    }

    /**
     * Replaces the map reference outright; passing null here makes later getBetInfo calls return
     * null.
     */
    public void setBetInfo(HashMap<String, Integer> betInfo) {
        this.betInfo = betInfo;
    }

    /**
     * Lists every field except betInfo, so bet amounts never appear in this text.
     */
    @Override
    public String toString() {
        return "GameBodyInfo{" +
                "result=" + result +
                ", status=" + status +
                ", outerWinId=" + outerWinId +
                ", innerWinId=" + innerWinId +
                ", lessTime=" + lessTime +
                ", inner_id=" + inner_id +
                ", inner_name='" + inner_name + '\'' +
                ", outer_name='" + outer_name + '\'' +
                ", time='" + time + '\'' +
                ", outer_id=" + outer_id +
                ", nid=" + nid +
                ", money=" + money +
                ", tokencoin=" + tokencoin +
                ", winId='" + winId + '\'' +
                ", winName='" + winName + '\'' +
                ", users=" + users +
                '}';
    }
}
