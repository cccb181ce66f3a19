/*
 * Holds one incoming message decoded from a JSON text with a "msghead" object and a "msgbody"
 * value, as a flat set of fields on top of the sender data inherited from UserBase. parseJson
 * reads msgid, rid and uid from the head, then picks one branch by msgid and copies that branch's
 * body keys in through the setters. Every field the chosen branch does not touch keeps its initial
 * value, such as -1 for srclevel or "1" for srcidentity. When a 1001 message describes the
 * logged-in user, parsing also updates ZalvoTiaApplication.currentUser. Badge ids seen during
 * parsing go through findBadgeId, which keeps at most one sign badge id and one first-charge badge
 * id on the message.
 */
package com.ixvavel.sixninexiu.bean;

import android.annotation.SuppressLint;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * uid, os, star, stealthCard and the srcLove accessors are overridden here to read and write this
 * class's own fields, so those values set through a ChatMessage are held in the fields below.
 * Other sender data such as nickname, wealth or vipId goes through setters inherited from
 * UserBase.
 */
public class ChatMessage extends UserBase {

	private String content;// 聊天的内容
	private int msgId;// 消息类型
	private long dstuid;
	private int os;

	private String dstusername;
	/**
	 * -1 marks a level the message did not carry. The 3/-33 branch keeps that meaning by passing
	 * -1 as the optInt default for both levels, while the 34 and 35 branches default to 0.
	 */
	private int dstlevel = -1;
	private int srclevel = -1;

	private long dstmoney;
	private long dsttokencoin;
	private int code;
	private String isplay;
	private String micIndex;
	private int micStatus;
	private int on_off;// 连麦开关
	private String intoRoomIdentity = "";
	private int sendType = 0;// 公聊，私聊
	private int isGroup;
	private int group;
	private int streamerId;
	private int streamerNum;
	private long hotprice;
	private int result;
	private int gepktype;// 更改pk多人和双人 0 双人 1 多人
	private String video_linedown;
	private int anchorRid;
	private int srcLoveLevel;
	private String srcLoveTitle;
	private int srcLoveBadge;
	private int srcPictureCard;
	private int dstPictureCard;
	private String game_id;
	private int star;
	/**
	 * Stays -1 until a 1006 message sets it; optInt there defaults to 0, so a 1006 body without
	 * "playTime" gives 0, not -1.
	 */
	private int playTime = -1;
	private String dstcredit;
	private long price;
	private int resType;
	private int giftCount;
	private long giftPrice;
	private String giftName;
	private int gid;
	private String time;
	private int roomcount;
	private int stealthCard;

	private String gameName;
	private String redbag_key;
	private int redbag_downtime;
	private int redbag_status;
	private int redbag_count;

	/**
	 * Both identities start as "1", and the branches that read them also pass "1" as the optString
	 * default, so an absent identity looks the same as a fresh object.
	 */
	private String srcidentity = "1";
	private String dstidentity = "1";
	/**
	 * srcwealth starts at -1 and dstwealth at 0, but the 1008 group and the 23 branch write -1
	 * into both when their keys are missing, so after those branches -1 means absent for either.
	 */
	private long srcwealth = -1;
	private long dstwealth = 0;
	private List<GiftInfo> eggRewardList;// 砸蛋中获得的礼物
	private int awardCount;// 获得的礼物个数
	private String awardGiftName;// 获得的礼物 name
	private String activityUrl;// 跳转链接
	/**
	 * Public and not written anywhere in this class; it keeps false unless set from outside.
	 */
	public boolean isShowCollectBtn = false;
	private int robotoffset;

	private long win_price; // 总赢得钻石
	private int win_beishu; // 总赢得豪华赠送的倍数
	private int win_num;// 总赢得豪华赠送的数量

	private int attCount;
	private int less;// 主播升级需要单口的钻石
	private int rank;// 主播升级需要的排名

	private String type;
	private int subType;
	private long seconds;// 到达直播间的秒数
	private int switchPk;// pk开关
	private int number;
	/**
	 * Filled only by a 94 message with is_pk 1, by Gson mapping the entire msgbody onto PKData;
	 * pkresult is filled the same way for is_pk 2.
	 */
	private PKData mPkData;
	private int timer_num;// pk时间
	private long pkPriceAnchorUid;
	private String pkPrice;
	private String saveRid;// 保存天使，保存房间号
	private int saveType;// 0 未保存 1 保存天使 2已保存 3 保存小黑屋 4 已保存小黑屋
	private PKResult pkresult;
	private int is_pk;
	private PKBlackHouse bhouse;
	private String resource;
	private String pkid;

	private int emojiId;// -1 文字消息 其他值是表情消息

	private String video_domain;
	private String video_line;// 线路
	private String video_flow;// 码流大小

	private long uid;// 用户uid
	/**
	 * Filled only for msgid 24, with one UserBase per msgbody entry carrying uid, money and
	 * tokencoin; it stays null for every other msgid.
	 */
	private List<UserBase> updateUsers;

	/**
	 * Holds the raw msgbody array for msgid 51, left unparsed here.
	 */
	private JSONArray jsonArray;

	/**
	 * Keeps the raw msgbody object for msgids 2, 1101, 55 and 56; nothing else in this class reads
	 * it apart from toString.
	 */
	private JSONObject jsonObj;

	private int roomType;

	private String activity;

	private int id;
    /**
     * Starts at -1, and the 25 branch passes -1 as its optInt default, so -1 means the body had no
     * roomheader key.
     */
    private int roomheader = -1;


	/**
	 * 是不是svg
	 */
	public int issvg = 0;

	/**
	 * Not read from JSON by parseJson; only setTickets changes it from 0.
	 */
	private int tickets = 0;

	public int getTickets() {
		return tickets;
	}

	public void setTickets(int tickets) {
		this.tickets = tickets;
	}

	private String posterurl;
    private String posterbg;
    private String gifttype;
    private int box_status;
    private int status;
    private int thestarnum;
    private int devilStatus;

	public int getDevilStatus() {
		return devilStatus;
	}

	public void setDevilStatus(int devilStatus) {
		this.devilStatus = devilStatus;
	}

	public String getGifttype() {
		return gifttype;
	}

	public void setGifttype(String gifttype) {
		this.gifttype = gifttype;
	}

	/**
	 * Filled from "num" only in the 72 branch.
	 */
	private int num;

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getBox_status() {
		return box_status;
	}

