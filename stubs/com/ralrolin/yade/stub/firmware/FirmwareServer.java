/*
 * Stand-in for the firmware web server that the firmware screen (FWUpgradeActivity) asks for the
 * newest versions and images, and the help and privacy screens for their pages (Pages); the code
 * names it by a fixed address. This one runs on this machine's loopback (com.sun.net.httpserver in
 * the JVM) and answers from a folder:
 *
 *   <folder>/Firmware/<name>-<version>.img                 firmware images of the device type <name>
 *   <folder>/MCU/<name>-<software>-<hardware>.bin          MCU images, with their two versions
 *
 * Paths it serves (the ones the screen asks):
 *   /firware.php                  {"ret":0,"msg":"ok","<name>":<newest firmware version>,...}
 *   /Firmware/<name>/<name>.php   {"ret":0,"msg":"ok","Download_address":url} or ret 1
 *   /MCU/<name>/<name>.php        {"ret":0,"msg":"ok","mcu_software_version":s,
 *                                  "mcu_hardware_version":h,"Download_address":url} or ret 1
 *   /files/Firmware/<file>, /files/MCU/<file>   the image files
 *   /help.html, /help_e.html, /privacy/statement.html   the help (Chinese, English) and privacy
 *                                 pages of the settings screens (Pages)
 */
package com.ralrolin.yade.stub.firmware;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FirmwareServer {

	private static final Pattern FIRMWARE_FILE = Pattern.compile("(.+)-(\\d+)\\.img");
	private static final Pattern MCU_FILE = Pattern.compile("(.+)-(\\d+)-(\\d+)\\.bin");
	private static final Pattern ASK = Pattern.compile("/(Firmware|MCU)/([^/]+)/\\2\\.php");

	private final File folder;
	private HttpServer server;
	private String base;

	public FirmwareServer(File folder) {
		this.folder = folder;
	}

	/** Starts on a free loopback port and returns the address to point the app at. */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		return base;
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.equals("/firware.php")) {
				JSONObject table = ok();
				for (File file : files("Firmware")) {
					Matcher m = FIRMWARE_FILE.matcher(file.getName());
					if (m.matches() && Integer.parseInt(m.group(2)) > table.optInt(m.group(1), -1)) {
						table.put(m.group(1), Integer.parseInt(m.group(2)));
					}
				}
				send(exchange, 200, "application/json", table.toString().getBytes("UTF-8"));
				return;
			}
			Matcher ask = ASK.matcher(path);
			if (ask.matches()) {
				send(exchange, 200, "application/json", newest(ask.group(1), ask.group(2)).toString().getBytes("UTF-8"));
				return;
			}
			if (Pages.BY_PATH.containsKey(path)) {
				send(exchange, 200, "text/html; charset=utf-8", Pages.BY_PATH.get(path).getBytes("UTF-8"));
				return;
			}
			if (path.startsWith("/files/")) {
				String[] parts = path.substring("/files/".length()).split("/");
				File file = parts.length == 2 && (parts[0].equals("Firmware") || parts[0].equals("MCU"))
						&& !parts[1].startsWith(".") ? new File(new File(folder, parts[0]), parts[1]) : null;
				if (file != null && file.isFile()) {
					send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
					return;
				}
			}
			send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
		} catch (JSONException e) {
			send(exchange, 500, "text/plain", e.toString().getBytes("UTF-8"));
		}
	}

	/** The answer for the newest image of one device type in Firmware or MCU. */
	private JSONObject newest(String kind, String name) throws JSONException {
		File best = null;
		int bestVersion = -1;
		int hardware = 0;
		for (File file : files(kind)) {
			Matcher m = (kind.equals("MCU") ? MCU_FILE : FIRMWARE_FILE).matcher(file.getName());
			if (m.matches() && m.group(1).equals(name) && Integer.parseInt(m.group(2)) > bestVersion) {
				best = file;
				bestVersion = Integer.parseInt(m.group(2));
				hardware = kind.equals("MCU") ? Integer.parseInt(m.group(3)) : 0;
			}
		}
		if (best == null) {
			return new JSONObject().put("ret", 1).put("msg", "no image for " + name);
		}
		JSONObject answer = ok();
		if (kind.equals("MCU")) {
			answer.put("mcu_software_version", bestVersion).put("mcu_hardware_version", hardware);
		}
		return answer.put("Download_address", base + "/files/" + kind + "/" + best.getName());
	}

	private File[] files(String kind) {
		File[] files = new File(folder, kind).listFiles();
		return files == null ? new File[0] : files;
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("ret", 0).put("msg", "ok");
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
