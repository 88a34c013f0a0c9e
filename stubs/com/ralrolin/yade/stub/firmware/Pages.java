/*
 * Stand-in for the pages that the same web server as the firmware (FirmwareServer) keeps for the
 * app's help screen (HelpActivity: help.html in Chinese, help_e.html otherwise) and its privacy
 * screen (UserStatementActivity: privacy/statement.html). Short plain pages, written here from what
 * the app's screens do.
 */
package com.ralrolin.yade.stub.firmware;

import java.util.HashMap;
import java.util.Map;

final class Pages {

	/** Each page by the path it is served at. */
	static final Map<String, String> BY_PATH = new HashMap<>();

	static {
		BY_PATH.put("/help_e.html", page("en", "Help",
				"<p>The Home tab shows the scenes of the current place and its groups and devices. Tap a"
				+ " tile to switch it, drag across it to dim it, hold it to open its screen. Edit adds"
				+ " a device (found through the mesh bridge) or a group.</p>"
				+ "<p>The Photos tab keeps pictures of your rooms with their devices placed on them.</p>"
				+ "<p>Settings holds places, timers, remotes, light sensors, the language, firmware"
				+ " updates and more. A place is shared with a phone on the same Wi-Fi by its QR"
				+ " code.</p>"));
		BY_PATH.put("/help.html", page("zh", "帮助",
				"<p>首页显示当前地方的场景、分组和设备。点按图块可开关，横向拖动可调光，长按可打开其页面。"
				+ "编辑可添加设备（通过网状网桥找到）或分组。</p>"
				+ "<p>照片页保存房间的照片，并在照片上放置设备。</p>"
				+ "<p>设置中有地方、定时、遥控器、光感器、语言、固件升级等。地方可通过二维码分享给同一 Wi-Fi"
				+ " 中的手机。</p>"));
		BY_PATH.put("/privacy/statement.html", page("en", "Privacy",
				"<p>The app keeps your places, devices, groups, scenes, timers and photos on this phone"
				+ " only.</p>"
				+ "<p>It uses Bluetooth to talk to your devices, the camera to read a place's QR code and"
				+ " take photos, and the Wi-Fi network to share a place with another phone. It asks"
				+ " this server only for firmware versions and images and for these pages.</p>"));
	}

	private Pages() {
	}

	private static String page(String lang, String title, String body) {
		return "<!DOCTYPE html><html lang=\"" + lang + "\"><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
	}
}
