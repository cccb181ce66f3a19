/*
 * Holds one user's profile, account, balance, level, badge and live-room state as a serializable
 * bean of plain fields with getters and setters. Most accessors store or return their field as is.
 * The exceptions are getNickname, which falls back to the username when the nickname is empty, and
 * setBadge, which moves one listed badge to the front of the list it receives. copyUserBase builds
 * a new object from a chosen subset of another object's fields through those same accessors, so
 * both rules also apply during a copy. toString renders a fixed set of fields and both badge
 * lists.
 */
package com.ixvavel.sixninexiu.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Java serialization of an instance also writes its lists and mSignDataNew, so whatever those hold
 * must itself be serializable or writing fails with NotSerializableException.
 */
public class UserBase implements Serializable {

    /**
     * Starts at 0. Both the two-argument constructor and copyUserBase set it directly.
     */
    private long uid = 0L;
    /**
     * Defaults to the empty string rather than null, and getNickname returns it whenever nickname
     * is null or empty, so a user with neither set displays as "".
     */
    private String username = "";
    /**
     * Has no default, so getAccountid returns null until a value is set; copyUserBase passes that
     * null on unchanged.
     */
    private String accountid;
    /**
     * Defaults to "", but the setter and the two-argument constructor both accept null; in either
     * case getNickname falls back to username.
     */
    private String nickname = "";
    private String imei;
    private String mLoginCoinKey;//用户登录金币的key
    private String sex;
    private String avatarUrl120;
    private String token;
    /**
     * Kept as a long starting at 0, separate from tokencoin; copyUserBase copies both balances.
     */
    private long money = 0L;
    private long tokencoin = 0L;
    private int vipId;
    private int viplevel;
    private int stealthCard;//隐身卡数量
    private int carId;
    private String carName;
    private String province;
    private String city;
    private int wealthlevel; //财富等级
    private long wealth;  //财富值
    private int managerLevel;
    private int weight;  //用于用户列表排序
    private String credit; //用于用户列表显示
    private long totalprice;
    private int star;
    /**
     * An unset value reads as 0, which equals the PC code, so a 0 here does not show whether the
     * field was ever set.
     */
    private int os;//0:PC,1:Android,2:IOS,3:WEB H5
    private String password;
    private String openId;
    private String third;
    private List<ZodiacGiftInfo> gifts;
    /**
     * Starts at -1, which is outside the listed codes 0, 1 and 2, so an object whose value was
     * never set can be told apart from a non-anchor.
     */
    private int is_anchor = -1;  // 0:不是主播 ；1 :普通主播；2:擂台主播
    private String rid = "";
    private long nextlevelvalues;
    private List<BadgeNewBean> badgeNew;
    private int stealthState; //隐身状态0:关闭;1:开启
    /**
     * Starts at 0 and is only stored and returned here; nothing in this class compares it with the
     * clock.
     */
    private long stealthDueTime = 0L;
    private int isBanSpeak;//如果isBanSpeak=1不能直播互动,如果isBanSpeak=2不能直播聊天 备注:1~3临时禁言；4永久禁言；5永久封停
    private String fbadge;   //守护标识
    private int unRead;   //未读消息数
    private int is_black; //黑名单:1是,0否
    private int memberType;   //等级ID
    private String familyBadge;
    /**
     * headimage120, headimage and phone start as "", so their getters return "" rather than null
     * before anything is set.
     */
    private String headimage120 = "";
    private String headimage = "";
    private String phone = "";  //手机号码
    private boolean isRobot = false;  //是否是微聊机器人
    private int loginNum;
    private String memberTitle;
    private int loverCard;   //用来判断是否领取恋爱卡
    private String fid; //家族id
    /**
     * Starts at -1, outside the 0 and 1 listed here, so a fresh object reads as neither certified
     * nor uncertified.
     */
    private int isCert = -1; //是否实名认证,0为未认证，1为认证

    private boolean isPlayer = false; //是否已过主播认证
    private String identity;  //位置
    private String badgeTitle;  // 用户拥有徽章
    private int srcLoveLevel; // 被送礼亲密度等级
    private String srcLoveTitle;    // 被送礼亲密
    private int srcLoveBadge;   //徽章id

