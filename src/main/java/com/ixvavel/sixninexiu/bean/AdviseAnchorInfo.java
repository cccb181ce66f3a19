/*
 * Serializable holder for one recommended anchor entry, matching the sample payload in the comment
 * below: room and user ids, image names, tag and style strings, status values, credit and wealth,
 * a live title and viewer count. Most numeric-looking values are stored as Strings, while
 * follownum, usercount, weekxing_rank and activityroom_newanchor are ints, and level and
 * wealthlevel are small nested objects. AdviseAnchorListResult carries a list of these. Every
 * accessor is a plain field read or write.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AdviseAnchorInfo implements Serializable {
    /**
     * rid : 19
     * uid : 10
     * avatar : thumbL2017041719045307894.jpg
     * headimage : thumbL2017041719045307894.jpg
     * headimage120 : thumb2017041719045307894.jpg
     * identity : 2
     * accountid : 0
     * usertagstr : 会所,女神
     * userstylestr : 时尚,御姐
     * image : s20170425114022653017.jpg
     * phonehallposter : s2016112013472651636.jpg
     * speadimage : s20160205160736015478.jpg
     * recommend : 2
     * open_uid : 11
     * video_line : 1,2,3
     * status : 1
     * tag : 0
     * room_type : 1
     * artist_id : 0
     * opentime : 1492822065
     * statussrt : 1
     * credit : 79
     * wealth : 12
     * follownum : 0
     * timestr : 20:28
     * mobilelivetitle : 哈哈哈哈哈哈
     * activity_haibao_bage : []
     * level : {"level":107}
     * wealthlevel : {"level":0}
     * usercount : 2698
     * weekxing_rank : -1
     * activityroom_newanchor : 0
     */

    private String rid;
    /**
     * Ids such as uid are Strings even though the sample values are digits, so any numeric
     * comparison needs an explicit parse, and a non-digit value would fail at that parse rather
     * than here.
     */
    private String uid;
    /**
     * nickname and ownernickname do not appear in the sample payload; like the other reference
     * fields they read null until a setter runs.
     */
    private String nickname;
    private String ownernickname;
    private String avatar;
    private String headimage;
    private String headimage120;
    private String identity;
    private String accountid;
    /**
     * Several labels joined by commas in one string, as in the sample, where splitting on the
     * comma gives two labels; userstylestr has the same shape.
     */
    private String usertagstr;
    private String userstylestr;
    private String image;
    private String phonehallposter;
    private String speadimage;
    /**
     * recommend and status are text here, while AnchorInfo keeps recommend and status as ints, so
     * moving a value between the two types needs a parse.
     */
    private String recommend;
    private String open_uid;
    /**
     * A comma-separated list held as text; the sample value 1,2,3 splits into three entries.
     */
    private String video_line;
    private String status;
    private String tag;
    private String room_type;
    private String artist_id;
    /**
     * opentime is the digit string from the payload, not a number, so arithmetic on it needs
     * Long.parseLong first; timestr beside it holds a formatted clock time such as 20:28.
     */
    private String opentime;
    private String statussrt;
    private String credit;
    private String wealth;
    /**
     * follownum is an int, so it reads 0 when unset, unlike the String fields, which read null.
     */
    private int follownum;
    private String timestr;
    private String mobilelivetitle;
    /**
     * level and wealthlevel map nested objects shaped like {"level":107}; each wraps one int in a
     * Level instance.
     */
    private Level level;
    private Level wealthlevel;
    private int usercount;
    /**
     * weekxing_rank can be negative, as the sample value -1 shows, so code treating it as a
     * position must handle values below 1.
     */
    private int weekxing_rank;
    private int activityroom_newanchor;
    /**
     * The element type is Object because the sample only shows an empty array; callers must cast
     * each element to whatever shape they expect.
     */
    private ArrayList<Object> activity_haibao_bage;

    public int getActivityroom_newanchor() {
        return activityroom_newanchor;
    }

    public void setActivityroom_newanchor(int activityroom_newanchor) {
        this.activityroom_newanchor = activityroom_newanchor;
    }

    public int getUsercount() {
        return usercount;
    }

    public void setUsercount(int usercount) {
        this.usercount = usercount;
    }

    public int getWeekxing_rank() {
        return weekxing_rank;
    }

    public void setWeekxing_rank(int weekxing_rank) {
        this.weekxing_rank = weekxing_rank;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * object.
     */
    public ArrayList<Object> getActivity_haibao_bage() {
        return activity_haibao_bage;
    }

    public void setActivity_haibao_bage(ArrayList<Object> activity_haibao_bage) {
        this.activity_haibao_bage = activity_haibao_bage;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOwnernickname() {
        return ownernickname;
    }

    public void setOwnernickname(String ownernickname) {
        this.ownernickname = ownernickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getHeadimage120() {
        return headimage120;
    }

    public void setHeadimage120(String headimage120) {
        this.headimage120 = headimage120;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getAccountid() {
        return accountid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public String getUsertagstr() {
        return usertagstr;
    }

    public void setUsertagstr(String usertagstr) {
        this.usertagstr = usertagstr;
    }

    public String getUserstylestr() {
        return userstylestr;
    }

    public void setUserstylestr(String userstylestr) {
        this.userstylestr = userstylestr;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPhonehallposter() {
        return phonehallposter;
    }

    public void setPhonehallposter(String phonehallposter) {
        this.phonehallposter = phonehallposter;
    }

    public String getSpeadimage() {
        return speadimage;
    }

    public void setSpeadimage(String speadimage) {
        this.speadimage = speadimage;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getOpen_uid() {
        return open_uid;
    }

    public void setOpen_uid(String open_uid) {
        this.open_uid = open_uid;
    }

    public String getVideo_line() {
        return video_line;
    }

    public void setVideo_line(String video_line) {
        this.video_line = video_line;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getRoom_type() {
        return room_type;
    }

    public void setRoom_type(String room_type) {
        this.room_type = room_type;
    }

    public String getArtist_id() {
        return artist_id;
    }

    public void setArtist_id(String artist_id) {
        this.artist_id = artist_id;
    }

    public String getOpentime() {
        return opentime;
    }

    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    public String getStatussrt() {
        return statussrt;
    }

    public void setStatussrt(String statussrt) {
        this.statussrt = statussrt;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getWealth() {
        return wealth;
    }

    public void setWealth(String wealth) {
        this.wealth = wealth;
    }

    public int getFollownum() {
        return follownum;
    }

    public void setFollownum(int follownum) {
        this.follownum = follownum;
    }

    public String getTimestr() {
        return timestr;
    }

    public void setTimestr(String timestr) {
        this.timestr = timestr;
    }

    public String getMobilelivetitle() {
        return mobilelivetitle;
    }

    public void setMobilelivetitle(String mobilelivetitle) {
        this.mobilelivetitle = mobilelivetitle;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public Level getWealthlevel() {
        return wealthlevel;
    }

    public void setWealthlevel(Level wealthlevel) {
        this.wealthlevel = wealthlevel;
    }

    /**
     * Non-static inner class, so each Level keeps a hidden reference to the AdviseAnchorInfo that
     * created it, and serializing a Level also writes that enclosing object.
     */
    private class Level implements Serializable {
        /**
         * level : 107
         */

        private int level;

        /**
         * Returns the single wrapped int, 107 for the level value in the sample.
         */
        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }
}
