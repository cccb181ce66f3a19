/*
 * Builds a list of robot users from four string resources and returns a page of pageSize of them,
 * starting at a wrapped offset. The name resource is base64-decoded and split on "$$$", while
 * wealth levels, numeric ids and avatar suffixes are split on their own separators and read at the
 * same index as each name. Three entry points repeat this parsing and each rebuilds the shared
 * robots list; they differ in how the page is handed back: a copied sublist, a list filled index
 * by index, or a Handler message.
 */
package com.ixvavel.sixninexiu.common.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.TaskBadge;
import com.ixvavel.sixninexiu.bean.UserBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 机器人用户列表 提供者
 */
public class RobotUserProvider {

	/**
	 * what code of the message loadRobotsAsync sends, so the receiving handler can tell it apart.
	 */
	private static final int MSG_ROBOTS_LOADED = 101010;
	/**
	 * Page length; if fewer robots than this are parsed, no page is produced.
	 */
	private int pageSize = 20;
	private ArrayList<UserBase> robots  = new ArrayList<UserBase>();
	
	/**
	 * Returns null when the decoded names are empty or fewer than pageSize users result. An offset
	 * past the end wraps modulo the count, and one too near the end is pulled back to the last
	 * full page: with 50 robots, start 120 becomes 20 and returns 20 to 39, while start 45 returns
	 * 30 to 49.
	 */
	public List<UserBase> getRobotList(int start){
		String nameString = ZalvoTiaApplication.appContext.getString(R.string.name);
		try {
			// If decoding fails, the raw resource text stays in nameString and parsing goes on
			// with it.
			nameString = new String(FileUtils2.base64Decode(nameString));
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.errorWithTag("RobotUtil","getString() Base64解析出错");
		}
		String wealthString = ZalvoTiaApplication.appContext.getString(R.string.wealth);
		String numString = ZalvoTiaApplication.appContext.getString(R.string.num);
		String  urlString= ZalvoTiaApplication.appContext.getString(R.string.url);
		if(TextUtils.isEmpty(nameString)){
			return null;
		}

		// Each separator is first turned into one that split reads literally, since split takes a
		// regular expression in which a bare $ is an anchor.
		String tempString = nameString.replace("$$$", "---");
		String tempString2 = wealthString.replace("$-", ",");
		String tempString3 = numString.replace("$", ",");
		String[] names = tempString.split("---");
		String[] wealth = tempString2.split(",");
		String[] nums = tempString3.split(",");
		String[] headurls = urlString.split(",");

		// The list is cleared and refilled on every call.
		robots.clear();
		// names drives the loop, so wealth, nums and headurls need at least as many entries, and
		// each wealth and num must parse as a number or the whole call throws.
		for(int i=0;i<names.length;i++){
			UserBase user = new UserBase();
			user.setNickname(names[i]);
			user.setWealthlevel(Integer.valueOf(""+wealth[i]));
			// The same number serves as both account id and uid.
			user.setAccountid(""+nums[i]);
			user.setHeadimage120("http://img.media.example/public/img/avatar/"+"user_pho"+headurls[i]+"_50x50.jpg");
			user.setUid(Long.valueOf(""+nums[i]));
			user.setRobot(true);
			List<TaskBadge> badgeList = new ArrayList<TaskBadge>();
			// Every robot gets the same 14 badges, numbered from a fixed base plus 1 through 14.
			for(int j=1;j<=14;j++){
				TaskBadge badge = new TaskBadge();
				badgeList.add(badge);
				badge.setUrl("http://img.media.example/public/img/badge/" + (20150817000l+j) + "_0_B.png");
			}
			user.setTaskBadge(badgeList);
			robots.add(user);
		}
		
		if(robots.size()< pageSize){
			return null;
		}
		
		if(start>= robots.size()){
			start = start % robots.size();
		}
		
		if(start > robots.size()- pageSize){
			return new ArrayList<UserBase>(robots.subList(robots.size()- pageSize, robots.size()));
		}
		
		// Returns a copy of the page, not a view backed by robots.
		return new ArrayList<UserBase>(robots.subList(start, start + pageSize));
	}
	
