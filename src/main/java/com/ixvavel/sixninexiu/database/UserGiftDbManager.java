/*
 * Keeps the logged-in user's record and the cached gift catalogue in two SQLite tables, userinfo
 * and gift, behind one shared manager. getInstance opens a writable database on first use. Every
 * method then works on that same handle until release closes it and clears the instance. Most text
 * columns pass through CommonUtils.encodeText on the way in and decodeText on the way out. Numbers
 * are saved as encoded strings and parsed back, so the save, build and load methods must agree
 * column by column. The user save methods delete existing rows before inserting, so readers take
 * the first row as the user.
 */
package com.ixvavel.sixninexiu.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户登录信息及礼物信息数据库管理
 */
public class UserGiftDbManager {
	/**
	 * Helper that owns the database file; kept so release can close it along with the handle.
	 */
	private ZalvoTiaDbHelper helper;
	/**
	 * Writable handle opened once in the constructor and shared by every query and write in this
	 * class.
	 */
	private SQLiteDatabase database;

	/**
	 * Shared instance; null until the first getInstance call, and null again after release.
	 */
	private static UserGiftDbManager instance;

	private UserGiftDbManager(Context context) {
		helper = new ZalvoTiaDbHelper(context);
		// Opening here lets every method use database directly without reopening it.
		database = helper.getWritableDatabase();
	}

	/**
	 * 获取单例对象
	 * @param context
	 * @return
	 */
	public static UserGiftDbManager getInstance(Context context) {
		// Only the first caller's context builds the helper; contexts passed on later calls are
		// ignored.
		if (instance == null) {
			instance = new UserGiftDbManager(context);
		}
		return instance;
	}

	/**
	 * 释放资源
	 */
	public void release() {
		if (this.database != null) {
			this.database.close();
		}

		if (this.helper != null) {
			this.helper.close();
		}


		// Clearing the instance makes the next getInstance build a new helper and reopen the
		// database, rather than return an object whose handle is closed.
		UserGiftDbManager.instance = null;
	}

	/**
	 * 保存用户信息
	 *
	 * @param user 用户信息对象
	 */
	public void saveUserInfo(UserBase user, String password, String openid, String third) {
		Log.e("poi", "poi");
		if (user == null) {
			return;
		}
		Log.e("po", "po");
		// 清除之前的登录信息
		database.delete("userinfo", null, null);

		ContentValues values = new ContentValues();
		// Numbers are turned into strings with +"" before encoding; loadUser parses them back with
		// Long.parseLong or Integer.parseInt.
		values.put("uid", CommonUtils.encodeText(user.getUid() + ""));
		values.put("uname", CommonUtils.encodeText(user.getUsername()));
		values.put("accountid", CommonUtils.encodeText(user.getAccountid()));
		// nickname is stored as is, as are wealthlevel, stealthState, is_anchor and dt_ticket
		// below; loadUser reads these columns without decoding.
		values.put("nickname", user.getNickname());
		values.put("sex", CommonUtils.encodeText(user.getSex()));
		values.put("avatar", CommonUtils.encodeText(user.getAvatarUrl120()));
		values.put("money", CommonUtils.encodeText(user.getMoney()+""));
		values.put("tokencoin", CommonUtils.encodeText(user.getTokencoin()+""));
		values.put("vipId", CommonUtils.encodeText(user.getVipId()+""));
		values.put("viplevel", CommonUtils.encodeText(user.getViplevel()+""));
		values.put("carId", CommonUtils.encodeText(user.getCarId()+""));
		values.put("wealthlevel", user.getWealthlevel());
		// The password comes from the parameter here, not from the user object as in
		// saveUserInfoWithPassword.
		values.put("data", CommonUtils.encodeText(password));
		values.put("data1", CommonUtils.encodeText(user.getToken()));
		values.put("ipenid", CommonUtils.encodeText(openid));
		values.put("third", CommonUtils.encodeText(third));
		values.put("phone", CommonUtils.encodeText(user.getPhone()));
		values.put("rid", CommonUtils.encodeText(user.getRid()));
		values.put("stealthDueTime", CommonUtils.encodeText(user.getStealthDueTime()+""));
		values.put("stealthState", user.getStealthState());
		values.put("is_anchor", user.getIs_anchor());
		values.put("dt_ticket", user.getDt_ticket());

		// The _id null-column argument only matters for empty values, which cannot occur here
		// because every column is put.
		database.insert("userinfo", "_id", values);
	}

