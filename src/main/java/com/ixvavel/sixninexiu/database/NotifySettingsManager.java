/*
 * Reads and writes notification preferences in one private SharedPreferences file named
 * NOTIFYSETTINGMANAGER, reopening it by name in every call rather than caching it. Each setter
 * writes one key and commits at once. Each getter supplies a default when its key is absent:
 * QUANTUM_FIRST for the time quantum, true for sound, shock, live messages and the guide, and a
 * fixed label for nearby.
 */
package com.ixvavel.sixninexiu.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/** 通知设置管理器
 *
 */
public class NotifySettingsManager {

	/**
	 * Held for the manager's whole lifetime and used only to open the preferences file.
	 */
	private Context context = null;
	private final String prefsName = "NOTIFYSETTINGMANAGER";
	/**
	 * Suggested values for setTimeQuantum, which stores any int without checking it against these
	 * three.
	 */
	public static final int QUANTUM_FIRST = 0, QUANTUM_SECOND = 1, QUANTUM_THIRD = 2;

	private final String keyTimeQuantum = "TIMEQUANTUM";

	private final String keySound = "SOUND";
	private final String keyShock = "SHOCK";
	private final String keyLiveMsg = "LIVEMSG";
	private final String keyNearby = "NEARBY";
	private final String keyGuide = "GUIDE";
	
	public NotifySettingsManager(Context mContext){
		context = mContext;
	}

	public void setTimeQuantum(int timeQuantum){
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	    Editor editor = sp.edit();    

	    editor.putInt(keyTimeQuantum, timeQuantum);

	    // commit writes to disk synchronously on the calling thread and returns whether it
	    // succeeded; the result is discarded here, as in every other setter.
	    editor.commit(); 
	}
	
	public int getTimeQuantum(){
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getInt(keyTimeQuantum, QUANTUM_FIRST);
	}
	
	public void setSound(boolean sound){
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	    Editor editor = sp.edit();    

	    editor.putBoolean(keySound, sound);		

	    editor.commit(); 
	}
	
	public boolean isSound(){
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getBoolean(keySound, true);
	}
	
	public void setShock(boolean shock){
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	    Editor editor = sp.edit();    
		   
	    editor.putBoolean(keyShock, shock);		
		  
	    editor.commit(); 
	}
	
	public boolean isShock(){
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getBoolean(keyShock, true);
	}

	public boolean isLiveMsg() {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getBoolean(keyLiveMsg, true);
	}

	public void setLiveMsg(boolean liveMsg) {

		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = sp.edit();

		editor.putBoolean(keyLiveMsg, liveMsg);

		editor.commit();
	}
	
	public String getNearby(){
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns the fixed default label until setNearby stores another string.
		return sp.getString(keyNearby, "附近");
	}
	
	public void setNearby(String nearby){
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	    Editor editor = sp.edit();    
		   
	    editor.putString(keyNearby, nearby);		
		  
	    editor.commit(); 
	}
	
	/**
	 * Writes false for the guide key. Nothing in this class writes true, so isGuide stays false
	 * until the preferences file is cleared.
	 */
	public void disableGuide(){
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	    Editor editor = sp.edit();    
		   
	    editor.putBoolean(keyGuide, false);		
		  
	    editor.commit();
	}
	
	/**
	 * Returns a Boolean boxed from the primitive lookup, so it is never null.
	 */
	public Boolean isGuide(){
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getBoolean(keyGuide, true);
	}
	
}