	/**
	 * Same parsing and paging as getRobotList, but robots is cleared before the resources are read
	 * and the page is copied element by element into a new ArrayList.
	 */
	public ArrayList<UserBase> getRobotSubList(int start){
		robots.clear();
		String nameString = ZalvoTiaApplication.appContext.getString(R.string.name);
		try {
			nameString = new String(FileUtils2.base64Decode(nameString));
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.errorWithTag("RobotUtil","getString() Base64解析出错");
		}
		String wealthString = ZalvoTiaApplication.appContext.getString(R.string.wealth);
		String numString = ZalvoTiaApplication.appContext.getString(R.string.num);
		String  urlString= ZalvoTiaApplication.appContext.getString(R.string.url);
		if(TextUtils.isEmpty(nameString)){
			return null;
		}

		String tempString = nameString.replace("$$$", "---");
		String tempString2 = wealthString.replace("$-", ",");
		String tempString3 = numString.replace("$", ",");
		String[] names = tempString.split("---");
		String[] wealth = tempString2.split(",");
		String[] nums = tempString3.split(",");
		String[] headurls = urlString.split(",");
		
		for(int i=0;i<names.length;i++){
			UserBase user = new UserBase();
			user.setNickname(names[i]);
			user.setWealthlevel(Integer.valueOf(""+wealth[i]));
			user.setAccountid(""+nums[i]);
			user.setHeadimage120("http://img.media.example/public/img/avatar/"+"user_pho"+headurls[i]+"_50x50.jpg");
			user.setUid(Long.valueOf(""+nums[i]));
			user.setRobot(true);
			
			List<TaskBadge> badgeList = new ArrayList<TaskBadge>();
			for(int j=1;j<=14;j++){
				TaskBadge badge = new TaskBadge();
				badgeList.add(badge);
				badge.setUrl("http://img.media.example/public/img/badge/" + (20150817000l+j) + "_0_B.png");
			}
			user.setTaskBadge(badgeList);
			
			robots.add(user);
		}
		
		if(robots.size()< pageSize){
			return null;
		}
		
		if(start>= robots.size()){
			start = start % robots.size();
		}
		ArrayList<UserBase> list = new ArrayList<UserBase>();
		if(start > robots.size()- pageSize){
			for(int i = robots.size()- pageSize;i<robots.size();i++){
				list.add(robots.get(i));
			}
		}else{
			for(int i=start;i< pageSize + start;i++){
				list.add(robots.get(i));
			}
		}
		
		return list;
	}
	
	/**
	 * Delivers the same page as getRobotList through handler instead of a return value; when names
	 * are empty or too few robots are parsed, no message is sent. Robots built here are marked
	 * with os 999 rather than setRobot.
	 */
	public void loadRobotsAsync(final int start,final Handler handler){

		new Thread(new Runnable() {
			@Override
			public void run() {
				String nameString = ZalvoTiaApplication.appContext.getString(R.string.name);
				try {
					nameString = new String(FileUtils2.base64Decode(nameString));
				} catch (Exception e) {
					e.printStackTrace();
					DebugLog.errorWithTag("RobotUtil","getString() Base64解析出错");
				}
				String wealthString = ZalvoTiaApplication.appContext.getString(R.string.wealth);
				String numString = ZalvoTiaApplication.appContext.getString(R.string.num);
				String  urlString= ZalvoTiaApplication.appContext.getString(R.string.url);
				if(TextUtils.isEmpty(nameString)){
					return;
				}

				String tempString = nameString.replace("$$$", "---");
				String tempString2 = wealthString.replace("$-", ",");
				String tempString3 = numString.replace("$", ",");
				String[] names = tempString.split("---");
				String[] wealth = tempString2.split(",");
				String[] nums = tempString3.split(",");
				String[] headurls = urlString.split(",");
				robots.clear();

				for(int i=0;i<names.length;i++){
					UserBase user = new UserBase();
					user.setNickname(names[i]);
					user.setWealthlevel(Integer.valueOf(""+wealth[i]));
					user.setAccountid(""+nums[i]);
					user.setHeadimage120("http://img.media.example/public/img/avatar/"+"user_pho"+headurls[i]+"_50x50.jpg");
					user.setUid(Long.valueOf(""+nums[i]));
					user.setOs(999);
					List<TaskBadge> badgeList = new ArrayList<TaskBadge>();
					for(int j=1;j<=14;j++){
						TaskBadge badge = new TaskBadge();
						badgeList.add(badge);
						badge.setUrl("http://img.media.example/public/img/badge/" + (20150817000l+j) + "_0_B.png");
					}
					user.setTaskBadge(badgeList);
					
					robots.add(user);
				}

				if(robots.size()< pageSize){
					return;
				}

				// start is final for the inner class, so the wrap is applied to a copy.
				int first = start;
				if(first>= robots.size()){
					first = first % robots.size();
				}

				Message msg = Message.obtain();
				msg.what = MSG_ROBOTS_LOADED;

				List<UserBase> objList;
				if(first > robots.size()- pageSize){
					objList = new ArrayList<UserBase>(robots.subList(robots.size()- pageSize, robots.size()));
				}else{
					objList = new ArrayList<UserBase>(robots.subList(first, first + pageSize));
				}
				// The message carries a copy of the page, not a view backed by robots.
				msg.obj = objList;

				// msg.obj holds the List of UserBase; the handler should check that what equals
				// MSG_ROBOTS_LOADED before casting it.
				handler.sendMessage(msg);
			}
		}).run();
	}
	
	/**
	 * Serializes the list to JSON with a new Gson instance on each call.
	 */
	public String toJson2(List<UserBase> list){
		return new Gson().toJson(list);
	}

	/**
	 * Applies the name separator replacement to an empty input and base64-encodes its bytes; any
	 * exception is swallowed and encodeString keeps its initial value.
	 */
	public String encodeEmptyString(){
		String ori = "";
		String tempString = ori.replace("$$$", "---");
		String encodeString = "";
		try{
			encodeString = FileUtils2.base64Encode(tempString.getBytes());
		}catch(Exception e){

		}
		return encodeString;
	}

	/**
	 * Same 14 badge URLs, in the same order, as each robot's badge list.
	 */
	public List<String> getBadgeUrls(){
		List<String> urls = new ArrayList<String>();
		for(int j=1;j<=14;j++){
            urls.add("http://img.media.example/public/img/badge/" + (20150817000l+j) + "_0_B.png");
		}
		return urls;
	}
	
}