	/**
	 * 保存用户信息
	 *
	 * @param user 用户信息对象
	 */
	public void saveUserInfoWithPassword(UserBase user, String openid, String third) {
		Log.e("poi", "poi");
		if (user == null) {
			return;
		}
		Log.e("po", "po");
		// 清除之前的登录信息
		database.delete("userinfo", null, null);

		ContentValues values = new ContentValues();
		values.put("uid", CommonUtils.encodeText(user.getUid() + ""));
		values.put("uname", CommonUtils.encodeText(user.getUsername()));
		values.put("accountid", CommonUtils.encodeText(user.getAccountid()));
		values.put("nickname", user.getNickname());
		values.put("sex", CommonUtils.encodeText(user.getSex()));
		values.put("avatar", CommonUtils.encodeText(user.getAvatarUrl120()));
		values.put("money", CommonUtils.encodeText(user.getMoney()+""));
		values.put("tokencoin", CommonUtils.encodeText(user.getTokencoin()+""));
		values.put("vipId", CommonUtils.encodeText(user.getVipId()+""));
		values.put("viplevel", CommonUtils.encodeText(user.getViplevel()+""));
		values.put("carId", CommonUtils.encodeText(user.getCarId()+""));
		values.put("wealthlevel", user.getWealthlevel());
		// Same columns as saveUserInfo, except the password is read from user.getPassword().
		values.put("data", CommonUtils.encodeText(user.getPassword()));
		values.put("data1", CommonUtils.encodeText(user.getToken()));
		values.put("ipenid", CommonUtils.encodeText(openid));
		values.put("third", CommonUtils.encodeText(third));
		values.put("phone", CommonUtils.encodeText(user.getPhone()));
		values.put("rid", CommonUtils.encodeText(user.getRid()));
		values.put("stealthDueTime", CommonUtils.encodeText(user.getStealthDueTime()+""));
		values.put("stealthState", user.getStealthState());
		values.put("is_anchor", user.getIs_anchor());
		values.put("dt_ticket", user.getDt_ticket());

		database.insert("userinfo", "_id", values);
	}

	/**
	 * 删除用户信息
	 */
	public void clearUserInfo() {
		// Removes every user row, so loadUser then returns null and the saved username and
		// password read as empty strings.
		database.delete("userinfo", null, null);
	}

	/**
	 * 保存礼物信息
	 *
	 * @param info  礼物对象
	 * @param group 礼物分组
	 */
	public void saveGift(GiftInfo info, int group) {
		ContentValues values = new ContentValues();
		// Every field except groups is stringified and encoded; a null name or resource becomes
		// the text null before encoding.
		values.put("gid", CommonUtils.encodeText(info.getGid() + ""));
		values.put("isshow", CommonUtils.encodeText(info.getIsshow() + ""));
		values.put("name", CommonUtils.encodeText(info.getName() + ""));
		values.put("position", CommonUtils.encodeText(info.getPosition() + ""));
		values.put("price", CommonUtils.encodeText(info.getPrice() + ""));
		values.put("profit", CommonUtils.encodeText(info.getProfit() + ""));
		values.put("quantity", CommonUtils.encodeText(info.getQuantity() + ""));
		values.put("restype", CommonUtils.encodeText(info.getRestype() + ""));
		values.put("tab", CommonUtils.encodeText(info.getTab() + ""));
		values.put("target", CommonUtils.encodeText(info.getTarget() + ""));
		values.put("type", CommonUtils.encodeText(info.getType() + ""));
		values.put("usemeans", CommonUtils.encodeText(info.getUsemeans() + ""));
		values.put("x", CommonUtils.encodeText(info.getX() + ""));
		values.put("y", CommonUtils.encodeText(info.getY() + ""));
		// The group number is stored as a plain integer so loadGiftGroups can sort on it and read
		// it with getInt.
		values.put("groups", group);
		values.put("resource", CommonUtils.encodeText(info.getResource() + ""));
		// Without an open handle the values are dropped with no insert and no error.
		if (database != null) {
			database.insert("gift", "_id", values);
		}
	}