	public void setBox_status(int box_status) {
		this.box_status = box_status;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getThestarnum() {
		return thestarnum;
	}

	public void setThestarnum(int thestarnum) {
		this.thestarnum = thestarnum;
	}

	public int getPlayTime() {
		return playTime;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	@Override
	public int getStar() {
		return star;
	}

	@Override
	public void setStar(int star) {
		this.star = star;
	}

	public int getSrcPictureCard() {
		return srcPictureCard;
	}

	public void setSrcPictureCard(int srcPictureCard) {
		this.srcPictureCard = srcPictureCard;
	}

	public int getDstPictureCard() {
		return dstPictureCard;
	}

	public void setDstPictureCard(int dstPictureCard) {
		this.dstPictureCard = dstPictureCard;
	}

	@Override
	public int getSrcLoveLevel() {
		return srcLoveLevel;
	}

	@Override
	public void setSrcLoveLevel(int srcLoveLevel) {
		this.srcLoveLevel = srcLoveLevel;
	}

	@Override
	public String getSrcLoveTitle() {
		return srcLoveTitle;
	}

	@Override
	public void setSrcLoveTitle(String srcLoveTitle) {
		this.srcLoveTitle = srcLoveTitle;
	}

	@Override
	public int getSrcLoveBadge() {
		return srcLoveBadge;
	}

	@Override
	public void setSrcLoveBadge(int srcLoveBadge) {
		this.srcLoveBadge = srcLoveBadge;
	}

	public String getVideo_linedown() {
		return video_linedown;
	}

	public void setVideo_linedown(String video_linedown) {
		this.video_linedown = video_linedown;
	}

	public int getGepktype() {
		return gepktype;
	}

	public void setGepktype(int gepktype) {
		this.gepktype = gepktype;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public long getHotprice() {
		return hotprice;
	}

	public int getStreamerNum() {
		return streamerNum;
	}

	public void setStreamerNum(int streamerNum) {
		this.streamerNum = streamerNum;
	}

	public void setHotprice(long hotprice) {
		this.hotprice = hotprice;
	}

	public int getIsGroup() {
		return isGroup;
	}

	public void setIsGroup(int isGroup) {
		this.isGroup = isGroup;
	}

	public int getGroup() {
		return group;
	}

	public void setGroup(int group) {
		this.group = group;
	}

	public int getStreamerId() {
		return streamerId;
	}

	public void setStreamerId(int streamerId) {
		this.streamerId = streamerId;
	}

	public int getSendType() {
		return sendType;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	public long getDstwealth() {
		return dstwealth;
	}

	public void setDstwealth(long dstwealth) {
		this.dstwealth = dstwealth;
	}

	public long getSrcwealth() {
		return srcwealth;
	}

	public void setSrcwealth(long srcwealth) {
		this.srcwealth = srcwealth;
	}

	public void setDstidentity(String dstidentity) {
		this.dstidentity = dstidentity;
	}

	public void setSrcidentity(String srcidentity) {
		this.srcidentity = srcidentity;
	}

	public String getDstidentity() {
		return dstidentity;
	}

	public String getSrcidentity() {
		return srcidentity;
	}

	public List<GiftInfo> getEggRewardList() {
		return eggRewardList;
	}

	public String getActivityUrl() {
		return activityUrl;
	}

	public void setActivityUrl(String activityUrl) {
		this.activityUrl = activityUrl;
	}

	public int getAwardCount() {
		return awardCount;
	}

	public void setAwardCount(int awardCount) {
		this.awardCount = awardCount;
	}

	public String getAwardGiftName() {
		return awardGiftName;
	}

	public void setAwardGiftName(String awardGiftName) {
		this.awardGiftName = awardGiftName;
	}

	public void setEggRewardList(List<GiftInfo> eggRewardList) {
		this.eggRewardList = eggRewardList;
	}

	public String getGame_id() {
		return game_id;
	}

	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}

	public int getRobotoffset() {
		return robotoffset;
	}

	public void setRobotoffset(int robotoffset) {
		this.robotoffset = robotoffset;
	}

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

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public int getTimer_num() {
		return timer_num;
	}

	public long getGiftPrice() {
		return giftPrice;
	}

	public void setGiftPrice(long giftPrice) {
		this.giftPrice = giftPrice;
	}

	public int getSubType() {
		return subType;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	public int getEmojiId() {
		return emojiId;
	}

	public void setEmojiId(int emojiId) {
		this.emojiId = emojiId;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public PKBlackHouse getBhouse() {
		return bhouse;
	}

	public void setBhouse(PKBlackHouse bhouse) {
		this.bhouse = bhouse;
	}

	public int getIs_pk() {
		return is_pk;
	}

	public void setIs_pk(int is_pk) {
		this.is_pk = is_pk;
	}

	public PKResult getPkresult() {
		return pkresult;
	}

	public void setPkresult(PKResult pkresult) {
		this.pkresult = pkresult;
	}

	public String getSaveRid() {
		return saveRid;
	}

	public void setSaveRid(String saveRid) {
		this.saveRid = saveRid;
	}

	public int getSaveType() {
		return saveType;
	}

	public void setSaveType(int saveType) {
		this.saveType = saveType;
	}

	public String getPkPrice() {
		return pkPrice;
	}

	public void setPkPrice(String pkPrice) {
		this.pkPrice = pkPrice;
	}

	public long getPkPriceAnchorUid() {
		return pkPriceAnchorUid;
	}

	public void setPkPriceAnchorUid(long pkPriceAnchorUid) {
		this.pkPriceAnchorUid = pkPriceAnchorUid;
	}

	public PKData getmPkData() {
		return mPkData;
	}

	public void setTimer_num(int timer_num) {
		this.timer_num = timer_num;
	}

	public void setmPkData(PKData mPkData) {
		this.mPkData = mPkData;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getVideo_domain() {
		return video_domain;
	}

	public void setVideo_domain(String video_domain) {
		this.video_domain = video_domain;
	}

	public String getVideo_line() {
		return video_line;
	}

	public void setVideo_line(String video_line) {
		this.video_line = video_line;
	}

	public int getSwitchPk() {
		return switchPk;
	}

	public void setSwitchPk(int switchPk) {
		this.switchPk = switchPk;
	}

	public String getVideo_flow() {
		return video_flow;
	}

	public void setVideo_flow(String video_flow) {
		this.video_flow = video_flow;
	}

	public int getOn_off() {
		return on_off;
	}

	public String getIntoRoomIdentity() {
		return intoRoomIdentity;
	}

	public void setIntoRoomIdentity(String intoRoomIdentity) {
		this.intoRoomIdentity = intoRoomIdentity;
	}

	public void setOn_off(int on_off) {
		this.on_off = on_off;
	}

	@Override
	public long getUid() {
		return uid;
	}

	@Override
	public void setUid(long uid) {
		this.uid = uid;
	}

	public JSONObject getJsonObj() {
		return jsonObj;
	}

	public void setJsonObj(JSONObject jsonObj) {
		this.jsonObj = jsonObj;
	}

	public JSONArray getJsonArray() {
		return jsonArray;
	}

	public void setJsonArray(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
	}

	public String getMicIndex() {
		return micIndex;
	}

	public void setMicIndex(String micIndex) {
		this.micIndex = micIndex;
	}

	public int getMicStatus() {
		return micStatus;
	}

	public void setMicStatus(int micStatus) {
		this.micStatus = micStatus;
	}

	public int getRoomType() {
		return roomType;
	}

	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}

	public String getIsplay() {
		return isplay;
	}

	public void setIsplay(String isplay) {
		this.isplay = isplay;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public long getDstmoney() {
		return dstmoney;
	}

	public void setDstmoney(long dstmoney) {
		this.dstmoney = dstmoney;
	}

	public long getDsttokencoin() {
		return dsttokencoin;
	}

	public void setDsttokencoin(long dsttokencoin) {
		this.dsttokencoin = dsttokencoin;
	}

	public List<UserBase> getUpdateUsers() {
		return updateUsers;
	}

	public void setUpdateUsers(List<UserBase> updateUsers) {
		this.updateUsers = updateUsers;
	}

	public int getDstlevel() {
		return dstlevel;
	}

	public void setDstlevel(int dstlevel) {
		this.dstlevel = dstlevel;
	}

	public int getSrclevel() {
		return srclevel;
	}

	public void setSrclevel(int srclevel) {
		this.srclevel = srclevel;
	}

	public long getSeconds() {
		return seconds;
	}

	public void setSeconds(long seconds) {
		this.seconds = seconds;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getLess() {
		return less;
	}

	public void setLess(int less) {
		this.less = less;
	}

	public String getDstcredit() {
		return dstcredit;
	}

	public void setDstcredit(String dstcredit) {
		this.dstcredit = dstcredit;
	}

	public long getWin_price() {
		return win_price;
	}

	public void setWin_price(long win_price) {
		this.win_price = win_price;
	}

	public int getWin_beishu() {
		return win_beishu;
	}

	public void setWin_beishu(int win_beishu) {
		this.win_beishu = win_beishu;
	}

	public int getWin_num() {
		return win_num;
	}

	public void setWin_num(int win_num) {
		this.win_num = win_num;
	}

	public String getDstusername() {
		return dstusername;
	}

	public void setDstusername(String dstusername) {
		this.dstusername = dstusername;
	}

	public long getDstuid() {
		return dstuid;
	}

	public void setDstuid(long dstuid) {
		this.dstuid = dstuid;
	}

	@Override
	public int getOs() {
		return os;
	}

	@Override
	public void setOs(int os) {
		this.os = os;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getResType() {
		return resType;
	}

	public void setResType(int resType) {
		this.resType = resType;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@SuppressLint("SimpleDateFormat")
	public String getTime() {
		// When no time has been set yet, the first call stamps the current clock time and stores
		// it, so later calls keep returning that first stamp instead of the time of the later
		// call; setTime replaces it.
		if (time == null || time == "") {
			time = getTimeByDate();
		}

		return time;
	}

	public int getRoomcount() {
		return roomcount;
	}

	public void setRoomcount(int roomcount) {
		this.roomcount = roomcount;
	}

	@Override
	public int getStealthCard() {
		return stealthCard;
	}

	@Override
	public void setStealthCard(int stealthCard) {
		this.stealthCard = stealthCard;
	}

	@SuppressLint("SimpleDateFormat")
	public String getTimeByDate() {
		// Uses the device's default time zone and a 24-hour clock with no date part, e.g. a call
		// at 9:07 in the evening returns "21:07".
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		Date curDate = new Date();
		return formatter.format(curDate);
	}

	public long getPrice() {
		return price;
	}

	public void setPrice(long price) {
		this.price = price;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPosterurl() {
		return posterurl;
	}

	public void setPosterurl(String posterurl) {
		this.posterurl = posterurl;
	}

	public String getPosterbg() {
		return posterbg;
	}

	public void setPosterbg(String posterbg) {
		this.posterbg = posterbg;
	}

	private int activity_type = 2; // 活动水晶礼物开关状态 1:开启 2:关闭(默认) 3:关闭礼物

	public int getActivity_type() {
		return activity_type;
	}

	public void setActivity_type(int activity_type) {
		this.activity_type = activity_type;
	}

	private int totalGeneration;// 显示第几代 (是指当前活动总共多少代)

	public int getTotalGeneration() {
		return totalGeneration;
	}

	public void setTotalGeneration(int totalGeneration) {
		this.totalGeneration = totalGeneration;
	}

	private int openType; // 是否打开奖池（0：不打开，1：打开）

	public int getOpenType() {
		return openType;
	}

	public void setOpenType(int openType) {
		this.openType = openType;
	}

	private int curGeneration; // 当前几代

	public int getCurGeneration() {
		return curGeneration;
	}

	public void setCurGeneration(int curGeneration) {
		this.curGeneration = curGeneration;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public int getAnchorRid() {
		return anchorRid;
	}

	public void setAnchorRid(int anchorRid) {
		this.anchorRid = anchorRid;
	}

	/**
	 * Fills this object from one raw message text and returns nothing. Only JSONException and
	 * NullPointerException are caught and logged. Fields set before a failing step stay set, so a
	 * half-filled message is possible, e.g. a 12 message without "srcwealth" keeps nickname and
	 * content but no uid. Number parsing through Long.parseLong, Integer.parseInt or
	 * Integer.valueOf, the JSONObject casts, and Gson can throw exceptions that neither catch
	 * handles and that reach the caller. A second call on the same object does not reset fields
	 * the new branch leaves alone.
	 */
	public void parseJson(String json) {
		try {
			// Text that is not a JSON object makes this throw JSONException, which the first catch
			// logs together with the whole input.
			JSONObject jsonAll = new JSONObject(json);
			// A missing or non-object "msghead" makes jsonHead null, so the next line throws
			// NullPointerException and nothing is set.
			JSONObject jsonHead = jsonAll.optJSONObject("msghead");
			// msgId must be stored first because every branch below tests the field this.msgId.
			// rid and uid from the head are only starting values that many branches overwrite from
			// the body, e.g. with srcuid.
			this.setMsgId(jsonHead.optInt("msgid"));
			this.setRid(jsonHead.optString("rid"));
			this.setUid(jsonHead.optLong("uid"));
			JSONObject jsonBody;
			// Ids 24 and 51 carry an array as msgbody, so they are handled before the object read
			// below, whose optJSONObject would give null for an array.
			if (msgId == 24) {
				// A missing array makes body null and body.length() throws NullPointerException,
				// leaving updateUsers null.
				JSONArray body = jsonAll.optJSONArray("msgbody");
				List<UserBase> list = new ArrayList<UserBase>();
				for (int i = 0; i < body.length(); i++) {
					// A non-object entry makes getJSONObject throw JSONException, and the entries
					// already read are dropped because setUpdateUsers is never reached.
					JSONObject obj = body.getJSONObject(i);
					UserBase iData = new UserBase();
					iData.setUid(obj.optLong("uid"));
					iData.setMoney(obj.optLong("money"));
					iData.setTokencoin(obj.optLong("tokencoin"));
					list.add(iData);
				}
				setUpdateUsers(list);
				return;
			} else if (msgId == 51) {
				// Stored as is; a missing array just leaves jsonArray null without an exception.
				JSONArray body = jsonAll.optJSONArray("msgbody");
				setJsonArray(body);
				return;
			} else {
				jsonBody = jsonAll.optJSONObject("msgbody");
			}
			// If msgbody is missing or not an object, jsonBody is null and the first access below
			// throws NullPointerException, which is caught at the end.
			if (this.msgId == 3001) {
				// 3001 and 4001 carry only a result code; both store it in code and stop.
				this.setCode(jsonBody.optInt("result"));
				return;
			}
			if (this.msgId == 4001) {
				this.setCode(jsonBody.optInt("result"));
				return;
			}
			if (this.msgId == 1100) {
				this.setUid(jsonBody.optLong("uid"));
				// accountid gets two leading zeros, e.g. "12345" becomes "0012345"; an absent key
				// still yields "00" because optString returns "".
				this.setAccountid("00" + jsonBody.optString("accountid"));
				this.setCarId(jsonBody.optInt("carId"));
				this.setNickname(parseNickName(jsonBody.optString("nickname")));
				// The same "headimage" URL feeds both avatarUrl120 and headimage120.
				this.setAvatarUrl120(jsonBody.optString("headimage"));
				this.setHeadimage120(jsonBody.optString("headimage"));
				this.setCarName(jsonBody.optString("carName"));
				this.setWealth(jsonBody.optLong("wealth"));
				this.setWealthlevel(jsonBody.optInt("wealthlevel"));
				this.setOs(jsonBody.optInt("os"));
				// roomcount is only written when positive, so a 0 or absent count leaves the
				// earlier value, which is 0 on a fresh object. The 1001, 2 and 1101 branches use
				// the same guard.
				int roomCount = jsonBody.optInt("roomcount");
				if (roomCount > 0) {
					this.setRoomcount(roomCount);
				}
				return;
			}

			if (this.msgId == 1001) {
				// userinfo is required: without it optJSONObject returns null and the chained call
				// throws NullPointerException, so nothing from the body is stored. A userinfo
				// without "user" only skips the block below; roomcount and robotoffset are still
				// read.
				JSONObject user = jsonBody.optJSONObject("userinfo").optJSONObject("user");


				if (user != null) {

					// weight sits on userinfo, not on user.
					this.setWeight(jsonBody.optJSONObject("userinfo").optInt("weight"));


					this.setAccountid(user.optString("accountid"));
					this.setCarId(user.optInt("carId"));
					this.setNickname(parseNickName(user.optString("nickname")));

					this.setAvatarUrl120(user.optString("headimage120"));// userinfo
																			// 返回的直接是120图片
					this.setHeadimage120(user.optString("headimage120"));
					this.setCarName(user.optString("carName"));
					this.setVipId(user.optInt("vipId"));
					this.setViplevel(user.optInt("viplevel"));
					this.setWealthlevel(user.optInt("wealthlevel"));
					this.setWealth(user.optLong("wealth"));
					this.setOs(user.optInt("os"));
					this.setManagerLevel(user.optInt("managerlevel"));
					// 加入守护信息
					this.setGuardId(user.optInt("guardId"));
					this.setGuardLevel(user.optInt("guardLevel"));

					this.setDan(user.optInt("dan", 0));
					this.setGrade(user.optInt("grade", 0));
					this.setGradeStar(user.optInt("gradeStar", 0));

					//关系战力
					this.setLoveLevel(user.optInt("loveLevel"));
					this.setScore(user.optLong("score"));

					this.setStealthCard(user.optInt("stealthCard", 0));
					this.setIntoRoomIdentity(user.optString("intoRoomIdentity"));

				    // srclevel is filled from the same wealthlevel key with -1 when absent, while
				    // setWealthlevel above gets 0 in that case.
				    this.setSrclevel(user.optInt("wealthlevel", -1));

                    this.setStar(user.optInt("star",0));
                    // Read into a local because it is both stored and compared with the logged-in
                    // user's uid below.
                    long uid = user.optLong("uid");
                    this.setSrcidentity(user.optString("identity", "1"));
                    this.setSrcPictureCard(user.optInt("pictureCard", 0));
                    this.setUid(uid);
					this.setSrcLoveTitle(user.optString("loveTitle"));
					this.setSrcLoveBadge(user.optInt("loveBadge", 0));
					this.setSrcLoveLevel(user.optInt("loveLevel", 0));
					// Only when this message describes the logged-in user does parsing write into
					// the shared currentUser. Love title, badge, level, stealth state and both
					// badge lists are replaced with what this message carries, and the lists are
					// replaced even when the arrays are absent, which leaves them empty.
					if (ZalvoTiaApplication.currentUser != null && ZalvoTiaApplication.currentUser.getUid() == uid) {
						ZalvoTiaApplication.currentUser.setSrcLoveTitle(user.optString("loveTitle"));
						ZalvoTiaApplication.currentUser.setSrcLoveBadge(user.optInt("loveBadge", 0));
						ZalvoTiaApplication.currentUser.setSrcLoveLevel(user.optInt("loveLevel", 0));
                        ZalvoTiaApplication.currentUser.setStealthState(user.optInt("stealthCard", 0));
					    //缓存徽章
                        JSONArray badgeArray = user.optJSONArray("badge");
                        // Each "badge" entry becomes a Badge holding only its id, and each id also
                        // goes through findBadgeId, which records matches on this message, not on
                        // currentUser. A non-object entry makes getJSONObject throw JSONException,
                        // so the lists from that point on are not stored.
                        ArrayList<Badge> badgesList = new ArrayList<>();

                        for (int i = 0; badgeArray != null && i <badgeArray.length() ; i++) {
                            JSONObject badgeBody = badgeArray.getJSONObject(i);
                            Badge badge = new Badge();
                            badge.setId(badgeBody.optString("id"));
                            badgesList.add(badge);
                            findBadgeId(badge.getId());
                        }
                        ZalvoTiaApplication.currentUser.setBadge(badgesList);
                        // badgeNew entries are copied the same way into BadgeNewBean objects,
                        // without the findBadgeId check.
                        JSONArray badgeNewArray = user.optJSONArray("badgeNew");
                        ArrayList<BadgeNewBean> badgeNewList = new ArrayList<>();
                        for (int i = 0; badgeNewArray != null && i <badgeNewArray.length() ; i++) {
                            JSONObject badgeBody = badgeNewArray.getJSONObject(i);
                            BadgeNewBean badge = new BadgeNewBean();
                            badge.setId(badgeBody.optString("id"));
                            badgeNewList.add(badge);
                        }
                        ZalvoTiaApplication.currentUser.setBadgeNew(badgeNewList);
					}
				}

				// userinfo is read again here; it cannot be null at this point because the first
				// access at the top of the branch would already have thrown.
				int roomCount = jsonBody.optJSONObject("userinfo").optInt("roomcount");
				if (roomCount > 0) {
					this.setRoomcount(roomCount);
				}
				// robotoffset arrives as a string. An empty or absent value leaves the field at 0,
				// while a non-numeric value such as "1.5" makes Integer.valueOf throw
				// NumberFormatException, which neither catch handles.
				String robotoffsetStr = jsonBody.optJSONObject("userinfo").optString("robotoffset");
				if (!TextUtils.isEmpty(robotoffsetStr)) {
					setRobotoffset(Integer.valueOf(robotoffsetStr));
				}
				return;

			}else if (this.msgId == 72) {
				this.setUid(jsonBody.optLong("uid"));
				// This branch and several below do not return; nothing follows the if chain, so
				// ending a branch without return finishes the method the same way.
				this.setGifttype(jsonBody.optString("gifttype"));
				this.setGiftName(jsonBody.optString("giftname"));
				this.setNum(jsonBody.optInt("num"));
				this.setBox_status(jsonBody.optInt("box_status"));



			}else if (this.msgId == 86){
				this.setDevilStatus(jsonBody.optInt("devilStatus"));

			}
			 else if (this.msgId == 1009) {

			} else if (this.msgId == 1008 || this.msgId == 8 || this.msgId == 11 || this.msgId == 61) {
				 // Ids 1008, 8, 11 and 61 share one body layout: sender and receiver names and
				 // ids, gift data, group and streamer data, identities, wealth, and vip, guard,
				 // love and grade values. Names pass through parseNickName, and the head image
				 // comes from "srcheadimage".
				 this.setBox_status(jsonBody.optInt("box_status"));
				 this.setStatus(jsonBody.optInt("status"));
				 this.setThestarnum(jsonBody.optInt("thestarnum"));
				this.setNickname(parseNickName(jsonBody.optString("srcnickname")));
				this.setHeadimage120(jsonBody.optString("srcheadimage"));
				this.setUid(jsonBody.optLong("srcuid"));
				this.setDstuid(jsonBody.optLong("dstuid"));
				this.setDstusername(parseNickName(jsonBody.optString("dstnickname")));
				this.setGiftName(jsonBody.optString("giftname"));

				this.setGiftCount(jsonBody.optInt("giftcount"));
				// giftprice is read as an int and then widened to the long field, so a value
				// beyond the int range does not arrive as sent.
				this.setGiftPrice(jsonBody.optInt("giftprice"));
				this.setGid(jsonBody.optInt("gid"));
				this.setResType(jsonBody.optInt("restype"));
				this.setDstcredit(jsonBody.optString("dstcredit"));
				this.setGroup(jsonBody.optInt("group"));
				this.setIsGroup(jsonBody.optInt("isGroup"));
				this.setStreamerId(jsonBody.optInt("streamerId"));
				this.setStreamerNum(jsonBody.optInt("streamerNum"));
				this.setHotprice(jsonBody.optLong("hotprice"));

				this.setSrcidentity(jsonBody.optString("srcidentity", "1"));
				this.setDstidentity(jsonBody.optString("dstidentity", "1"));
				// Wealth and the src vip, guard and love values are parsed from their string form,
				// so a number or a numeric string both work: srcwealth 1500 or "1500" gives 1500,
				// and an absent key gives -1 for wealth and 0 for the others. Text such as "" or
				// "abc" throws NumberFormatException, which is not caught.
				this.setSrcwealth(Long.parseLong(jsonBody.optString("srcwealth", "-1")));
				this.setDstwealth(Long.parseLong(jsonBody.optString("dstwealth", "-1")));
				this.setVipId(Integer.parseInt(jsonBody.optString("srcVipId", "0")));
				this.setGuardId(Integer.parseInt(jsonBody.optString("srcGuardId", "0")));
				this.setGuardLevel(Integer.parseInt(jsonBody.optString("srcGuardLevel", "0")));
				this.setLoveLevel(Integer.parseInt(jsonBody.optString("srcLoveLevel", "0")));


				// In this branch the receiver grade keys are spelled "dstdan" and "dstgrade" and
				// the sender keys "srcdan" and "srcgrade", while the 3/-33 branch reads "dstDan",
				// "dstGrade", "srcDan" and "srcGrade"; each branch reads only its own spelling.
				this.setDstDan(jsonBody.optInt("dstdan", 0));
				this.setDstGrade(jsonBody.optInt("dstgrade", 0));
				this.setDstGradeStar(jsonBody.optInt("dstGradeStar", 0));

				this.setDan(jsonBody.optInt("srcdan", 0));
				this.setGrade(jsonBody.optInt("srcgrade", 0));
				this.setGradeStar(jsonBody.optInt("srcGradeStar", 0));

				this.setSrcLoveTitle(jsonBody.optString("srcLoveTitle"));
				this.setSrcLoveBadge(jsonBody.optInt("srcLoveBadge", 0));
				this.setSrcLoveLevel(jsonBody.optInt("srcLoveLevel", 0));

				this.setSrcPictureCard(jsonBody.optInt("srcPictureCard", 0));//存储图片等级
				// issvg is set only here; other msgids leave it at 0.
				this.setIssvg(jsonBody.optInt("issvg", 0));
				return;

			} else if (this.msgId == 4) {
				// 聊天信息
				this.setContent(jsonBody.optString("content"));
				// Message 4 carries no level, vip or identity data. An absent emojiId gives -1.
				this.setNickname(parseNickName(jsonBody.optString("srcnickname")));
				this.setDstuid(jsonBody.optLong("dstuid"));
				this.setOs(jsonBody.optInt("os"));
				this.setUid(jsonBody.optLong("srcuid"));
				this.setDstusername(parseNickName(jsonBody.optString("dstnickname")));

				this.setSrcPictureCard(jsonBody.optInt("srcPictureCard",0));//消息框发的图片等级
				this.setEmojiId(jsonBody.optInt("emojiId",-1));
			} else if (this.msgId == 3 || this.msgId == -33) {
				// 聊天信息
				this.setUid(jsonBody.optLong("srcuid"));
				// srcuid is stored before this check so that the early return can compare it with
				// the logged-in user. For msgid 3 sent by that user, the message keeps only msgid,
				// rid and uid, content stays null and no names are set; -33 from the same user is
				// parsed fully.
				if(ZalvoTiaApplication.currentUser != null){
					if(getUid() == ZalvoTiaApplication.currentUser.getUid() && this.msgId == 3) {//发送者就是自己,不显示文字信息，
						return;
					}
				}
 
				this.setContent(jsonBody.optString("content"));
				this.setNickname(parseNickName(jsonBody.optString("srcnickname")));
				// dstuid defaults to -1 here, unlike the 0 default in other branches, so -1 means
				// the body named no receiver.
				this.setDstuid(jsonBody.optLong("dstuid",-1));
				this.setOs(jsonBody.optInt("os"));
				this.setUid(jsonBody.optLong("srcuid"));
				this.setDstusername(parseNickName(jsonBody.optString("dstnickname")));

				// 用户等级
				this.setDstlevel(jsonBody.optInt("dstlevel", -1));
				this.setSrclevel(jsonBody.optInt("srclevel", -1));

				this.setVipId(jsonBody.optInt("srcVipId", 0));
				this.setGuardId(jsonBody.optInt("srcGuardId", 0));

				this.setGuardLevel(jsonBody.optInt("srcGuardLevel", 0));
				this.setLoveLevel(jsonBody.optInt("srcLoveLevel", 0));
				this.setSrcPictureCard(jsonBody.optInt("srcPictureCard",0));

				this.setDstDan(jsonBody.optInt("dstDan", 0));
				this.setDstGrade(jsonBody.optInt("dstGrade", 0));
				this.setDstGradeStar(jsonBody.optInt("dstGradeStar", 0));

				this.setDan(jsonBody.optInt("srcDan", 0));
				this.setGrade(jsonBody.optInt("srcGrade", 0));
				this.setGradeStar(jsonBody.optInt("srcGradeStar", 0));

				this.setEmojiId(jsonBody.optInt("emojiId",-1));
				this.setSrcLoveTitle(jsonBody.optString("srcLoveTitle"));
				this.setSrcLoveBadge(jsonBody.optInt("srcLoveBadge", 0));
				this.setSrcLoveLevel(jsonBody.optInt("srcLoveLevel", 0));

				//获取新的勋章
				JSONObject jsonSrc = jsonBody.optJSONObject("src");
				// "src" and "dst" are optional. Badge ids under src.user.badge only go through
				// findBadgeId; no badge list is stored on this message.
				if(jsonSrc!= null){
					JSONObject userSrc = jsonSrc.optJSONObject("user");
					if(userSrc!=null){
						// Once src.user is present, "identity" is required: getString throws
						// JSONException for a missing key, which ends parsing and also skips the
						// dst identity.
						this.setSrcidentity(userSrc.getString("identity"));
						JSONArray array= userSrc.optJSONArray("badge");
						if(array!=null){
							JSONObject   subObjec = null;
							for (int i=0;i<array.length();i++){
								subObjec = array.getJSONObject(i);
								findBadgeId(subObjec.optString("id"));
							}
						}

					}
				}

				JSONObject jsonDst = jsonBody.optJSONObject("dst");
				if (jsonDst!=null){
					JSONObject userDst = jsonDst.optJSONObject("user");
					if (userDst!=null){
						// dst.user likewise must carry "identity" when present, or JSONException
						// ends the parse.
						this.setDstidentity(userDst.getString("identity"));
					}
				}
				return;

			} else if (this.msgId == 9) {
				this.setNickname(parseNickName(jsonBody.optString("srcnickname")));
				this.setUid(jsonBody.optLong("srcuid"));
				this.setDstuid(jsonBody.optLong("dstuid"));
				this.setDstusername(parseNickName(jsonBody.optString("dstnickname")));
				this.setGiftName(jsonBody.optString("giftname"));
				this.setGid(jsonBody.optInt("gid"));

				// The body keys differ from the field names: win_totalprice fills win_price and
				// win_nums fills win_num.
				this.setWin_price(jsonBody.optLong("win_totalprice"));
				this.setWin_beishu(jsonBody.optInt("win_beishu"));
				this.setWin_num(jsonBody.optInt("win_nums"));

				return;
			} else if (this.msgId == 18 || this.msgId == 16 || this.msgId == 17 || this.msgId == 14 || this.msgId == 15) {
				// Ids 14 to 18 only name the sender and receiver.
				this.setNickname(parseNickName(jsonBody.optString("srcnickname")));
				this.setDstuid(jsonBody.optLong("dstuid"));
				this.setUid(jsonBody.optLong("srcuid"));
				this.setDstusername(parseNickName(jsonBody.optString("dstnickname")));
				return;
			} else if (this.msgId == 2 || this.msgId == 1101) {
				// 2 and 1101 keep the body object itself, plus roomcount under the positive-only
				// rule.
				this.setJsonObj(jsonBody);
				int roomCount = jsonBody.optInt("roomcount");
				if (roomCount > 0) {
					this.setRoomcount(roomCount);
				}
				return;
			} else if (this.msgId == 12 || this.msgId == 13) {
				// The sender nickname is stored as sent, without parseNickName, while dstnickname
				// is decoded. The body's rid replaces the head's rid, and only 13 provides an
				// avatar.
				this.setNickname(jsonBody.optString("srcnickname"));
				this.setContent(jsonBody.optString("content"));
				this.setRid(jsonBody.optString("rid"));
				this.setDstusername(parseNickName(jsonBody.optString("dstnickname")));
				this.setRoomType(jsonBody.optInt("roomtype"));
				if (this.msgId == 13) {
					this.setAvatarUrl120(jsonBody.optString("srcheadimage120"));
				}
				// srclevel
				this.setSrclevel(CommonUtils.getLevelIndex(jsonBody.getLong("srcwealth")));
				// The srcwealth read just above is required: getLong throws JSONException when it
				// is absent or not numeric, so uid, dstuid and hotprice stay unset while the
				// fields before it are already filled. The sender level is whatever
				// CommonUtils.getLevelIndex returns for that wealth.
				this.setUid(jsonBody.optLong("srcuid"));
				this.setDstuid(jsonBody.optLong("dstuid"));
				this.setHotprice(jsonBody.optLong("hotprice"));
			} else if (this.msgId == 25) {
				// optString gives "" for an absent type, so the equals checks below never see
				// null. roomheader is stored before the split so both paths get it.
				String type = jsonBody.optString("type");
                setRoomheader(jsonBody.optInt("roomheader", -1));

				// Type "19" is a short result notice: names, "result" into resType, type and rid,
				// then return.
				if (type.equals("19")) {
					this.setNickname(parseNickName(jsonBody.optString("srcnickname")));
					this.setDstusername(parseNickName(jsonBody.optString("dstnickname")));
					this.setResType(jsonBody.optInt("result"));
					this.setType(type);
					this.setRid(jsonBody.optString("rid"));
					return;
				} else {
					// Every other type takes srcuid from the top-level object jsonAll, not from
					// msgbody.
					this.setUid(jsonAll.optLong("srcuid"));
					// For types "1", "6" and "13" the sender name comes from "srcnickname", for
					// all others from "nickname". E.g. type "6" with only "nickname" in the body
					// reads "" for srcnickname, which parseNickName turns into a single space.
					if (type.equals("1") || type.equals("6") || type.equals("13")) {
						this.setNickname(parseNickName(jsonBody.optString("srcnickname")));
					} else {
						this.setNickname(parseNickName(jsonBody.optString("nickname")));
					}

					this.setDstuid(jsonBody.optLong("dstuid"));
					this.setDstusername(parseNickName(jsonBody.optString("dstnickname")));
					this.setGiftName(jsonBody.optString("giftname"));
					this.setGiftCount(jsonBody.optInt("count"));
					this.setGid(jsonBody.optInt("gid"));
					this.setType(type);
					this.setSubType(jsonBody.optInt("subType"));
					this.setPrice(jsonBody.optLong("price"));
					this.setRid(jsonBody.optString("rid"));
					this.setRoomType(jsonBody.optInt("roomtype"));
					this.setWin_price(jsonBody.optLong("win_totalprice"));
					this.setWin_beishu(jsonBody.optInt("win_beishu"));
					this.setNumber(jsonBody.optInt("number"));
					this.setGameName(jsonBody.optString("gamename"));
				}
			} else if (this.msgId == 31) {
				// 31 carries only a count, stored in attCount.
				this.setAttCount(jsonBody.optInt("count"));
				return;
			} else if (this.msgId == 23) {
				// 沙发
				this.setNickname(parseNickName(jsonBody.optString("srcnickname")));
				// Message 23 reuses the gift fields for one fixed gift: giftName is set to the
				// literal below rather than read from the body. Wealth, vip, guard and love follow
				// the same string parsing and defaults as the 1008 group.
				this.setHeadimage120(jsonBody.optString("srcheadimage"));
				this.setUid(jsonBody.optLong("srcuid"));
				this.setDstuid(jsonBody.optLong("dstuid"));
				this.setDstusername(parseNickName(jsonBody.optString("dstnickname")));
				this.setGiftCount(jsonBody.optInt("giftcount"));
				this.setGid(jsonBody.optInt("gid"));
				this.setDstcredit(jsonBody.optString("dstcredit"));
				this.setGiftName("沙发");
				this.setStealthState(jsonBody.optInt("stealthState"));
				this.setAvatarUrl120(jsonBody.optString("srcheadimage120"));
				this.setWealth(jsonBody.optLong("wealth", -1));
				this.setSrcwealth(Long.parseLong(jsonBody.optString("srcwealth", "-1")));
				this.setDstwealth(Long.parseLong(jsonBody.optString("dstwealth", "-1")));
				this.setVipId(Integer.parseInt(jsonBody.optString("srcVipId", "0")));
				this.setGuardId(Integer.parseInt(jsonBody.optString("srcGuardId", "0")));
				this.setGuardLevel(Integer.parseInt(jsonBody.optString("srcGuardLevel", "0")));
				this.setLoveLevel(Integer.parseInt(jsonBody.optString("srcLoveLevel", "0")));


				this.setDstDan(jsonBody.optInt("dstdan", 0));
				this.setDstGrade(jsonBody.optInt("dstgrade", 0));
				this.setDstGradeStar(jsonBody.optInt("dstGradeStar", 0));

				this.setDan(jsonBody.optInt("srcdan", 0));
				this.setGrade(jsonBody.optInt("srcgrade", 0));
				this.setGradeStar(jsonBody.optInt("srcGradeStar", 0));

                this.setSrcPictureCard(jsonBody.optInt("srcPictureCard",0));
				return;
			} else if (this.msgId == 41) {
				JSONArray jsonArrays = jsonBody.optJSONArray("activity");
				// A missing "activity" array makes jsonArrays null and toString throws
				// NullPointerException. Otherwise activity holds the array's JSON text, e.g. "[]"
				// for an empty array.
				this.setActivity(jsonArrays.toString());
			} else if (this.msgId == 21) {
				this.setType(jsonBody.optString("type"));
				this.setContent(jsonBody.optString("content"));
				// Type "2" ends with only type and content set. Type "3" needs a "bill" object for
				// dstcredit and ends with a caught NullPointerException when it is missing. Other
				// types also end with only type and content.
				if ("2".equals(this.type)) {
					jsonBody.optJSONObject("asset");
					return;
				} else if ("3".equals(this.type)) {
					JSONObject bill = jsonBody.optJSONObject("bill");
					this.setDstcredit(bill.optString("dstcredit"));
					return;
				}
			} else if (this.msgId == 39) {
				// less
				this.setLess(jsonBody.optInt("less_singleman"));
				this.setRank(jsonBody.optInt("rank_singleman"));
				return;
			} else if (this.msgId == 34) {
				// When "srcuser" is present, content is built from srcuser, dstuser, the mictype
				// word and mic. E.g. srcuser "A", dstuser "B", mictype "1", mic "2" gives "A 把 B
				// 抱上了2". A mictype other than "1" or "2" adds no ending after 抱. Without srcuser
				// the body's own content is used.
				StringBuffer buffer = new StringBuffer();
				if (!TextUtils.isEmpty(jsonBody.optString("srcuser"))) {
					buffer.append(jsonBody.optString("srcuser") + " 把 ");
					buffer.append(jsonBody.optString("dstuser") + " 抱");
					if("1".equals(jsonBody.optString("mictype"))){
						buffer.append("上了");
					}else if ("2".equals(jsonBody.optString("mictype"))){
						buffer.append("下了");
					}
					buffer.append(jsonBody.optString("mic"));
					this.setContent(buffer.toString());
				} else {
					this.setContent(jsonBody.optString("content"));
				}
				
				// url decides where a tap leads. Empty sets rid to "0". A url containing "http:" or
				// "https:" becomes activityUrl and leaves rid as read from msghead. Otherwise every "/" is
				// removed to get a room id, for example "/123" gives "123", and a url without "/"
				// gives rid "0".
				if(TextUtils.isEmpty(jsonBody.optString("url"))){
					this.setRid("0");
				}else{
					if (jsonBody.optString("url").contains("http:") || jsonBody.optString("url").contains("https:")) {
						this.setActivityUrl(jsonBody.optString("url"));
					}else{
						if (jsonBody.optString("url").contains("/")) {
							this.setRid(jsonBody.optString("url").replace("/", ""));
						}else{
							this.setRid("0");
						}
					}
				}
				// Names in 34 and 35 are stored as sent, not through parseNickName. "wealth" fills
				// wealthlevel, and the "minutes" value is passed to setSeconds with no unit
				// change.
				this.setGame_id(jsonBody.optString("game_id"));
				this.setNickname(jsonBody.optString("srcname"));
				this.setGid(jsonBody.optInt("gid"));
				this.setType(jsonBody.optString("type"));
				this.setGiftName(jsonBody.optString("giftname"));
				this.setDstusername(jsonBody.optString("dstname"));
				this.setRoomType(jsonBody.optInt("room_type"));
				this.setWealthlevel(jsonBody.optInt("wealth"));
				this.setGiftCount(jsonBody.optInt("count"));
				this.setIsplay(jsonBody.optString("is_play"));
				this.setSeconds(jsonBody.optInt("minutes"));
				this.setDstlevel(jsonBody.optInt("dstlevel"));
				this.setSrclevel(jsonBody.optInt("srclevel"));
				return;
			} else if (this.msgId == 35) {
				this.setContent(jsonBody.optString("content"));
				this.setNickname(jsonBody.optString("srcname"));
				this.setType(jsonBody.optString("type"));
				this.setGiftName(jsonBody.optString("giftname"));
				this.setDstusername(jsonBody.optString("dstname"));
				this.setWealthlevel(jsonBody.optInt("wealth"));
				Log.i("ChatMessage", "财富等级" + jsonBody.optInt("wealth"));
				this.setGiftCount(jsonBody.optInt("count"));
				// Every "/" is removed from url to get rid, without the http check done for 34; an
				// absent url gives an empty rid. less takes the "zhu" value.
				this.setRid(jsonBody.optString("url").replace("/", ""));
				this.setIsplay(jsonBody.optString("is_play"));
				this.setSeconds(jsonBody.optInt("minutes"));
				this.setDstlevel(jsonBody.optInt("dstlevel"));
				this.setSrclevel(jsonBody.optInt("srclevel"));
				this.setLess(jsonBody.optInt("zhu"));
			} else if (this.msgId == 26 || this.msgId == 78) {
				this.setGid(jsonBody.optInt("gid"));
				this.setContent(jsonBody.optString("content"));
				this.setNickname(parseNickName(jsonBody.optString("nickname")));
				this.setGiftName(jsonBody.optString("giftname"));
				this.setGiftCount(jsonBody.optInt("count"));
				this.setUid(jsonBody.optLong("srcuid"));
				// giftArr is required: getJSONArray throws JSONException when it is missing, so
				// awardGiftName and awardCount are not set. An empty array leaves eggRewardList
				// null rather than an empty list. A non-object entry fails the cast with
				// ClassCastException, which is not caught.
				JSONArray giftArr = jsonBody.getJSONArray("giftArr");
				if(giftArr.length() > 0){
					List<GiftInfo> list = new ArrayList<GiftInfo>();
					for (int i = 0; i < giftArr.length(); i++) {
						GiftInfo info = new GiftInfo();
						JSONObject obj = (JSONObject) giftArr.get(i);
						info.setGid(obj.optInt("giftgid"));
						info.setName(obj.optString("giftname"));
						info.setNum(obj.optInt("giftcount"));
						list.add(info);
					}
					this.setEggRewardList(list);
				}
				this.setAwardGiftName(jsonBody.optString("awardGiftName"));
				this.setAwardCount(jsonBody.optInt("awardCount"));
                return;
			} else if (this.msgId == 90) {
				this.setGid(jsonBody.optInt("gid"));
				this.setNickname(parseNickName(jsonBody.optString("nickname")));
				this.setGiftName(jsonBody.optString("giftname"));
				// count is parsed from its string form, so an absent count gives "" and
				// Integer.parseInt throws NumberFormatException, which is not caught;
				// awardGiftName and awardCount then stay unset.
				this.setGiftCount(Integer.parseInt(jsonBody.optString("count")));
				this.setAwardGiftName(jsonBody.optString("awardGiftName"));
				this.setAwardCount(jsonBody.optInt("awardCount"));
			} else if (this.msgId == 40) {
				this.setSeconds(jsonBody.optLong("time"));
			}  else if (this.msgId == 36) {
				this.setGid(jsonBody.optInt("gid"));
				this.setGiftCount(jsonBody.optInt("nums"));
			} else if (this.msgId == 19) {
				this.setCode(jsonBody.optInt("result"));
			} else if (this.msgId == 48) {
				this.setMicIndex(jsonBody.optString("mic"));
				// status is parsed from its string form; an absent or non-numeric value makes
				// Integer.valueOf throw NumberFormatException, which is not caught, after micIndex
				// is already set.
				this.setMicStatus(Integer.valueOf(jsonBody.optString("status")));
			} else if (this.msgId == 46) {
				this.setUid(jsonBody.optLong("uid"));
				this.setMicIndex(jsonBody.optString("mic"));
				this.setAnchorRid(jsonBody.optInt("anchorRid"));
				this.setVideo_linedown(jsonBody.optString("video_linedown"));
				this.setVideo_flow(jsonBody.optString("video_flow"));
				this.setVideo_line(jsonBody.optString("video_line"));
			} else if (this.msgId == 47) {
				this.setUid(jsonBody.optLong("uid"));
				this.setMicIndex(jsonBody.optString("mic"));
				this.setRid(jsonBody.optString("rid"));
			} else if (this.msgId == 45) {
				this.setUid(jsonBody.optLong("uid"));
			} else if (this.msgId == 49) {
				this.setOn_off(jsonBody.optInt("on_off"));
			} else if (this.msgId == 56) {
				// 55 and 56 keep the body object as jsonObj, like 2 and 1101.
				this.setJsonObj(jsonBody);
			} else if (this.msgId == 55) {
				this.setJsonObj(jsonBody);
			} else if (this.msgId == 57) {
				// 57 stores its "video_line" value in video_domain, while 46 stores it in
				// video_line.
				this.setVideo_domain(jsonBody.optString("video_line"));
				this.setVideo_flow(jsonBody.optString("video_flow"));
			} else if (this.msgId == 38) {
				this.setSwitchPk(jsonBody.optInt("pkSwitch"));
			} else if (this.msgId == 93) {
				this.setType(jsonBody.optString("type"));
			} else if (this.msgId == 92) {
				this.setGepktype(jsonBody.optInt("gepktype"));
			} else if (this.msgId == 59) {
				this.setSendType(jsonBody.optInt("sendType"));
			} else if (this.msgId == 79) {
				JSONArray jsonArray = jsonBody.optJSONArray("activity");
				if(jsonArray!=null && jsonArray.length()>0){
					// Only the first entry of "activity" is read. An absent or empty array leaves
					// all these fields at their defaults, e.g. activity_type stays 2. A non-object
					// first entry fails the cast with ClassCastException.
					JSONObject subObject = (JSONObject) jsonArray.get(0);
					this.setId(subObject.optInt("id"));
					this.setGid(subObject.optInt("gid"));
					this.setCurGeneration(subObject.optInt("curGeneration"));
					this.setPosterurl(subObject.optString("posterurl"));
					this.setPosterbg(subObject.optString("posterbg"));
					this.setActivity_type(subObject.optInt("activity_type"));
					this.setOpenType(subObject.optInt("openType"));
					this.setTotalGeneration(subObject.optInt("totalGeneration"));
				}
			} else if (this.msgId == 90) {
				this.setGid(jsonBody.optInt("gid"));
				this.setNickname(parseNickName(jsonBody.optString("nickname")));
				this.setGiftName(jsonBody.optString("giftname"));
				this.setGiftCount(Integer.parseInt(jsonBody.optString("count")));
			}
			else if (this.msgId == 71) {
				// Absent red-bag keys give 0 or "".
				this.setRedbag_count(jsonBody.optInt("redbag_count"));
				this.setRedbag_downtime(jsonBody.optInt("redbag_downtime"));
				this.setRedbag_status(jsonBody.optInt("redbag_status"));
				this.setRedbag_key(jsonBody.optString("redbag_key"));
			} else if (this.msgId == 95) {
				this.setTimer_num(jsonBody.optInt("time"));
			} else if (this.msgId == 96) {
				// totalprice is kept as text, so a numeric value arrives in string form, e.g. 300
				// becomes "300".
				this.setPkPrice(jsonBody.optString("totalprice"));
				this.setPkPriceAnchorUid(jsonBody.optLong("uid"));
			} else if (this.msgId == 94) {
				// is_pk and type are required: getInt and getString throw JSONException when
				// either is absent, leaving pkid unset. With is_pk 1 the whole body is mapped onto
				// PKData, with 2 onto PKResult, and any other value stores neither. A body that
				// Gson cannot map raises Gson's own exception, which neither catch handles.
				this.setIs_pk(jsonBody.getInt("is_pk"));
				this.setType(jsonBody.getString("type"));
				this.setPkid(jsonBody.optString("pkid"));
				if (jsonBody.getInt("is_pk") == 1) {
					Gson gson = new Gson();
					this.setIs_pk(1);
					this.setmPkData(gson.fromJson(jsonBody.toString(), PKData.class));
				} else if (jsonBody.getInt("is_pk") == 2) {
					Gson gson = new Gson();
					this.setPkresult(gson.fromJson(jsonBody.toString(), PKResult.class));
				}
			} else if (this.msgId == 97) {
				this.setSaveType(jsonBody.optInt("type"));
				// Types 1 and 2 store the body's rid as saveRid. Types 3 and 4 map "bhouse" onto
				// PKBlackHouse; optString turns a nested object into its JSON text, which Gson
				// then parses. Any other type stores only saveType.
				if (this.getSaveType() == 1 || this.getSaveType() == 2) {
					this.setSaveRid(jsonBody.optString("rid"));
				}
				if (this.getSaveType() == 3 || this.getSaveType() == 4) {
					Gson gson = new Gson();
					this.setBhouse(gson.fromJson(jsonBody.optString("bhouse"), PKBlackHouse.class));
				}
			} else if (this.msgId == 98) {
				this.setResource(jsonBody.optString("resource"));
				this.setHotprice(jsonBody.optLong("hotprice"));
				this.setContent(jsonBody.optString("content"));
			} else if (this.msgId == 99) {
				JSONObject jsonUser = jsonBody.optJSONObject("user");
				// "user" is required here, and so are both keys: a missing object gives
				// NullPointerException and a missing key JSONException, both caught; a missing
				// loveLevel still leaves score set.
				this.setScore(jsonUser.getLong("score"));
				this.setLoveLevel(jsonUser.getInt("loveLevel"));
			} else if (this.msgId == 63) {
//				key	房间
//				voiceStar	天使
//				type	等级
				this.setStarKey(jsonBody.optString("key"));
				// The body's "key" goes to starKey and its "type" to natureType.
				this.setVoiceStar(jsonBody.optInt("voiceStar"));
                this.setNatureType(jsonBody.optInt("type"));
			} else if (this.msgId == 62) {
				this.setInVoiceLive(jsonBody.optInt("inVoiceLive"));
				// The body's rid goes to inRid; the head's rid stays in rid.
				this.setInRid(jsonBody.optString("rid"));
			} else if (this.msgId == 1006) {
				// playTime replaces its -1 initial value here.
				this.setGid(jsonBody.optInt("gid"));
				this.setPlayTime(jsonBody.optInt("playTime"));
			}else if (this.msgId == 80) {
				//主播升级
				this.setDan(jsonBody.optJSONObject("anchorData").optJSONObject("anchorDan").optInt("dan"));
			}else if (this.msgId == 81) {
                //用户段位升级
                this.setDan(jsonBody.optJSONObject("userData").optJSONObject("userDan").optInt("dan"));
            }

		} catch (JSONException e) {
			// Only this path logs the input text; the NullPointerException path below logs the
			// exception alone. NullPointerException comes from a missing msghead, or from an array
			// or object a branch uses without a check, such as userinfo in 1001 or the nested
			// objects of 80 and 81.
			DebugLog.error("-------JSONException-------" + e.toString() + "json = " + json);
			e.printStackTrace();
		} catch (NullPointerException e) {
			DebugLog.error("-------NullPointerException-------" + e.toString());
		}
	}

	/**
	 * Written only by the 63 branch.
	 */
	private String starKey;
	private int voiceStar;
    private int natureType;

    public String getStarKey() {
		return starKey;
	}

	public void setStarKey(String starKey) {
		this.starKey = starKey;
	}

	public int getVoiceStar() {
		return voiceStar;
	}

	public void setVoiceStar(int voiceStar) {
		this.voiceStar = voiceStar;
	}

	public int getNatureType() {
		return natureType;
	}

	public void setNatureType(int natureType) {
		this.natureType = natureType;
	}

	public int getGiftCount() {
		return giftCount;
	}

	public void setGiftCount(int giftCount) {
		this.giftCount = giftCount;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public int getAttCount() {
		return attCount;
	}

	public void setAttCount(int attCount) {
		this.attCount = attCount;
	}

	public int getIssvg() {
		return issvg;
	}

	public void setIssvg(int issvg) {
		this.issvg = issvg;
	}

	/**
	 * Decodes HTML in a name to plain text, e.g. "A&amp;B" gives "A&B" and "<b>Ann</b>" gives
	 * "Ann". An empty or whitespace-only result becomes a single space, so a parsed name is never
	 * empty; the optString values passed in are never null.
	 */
	private String parseNickName(String name) {
		String  fromHtml = Html.fromHtml(name).toString();
		if(fromHtml==null||fromHtml.trim().equals("")){
			return " ";
		}
		return fromHtml;
	}

	@Override
	public String toString() {
		// Builds one-line debug text from many of this class's own fields. Values kept through
		// inherited setters, such as nickname, and tickets, devilStatus, roomheader, issvg and the
		// two badge ids are not in it.
		return "ChatMessage{" +
				"content='" + content + '\'' +
				", msgId=" + msgId +
				", os=" + os +
				", dstusername='" + dstusername + '\'' +
				", dstuid=" + dstuid +
				", dstmoney=" + dstmoney +
				", dsttokencoin=" + dsttokencoin +
				", code=" + code +
				", isplay='" + isplay + '\'' +
				", dstlevel=" + dstlevel +
				", srclevel=" + srclevel +
				", micIndex='" + micIndex + '\'' +
				", micStatus=" + micStatus +
				", on_off=" + on_off +
				", intoRoomIdentity='" + intoRoomIdentity + '\'' +
				", sendType=" + sendType +
				", isGroup=" + isGroup +
				", group=" + group +
				", streamerId=" + streamerId +
				", streamerNum=" + streamerNum +
				", hotprice=" + hotprice +
				", result=" + result +
				", gepktype=" + gepktype +
				", video_linedown='" + video_linedown + '\'' +
				", anchorRid=" + anchorRid +
				", srcLoveLevel=" + srcLoveLevel +
				", srcLoveTitle='" + srcLoveTitle + '\'' +
				", srcLoveBadge=" + srcLoveBadge +
				", srcPictureCard=" + srcPictureCard +
				", dstPictureCard=" + dstPictureCard +
				", game_id='" + game_id + '\'' +
				", star=" + star +
				", playTime=" + playTime +
				", dstcredit='" + dstcredit + '\'' +
				", price=" + price +
				", resType=" + resType +
				", giftCount=" + giftCount +
				", giftPrice=" + giftPrice +
				", giftName='" + giftName + '\'' +
				", gid=" + gid +
				", time='" + time + '\'' +
				", roomcount=" + roomcount +
				", stealthCard=" + stealthCard +
				", gameName='" + gameName + '\'' +
				", redbag_key='" + redbag_key + '\'' +
				", redbag_downtime=" + redbag_downtime +
				", redbag_status=" + redbag_status +
				", redbag_count=" + redbag_count +
				", srcidentity='" + srcidentity + '\'' +
				", dstidentity='" + dstidentity + '\'' +
				", srcwealth=" + srcwealth +
				", dstwealth=" + dstwealth +
				", eggRewardList=" + eggRewardList +
				", awardCount=" + awardCount +
				", awardGiftName='" + awardGiftName + '\'' +
				", activityUrl='" + activityUrl + '\'' +
				", robotoffset=" + robotoffset +
				", win_price=" + win_price +
				", win_beishu=" + win_beishu +
				", win_num=" + win_num +
				", attCount=" + attCount +
				", isShowCollectBtn=" + isShowCollectBtn +
				", less=" + less +
				", rank=" + rank +
				", type='" + type + '\'' +
				", subType=" + subType +
				", seconds=" + seconds +
				", switchPk=" + switchPk +
				", number=" + number +
				", mPkData=" + mPkData +
				", timer_num=" + timer_num +
				", pkPriceAnchorUid=" + pkPriceAnchorUid +
				", pkPrice='" + pkPrice + '\'' +
				", saveRid='" + saveRid + '\'' +
				", saveType=" + saveType +
				", pkresult=" + pkresult +
				", is_pk=" + is_pk +
				", bhouse=" + bhouse +
				", resource='" + resource + '\'' +
				", emojiId=" + emojiId +
				", video_domain='" + video_domain + '\'' +
				", video_line='" + video_line + '\'' +
				", video_flow='" + video_flow + '\'' +
				", uid=" + uid +
				", updateUsers=" + updateUsers +
				", jsonArray=" + jsonArray +
				", jsonObj=" + jsonObj +
				", roomType=" + roomType +
				", activity='" + activity + '\'' +
				", id=" + id +
				", posterurl='" + posterurl + '\'' +
				", posterbg='" + posterbg + '\'' +
				", activity_type=" + activity_type +
				", curGeneration=" + curGeneration +
				", totalGeneration=" + totalGeneration +
				", openType=" + openType +
				", starKey='" + starKey + '\'' +
				", voiceStar=" + voiceStar +
				", natureType=" + natureType +
				'}';
	}

	/**
	 * 保存徽章ID组
	 */
	public String signBadgeId = null;
	/**
	 * Tests id against a fixed comma-joined list with String.contains, a substring test: the
	 * listed ids match, and so does any non-empty piece of that text. On a match the id is stored
	 * in signBadgeId and true is returned; otherwise the field is left as it is.
	 */
	public boolean getSignBadgeId(String id){
		if (!TextUtils.isEmpty(id) && "201611154,201611153,201611152".contains(id)){
			signBadgeId = id;
			return true;
		}
		return false;
	}

	/**
	 * 徽章ID
	 *
	 * @param id
	 */
	public void findBadgeId(String id){
		// The first sign-list id seen is kept: while signBadgeId is empty, a match stores it and
		// stops here. Once it is set, every later id, sign-list ids included, goes to the
		// first-charge check and only counts if it matches that list.
		if (TextUtils.isEmpty(signBadgeId) && getSignBadgeId(id))
			return;

		getFirstChargeBadgeId(id);
	}

	/**
	 * 首冲徽章ID
	 */
	public String firstChargeBadgeId = null;
	/**
	 * Uses the same substring test against the first-charge list. An empty slot takes any matching
	 * id, and a filled slot is replaced by any match except "20181101001". E.g. "20181101001" then
	 * "20181022001" ends with "20181022001", while the reverse order keeps "20181022001".
	 */
	public boolean getFirstChargeBadgeId(String id){
		if (!TextUtils.isEmpty(id) && "20181022002,20181022001,20181022003,20181101001".contains(id)){

			if (TextUtils.isEmpty(firstChargeBadgeId)) {
				firstChargeBadgeId = id;
				return true;
			}else if (!TextUtils.equals("20181101001",id)){
				firstChargeBadgeId = id;
				return true;
			}
		}
		return false;
	}

    /**
     * Set only by the 25 branch of parseJson.
     */
    public int getRoomheader() {
        return roomheader;
    }

    public void setRoomheader(int roomheader) {
        this.roomheader = roomheader;
    }
}
