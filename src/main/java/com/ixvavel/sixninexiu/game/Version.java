/*
 * Serializable data holder for one game entry. It covers names, the app's download URL and version
 * code, package and launch activity, icon and background image URLs, the H5 game URL and type,
 * display type, position and sort order, a level limit and a share flag. It has no logic beyond
 * getters and setters. Being Serializable, it can travel as one object in an Intent extra or
 * Bundle.
 */
package com.ixvavel.sixninexiu.game;

import java.io.Serializable;

public class Version implements Serializable{
	private String game_name;
	private String app_name;
	private int version_code;
	private String app_download_url;
	private String version_info;
	private int is_force_update;
	/**
	 * limitlevel and show_sort start at -1, so a value that was never set can be told apart from
	 * an explicit 0.
	 */
	private int limitlevel = -1;
	private int show_sort = -1;
	/**
	 * isShare defaults to false. Its accessors use the boolean bean form isShare/setShare, unlike
	 * the underscore-named accessors of most other fields.
	 */
	private boolean isShare = false;
	
	private String backpic_url;
	
	public String getBackpic_url() {
		return backpic_url;
	}

	public void setBackpic_url(String backpic_url) {
		this.backpic_url = backpic_url;
	}

	public boolean isShare() {
		return isShare;
	}

	public void setShare(boolean isShare) {
		this.isShare = isShare;
	}

	private String game_desc;
	

	private String game_id;
	
	private String package_name;
	
	private String launch_activity_name;
	
	private String icon_url;
	
	private int game_type;
	
	private String game_url;
	
	private int show_type;
	
	private int show_position;
	
	private String support_version;
	

	public String getGame_desc() {
		return game_desc;
	}

	public void setGame_desc(String game_desc) {
		this.game_desc = game_desc;
	}

	/**
	 * The accessors for game_id are named getGameId/setGameId rather than after the field, as most
	 * others are.
	 */
	public String getGameId() {
		return game_id;
	}

	public void setGameId(String game_id) {
		this.game_id = game_id;
	}

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	
	public String getLaunch_activity_name() {
		return launch_activity_name;
	}

	public void setLaunch_activity_name(String launch_activity_name) {
		this.launch_activity_name = launch_activity_name;
	}

	
	
	public String getIcon_url() {
		return icon_url;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	
	
	 
	 public int getGame_type() {
		return game_type;
	}

	public void setGame_type(int game_type) {
		this.game_type = game_type;
	}
	 public String getGame_url() {
			return game_url;
		}

		public void setGame_url(String game_url) {
			this.game_url = game_url;
		}

	
	
	public int getShow_type() {
		return show_type;
	}

	public void setShow_type(int show_type) {
		this.show_type = show_type;
	}

	
	 
	 /**
	  * The lowercase getsupport_version/setsupport_version are the accessors for support_version.
	  * This field is a String, unlike the int version_code.
	  */
	 public String getsupport_version() {
			return support_version;
		}

		public void setsupport_version(String support_version) {
			this.support_version = support_version;
		}

	
	
	public int getShow_position() {
			return show_position;
		}

		public void setShow_position(int show_position) {
			this.show_position = show_position;
		}

	
	
	public int getShow_sort() {
		return show_sort;
	}

	public void setShow_sort(int show_sort) {
		this.show_sort = show_sort;
	}

	
	public int getLimitlevel() {
		return limitlevel;
	}

	public void setLimitlevel(int limitlevel) {
		this.limitlevel = limitlevel;
	}
	public String getGame_name() {
		return game_name;
	}

	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public int getVersion_code() {
		return version_code;
	}

	public void setVersion_code(int version_code) {
		this.version_code = version_code;
	}

	public String getApp_download_url() {
		return app_download_url;
	}

	public void setApp_download_url(String app_download_url) {
		this.app_download_url = app_download_url;
	}
	
	public String getVersion_info() {
		return version_info;
	}

	public void setVersion_info(String version_info) {
		this.version_info = version_info;
	}
	
	public int getIs_force_update() {
		return is_force_update;
	}

	public void setIs_force_update(int is_force_update) {
		this.is_force_update = is_force_update;
	}
}