    /**
     * followNum and fansNum are separate from the lower-case follownum and fansnum further down.
     * Each pair has its own accessors, and setting one never changes the other.
     */
    private long followNum;
    private long fansNum;
    private boolean isFirstLogin;//是否第一次使用
    private int taskStatus;//头像审核未完成【0 待审 1审核完成】
    private int isOneBag; // 新人礼包是否可购买（1可以 0不可以)
    /**
     * Independent of fansNum above; getFansnum and setFansnum touch only this field.
     */
    private long fansnum;
    private long follownum;

    /**
     * Reads the lower-case fansnum, not fansNum, which has its own getter named getFansNum.
     */
    public long getFansnum() {
        return fansnum;
    }

    public void setFansnum(long fansnum) {
        this.fansnum = fansnum;
    }

    public long getFollownum() {
        return follownum;
    }

    public void setFollownum(long follownum) {
        this.follownum = follownum;
    }

    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        isFirstLogin = firstLogin;
    }

    /**
     * The isEditedPwd field is declared below these accessors, which Java allows for instance
     * fields used inside methods.
     */
    public boolean isEditedPwd() {
        return isEditedPwd;
    }

    public void setEditedPwd(boolean editedPwd) {
        isEditedPwd = editedPwd;
    }

    private boolean isEditedPwd;//是否修改过密码

    public int getTaskStatus() {
        return taskStatus;
    }

    public int getIsOneBag() {
        return isOneBag;
    }

    public void setIsOneBag(int isOneBag) {
        this.isOneBag = isOneBag;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public long getFansNum() {
        return fansNum;
    }

    public void setFansNum(long fansNum) {
        this.fansNum = fansNum;
    }

    public long getFollowNum() {
        return followNum;
    }

    public void setFollowNum(long followNum) {
        this.followNum = followNum;
    }

    public boolean isPlayer() {
        return isPlayer;
    }

    public void setPlayer(boolean player) {
        isPlayer = player;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getBadgeTitle() {
        return badgeTitle;
    }

    public void setBadgeTitle(String badgeTitle) {
        this.badgeTitle = badgeTitle;
    }

    public int getSrcLoveLevel() {
        return srcLoveLevel;
    }

    public void setSrcLoveLevel(int srcLoveLevel) {
        this.srcLoveLevel = srcLoveLevel;
    }

    public String getSrcLoveTitle() {
        return srcLoveTitle;
    }

    public void setSrcLoveTitle(String srcLoveTitle) {
        this.srcLoveTitle = srcLoveTitle;
    }

    public int getSrcLoveBadge() {
        return srcLoveBadge;
    }

    public void setSrcLoveBadge(int srcLoveBadge) {
        this.srcLoveBadge = srcLoveBadge;
    }

    public int getIsCert() {
        return isCert;
    }

    public void setIsCert(int isCert) {
        this.isCert = isCert;
    }

    /**
     * Defaults to false. toString prints it even though copyUserBase does not copy it.
     */
    private boolean isAudienceVisiable;

    public boolean isAudienceVisiable() {
        return isAudienceVisiable;
    }

    public void setAudienceVisiable(boolean audienceVisiable) {
        isAudienceVisiable = audienceVisiable;
    }

    public long getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(long totalprice) {
        this.totalprice = totalprice;
    }


    public String getmLoginCoinKey() {
        return mLoginCoinKey;
    }

    public void setmLoginCoinKey(String mLoginCoinKey) {
        this.mLoginCoinKey = mLoginCoinKey;
    }

    private int isCharge;

    public int getIsCharge() {
        return isCharge;
    }

    public void setIsCharge(int isCharge) {
        this.isCharge = isCharge;
    }

    /**
     * Starts at 1, not 0, so a fresh object differs from the 0 that the comment gives for the paid
     * case.
     */
    private int nextScore = 1;// 最后一次签到的得分(若用于付费,值为0)

    public int getNextScore() {
        return nextScore;
    }

    public void setNextScore(int nextScore) {
        this.nextScore = nextScore;
    }

    private int is_friend;

    public int getIs_friend() {
        return is_friend;
    }

    public void setIs_friend(int is_friend) {
        this.is_friend = is_friend;
    }

    /**
     * remark_name, im_token and dt_ticket default to "", so their getters never return null unless
     * null is set explicitly.
     */
    private String remark_name = "";

    public String getRemark_name() {
        return remark_name;
    }

    public void setRemark_name(String remark_name) {
        this.remark_name = remark_name;
    }

    private String im_token = "";

    public String getIm_token() {
        return im_token;
    }

    public void setIm_token(String im_token) {
        this.im_token = im_token;
    }

    private int gradeStar;

    public int getGradeStar() {
        return gradeStar;
    }

    public void setGradeStar(int gradeStar) {
        this.gradeStar = gradeStar;
    }

    private String dt_ticket = "";

    public String getDt_ticket() {
        return dt_ticket;
    }

    public void setDt_ticket(String dt_ticket) {
        this.dt_ticket = dt_ticket;
    }

    private int pictureState; // 星币系统头像审核状态: 0:可购买; 1:待填写; 2:审核中; 3:未通过; 4:已通过; 5:已屏蔽

    public int getPictureState() {
        return pictureState;
    }

    public void setPictureState(int pictureState) {
        this.pictureState = pictureState;
    }

    /**
     * Stored as text exactly as received; nothing here parses it as a date or checks it against
     * the current time.
     */
    private String pictureDueTime; // 头像有效期截止日期

    public String getPictureDueTime() {
        return pictureDueTime;
    }

    public void setPictureDueTime(String pictureDueTime) {
        this.pictureDueTime = pictureDueTime;
    }

    private int srcDan;   // 当前段位ID

    public int getSrcDan() {
        return srcDan;
    }

    public void setSrcDan(int srcDan) {
        this.srcDan = srcDan;
    }

    private int srcGrade;   // 当前级别ID

    public int getSrcGrade() {
        return srcGrade;
    }

    public void setSrcGrade(int srcGrade) {
        this.srcGrade = srcGrade;
    }

    private int dstDan;  // 升级段位ID

    public int getDstDan() {
        return dstDan;
    }

    public void setDstDan(int dstDan) {
        this.dstDan = dstDan;
    }

    private int dstGrade;  // 升级级别ID

    public int getDstGrade() {
        return dstGrade;
    }

    public void setDstGrade(int dstGrade) {
        this.dstGrade = dstGrade;
    }

    // 正在看哪个擂台房间
    private String inRid;

    public String getInRid() {
        return inRid;
    }

    public void setInRid(String inRid) {
        this.inRid = inRid;
    }

    // 用户是否在语音直播间
    private int inVoiceLive;

    public int getInVoiceLive() {
        return inVoiceLive;
    }

    public void setInVoiceLive(int inVoiceLive) {
        this.inVoiceLive = inVoiceLive;
    }

    private int srcGradeStar;
    private int dstGradeStar;
    private int dan;
    private int grade;
    private int guardLevel; //守护等级
    private int guardId;  // 守护id
    private long score;
    private int rank_num;
    private int isLove; //查询用户是否是守护用户返回ID
    private int loveLevel; //是否是守护用户
    /**
     * Boxed Double, so it stays null until set. A caller that unboxes it to a double before then
     * gets a NullPointerException.
     */
    private Double multiple; //每种vip对应的礼物折扣

    public int getSrcGradeStar() {
        return srcGradeStar;
    }

    public void setSrcGradeStar(int srcGradeStar) {
        this.srcGradeStar = srcGradeStar;
    }

    public int getDstGradeStar() {
        return dstGradeStar;
    }

    public void setDstGradeStar(int dstGradeStar) {
        this.dstGradeStar = dstGradeStar;
    }

    public int getDan() {
        return dan;
    }

    public void setDan(int dan) {
        this.dan = dan;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getGuardLevel() {
        return guardLevel;
    }

    public void setGuardLevel(int guardLevel) {
        this.guardLevel = guardLevel;
    }

    public int getGuardId() {
        return guardId;
    }

    public void setGuardId(int guardId) {
        this.guardId = guardId;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public int getRank_num() {
        return rank_num;
    }

    public void setRank_num(int rank_num) {
        this.rank_num = rank_num;
    }

    public int getIsLove() {
        return isLove;
    }

    public void setIsLove(int isLove) {
        this.isLove = isLove;
    }

    public int getLoveLevel() {
        return loveLevel;
    }

    public void setLoveLevel(int loveLevel) {
        this.loveLevel = loveLevel;
    }

    /**
     * Builds a new UserBase from selected fields of the argument and never reads or writes this
     * object, so calling it on any instance gives the same result. A null argument throws
     * NullPointerException at the first getter call.
     */
    public UserBase copyUserBase(UserBase userBase) {
        UserBase mBase = new UserBase();
        mBase.setUid(userBase.getUid());
        mBase.setAccountid(userBase.getAccountid());
        // Copies the result of getNickname, not the raw field. A source with nickname "" and
        // username "u1" therefore gives a copy whose nickname is "u1", while the copy's own
        // username is not copied and stays "".
        mBase.setNickname(userBase.getNickname());
        mBase.setAvatarUrl120(userBase.getAvatarUrl120());
        mBase.setMoney(userBase.getMoney());
        mBase.setTokencoin(userBase.getTokencoin());
        mBase.setVipId(userBase.getVipId());
        mBase.setViplevel(userBase.getViplevel());
        mBase.setCarId(userBase.getCarId());
        mBase.setWealth(userBase.getWealth());
        mBase.setOs(userBase.getOs());
        mBase.setManagerLevel(userBase.getManagerLevel());
        mBase.setWeight(userBase.getWeight());
        mBase.setCredit(userBase.getCredit());
        mBase.setMemberTitle(userBase.getMemberTitle());
        mBase.setLoverCard(userBase.getLoverCard());
        // The taskBadge list is passed by reference, so afterwards source and copy share one list
        // object, and an edit through either is seen by both.
        mBase.setTaskBadge(userBase.getTaskBadge());
        // setBadge reorders the shared list in place before storing it.
        mBase.setBadge(userBase.getBadge());
        mBase.setFid(userBase.getFid());
        // Every field not set above keeps its default in the copy; for example username stays "",
        // is_anchor and isCert stay -1, and token stays null.
        return mBase;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getMemberTitle() {
        return memberTitle;
    }

    public void setMemberTitle(String memberTitle) {
        this.memberTitle = memberTitle;
    }

    public int getLoverCard() {
        return loverCard;
    }

    public void setLoverCard(int loverCard) {
        this.loverCard = loverCard;
    }

    private List<TaskBadge> taskBadge;


    public List<TaskBadge> getTaskBadge() {
        return taskBadge;
    }

    public void setTaskBadge(List<TaskBadge> taskBadge) {
        this.taskBadge = taskBadge;
    }

    /**
     * Within this class it is assigned only through setBadge, so every list stored here, including
     * one set during copyUserBase, has already been through the reorder.
     */
    private List<Badge> badge;

    public List<Badge> getBadge() {
        return badge;
    }

    /**
     * When the incoming list is not null, this reorders it in place. It
     * moves the first badge whose id equals one of the listed ids to index 0. The caller's
     * list object itself is changed and then kept.
     */
    public void setBadge(List<Badge> badge) {
        // A null list is stored as null without a scan.
        if (badge != null) {
            // move the first matching special badge to the front
            int removeIndex = -1;
            // The scan stops at the first match, so at most one badge moves. For example, ids [a,
            // 201611153, 201611152] become [201611153, a, 201611152], and the second match keeps
            // its place.
            for (int i = 0; i < badge.size(); i++) {
                Badge item = badge.get(i);
                String badgeId = item.getId();
                // The three ids are split from one comma-separated string and wrapped again on
                // every pass. contains compares with equals, so a null id, or one with extra
                // spaces, never matches.
                if (Arrays.asList("201611154,201611153,201611152".split(",")).contains(badgeId)) {
                    removeIndex = i;
                    break;
                }
            }
            if (removeIndex != -1) {
                // Removing and then inserting at 0 shifts the badges before the match one place
                // right and leaves later badges where they were; a match already at index 0 keeps
                // its place. The list must allow removal and insertion, otherwise these calls
                // throw UnsupportedOperationException, as they do for a fixed-size list from
                // Arrays.asList.
                Badge special = badge.remove(removeIndex);
                badge.add(0, special);
            }
        }

        // The caller's list object itself is kept, so any later change the caller makes to it also
        // shows through getBadge.
        this.badge = badge;
    }

    public List<BadgeNewBean> getBadgeNew() {
        return badgeNew;
    }

    public void setBadgeNew(List<BadgeNewBean> badgeNew) {
        this.badgeNew = badgeNew;
    }

    public Double getMultiple() {
        return multiple;
    }

    public void setMultiple(Double multiple) {
        this.multiple = multiple;
    }

    public int getLoginNum() {
        return loginNum;
    }

    public void setLoginNum(int loginNum) {
        this.loginNum = loginNum;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAccountid() {
        return accountid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public String getNickname() {
        // TextUtils.isEmpty treats null and "" the same. A nickname of " " counts as non-empty and
        // is returned as is, with no fallback to username.
        return TextUtils.isEmpty(nickname) ? username : nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getManagerLevel() {
        return managerLevel;
    }

    public void setManagerLevel(int managerLevel) {
        this.managerLevel = managerLevel;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    /**
     * Leaves every field at its declared default, for example uid 0, username "" and is_anchor -1.
     */
    public UserBase() {

    }

    /**
     * Sets only uid and nickname; every other field keeps its default. A null nickname is
     * accepted, and getNickname then returns username, which is "" unless set later.
     */
    public UserBase(long uid, String nickname) {
        this.uid = uid;
        this.nickname = nickname;
    }

    @Override
    public String toString() {
        // Prints the raw nickname field rather than getNickname, so an empty nickname shows as ''
        // even when a username exists.
        StringBuilder builder = new StringBuilder();
        builder.append("UserBase{");
        builder.append("uid=").append(uid);
        builder.append(", username='").append(username).append('\'');
        builder.append(", accountid='").append(accountid).append('\'');
        builder.append(", nickname='").append(nickname).append('\'');
        builder.append(", imei='").append(imei).append('\'');
        builder.append(", mLoginCoinKey='").append(mLoginCoinKey).append('\'');
        builder.append(", sex='").append(sex).append('\'');
        builder.append(", avatarUrl120='").append(avatarUrl120).append('\'');
        builder.append(", token='").append(token).append('\'');
        builder.append(", money=").append(money);
        builder.append(", tokencoin=").append(tokencoin);
        builder.append(", vipId=").append(vipId);
        builder.append(", viplevel=").append(viplevel);
        builder.append(", stealthCard=").append(stealthCard);
        builder.append(", carId=").append(carId);
        builder.append(", carName='").append(carName).append('\'');
        builder.append(", province='").append(province).append('\'');
        builder.append(", city='").append(city).append('\'');
        builder.append(", wealthlevel=").append(wealthlevel);
        builder.append(", wealth=").append(wealth);
        builder.append(", managerLevel=").append(managerLevel);
        builder.append(", weight=").append(weight);
        builder.append(", credit='").append(credit).append('\'');
        builder.append(", totalprice=").append(totalprice);
        builder.append(", star=").append(star);
        builder.append(", os=").append(os);
        builder.append(", password='").append(password).append('\'');
        builder.append(", openId='").append(openId).append('\'');
        builder.append(", third='").append(third).append('\'');
        builder.append(", gifts=").append(gifts);
        builder.append(", is_anchor=").append(is_anchor);
        builder.append(", rid='").append(rid).append('\'');
        builder.append(", nextlevelvalues=").append(nextlevelvalues);
        builder.append(", stealthState=").append(stealthState);
        builder.append(", stealthDueTime=").append(stealthDueTime);
        builder.append(", isBanSpeak=").append(isBanSpeak);
        builder.append(", fbadge='").append(fbadge).append('\'');
        builder.append(", unRead=").append(unRead);
        builder.append(", is_black=").append(is_black);
        builder.append(", memberType=").append(memberType);
        builder.append(", familyBadge='").append(familyBadge).append('\'');
        builder.append(", headimage120='").append(headimage120).append('\'');
        builder.append(", phone='").append(phone).append('\'');
        // isRobot and loverCard are wrapped in quotes even though they are not strings, so the
        // output shows them as isRobot='false' and loverCard='0'.
        builder.append(", isRobot='").append(isRobot).append('\'');
        builder.append(", memberTitle='").append(memberTitle).append('\'');
        builder.append(", loverCard='").append(loverCard).append('\'');
        builder.append(", fid='").append(fid).append('\'');
        // Only the fields appended above are printed; later fields such as headimage, loginNum,
        // the dan and grade values and the follow and fan counts do not appear.
        builder.append(", isAudienceVisiable=").append(isAudienceVisiable);
        // A non-null list is appended through its own toString with no "taskBadge=" label, while a
        // null list prints "taskBadge=null". The cast to Object selects append(Object), because
        // append(null) on its own is ambiguous to the compiler.
        if (taskBadge != null) {
            builder.append(", ").append(taskBadge.toString());
        } else {
            builder.append(", taskBadge=").append((Object) null);
        }
        // Shows the badge order as stored, that is, after setBadge has moved any listed badge to
        // the front.
        if (badge != null) {
            builder.append(", ").append(badge.toString());
        } else {
            builder.append(", badge=").append((Object) null);
        }
        builder.append('}');
        return builder.toString();
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public String getFamilyBadge() {
        return familyBadge;
    }

    public void setFamilyBadge(String familyBadge) {
        this.familyBadge = familyBadge;
    }

    public int getIs_black() {
        return is_black;
    }

    public void setIs_black(int is_black) {
        this.is_black = is_black;
    }

    public String getFbadge() {
        return fbadge;
    }

    public void setFbadge(String fbadge) {
        this.fbadge = fbadge;
    }

    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    public int getIsBanSpeak() {
        return isBanSpeak;
    }

    public void setIsBanSpeak(int isBanSpeak) {
        this.isBanSpeak = isBanSpeak;
    }

    public int getStealthState() {
        return stealthState;
    }

    public int getIs_anchor() {
        return is_anchor;
    }

    public void setIs_anchor(int is_anchor) {
        this.is_anchor = is_anchor;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setStealthState(int stealthState) {
        this.stealthState = stealthState;
    }

    public long getStealthDueTime() {
        return stealthDueTime;
    }

    public void setStealthDueTime(long stealthDueTime) {
        this.stealthDueTime = stealthDueTime;
    }


    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHeadimage120() {
        return headimage120;
    }

    public void setHeadimage120(String headimage120) {
        this.headimage120 = headimage120;
    }

    public String getAvatarUrl120() {
        return avatarUrl120;
    }

    public void setAvatarUrl120(String avatarUrl120) {
        this.avatarUrl120 = avatarUrl120;
    }

    public long getNextlevelvalues() {
        return nextlevelvalues;
    }

    public void setNextlevelvalues(long nextlevelvalues) {
        this.nextlevelvalues = nextlevelvalues;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public int getStealthCard() {
        return stealthCard;
    }

    public void setStealthCard(int stealthCard) {
        this.stealthCard = stealthCard;
    }

    public List<ZodiacGiftInfo> getGifts() {
        return gifts;
    }

    public void setGifts(List<ZodiacGiftInfo> gifts) {
        this.gifts = gifts;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public int getOs() {
        return os;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public long getWealth() {
        return wealth;
    }

    public void setWealth(long wealth) {
        this.wealth = wealth;
    }

    public int getWealthlevel() {
        return wealthlevel;
    }

    public void setWealthlevel(int wealthlevel) {
        this.wealthlevel = wealthlevel;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public long getTokencoin() {
        return tokencoin;
    }

    public void setTokencoin(long tokencoin) {
        this.tokencoin = tokencoin;
    }

    public int getVipId() {
        return vipId;
    }

    public void setVipId(int vipId) {
        this.vipId = vipId;
    }

    public int getViplevel() {
        return viplevel;
    }

    public void setViplevel(int viplevel) {
        this.viplevel = viplevel;
    }

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isRobot() {
        return isRobot;
    }

    public void setRobot(boolean robot) {
        isRobot = robot;
    }

    /**
     * Public, so it can be read or replaced directly as well as through getmSignDataNew and
     * setmSignDataNew; both ways reach the same field.
     */
    public SignDataNew mSignDataNew;

    public SignDataNew getmSignDataNew() {
        return mSignDataNew;
    }

    public void setmSignDataNew(SignDataNew mSignDataNew) {
        this.mSignDataNew = mSignDataNew;
    }
}
