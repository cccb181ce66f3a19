/*
 * Holds five static, shared collections keyed by string; nothing in this class fills, clears or
 * synchronizes them, so callers own their contents.
 */
package com.ixvavel.sixninexiu.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationCache {

	public static Map<String, Integer> intValues = new HashMap<String, Integer>();
	public static List<String> keys = new ArrayList<String>();
	public static Map<String, String> stringValues = new HashMap<String, String>();
	public static Map<String, Integer> intCounts = new HashMap<String, Integer>();
	public static List<String> names = new ArrayList<String>();
}
