/*
 * Reads and writes Android system properties through reflection on android.os.SystemProperties, a
 * class outside the public SDK. Each getter loads that class through the context's class loader,
 * finds the get, getInt, getLong or getBoolean overload with the matching parameter types, and
 * invokes it statically. An IllegalArgumentException is rethrown to the caller. Any other failure,
 * including an InvocationTargetException wrapping an error thrown inside the call, falls back to
 * "" or the caller's default. setSystemProperty uses the same lookup for set and silently drops
 * every failure except IllegalArgumentException.
 */
package com.ixvavel.sixninexiu.common.security;

import android.content.Context;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

public class SystemPropertyUtil {
	
	private SystemPropertyUtil() {
	}

	/**
	 * Returns "" both when the property is unset and when the reflective lookup fails, so the
	 * caller cannot tell the two apart.
	 */
	public static String getSystemProperty(Context context, String name) throws IllegalArgumentException {
		String ret = "";
		try {
			ClassLoader cl = context.getClassLoader();
			@SuppressWarnings("rawtypes")
			Class SystemProperties = cl.loadClass("android.os.SystemProperties");
			@SuppressWarnings("rawtypes")
			Class[] paramTypes= new Class[]{ String.class };
			Method get = SystemProperties.getMethod("get", paramTypes);
			// A null name makes new String throw NullPointerException; the generic catch turns
			// that into "".
			Object[] params = new Object[]{ new String(name) };
			// The receiver argument is ignored because the method is static; the Class object is
			// passed only to satisfy invoke.
			ret = (String) get.invoke(SystemProperties, params);
			
		} catch (IllegalArgumentException iAE) {
			throw iAE;
		}
		catch (Exception e) {
			ret = "";
		}
		return ret;
	}

	/**
	 * The default is passed to the platform call as well, which returns it for an unset property;
	 * if reflection fails, the same default is returned by the catch.
	 */
	public static String getSystemPropertyOrDefault(Context context, String name, String defaultValue) throws IllegalArgumentException {
		String ret = defaultValue;
		try {
			ClassLoader cl = context.getClassLoader();
			@SuppressWarnings("rawtypes")
			Class SystemProperties = cl.loadClass("android.os.SystemProperties");
			@SuppressWarnings("rawtypes")
			Class[] paramTypes= new Class[]{ String.class, String.class };
			Method get = SystemProperties.getMethod("get", paramTypes);
			Object[] params = new Object[]{ new String(name), new String(defaultValue) };
			ret = (String) get.invoke(SystemProperties, params);
		} catch (IllegalArgumentException iAE) {
			throw iAE;
		}
		catch (Exception e) {
			ret = defaultValue;
		}
		return ret;
	}
	/**
	 * The platform parses the property as an int and returns the default when it is unset; the
	 * result comes back boxed and is cast to Integer.
	 */
	public static Integer getSystemInt(Context context, String name, int defaultValue) throws IllegalArgumentException {
		Integer ret = new Integer(defaultValue);
		try {
			ClassLoader cl = context.getClassLoader();
			@SuppressWarnings("rawtypes")
			Class SystemProperties = cl.loadClass("android.os.SystemProperties");
			@SuppressWarnings("rawtypes")
			Class[] paramTypes= new Class[]{ String.class, int.class };
			Method get = SystemProperties.getMethod("getInt", paramTypes);
			Object[] params = new Object[]{ new String(name), new Integer(defaultValue) };
			ret = (Integer) get.invoke(SystemProperties, params);
		} catch (IllegalArgumentException iAE) {
			throw iAE;
		}
		catch (Exception e) {
			ret = defaultValue;
		}
		return ret;
	}
	/**
	 * Same pattern as getSystemInt, using getLong and a long default.
	 */
	public static Long getSystemLong(Context context, String name, long defaultValue) throws IllegalArgumentException {
		Long ret = new Long(defaultValue);
		try {
			ClassLoader cl = context.getClassLoader();
			@SuppressWarnings("rawtypes")
			Class SystemProperties = cl.loadClass("android.os.SystemProperties");
			@SuppressWarnings("rawtypes")
			Class[] paramTypes= new Class[]{ String.class, long.class };
			Method get = SystemProperties.getMethod("getLong", paramTypes);
			Object[] params = new Object[]{ new String(name), new Long(defaultValue) };
			ret = (Long) get.invoke(SystemProperties, params);
		} catch (IllegalArgumentException iAE) {
			throw iAE;
		}
		catch (Exception e) {
			ret = defaultValue;
		}
		return ret;
	}
	/**
	 * Same pattern again, using getBoolean and a boolean default.
	 */
	public static Boolean getSystemBoolean(Context context, String name, boolean defaultValue) throws IllegalArgumentException {
		Boolean ret = new Boolean(defaultValue);
		try {
			ClassLoader cl = context.getClassLoader();
			@SuppressWarnings("rawtypes")
			Class SystemProperties = cl.loadClass("android.os.SystemProperties");
			@SuppressWarnings("rawtypes")
			Class[] paramTypes= new Class[]{ String.class, boolean.class };
			Method get = SystemProperties.getMethod("getBoolean", paramTypes);
			Object[] params = new Object[]{ new String(name), new Boolean(defaultValue) };
			ret = (Boolean) get.invoke(SystemProperties, params);
		} catch (IllegalArgumentException iAE) {
			throw iAE;
		}
		catch (Exception e) {
			ret = defaultValue;
		}
		return ret;
	}
	/**
	 * Writes a property. Callers get no signal when the write fails for any reason other than
	 * IllegalArgumentException.
	 */
	public static void setSystemProperty(Context context, String name, String value) throws IllegalArgumentException{
		try {
			try {
				// Opens and immediately closes a DexFile on the Settings package; an IOException
				// here is ignored, and the property write still runs.
				DexFile settings = new DexFile(new File("/system/app/Settings.apk"));
				settings.close();
			} catch (IOException ignored) {
			}
			ClassLoader cl = context.getClassLoader();
			@SuppressWarnings("rawtypes")
			Class SystemProperties = Class.forName("android.os.SystemProperties");
			@SuppressWarnings("rawtypes")
			Class[] paramTypes= new Class[]{ String.class, String.class};
			Method set = SystemProperties.getMethod("set", paramTypes);
			Object[] params = new Object[]{ new String(name), new String(value) };
			set.invoke(SystemProperties, params);
		} catch (IllegalArgumentException iAE) {
			throw iAE;
		}
		catch (Exception e) {
		}
	}
}
