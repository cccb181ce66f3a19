/*
 * Holds one live room's data as a flat, mutable, Serializable bean: broadcast and voice status,
 * anchor identity and counters, stream and game server endpoints, share text, red packet, guard
 * and black-house data, voice-room data and a list of box-prize entries. The getters and setters
 * only read and write their fields, with no checks or derived values, so whatever a caller or a
 * deserializer stores is returned unchanged. Identity rests on rid alone: equals and hashCode
 * ignore every other field. The nested BoxPrizeBean holds the state of one entry in the box_prize
 * list.
 */
package com.ixvavel.sixninexiu.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RoomInfo implements Serializable{
	/**
	 * Kept at 1 so that Java serialization can still read instances written before fields were
	 * added or removed; changing it makes every previously serialized RoomInfo fail to load with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	//是否在语音直播
	private int inVoiceLive;//0否 1是
	//直播状态    0未开播  1正在直播
	private int status = 0;
	/**
	 * Held as a String while rid is an int, so comparing the two needs a conversion first.
	 */
	private String inrid;
	private String credit;
	private int creditlevel;
	private int lovenum;
	/**
	 * Starts at -1 rather than 0, so an instance whose data never set this field reports -1. When
	 * Gson fills the object it runs the implicit no-argument constructor, so a missing key also
	 * leaves -1.
	 */
	private int artistuid = -1;
	private String nickname;
	private String headimage;
	/**
	 * This is the only input to equals and hashCode. If an instance is stored in a HashSet or used
	 * as a HashMap key and then has its rid changed, it stays filed under the old hash and lookups
	 * by the new rid miss it.
	 */
	private int rid;
	private String roomtoken;
	private int uid;
	private String videoline;
	private boolean is_kicked;
	/**
	 * Returned by two accessors, isIs_block and is_block, which read this same field.
	 */
	private boolean is_block;
	private int fans_count;
	private String g_ip;
	/**
	 * Ports are stored as Strings, as is game12port, so numeric use needs Integer.parseInt, which
	 * throws NumberFormatException on null or non-digit text.
	 */
	private String g_port;
	private String game12ip;
	private String game12port;
	/**
	 * Defaults to 0 until set; setRoomType accepts any int.
	 */
	private int roomType = 0;
	private String city;//城市
	private int signed;
	private String video_domain; //视频分流视频的服务器地址参数
	private String video_port; //视频分流服务器的端口参数
	private String liveup_domain; //视频分流视频的服务器地址参数
	private String m_s; //视频分流服务器的端口参数

	/**
	 * Reads isRecharge, which is declared much further down among the later fields; Java lets a
	 * method use a field declared after it.
	 */
	public int getIsRecharge() {
		return isRecharge;
	}

	public void setIsRecharge(int isRecharge) {
		this.isRecharge = isRecharge;
	}

	//加密的视频用到  视频服务段 0 flv  1 m3u8
	private String video_flow;
	private String opentime;
	private String phonehallposter;//手机直播24小时海报 

	private String activity_status;//定义音频大厅是否有活动图标
	private String mobilelivetitle;
	private String mobileliveimg;
	private boolean isfollow;
	private boolean isbanspeek;
	private int isBlack;
	private String anchorWealth;//主播等级
	private String fbadge;
	private String province;
	/**
	 * The getter returns this same list reference, so changes made through it change this object.
	 * The list stays null until it is set or filled.
	 */
	private List<ActivityInformation> activity;
	private String activity_version;
	private long wealth;//主播财富值
	private int is_anchor;//0不是主播 1是主播
	/**
	 * Defaults to 0 until set, so reading it before any data arrives gives 0 rather than a missing
	 * value.
	 */
	private int price = 0;//音频转换比例
	private int signStatus;//手机直播间是否需要输入密码 0否 1是

	public String getActivity_status() {
		return activity_status;
	}

	public void setActivity_status(String activity_status) {
		this.activity_status = activity_status;
	}

	public int getSignStatus() {
		return signStatus;
	}

	public void setSignStatus(int signStatus) {
		this.signStatus = signStatus;
	}

	public int getIs_anchor() {
		return is_anchor;
	}

	public void setIs_anchor(int is_anchor) {
		this.is_anchor = is_anchor;
	}

	public long getWealth() {
		return wealth;
	}

	public void setWealth(long wealth) {
		this.wealth = wealth;
	}

	public String getActivity_version() {
		return activity_version;
	}

	public void setActivity_version(String activity_version) {
		this.activity_version = activity_version;
	}

	public List<ActivityInformation> getActivity() {
		return activity;
	}

	public void setActivity(List<ActivityInformation> activity) {
		this.activity = activity;
	}

	/**
	 * usercount is declared further down, between the creditlevel and artistuid accessors.
	 */
	public int getUsercount() {
		return usercount;
	}

	public void setUsercount(int usercount) {
		this.usercount = usercount;
	}

	public int getLovenum() {
		return lovenum;
	}

	public void setLovenum(int lovenum) {
		this.lovenum = lovenum;
	}

	public int getCreditlevel() {
		return creditlevel;
	}

	public void setCreditlevel(int creditlevel) {
		this.creditlevel = creditlevel;
	}

	private int usercount;
	public int getArtistuid() {
		return artistuid;
	}

	public void setArtistuid(int artistuid) {
		this.artistuid = artistuid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public int getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

	public String getRoomtoken() {
		return roomtoken;
	}

	public void setRoomtoken(String roomtoken) {
		this.roomtoken = roomtoken;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getVideoline() {
		return videoline;
	}

	public void setVideoline(String videoline) {
		this.videoline = videoline;
	}

	public boolean isIs_kicked() {
		return is_kicked;
	}

	public void setIs_kicked(boolean is_kicked) {
		this.is_kicked = is_kicked;
	}

	public boolean isIs_block() {
		return is_block;
	}

	public void setIs_block(boolean is_block) {
		this.is_block = is_block;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public int getFans_count() {
		return fans_count;
	}

	public void setFans_count(int fans_count) {
		this.fans_count = fans_count;
	}

	public String getG_ip() {
		return g_ip;
	}

	public void setG_ip(String g_ip) {
		this.g_ip = g_ip;
	}

	public String getOpentime() {
		return opentime;
	}

	public void setOpentime(String opentime) {
		this.opentime = opentime;
	}

	public String getAccountid() {
		return accountid;
	}

	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}

	public String getVideo_domain() {
		return video_domain;
	}

	public void setVideo_domain(String video_domain) {
		this.video_domain = video_domain;
	}

	public String getVideo_port() {
		return video_port;
	}

	public void setVideo_port(String video_port) {
		this.video_port = video_port;
	}

	public String getPhonehallposter() {
		return phonehallposter;
	}

	public void setPhonehallposter(String phonehallposter) {
		this.phonehallposter = phonehallposter;
	}

	/**
	 * This getter has the same name as its field, with no extra prefix.
	 */
	public boolean isfollow() {
		return isfollow;
	}

	public void setIsfollow(boolean isfollow) {
		this.isfollow = isfollow;
	}
	
	public boolean isbanspeek() {
		return isbanspeek;
	}

	public void setIsbanspeek(boolean isbanspeek) {
		this.isbanspeek = isbanspeek;
	}
	
	/**
	 * Returns the same field as isIs_block, so either accessor gives the same answer.
	 */
	public boolean is_block(){
		return is_block;
	}

	public int getIsBlack() {
		return isBlack;
	}

	public void setIsBlack(int isBlack) {
		this.isBlack = isBlack;
	}

	/**
	 * Stores any int; nothing limits it to the 0/1 values described at the field.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
	
	private ShareInfo share;
	
	public ShareInfo getShare() {
		return share;
	}

	public void setShare(ShareInfo share) {
		this.share = share;
	}

	public int getRoomType() {
		return roomType;
	}

	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}
	
	public String getGame12ip() {
		return game12ip;
	}

	public void setGame12ip(String game12ip) {
		this.game12ip = game12ip;
	}
	
	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}
	
	/**
	 * Equality depends only on rid plus an exact class match through getClass. For example, two
	 * RoomInfo objects with rid 1001 but different nicknames and statuses are equal, while rid
	 * 1001 and rid 1002 are not. Because getClass is compared, this equals returns false when the
	 * other object is a subclass instance, even if its rid matches.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		RoomInfo roomInfo = (RoomInfo) o;

		if (rid != roomInfo.rid) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Returns rid itself, which matches equals: equal rids give equal hashes, so rid 1001
		// hashes to 1001.
		return rid;
	}


	//主播推荐的房间
	private String accountid;
	/**
	 * Declared here even though its accessors sit near the top of the class.
	 */
	private int isRecharge;
	//是否是今日特惠
	private long hotprice = 0;

	//公告
	private String publicnotice;

	private RedPacket redbag;
	//活动分享
	private String shareTitle;
	/**
	 * Set separately from the share object: setShareTitle and the other share-text setters never
	 * touch share, and setShare never touches these fields.
	 */
	private String shareImage;
	private String shareContent;
	private String shareUrl;
	//粉丝等级
	private int loveLevel;
	private int guardId;
	private int guardLevel;
	private long score;
	//是否是黑屋或者绝版
	private int blackHouse;
	/**
	 * Held apart from the int blackHouse flag; no setter keeps the two in step.
	 */
	private PKBlackHouse bhouse;
	private String hellocontent;
	//坐骑id
	private int sendType;
	private int voiceStar;
	//语音大厅秘钥
	private String voiceKey;
	private VoiceMicInfo voiceMicInfo;
	//用户阵营等级
	private int userCampStatus;
	//累计星星个数
	private int thestarnum;
	// 收到神秘礼物领取免费宝箱活动
	private int box_start;
	/**
	 * As with activity, the getter hands back the stored list reference, and the list is null
	 * until set.
	 */
	private List<BoxPrizeBean> box_prize;

	public int getUserCampStatus() {
		return userCampStatus;
	}

	public void setUserCampStatus(int userCampStatus) {
		this.userCampStatus = userCampStatus;
	}

	public String getGame12port() {
		return game12port;
	}

	public void setGame12port(String game12port) {
		this.game12port = game12port;
	}

	public int getThestarnum() {
		return thestarnum;
	}

	public void setThestarnum(int thestarnum) {
		this.thestarnum = thestarnum;
	}

	public int getBox_start() {
		return box_start;
	}

	public void setBox_start(int box_start) {
		this.box_start = box_start;
	}

	public String getM_s() {
		return m_s;
	}

	public void setM_s(String m_s) {
		this.m_s = m_s;
	}

	public String getLiveup_domain() {
		return liveup_domain;
	}

	public void setLiveup_domain(String liveup_domain) {
		this.liveup_domain = liveup_domain;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getSigned() {
		return signed;
	}

	public void setSigned(int signed) {
		this.signed = signed;
	}

	public String getInrid() {
		return inrid;
	}
	public void setInrid(String inrid) {
		this.inrid = inrid;
	}

	public int getInVoiceLive() {
		return inVoiceLive;
	}

	public void setInVoiceLive(int inVoiceLive) {
		this.inVoiceLive = inVoiceLive;
	}

	public long getScore() {
		return score;
	}

	public void setScore(long score) {
		this.score = score;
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

	public int getLoveLevel() {
		return loveLevel;
	}

	public void setLoveLevel(int loveLevel) {
		this.loveLevel = loveLevel;
	}

	public int getBlackHouse() {
		return blackHouse;
	}

	public void setBlackHouse(int blackHouse) {
		this.blackHouse = blackHouse;
	}

	public PKBlackHouse getBhouse() {
		return bhouse;
	}

	public void setBhouse(PKBlackHouse bhouse) {
		this.bhouse = bhouse;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getShareContent() {
		return shareContent;
	}

	public VoiceMicInfo getVoiceMicInfo() {
		return voiceMicInfo;
	}

	public void setVoiceMicInfo(VoiceMicInfo voiceMicInfo) {
		this.voiceMicInfo = voiceMicInfo;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareImage() {
		return shareImage;
	}

	public void setShareImage(String shareImage) {
		this.shareImage = shareImage;
	}

	public RedPacket getRedbag() {
		return redbag;
	}

	public void setRedbag(RedPacket redbag) {
		this.redbag = redbag;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getFbadge() {
		return fbadge;
	}

	public void setFbadge(String fbadge) {
		this.fbadge = fbadge;
	}

	public String getAnchorWealth() {
		return anchorWealth;
	}

	public void setAnchorWealth(String anchorWealth) {
		this.anchorWealth = anchorWealth;
	}

	public String getMobileliveimg() {
		return mobileliveimg;
	}

	public void setMobileliveimg(String mobileliveimg) {
		this.mobileliveimg = mobileliveimg;
	}

	public String getMobilelivetitle() {
		return mobilelivetitle;
	}

	public void setMobilelivetitle(String mobilelivetitle) {
		this.mobilelivetitle = mobilelivetitle;
	}

	public long getHotprice() {
		return hotprice;
	}

	public void setHotprice(long hotprice) {
		this.hotprice = hotprice;
	}

	public String getPublicnotice() {
		return publicnotice;
	}

	public void setPublicnotice(String publicnotice) {
		this.publicnotice = publicnotice;
	}

	public String getG_port() {
		return g_port;
	}

	public void setG_port(String g_port) {
		this.g_port = g_port;
	}

	public int getSendType() {
		return sendType;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	public int getVoiceStar() {
		return voiceStar;
	}

	public void setVoiceStar(int voiceStar) {
		this.voiceStar = voiceStar;
	}

	public String getVoiceKey() {
		return voiceKey;
	}

	public void setVoiceKey(String voiceKey) {
		this.voiceKey = voiceKey;
	}

	public String getVideo_flow() {
		return video_flow;
	}

	public void setVideo_flow(String video_flow) {
		this.video_flow = video_flow;
	}

	public List<BoxPrizeBean> getBox_prize() {
		return box_prize;
	}

	public void setBox_prize(List<BoxPrizeBean> box_prize) {
		this.box_prize = box_prize;
	}

	public String getHellocontent() {
		return hellocontent;
	}

	public void setHellocontent(String hellocontent) {
		this.hellocontent = hellocontent;
	}

	/**
	 * Static nested class, so an instance needs no enclosing RoomInfo. It is Serializable but
	 * declares no serialVersionUID, so the JVM derives one from the class's members; any change to
	 * those members makes earlier serialized copies unreadable.
	 */
	public static class BoxPrizeBean implements Serializable{
		/**
		 * Gson reads and writes this field under the JSON key "status" even though the Java name
		 * is statusX.
		 */
		@SerializedName("status")
		private int statusX;
		private int box_status;
		private int join_box_status;

		public int getStatusX() {
			return statusX;
		}

		public void setStatusX(int statusX) {
			this.statusX = statusX;
		}

		public int getBox_status() {
			return box_status;
		}

		public void setBox_status(int box_status) {
			this.box_status = box_status;
		}

		public int getJoin_box_status() {
			return join_box_status;
		}

		public void setJoin_box_status(int join_box_status) {
			this.join_box_status = join_box_status;
		}
	}
}
