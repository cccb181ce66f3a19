/*
 * Serializable profile and live-room state for one anchor: room and user ids, names and images,
 * viewer and fan counts, follow, friend and blacklist flags, PK mode and rank values, guards and
 * task badges. Identity rests on rid and uid alone: equals and hashCode ignore every other field,
 * so two objects with the same pair act as the same anchor in sets and maps even when their counts
 * differ. toString prints every field for logging.
 */
package com.ixvavel.sixninexiu.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class AnchorInfo implements Serializable {

	/**
	 * A fixed serial version keeps serialized instances loadable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String rid;// 房间ID
	private String uid;// 用户ID
	private String nickname;// 用户昵称
	private String ownernickname;// 用户/主播名称
	private String headimage;// 头像
	private String image;// 大图片
	private String phonehallposter;// 手机端首页
	/**
	 * The viewer count is stored as a String, so sorting or summing it requires parsing first, and
	 * a null or non-numeric value must be handled there.
	 */
	private String usercount;// 看秀人数
	/**
	 * isplay and isfollow are ints with no range checks, so any code the source sends is stored as
	 * is.
	 */
	private int isplay; // 直播状态
	private int isfollow;//是否是关注
	private int creditLevel;//房间等级
	private int roomType;// 房间类型
	//推荐主播
	private int recommend;
	private String province;//开播城市
	private int status;
	private int sort;
	private String opentime;//开播时间
	/**
	 * Initialized to 0 explicitly; a long field would be 0 anyway, so this only documents the
	 * starting value.
	 */
	private long timeLength = 0;//主播本场开播时长
	private long credit;//主播总积分
	private long hotValue; //热度
	/**
	 * label keeps the codes listed beside it; 0, the default int, is not among them, so an unset
	 * label matches none of those states.
	 */
	private int label;//在线标签  1、在线 2、上个月在线 3、几个月前在线
	// 公告信息
	private String publicnotice;
	//用户粉丝数
	private int fanscount;
	private String city;
	private String familyBadge;
	private int is_friend; // 1为好友
	private int follow_num;//关注数
	private int guardcount; // 守护数
	private int dynamiccount; // 动态数
	private String groupnick; // 群名称
	/**
	 * The list is stored and returned by reference without copying, and stays null until set;
	 * guardList below behaves the same way.
	 */
	private List<TaskBadge> taskBadge; // 任务角标
	private String accountid;
	private int tag;  // 1 7x极速版主播 0 9秀
	private int photocount;
	private String headimage120;
	private String mobilelivetitle;
	private String slogan;
	private String mobileliveimg;
	private int is_black; // 1为黑名单用户
	private int remindStatus; // 是否需要开播提醒 1为要开播提醒
	private String addtime; // 关注的时间
	/**
	 * Holds GuardEntity items, a different element type from the SuperFans guard list in
	 * AnchorLiveInfo.
	 */
	private List<GuardEntity> guardList; // 最近的守护
	private int winnum; // 连胜局数
	/**
	 * video_flow and video_domain are independent Strings; this class does not combine them into a
	 * playable address.
	 */
	private String video_flow; // 视频流语句
	private String video_domain; // 视频域名（有值得时候先用自己的，房间长时间获取不到流切换别的域名）
	/**
	 * PK mode arrives as a String holding a numeric code, so compare it with equals on the text,
	 * for example "1", not with ==.
	 */
	private String pktype; // PK模式（0：无；1：PK；2：畅想；3：泰山压顶；4：蓄力反击；5：爱心帮帮忙；6：冰火战车，7：福袋）
	/**
	 * dan and grade both read 0 when no rank is given; gradeStar is a separate count with no check
	 * against either.
	 */
	private int dan; // PK段位 0:无段位
	private int grade; // PK段位 0:无段位
	private int gradeStar; // 已升段位的星数
	/**
	 * fans, score and rank are bare numbers with no link to fanscount or follow_num; nothing here
	 * keeps them consistent.
	 */
	private long fans;
	private long score;
	private int rank;
	/**
	 * is_love and isTop are 0/1 flags kept as ints; any other value is stored unchanged since the
	 * setters do no checks.
	 */
	private int is_love;//是否程序定义的热门主播 0-不是 1-是
	private int isTop;//是否为置顶房间 1置顶 0 非置顶
	public int getFollow_num() {
		return follow_num;
	}

	public void setFollow_num(int follow_num) {
		this.follow_num = follow_num;
	}


	public String getFamilyBadge() {
		return familyBadge;
	}

	public void setFamilyBadge(String familyBadge) {
		this.familyBadge = familyBadge;
	}

	public int getIs_friend() {
		return is_friend;
	}

	public void setIs_friend(int is_friend) {
		this.is_friend = is_friend;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAccountid() {
		return accountid;
	}

	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}

	public String getGroupnick() {
		return groupnick;
	}

	public void setGroupnick(String groupnick) {
		this.groupnick = groupnick;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getIs_black() {
		return is_black;
	}

	public void setIs_black(int is_black) {
		this.is_black = is_black;
	}

	public String getPktype() {
		return pktype;
	}

	public void setPktype(String pktype) {
		this.pktype = pktype;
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

	public int getGradeStar() {
		return gradeStar;
	}

	public void setGradeStar(int gradeStar) {
		this.gradeStar = gradeStar;
	}

	public int getIsTop() {
		return isTop;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

	public int getIs_love() {
		return is_love;
	}

	public void setIs_love(int is_love) {
		this.is_love = is_love;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public long getFans() {
		return fans;
	}

	public void setFans(long fans) {
		this.fans = fans;
	}

	public long getScore() {
		return score;
	}

	public void setScore(long score) {
		this.score = score;
	}

	public String getVideo_flow() {
		return video_flow;
	}

	public void setVideo_flow(String video_flow) {
		this.video_flow = video_flow;
	}

	public String getVideo_domain() {
		return video_domain;
	}

	public void setVideo_domain(String video_domain) {
		this.video_domain = video_domain;
	}

	public int getWinnum() {
		return winnum;
	}

	public void setWinnum(int winnum) {
		this.winnum = winnum;
	}

	public List<GuardEntity> getGuardList() {
		return guardList;
	}

	public void setGuardList(List<GuardEntity> guardList) {
		this.guardList = guardList;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public int getRemindStatus() {
		return remindStatus;
	}

	public void setRemindStatus(int remindStatus) {
		this.remindStatus = remindStatus;
	}

	public int getIsplay() {
		return isplay;
	}

	public void setIsplay(int isplay) {
		this.isplay = isplay;
	}

	public int getGuardcount() {
		return guardcount;
	}
	public String getHeadimage120() {
		return headimage120;
	}

	public void setHeadimage120(String headimage120) {
		this.headimage120 = headimage120;
	}

	public String getMobilelivetitle() {
		return mobilelivetitle;
	}

	public void setMobilelivetitle(String mobilelivetitle) {
		this.mobilelivetitle = mobilelivetitle;
	}

	public String getSlogan() {
		return slogan;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public String getMobileliveimg() {
		return mobileliveimg;
	}

	public void setMobileliveimg(String mobileliveimg) {
		this.mobileliveimg = mobileliveimg;
	}

	public void setGuardcount(int guardcount) {
		this.guardcount = guardcount;
	}

	public int getDynamiccount() {
		return dynamiccount;
	}

	public void setDynamiccount(int dynamiccount) {
		this.dynamiccount = dynamiccount;
	}

	public int getPhotocount() {
		return photocount;
	}
	public void setPhotocount(int photocount) {
		this.photocount = photocount;
	}
	public String getPublicnotice() {
		return publicnotice;
	}

	public void setPublicnotice(String publicnotice) {
		this.publicnotice = publicnotice;
	}

	public int getFanscount() {
		return fanscount;
	}
	public void setFanscount(int fanscount) {
		this.fanscount = fanscount;
	}
	public String getRid() {
		return rid;
	}

	/**
	 * rid and uid feed equals and hashCode, so changing either while the object sits in a HashSet
	 * or as a HashMap key leaves it in the wrong bucket and lookups then miss it.
	 */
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

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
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

	public String getUsercount() {
		return usercount;
	}

	public void setUsercount(String usercount) {
		this.usercount = usercount;
	}

	public int getIsfollow() {
		return isfollow;
	}

	public void setIsfollow(int isfollow) {
		this.isfollow = isfollow;
	}

	public int getCreditLevel() {
		return creditLevel;
	}

	public void setCreditLevel(int creditLevel) {
		this.creditLevel = creditLevel;
	}

	public int getRoomType() {
		return roomType;
	}

	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}

	public int getRecommend() {
		return recommend;
	}

	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getOpentime() {
		return opentime;
	}

	public void setOpentime(String opentime) {
		this.opentime = opentime;
	}

	public long getTimeLength() {
		return timeLength;
	}

	public void setTimeLength(long timeLength) {
		this.timeLength = timeLength;
	}

	public long getCredit() {
		return credit;
	}

	public void setCredit(long credit) {
		this.credit = credit;
	}

	public long getHotValue() {
		return hotValue;
	}

	public void setHotValue(long hotValue) {
		this.hotValue = hotValue;
	}

	public int getLabel() {
		return label;
	}

	public void setLabel(int label) {
		this.label = label;
	}

	public List<TaskBadge> getTaskBadge() {
		return taskBadge;
	}

	public void setTaskBadge(List<TaskBadge> taskBadge) {
		this.taskBadge = taskBadge;
	}

	/**
	 * Two anchors are equal when both rid and uid match; all other fields, such as usercount or
	 * isplay, are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// The getClass comparison means an instance of a subclass never equals an AnchorInfo, even
		// with the same ids, which keeps equals symmetric.
		if (o == null || getClass() != o.getClass()) return false;
		// The cast cannot fail because the class check above has already passed.
		AnchorInfo that = (AnchorInfo) o;
		// TextUtils.equals treats two nulls as equal, so two objects whose rid are both null still
		// match on that field.
		boolean rid_equals = TextUtils.equals(rid , that.rid);
		boolean uid_equals = TextUtils.equals(uid , that.uid);
		// Both fields must match; a matching rid with a different uid gives false.
		return rid_equals && uid_equals;
	}

	/**
	 * Hashes the same two fields as equals, so equal objects always share a hash code, as HashMap
	 * and HashSet require.
	 */
	@Override
	public int hashCode() {
		// A null rid contributes 0, mirroring the null-tolerant comparison in equals.
		int result = rid != null ? rid.hashCode() : 0;
		// Worked example: rid "5" hashes to 53 and uid "7" to 55, giving 31 * 53 + 55 = 1698.
		result = 31 * result + (uid != null ? uid.hashCode() : 0);
		return result;
	}

	/**
	 * Lists every field, including taskBadge and guardList through their own toString, so the
	 * output grows with those lists.
	 */
	@Override
	public String toString() {
		return "AnchorInfo{" +
				"rid='" + rid + '\'' +
				", uid='" + uid + '\'' +
				", nickname='" + nickname + '\'' +
				", ownernickname='" + ownernickname + '\'' +
				", headimage='" + headimage + '\'' +
				", image='" + image + '\'' +
				", phonehallposter='" + phonehallposter + '\'' +
				", usercount='" + usercount + '\'' +
				", isplay=" + isplay +
				", isfollow=" + isfollow +
				", creditLevel=" + creditLevel +
				", roomType=" + roomType +
				", recommend=" + recommend +
				", province='" + province + '\'' +
				", status=" + status +
				", sort=" + sort +
				", opentime='" + opentime + '\'' +
				", timeLength=" + timeLength +
				", credit=" + credit +
				", hotValue=" + hotValue +
				", label=" + label +
				", publicnotice='" + publicnotice + '\'' +
				", fanscount=" + fanscount +
				", city='" + city + '\'' +
				", familyBadge='" + familyBadge + '\'' +
				", is_friend=" + is_friend +
				", follow_num=" + follow_num +
				", guardcount=" + guardcount +
				", dynamiccount=" + dynamiccount +
				", groupnick='" + groupnick + '\'' +
				", taskBadge=" + taskBadge +
				", accountid='" + accountid + '\'' +
				", tag=" + tag +
				", photocount=" + photocount +
				", headimage120='" + headimage120 + '\'' +
				", mobilelivetitle='" + mobilelivetitle + '\'' +
				", slogan='" + slogan + '\'' +
				", mobileliveimg='" + mobileliveimg + '\'' +
				", is_black=" + is_black +
				", remindStatus=" + remindStatus +
				", addtime='" + addtime + '\'' +
				", guardList=" + guardList +
				", winnum=" + winnum +
				", video_flow='" + video_flow + '\'' +
				", video_domain='" + video_domain + '\'' +
				", pktype='" + pktype + '\'' +
				", dan=" + dan +
				", grade=" + grade +
				", gradeStar=" + gradeStar +
				", fans=" + fans +
				", score=" + score +
				", rank=" + rank +
				", is_love=" + is_love +
				", isTop=" + isTop +
				'}';
	}
}
