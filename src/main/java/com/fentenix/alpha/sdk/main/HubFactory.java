/*
 * Builds payment channel objects from class names by reflection and keeps one per channel name in
 * a static map, so repeated requests for a channel return the first object built. getInstance is a
 * synchronized lazily created singleton. creatPayChannel loads the class, makes its declared
 * constructors accessible and calls the first one with no arguments; each reflection failure is
 * logged and yields null.
 */
package com.fentenix.alpha.sdk.main;

import com.fentenix.alpha.common.LogUtil;
import com.fentenix.alpha.interfaces.PayChannelInterface;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;

class HubFactory {
	private String logTag = HubFactory.class.getSimpleName();
	private static HubFactory instance;
	/**
	 * Raw map shared by every caller, keyed by channel name and holding PayChannelInterface
	 * objects.
	 */
	private static HashMap payChannelCache = new HashMap();

	private HubFactory() {
	}

	public static synchronized HubFactory getInstance() {

		if (instance == null) {
			instance = new HubFactory();
		}
		return instance;
	}

	public PayChannelInterface creatPayChannel(String channelName,
			String clsNmae) {
		PayChannelInterface payInstance = (PayChannelInterface) payChannelCache
				.get(channelName);
		// A hit ignores clsNmae, so a channel name keeps whatever class was first built for it.
		if (payInstance != null) {
			return payInstance;
		}
		Class<?> cls = null;
		try {
			cls = Class.forName(clsNmae);
			Constructor<?>[] cons = cls.getDeclaredConstructors();
			// After this every constructor passes the isAccessible check, so the first declared
			// one is used; if it takes parameters, the no-argument call throws
			// IllegalArgumentException, caught below.
			AccessibleObject.setAccessible(cons, true);

			for (Constructor<?> c : cons) {
				if (c.isAccessible()) {
					payInstance = (PayChannelInterface) c.newInstance();
					break;
				}
			}
			// Reached only without an exception, so failures are not cached and the next call
			// tries again.
			payChannelCache.put(channelName, payInstance);
			return payInstance;
		} catch (ClassNotFoundException e) {
			LogUtil.info(logTag, "实例化支付插件" + clsNmae + "失败:类文件找不到");
			e.printStackTrace();
		} catch (InstantiationException e) {
			LogUtil.info(logTag, "实例化支付插件" + clsNmae + "失败:实例化异常");
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			LogUtil.info(logTag, "实例化支付插件" + clsNmae
					+ "失败:无法访问当前类/方法异常 IllegalAccessException");
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			LogUtil.info(logTag, "实例化支付插件" + clsNmae + "失败:参数错误异常");
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			LogUtil.info(logTag, "实例化支付插件" + clsNmae
					+ "失败:构造方法内部异常 InvocationTargetException");
			e.printStackTrace();
		}
		return payInstance;
	}

	private static class JarLoader {
		/**
		 * new URL throws MalformedURLException for a string that is not a valid URL; the loader
		 * searches that one URL.
		 */
		public static URLClassLoader loadJar(String path)
				throws MalformedURLException {
			URL url = new URL(path);
			return new URLClassLoader(new URL[] { url });
		}
	}

	private static class ClazzLoader {
		public static Class<?> instance(URLClassLoader loader, String clazzName)
				throws ClassNotFoundException {
			return loader.loadClass(clazzName);
		}
	}
}
