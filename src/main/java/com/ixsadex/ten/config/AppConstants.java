/*
 * Holds app-wide settings in public static, non-final fields: preference key names, a data
 * directory, on and off flag values, a feedback endpoint, a grid column count and runtime caches
 * for channel, session, cookie, user id and version. Two helpers build random digit or lowercase
 * alphanumeric strings from one shared Random.
 */
package com.ixsadex.ten.config;

import java.util.Random;

public class AppConstants {

	// 默认sp
	public static String preferenceName = "ixsadex_preference";
	// channel code key
	public static String channelCodeKey = "ixsadex_channelcode";
	// sid保存key
	public static String taobaoSidKey = "ixsadex_taobao_sid";
	// taobao uid key
	public static String uidKey = "ixsadex_uid";
	// 每种分类中的视图模式记录到哪个key中
	public static String viewStylePrefKey = "viewstylePrefer";
	// 快捷方式添加
	public static String shortcutAddedKey = "shortcut_added_status";
	// 是否使用webview作为浏览方式
	public static String useWebViewKey = "useWebView";
	public static String notificationPrefKey = "notificationPrefer";

	public static String dataDirPath = "/.data/ixsadex/";

	public static int flagOn = 1;
	public static int flagOff = 0;

	// 反馈提交
	public static String feedbackUrl = "http://www.feedback-service.example/feedback/insert";

	public static int gridColumns = 2;
	public static String cachedChannel = "";

	public static String cachedSid = "";
	public static String cookieValue = "";
	public static String cachedUid = "";
	public static String cachedVersionName = "";
	public static int cachedVersionCode = 0;

	public static String randomToken() {
		return randomAlphanumeric(36);
	}

	static Random random = new Random();

	public static String randomDigits(int count) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < count; i++) {
			int symbol = random.nextInt(10);
			// Adding 48 turns 0-9 into the characters '0' to '9'; a count of zero or less gives an
			// empty string.
			builder.append((char) (symbol + 48));

		}
		return builder.toString();
	}

	public static String randomAlphanumeric(int count) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < count; i++) {

			int symbol = random.nextInt(36);
			// Values 0-9 become '0'-'9' through +48 and 10-35 become 'a'-'z' through +87; e.g. 10
			// gives 'a' (97) and 35 gives 'z' (122).
			if (symbol < 10) {
				builder.append((char) (symbol + 48));
			} else {
				builder.append((char) (symbol + 87));
			}

		}

		return builder.toString();
	}

}
