// Stand-in for the SMS provider's HTTP gateway, which cannot be had here: not the real service.
// Run as it stands: java stubs/SmsGateway.java  (listens on 127.0.0.1:8080, path /sms, as sms.properties names)
// Each GET is checked and, when complete, taken with the next message number: replies "00,<number>";
// a missing or empty parameter, or a mobile that is not all digits, is refused with "01,<reason>".
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SmsGateway {
	private static int lastNumber = 0;

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
		server.createContext("/sms", SmsGateway::handle);
		server.start();
		System.out.println("SMS gateway stand-in on http://127.0.0.1:8080/sms");
	}

	private static void handle(HttpExchange exchange) throws IOException {
		byte[] body = reply(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static synchronized String reply(String query) {
		Map<String, String> params = new HashMap<>();
		if (query != null) {
			for (String pair : query.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(kv[0], kv.length > 1 ? kv[1] : "");
			}
		}
		for (String name : new String[] {"UserName", "UserPass", "Mobile", "Content", "Subid"}) {
			if (params.getOrDefault(name, "").isEmpty()) {
				return "01,missing " + name;
			}
		}
		String mobile = params.get("Mobile");
		if (!mobile.chars().allMatch(c -> c >= '0' && c <= '9')) {
			return "01,bad Mobile";
		}
		String content = URLDecoder.decode(params.get("Content"), StandardCharsets.UTF_8);
		int number = ++lastNumber;
		System.out.println("#" + number + " to " + mobile + " (Subid " + params.get("Subid") + "): " + content);
		return "00," + number;
	}
}
