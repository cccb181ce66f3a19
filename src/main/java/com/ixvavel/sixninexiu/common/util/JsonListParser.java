/*
 * Turns JSON arrays into lists of bean objects and updates existing beans from JSON. Every parse
 * method except parseAnchorList clears the caller's list, refills it in array order and returns
 * that same list. Given a null list, each parse method instead returns a new empty list without
 * reading the array. The append methods add to the end and do nothing for a null list, while the
 * update methods change existing objects in place. Missing keys become empty strings or zero
 * through the opt getters, while an element that is not a JSON object throws JSONException.
 */
package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.bean.AdvertiseInfo;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.CARDInfo;
import com.ixvavel.sixninexiu.bean.DeluxeRoomAnchorInfo;
import com.ixvavel.sixninexiu.bean.FamilyHallInfo;
import com.ixvavel.sixninexiu.bean.StarRichInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonListParser {

	//主播列表
	public static List<AnchorInfo> parseAnchorList(List<AnchorInfo> list, JSONArray array) throws JSONException{
		// The given list is not cleared, so parsed entries are added after whatever it already
		// holds.
		if(list == null)
			list = new ArrayList<AnchorInfo>();
		else
		{
			for(int idx = 0; idx < array.length(); ++idx)
			{
				JSONObject obj = array.getJSONObject(idx);
				AnchorInfo info = new AnchorInfo();
				info.setRid(obj.optString("rid"));
				info.setUid(obj.optString("uid"));
				info.setNickname(obj.optString("nickname"));
				info.setOwnernickname(obj.optString("ownernickname"));
				info.setUsercount(obj.optString("usercount"));
				info.setHeadimage(obj.optString("headimage"));
				info.setImage(obj.optString("image"));
				info.setPhonehallposter(obj.optString("phonehallposter"));
				// status is stored as the play flag through optInt, so a missing value becomes 0.
				info.setIsplay(obj.optInt("status"));
				obj.getJSONObject("level");   //缺少level时抛出异常
				list.add(info);
			}
		}
		return list;
	}

	public static List<CARDInfo> parseCardList(List<CARDInfo> list, JSONArray array) throws JSONException{
		if(list == null)
			list = new ArrayList<CARDInfo>();
		else
		{
			// Clearing first makes the list follow the array. An element that is not a JSON object
			// throws before an entry is added for it, which leaves the list partly filled.
			list.clear();
			for(int idx = 0; idx < array.length(); ++idx)
			{
				JSONObject obj = array.getJSONObject(idx);
				CARDInfo temp = new CARDInfo();
				if(obj != null) {
					temp.setId(obj.optLong("id"));
					temp.setRid(obj.optLong("rid")); //房间ID
					temp.setName(obj.optString("name")); //用户名
					temp.setAddtime(obj.optLong("addtime")); //时间戳
					temp.setContent(obj.optString("content")); //文本内容
					temp.setTime(obj.optString("time"));
				}
				list.add(temp);
			}
		}
		return list;
	}

	//豪华房主播
	public static List<DeluxeRoomAnchorInfo> parseDeluxeRoomAnchorList(List<DeluxeRoomAnchorInfo> list, JSONArray array) throws JSONException{
		if(list == null)
			list = new ArrayList<DeluxeRoomAnchorInfo>();
		else
		{
			list.clear();
			for(int idx = 0; idx < array.length(); ++idx)
			{
				JSONObject objroot = array.getJSONObject(idx);

				DeluxeRoomAnchorInfo temp = new DeluxeRoomAnchorInfo();
				// weight and time come from the outer element; all other fields come from its
				// nested user object.
				temp.setWeight(objroot.optString("weight"));  // 权重
				temp.setTime(objroot.optString("time"));
				// Throws JSONException when user is missing or not an object, ending the parse
				// with the list partly filled.
				JSONObject obj=objroot.getJSONObject("user");   // user
				if(obj != null)
				{
					temp.setUid(obj.optString("uid"));  //用户ID
					temp.setNickname(obj.optString("nickname"));   //用户昵称
					temp.setAccountid(obj.optString("accountid"));  //用户账号

					temp.setIdentity(obj.optString("identity"));
					temp.setHeadimage(obj.optString("headimage"));
					temp.setMoney(obj.optString("money"));
					temp.setTokencoin(obj.optString("tokencoin"));
					temp.setWealth(obj.optString("wealth")); //财富值
					temp.setCredit(obj.optString("credit"));
					temp.setVipId(obj.optString("vipId"));
					temp.setViplevel(obj.optString("viplevel")); //vip 等级

					temp.setVipName(obj.optString("vipName"));
					temp.setCarId(obj.optString("carId"));
					temp.setCarName(obj.optString("carName"));
					temp.setGuardId(obj.optString("guardId"));

					temp.setGuardName(obj.optString("guardName"));
					temp.setLoverCard(obj.optString("loverCard"));
					temp.setStealthCard(obj.optString("stealthCard"));
					temp.setManagerlevel(obj.optString("managerlevel"));
					temp.setStar(obj.optString("star"));
					temp.setBadge(obj.optString("badge"));
					temp.setOs(obj.optString("os"));
					temp.setVideo_lineup(obj.optString("video_lineup"));
					temp.setVideo_linedown(obj.optString("video_linedown"));
					temp.setMic(obj.optString("mic"));
					temp.setRid(obj.optString("rid"));	//房间ID
					temp.setVideo_flow(obj.optString("video_flow"));

				}
				list.add(temp);
			}
		}
		return list;
	}
	//豪华房更新关注状态
	public static List<DeluxeRoomAnchorInfo> updateDeluxeRoomFollowStatus(List<DeluxeRoomAnchorInfo> list, JSONArray array) throws JSONException{
		// Applies follow state to entries already in list and never adds or removes any. Each
		// array element is matched by uid against every entry, so all entries sharing that uid are
		// updated and elements with no match are ignored. list must not be null.
		for(int idx = 0; idx < array.length(); ++idx)
		{
			JSONObject obj = array.getJSONObject(idx);
			String uid = obj.optString("uid");
			String status = obj.optString("status");
			// A missing is_love reads as 0 and a missing status as an empty string, and these
			// still overwrite the entry's previous values.
			int      is_love= obj.optInt("is_love");
			for(int j = 0; j < list.size(); j++){
				DeluxeRoomAnchorInfo info = list.get(j);
				if(info.getUid().equals(uid)){
					info.setIsfollow(status);
					info.setIs_love(is_love);
				}
			}
		}
		return list;
	}

	public static List<AnchorInfo> parseAnchorStatusList(List<AnchorInfo> list, JSONArray array) throws JSONException{
		if(list == null)
			list = new ArrayList<AnchorInfo>();
		else
		{
			list.clear();
			for(int idx = 0; idx < array.length(); ++idx)
			{
				JSONObject obj = array.getJSONObject(idx);
				AnchorInfo info = new AnchorInfo();
				info.setRid(obj.optString("rid"));
				info.setUid(obj.optString("uid"));
				info.setNickname(obj.optString("nickname"));
				info.setUsercount(obj.optString("usercount"));
				info.setHeadimage(obj.optString("headimage"));
				info.setImage(obj.optString("image"));
				info.setPhonehallposter(obj.optString("phonehallposter"));
				// Unlike parseAnchorList, status is parsed from its string form; a missing or
				// non-numeric value throws NumberFormatException, which is not a JSONException.
				info.setStatus(Integer.parseInt(obj.optString("status")));
				list.add(info);
			}
		}
		return list;
	}

	public static List<StarRichInfo> parseStarRichList(List<StarRichInfo> list, JSONArray array) throws JSONException{
		if(list == null)
			list = new ArrayList<StarRichInfo>();
		else
		{
			list.clear();
			for(int idx = 0; idx < array.length(); ++idx)
			{
				JSONObject obj = array.getJSONObject(idx);
				StarRichInfo temp = new StarRichInfo();
				if(obj != null) {
					// Numeric fields use optLong, so missing keys give 0, while wealth is kept as
					// a string and becomes empty.
					temp.setUid(obj.optLong("uid"));
					temp.setTotalprice(obj.optLong("totalprice"));
					temp.setNickname(obj.optString("nickname"));
					temp.setHeadimage(obj.optString("headimage"));
					temp.setWealth(obj.optString("wealth"));
					temp.setCredit_level(obj.optLong("credit_level"));
					temp.setWealth_level(obj.optLong("wealth_level"));
					temp.setStar(obj.optLong("star"));
				}
				list.add(temp);
			}
		}
		return list;
	}
	/**
	 * Adds to the end of list without clearing and does nothing for a null list. Unlike
	 * parseAnchorList, it reads no ownernickname and does not require level.
	 */
	public static void appendAnchorList(List<AnchorInfo> list, JSONArray array) throws JSONException{
		if(list != null){
			for(int idx = 0; idx < array.length(); ++idx){
				JSONObject obj = array.getJSONObject(idx);
				AnchorInfo info = new AnchorInfo();
				info.setRid(obj.optString("rid"));
				info.setUid(obj.optString("uid"));
				info.setNickname(obj.optString("nickname"));
				info.setUsercount(obj.optString("usercount"));
				info.setHeadimage(obj.optString("headimage"));
				info.setImage(obj.optString("image"));
				info.setPhonehallposter(obj.optString("phonehallposter"));
				info.setIsplay(obj.optInt("status"));
				list.add(info);
			}
		}
	}
	/**
	 * Appends in the same way as appendAnchorList; it is the only family-hall reader that sets
	 * value.
	 */
	public static void appendFamilyHallList(List<FamilyHallInfo> list, JSONArray array) throws JSONException{
		if(list != null){
			for(int idx = 0; idx < array.length(); ++idx){
				JSONObject obj = array.getJSONObject(idx);
				FamilyHallInfo info = new FamilyHallInfo();
				info.setFid(obj.optString("fid"));
				info.setUid(obj.optString("uid"));
				info.setFname(obj.optString("fname"));
				info.setFbackground(obj.optString("fbackground"));
				info.setFbadge(obj.optString("fbadge"));
				info.setFnotic(obj.optString("fnotic"));
				info.setMembernum(obj.optInt("membernum"));
				info.setAnchornum(obj.optInt("anchornum"));
				info.setValue(obj.optString("value"));
				info.setNickname(obj.optString("nickname"));
				info.setAddtime(obj.optString("addtime"));
				list.add(info);
			}

		}
	}
	/**
	 * Overwrites info's fields in place from one object and returns it. A null info yields a new,
	 * unfilled FamilyHallInfo without reading obj. The uid here comes from the key fuid, whereas
	 * the list readers use uid.
	 */
	public static FamilyHallInfo updateFamilyHallInfo(FamilyHallInfo info, JSONObject obj){
		if(info == null){
			info = new FamilyHallInfo();
		}else{
			info.setFid(obj.optString("fid"));
			info.setUid(obj.optString("fuid"));
			info.setFname(obj.optString("fname"));
			info.setFbackground(obj.optString("fbackground"));
			info.setFbadge(obj.optString("fbadge"));
			info.setFnotic(obj.optString("fnotic"));
			info.setMembernum(obj.optInt("membernum"));
			info.setAnchornum(obj.optInt("anchornum"));
			info.setNickname(obj.optString("nickname"));
			info.setAddtime(obj.optString("addtime"));
		}
		return info;
	}
	/**
	 * Each element gives id, title, link URL and picture URL, all read as strings.
	 */
	public static List<AdvertiseInfo> parseAdvertiseList(List<AdvertiseInfo> list, JSONArray array)  throws JSONException{
		if(list == null)
			list = new ArrayList<AdvertiseInfo>();
		else
		{
			list.clear();
			for(int idx = 0; idx < array.length(); ++idx)
			{
				JSONObject obj = array.getJSONObject(idx);
				AdvertiseInfo info = new AdvertiseInfo();
				info.setId(obj.optString("id"));
				info.setFocus_title(obj.optString("focus_title"));
				info.setFocus_link_url(obj.optString("focus_link_url"));
				info.setFocus_pic_url(obj.optString("focus_pic_url"));
				list.add(info);
			}
		}
		return list;
	}

	/**
	 * Has the same shape as appendFamilyHallList but clears first and leaves value unset.
	 */
	public static List<FamilyHallInfo> parseFamilyHallList(List<FamilyHallInfo> list, JSONArray array)throws JSONException{
		if(list == null)
			list = new ArrayList<FamilyHallInfo>();
		else
		{
			list.clear();
			for(int idx = 0; idx < array.length(); ++idx){
				JSONObject obj = array.getJSONObject(idx);
				FamilyHallInfo info = new FamilyHallInfo();
				info.setFid(obj.optString("fid"));
				info.setUid(obj.optString("uid"));
				info.setFname(obj.optString("fname"));
				info.setFbackground(obj.optString("fbackground"));
				info.setFbadge(obj.optString("fbadge"));
				info.setFnotic(obj.optString("fnotic"));
				info.setMembernum(obj.optInt("membernum"));
				info.setAnchornum(obj.optInt("anchornum"));
				info.setNickname(obj.optString("nickname"));
				info.setAddtime(obj.optString("addtime"));
				list.add(info);
			}
		}
		return list;
	}
	
}
