/*
 * Sends SMS messages through an HTTP GET gateway, using account settings read once from
 * sms.properties on the classpath when the class loads. The public two-argument sendOperationSMS
 * hands those static settings to the private overload. That overload URL-encodes the content,
 * builds the query string, calls httpGetSend and judges success from the leading result code of
 * the response. The outcome is printed with a timestamp from dateToString, and a failure at any
 * step yields false rather than an exception.
 */
package com.telrotia.sms.zjhl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class SMSOperationUtil {
	
	/**
	 * Set only by the static initializer and shared by every send.
	 */
	private static String apiURL;
	private static String UserName;
	private static String UserPass;
	private static String Subid;
	
	static {
		Properties pro = new Properties();
		InputStream path = Thread.currentThread().getContextClassLoader().getResourceAsStream("sms.properties");
		
		try {
			pro.load(path);
			// String.valueOf turns a missing key into the text "null", which then goes into the
			// request URL unchanged.
			apiURL = String.valueOf(pro.getProperty("apiURL"));
			UserName = String.valueOf(pro.getProperty("UserName"));
			UserPass = String.valueOf(pro.getProperty("UserPass"));
			Subid = String.valueOf(pro.getProperty("Subid"));
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * 时间转换
	 * @param date  传入任意时间
	 */
	public static String dateToString(Date date) { 
		String str = ""; 
		try {
			// A new formatter on each call keeps SimpleDateFormat, which is not thread-safe, from
			// being shared between threads.
			SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss S"); 
			str = formater.format(date);
		} catch (Throwable e) {
		} 
		// Any failure, such as a null date, returns the empty string.
		return str; 
	}
	
	/**
	 * 发送短信（仅供操作引用）
	 * @param 	Mobile 		接收号码
	 * @param 	Content 	短信内容
	 */
	public static boolean sendOperationSMS(String Mobile, String Content) {
		
		boolean sendOk = sendOperationSMS(apiURL, UserName, UserPass, Content, Mobile, Subid);
		
		System.out.println("[" + dateToString(new Date()) + "]向手机【" + Mobile + "】发送[" + Content + "]" + (sendOk ? "成功！" : "失败！"));
		
		return sendOk;
	}

	/**
	 * 以GET方式请求地址并返回响应内容，失败时返回null
	 * 
	 * @param sendUrl
	 * 			请求地址
	 * @param encoded
	 * 			编码（未使用）
	 */
	private static String httpGetSend(String sendUrl, String encoded) {
		StringBuffer sbf = new StringBuffer("");
		BufferedReader reader = null;
		HttpURLConnection uc = null;
		try {
			URL url = new URL(sendUrl);
			uc = (HttpURLConnection) url.openConnection();
			uc.setConnectTimeout(30 * 1000);
			uc.setReadTimeout(30 * 1000);
			uc.setRequestMethod("GET");
			uc.setDoOutput(true);
			uc.setDoInput(true);
			uc.connect();
			reader = new BufferedReader(new InputStreamReader(uc.getInputStream()));
			// readLine drops line breaks, so a multi-line body comes back joined with no
			// separators.
			for (String line = ""; (line = reader.readLine()) != null;) {
				sbf.append(line);
			}
			reader.close();
			uc.disconnect();
			return sbf.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (uc != null) {
				uc.disconnect();
			}
			try {
				reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached only after an exception, and the caller treats null as a failed send.
		return null;
	}
	
	/**
	 *  发送短信
	 */
	private static boolean sendOperationSMS(String apiURL,
											String UserName, 
											String UserPass,
											String content,
											String mobile,
											String Subid) {
		try {
			// Only the content is encoded; the other parameters go into the query exactly as
			// given.
			content = URLEncoder.encode(content, "UTF-8");
			String result = httpGetSend(apiURL + "?" + "UserName=" + UserName + "&UserPass="
					+ UserPass + "&Content=" + content + "&Mobile=" + mobile + "&Subid=" + Subid, "UTF-8");
			if (result == null) {
				return false;
			}
			//返回结果码位于第一个半角“,”之前，00或03视为发送成功
			String resultCode = result.substring(0,result.indexOf(","));
			if ("00".equals(resultCode) || "03".equals(resultCode)) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
}