	/**
	 * 保存礼物信息
	 *
	 * @param map 分组到礼物列表的映射
	 */
	public void saveGiftList(HashMap<Integer, List<GiftInfo>> map) {
		// Sixteen placeholders, bound below in the same order as this column list.
		String insertgift = "insert into gift(gid,isshow,name,position,price,profit,quantity,restype,tab,target,type,usemeans,x,y,groups,resource) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		// One compiled statement is rebound and reused for every gift, so the SQL is parsed once
		// rather than once per row.
		SQLiteStatement statement = database.compileStatement(insertgift);
		// All inserts share one transaction, so either every gift in the map is written or, if a
		// bind or insert throws, none are.
		database.beginTransaction();
		try {
		for (int group : map.keySet()) {
			List<GiftInfo> list = map.get(group);
			for (GiftInfo info : list) {
				statement.bindString(1, CommonUtils.encodeText(info.getGid() + ""));
				statement.bindString(2, CommonUtils.encodeText(info.getIsshow() + ""));
				statement.bindString(3, CommonUtils.encodeText(info.getName() + ""));
				statement.bindString(4, CommonUtils.encodeText(info.getPosition() + ""));
				statement.bindString(5, CommonUtils.encodeText(info.getPrice() + ""));
				statement.bindString(6, CommonUtils.encodeText(info.getProfit() + ""));
				statement.bindString(7, CommonUtils.encodeText(info.getQuantity() + ""));
				statement.bindString(8, CommonUtils.encodeText(info.getRestype() + ""));
				statement.bindString(9, CommonUtils.encodeText(info.getTab() + ""));
				statement.bindString(10, CommonUtils.encodeText(info.getTarget() + ""));
				statement.bindString(11, CommonUtils.encodeText(info.getType() + ""));
				statement.bindString(12, CommonUtils.encodeText(info.getUsemeans() + ""));
				statement.bindString(13, CommonUtils.encodeText(info.getX() + ""));
				statement.bindString(14, CommonUtils.encodeText(info.getY() + ""));
				// The map key becomes each row's group.
				statement.bindLong(15, group);
				statement.bindString(16, CommonUtils.encodeText(info.getResource() + ""));
				statement.executeInsert();
			}
		}

		// Marks the transaction to commit; if an exception skips this line, endTransaction rolls
		// everything back.
		database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			// The statement is closed only after the transaction has ended.
			statement.close();
		}
	}

	/**
	 * 清除礼物信息
	 */
	public void clearGifts() {
		// Neither save method removes old gift rows, so saving the same list twice without this
		// call leaves duplicates.
		database.delete("gift", null, null);

	}

