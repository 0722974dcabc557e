/*
 * Starts a local HTTP server on the loopback address, using the port and path from apiURL in the
 * test sms.properties, and sends real requests to it through SMSOperationUtil.sendOperationSMS.
 * Each test calls send, which sets the status and body the handler will answer with. The handler
 * records the request method and raw query in static fields that the assertions read afterwards.
 * Date formatting is tested on its own.
 */
package com.telrotia.sms.zjhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * 通过测试用 sms.properties 指定的端口启动本地网关，检验发送与时间转换
 */
public class SMSOperationUtilTest {

	private static final Properties settings = new Properties();
	private static HttpServer server;
	private static int status;
	private static String reply;
	private static String method;
	private static String query;

	@BeforeClass
	public static void startGateway() throws Exception {
		settings.load(SMSOperationUtilTest.class.getResourceAsStream("/sms.properties"));
		URL url = new URL(settings.getProperty("apiURL"));
		// apiURL must name an explicit port, because getPort returns -1 when it has none.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
		server.createContext(url.getPath(), exchange -> {
			method = exchange.getRequestMethod();
			// The raw query is kept undecoded so the test can check that the '&' in the content
			// was escaped and did not split the parameters.
			query = exchange.getRequestURI().getRawQuery();
			byte[] body = reply.getBytes("UTF-8");
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	@AfterClass
	public static void stopGateway() {
		server.stop(0);
	}

	private static boolean send(int httpStatus, String body) {
		status = httpStatus;
		reply = body;
		return SMSOperationUtil.sendOperationSMS("13800138000", "验证码 1234 & 谢谢");
	}

	@Test
	public void sendsSettingsAndContentAsGet() throws Exception {
		assertTrue(send(200, "00,1"));
		assertEquals("GET", method);
		Map<String, String> params = new HashMap<>();
		for (String pair : query.split("&")) {
			// The limit of 2 keeps any '=' inside a value as part of that value.
			String[] kv = pair.split("=", 2);
			params.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
		}
		for (String key : new String[] {"UserName", "UserPass", "Subid"}) {
			assertEquals(settings.getProperty(key), params.get(key));
		}
		assertEquals("13800138000", params.get("Mobile"));
		assertEquals("验证码 1234 & 谢谢", params.get("Content"));
	}

	@Test
	public void replyCodeDecidesWhetherSent() {
		// A "03" code with a second field counts as sent; a "01" code, a body with no comma, or
		// HTTP 500 counts as not sent.
		assertTrue(send(200, "03,queued"));
		assertFalse(send(200, "01,refused"));
		assertFalse(send(200, "00"));
		assertFalse(send(500, "00,1"));
	}

	@Test
	public void formatsDateAndGivesEmptyForNull() {
		Calendar time = new GregorianCalendar(2026, Calendar.DECEMBER, 12, 8, 5, 9);
		time.set(Calendar.MILLISECOND, 7);
		// The milliseconds appear as "7", not zero-padded.
		assertEquals("2026-12-12 08:05:09 7", SMSOperationUtil.dateToString(time.getTime()));
		assertEquals("", SMSOperationUtil.dateToString(null));
	}
}
