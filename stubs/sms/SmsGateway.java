// Stands in for the SMS gateway that ixnolia.service.impl.SmsServiceImpl calls over HTTP (sms.* in ixnolia-config.xml).
package sms;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import grapes.Grapes;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Takes the form (GET query or POST body) on 127.0.0.1:port/sms/send, keeps each message that has a
 * mobile and a content (and prints it), answering "0" (sms.return.value), else "1 ...".
 * Run from the web root: java -cp "WEB-INF/classes:WEB-INF/lib/*" sms.SmsGateway [port]   (default 8089)
 */
public class SmsGateway {
	private final HttpServer server;
	private final List<Map<String, String>> messages = new CopyOnWriteArrayList<Map<String, String>>();

	public SmsGateway(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/sms/send", this::handle);
		server.start();
	}

	/** The accepted messages, each the form as sent (username, password, mobile, content, time). */
	public List<Map<String, String>> getMessages() {
		return messages;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String charset = type != null && type.contains("charset=") ? type.substring(type.indexOf("charset=") + 8).trim() : "UTF-8";
		String query = ex.getRequestURI().getRawQuery();
		if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				body.write(b, 0, n);
			}
			query = body.toString("ISO-8859-1");
		}
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				form.put(URLDecoder.decode(pair.substring(0, i), charset), URLDecoder.decode(pair.substring(i + 1), charset));
			}
		}
		String answer = "1 mobile and content are required";
		if (Grapes.isNotEmpty(form.get("mobile")) && Grapes.isNotEmpty(form.get("content"))) {
			messages.add(form);
			System.out.println("SMS to " + form.get("mobile") + ": " + form.get("content"));
			answer = "0";
		}
		byte[] out = answer.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		new SmsGateway(port);
		System.out.println("SMS gateway stand-in on http://127.0.0.1:" + port + "/sms/send");
	}
}