	/**
	 * 获取礼物分组列表
	 *
	 * @return
	 */
	public Map<Integer, List<GiftInfo>> loadGiftGroups() {
		// Sorting by groups keeps each group's rows adjacent, which the change detection in the
		// loop below depends on.
		Cursor cursor = database.rawQuery("select * from gift order by groups",
				null);
		Map<Integer, List<GiftInfo>> groups = new HashMap<Integer, List<GiftInfo>>();
		List<GiftInfo> list = new ArrayList<GiftInfo>();
		// prev starts at 0, so an empty table still returns a map holding one empty list under key
		// 0.
		int prev = 0;
		while (cursor.moveToNext()) {
			int columnIndex = cursor.getColumnIndex("groups");
			int group = cursor.getInt(columnIndex);
			// When the group changes, the finished list is stored under the previous group and a
			// new list begins; e.g. groups 0,0,3 store two gifts under 0 when the third row
			// arrives.
			if (prev != group) {
				groups.put(prev, list);
				list = new ArrayList<GiftInfo>();
				prev = group;
			}
			GiftInfo info = new GiftInfo();
			info.setTab(group);
			// Integer.parseInt throws NumberFormatException out of this method if a decoded value
			// is not a number.
			info.setGid(Integer.parseInt(CommonUtils.decodeText(cursor.getString(cursor.getColumnIndex("gid")))));
			info.setIsshow(Integer.parseInt(CommonUtils.decodeText(cursor.getString(cursor.getColumnIndex("isshow")))));
			info.setName(CommonUtils.decodeText(cursor.getString(cursor.getColumnIndex("name"))));
			info.setPosition(Integer.parseInt(CommonUtils.decodeText(cursor.getString(cursor.getColumnIndex("position")))));
			info.setPrice(Integer.parseInt(CommonUtils.decodeText(cursor.getString(cursor.getColumnIndex("price")))));
			info.setProfit(Integer.parseInt(CommonUtils.decodeText(cursor.getString(cursor.getColumnIndex("profit")))));
			info.setQuantity(Integer.parseInt(CommonUtils.decodeText(cursor.getString(cursor.getColumnIndex("quantity")))));
			info.setRestype(Integer.parseInt(CommonUtils.decodeText(cursor.getString(cursor.getColumnIndex("restype")))));
			info.setTarget(Integer.parseInt(CommonUtils.decodeText(cursor.getString(cursor.getColumnIndex("target")))));
			info.setType(Integer.parseInt(CommonUtils.decodeText(cursor.getString(cursor.getColumnIndex("type")))));
			info.setUsemeans(Integer.parseInt(CommonUtils.decodeText(cursor.getString(cursor.getColumnIndex("usemeans")))));
			info.setX(Integer.parseInt(CommonUtils.decodeText(cursor.getString(cursor.getColumnIndex("x")))));
			info.setY(Integer.parseInt(CommonUtils.decodeText(cursor.getString(cursor.getColumnIndex("y")))));
			info.setResource(CommonUtils.decodeText(cursor.getString(cursor.getColumnIndex("resource"))));
			list.add(info);
		}
		// Stores the last group, since no later group change triggers the put inside the loop.
		groups.put(prev, list);

		cursor.close();
		return groups;
	}

	/**
	 * 获取用户信息
	 * @return
	 */
	public UserBase loadUser() {
		UserBase user = null;
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select * from userinfo", null);
			// Only the first row is read; the save methods keep a single row by deleting before
			// they insert.
			if (cursor.moveToNext()) {
				user = new UserBase();
				user.setUid(Long.parseLong(CommonUtils.decodeText(cursor.getString(cursor.getColumnIndex("uid")))));
				user.setUsername(CommonUtils.decodeText(cursor.getString(cursor.getColumnIndex("uname"))));
				user.setAccountid(CommonUtils.decodeText(cursor.getString(cursor.getColumnIndex("accountid"))));
				user.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
				user.setSex(CommonUtils.decodeText(cursor.getString(cursor.getColumnIndex("sex"))));
				user.setAvatarUrl120(CommonUtils.decodeText(cursor.getString(cursor.getColumnIndex("avatar"))));
				// wealthlevel, stealthState and is_anchor were saved as integers, so they are read
				// with getInt rather than decoded.
				user.setWealthlevel(cursor.getInt(cursor.getColumnIndex("wealthlevel")));
				user.setMoney(Long.parseLong(CommonUtils.decodeText(cursor.getString(cursor.getColumnIndex("money")))));
				user.setTokencoin(Long.parseLong(CommonUtils.decodeText(cursor.getString(cursor.getColumnIndex("tokencoin")))));
				user.setVipId(Integer.parseInt(CommonUtils.decodeText(cursor.getString(cursor.getColumnIndex("vipId")))));
				user.setViplevel(Integer.parseInt(CommonUtils.decodeText(cursor.getString(cursor.getColumnIndex("viplevel")))));
				user.setCarId(Integer.parseInt(CommonUtils.decodeText(cursor.getString(cursor.getColumnIndex("carId")))));
				user.setToken(CommonUtils.decodeText(cursor.getString(cursor.getColumnIndex("data1"))));
				user.setPassword(CommonUtils.decodeText(cursor.getString(cursor.getColumnIndex("data"))));
				user.setOpenId(CommonUtils.decodeText(cursor.getString(cursor.getColumnIndex("ipenid"))));
				user.setThird(CommonUtils.decodeText(cursor.getString(cursor.getColumnIndex("third"))));
				user.setPhone(CommonUtils.decodeText(cursor.getString(cursor.getColumnIndex("phone"))));
				user.setRid(CommonUtils.decodeText(cursor.getString(cursor.getColumnIndex("rid"))));
				user.setStealthState(cursor.getInt(cursor.getColumnIndex("stealthState")));
				user.setIs_anchor(cursor.getInt(cursor.getColumnIndex("is_anchor")));
				String stealthDueTime = CommonUtils.decodeText(cursor.getString(cursor.getColumnIndex("stealthDueTime")));
				// Guards the parse: an empty decoded value leaves stealthDueTime at its default
				// instead of throwing.
				if (!TextUtils.isEmpty(stealthDueTime)) {
					user.setStealthDueTime(Long.parseLong(stealthDueTime));
				}
				// dt_ticket was saved unencoded, so it is read as is.
				user.setDt_ticket(cursor.getString(cursor.getColumnIndex("dt_ticket")));
			}
		} catch (Exception e) {
			// 读取失败时返回已读取的部分
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return user;
	}

