package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.common.net.ServerAddress;

import java.net.InetAddress;

/**
 * 刷新直播线路（网宿、七牛）拉流域名解析出的 IP，在后台线程执行
 */
public class RtmpIpUtil {

	private static final String WANGSU_HOST = "pull.wangsu.example";
	private static final String QINIU_HOST = "pull.qiniu.example";

	public static volatile String wangSuIp;
	public static volatile String qiniuIp;

	public static void initWangSuIp() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String ip = resolve(WANGSU_HOST);
				if (ip != null) {
					wangSuIp = ip;
				}
			}
		}).start();
	}

	public static void initQiniuIp() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String ip = resolve(QINIU_HOST);
				if (ip != null) {
					qiniuIp = ip;
				}
			}
		}).start();
	}

	private static String resolve(String host) {
		try {
			return InetAddress.getByName(ServerAddress.chatHost(host)).getHostAddress();
		} catch (Exception e) {
			DebugLog.errorWithTag("RtmpIpUtil", host + " " + e);
			return null;
		}
	}
}
