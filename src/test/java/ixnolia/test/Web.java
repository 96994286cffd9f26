package ixnolia.test;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The exploded WAR that `package` builds, served once per test JVM by an embedded Jetty,
 * and a small HTTP client that keeps its own session cookie.
 */
public class Web {

	private static String base;

	/** Base URL of the running WAR, e.g. http://127.0.0.1:34567 */
	public static synchronized String start() throws Exception {
		if (base == null) {
			File war = new File(System.getProperty("war", "target/ixnolia-1.0"));
			Server server = new Server();
			ServerConnector connector = new ServerConnector(server);
			connector.setHost("127.0.0.1");
			server.addConnector(connector);
			WebAppContext context = new WebAppContext(war.getAbsolutePath(), "/");
			context.setParentLoaderPriority(false);
			context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/[^/]*jstl.*\\.jar$");
			Configuration.ClassList.setServerDefault(server).addBefore(
					"org.eclipse.jetty.webapp.JettyWebXmlConfiguration", AnnotationConfiguration.class.getName());
			server.setHandler(context);
			server.start();
			base = "http://127.0.0.1:" + connector.getLocalPort();
		}
		return base;
	}

	/** One browser: its own cookies. */
	public static class Client {
		private String cookie;
		public int status;
		public String type;
		public String location;

		public byte[] bytes(String path, String body, String contentType) throws Exception {
			HttpURLConnection con = (HttpURLConnection) new URL(path.startsWith("http") ? path : start() + path).openConnection();
			con.setInstanceFollowRedirects(false);
			if (cookie != null) {
				con.setRequestProperty("Cookie", cookie);
			}
			if (body != null) {
				con.setDoOutput(true);
				con.setRequestMethod("POST");
				con.setRequestProperty("Content-Type", contentType);
				OutputStream out = con.getOutputStream();
				out.write(body.getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			status = con.getResponseCode();
			type = con.getContentType();
			location = con.getHeaderField("Location");
			String set = con.getHeaderField("Set-Cookie");
			if (set != null) {
				cookie = set.split(";")[0];
			}
			InputStream in = status >= 400 ? con.getErrorStream() : con.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			if (in != null) {
				byte[] b = new byte[8192];
				for (int n; (n = in.read(b)) > 0;) {
					buf.write(b, 0, n);
				}
				in.close();
			}
			return buf.toByteArray();
		}

		public String get(String path) throws Exception {
			return new String(bytes(path, null, null), StandardCharsets.UTF_8);
		}

		/** Posts a form: name, value, name, value, ... */
		public String post(String path, String... pairs) throws Exception {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < pairs.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(URLEncoder.encode(pairs[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
			}
			return new String(bytes(path, body.toString(), "application/x-www-form-urlencoded; charset=UTF-8"),
					StandardCharsets.UTF_8);
		}
	}

	/** A new browser logged in as username (landing on its own admin page); the seeded administrator is admin/admin123 */
	public static Client login(String username, String password) throws Exception {
		Client c = new Client();
		c.post("/login!login.gen", "username", username, "password", password);
		assertTrue(username + " " + c.location, c.status == 302 && c.location.endsWith("/admin/i_user!view.gen"));
		return c;
	}

	/** A unique lowercase name that is also a valid username */
	public static String uid() {
		return "t" + System.nanoTime();
	}

	/** The id in a JSON answer: of the object named name, or the first one when no name is given */
	public static String id(String json, String... name) {
		for (String o : json.split("\\}")) {
			Matcher m = Pattern.compile("\"id\":\"([^\"]+)\"").matcher(o);
			if ((name.length == 0 || o.contains("\"name\":\"" + name[0] + "\"")) && m.find()) {
				return m.group(1);
			}
		}
		throw new AssertionError(json);
	}

	/** Asks c for a picture captcha of the "file" group (ixnolia-captcha.xml) and reads its answer from its colour */
	public static String captcha(Client c) throws Exception {
		return ImageIO.read(new ByteArrayInputStream(c.bytes("/core!captcha.gen?type=file", null, null))).getRGB(0, 0) == 0xFFFF0000 ? "red" : "blue";
	}

	/** Runs one statement on the test database: the first column of the first row (null when none), or the update count */
	public static String db(String sql, Object... args) throws Exception {
		Class.forName("org.mariadb.jdbc.Driver"); // the web app registered its own copy first
		try (Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/ixnolia", "ixnolia", "ixnolia");
				PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			if (!ps.execute()) {
				return String.valueOf(ps.getUpdateCount());
			}
			ResultSet rs = ps.getResultSet();
			return rs.next() ? rs.getString(1) : null;
		}
	}
}