	/**
	 * 获取已保存的密码
	 * @return 密码，无记录时为空串
	 */
	public String getSavedPassword() {
		String password = "";
		// Selecting a single column lets the value be read at index 0.
		Cursor cursor = database.rawQuery("select data from userinfo", null);
		if (cursor.moveToNext()) {
			password = CommonUtils.decodeText(cursor.getString(0));
		}
		cursor.close();
		return password;
	}

	/**
	 * 获取已保存的用户名
	 * @return 用户名，无记录时为空串
	 */
	public String getSavedUsername() {
		String username = "";
		Cursor cursor = database.rawQuery("select uname from userinfo", null);
		if (cursor.moveToNext()) {
			username = CommonUtils.decodeText(cursor.getString(0));
		}
		cursor.close();
		return username;
	}

	/**
	 * 更新用户信息
	 * @param user
	 */
	public void updateUser(UserBase user) {
		ContentValues values = buildUserValues(user);
		// No where clause, so every userinfo row is overwritten; this matches the single-row
		// layout the save methods keep, and with no row saved nothing changes.
		database.update("userinfo", values, null, null);
	}

	/**
	 * 封装实体对象
	 *
	 * @param user 用户实体
	 * @return 返回ContentValues值集合
	 */
	public ContentValues buildUserValues(UserBase user) {
		// Uses the same column encoding as saveUserInfo, but openid and third come from the user
		// object itself.
		ContentValues values = new ContentValues();
		values.put("uid", CommonUtils.encodeText(user.getUid() + ""));
		values.put("uname", CommonUtils.encodeText(user.getUsername()));
		values.put("accountid", CommonUtils.encodeText(user.getAccountid()));
		values.put("nickname", user.getNickname());
		values.put("sex", CommonUtils.encodeText(user.getSex()));
		values.put("avatar", CommonUtils.encodeText(user.getAvatarUrl120()));
		values.put("money", CommonUtils.encodeText(user.getMoney()+""));
		values.put("tokencoin", CommonUtils.encodeText(user.getTokencoin()+""));
		values.put("vipId", CommonUtils.encodeText(user.getVipId()+""));
		values.put("viplevel", CommonUtils.encodeText(user.getViplevel()+""));
		values.put("carId", CommonUtils.encodeText(user.getCarId()+""));
		values.put("wealthlevel", user.getWealthlevel());
		values.put("data", CommonUtils.encodeText(user.getPassword()));
		values.put("data1", CommonUtils.encodeText(user.getToken()));
		values.put("ipenid", CommonUtils.encodeText(user.getOpenId()));
		values.put("third", CommonUtils.encodeText(user.getThird()));
		values.put("phone", CommonUtils.encodeText(user.getPhone()));
		values.put("rid", CommonUtils.encodeText(user.getRid()));
		values.put("stealthDueTime", CommonUtils.encodeText(user.getStealthDueTime()+""));
		values.put("stealthState", user.getStealthState());
		values.put("is_anchor", user.getIs_anchor());
		values.put("dt_ticket", user.getDt_ticket());
		return values;
	}
}
