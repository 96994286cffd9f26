package cms.admin.site;

import static cms.admin.site.Site.A;
import static org.junit.Assert.assertTrue;

import ixnolia.test.Web;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The static home page (HtmlAction with HtmlBuild): the wizard, then the build that fetches
 * /cms/index.gen from this server and writes the publish index.
 */
public class HtmlIT {

	@Test
	public void homePageIsBuiltIntoThePublishFolder() throws Exception {
		Web.Client c = Web.login("admin", "admin123");
		String page = c.get(A + "html!indexdo.gen");
		assertTrue(page, page.contains("htmlCreate({'status':true"));
		Matcher m = Pattern.compile("href=\"(html!indexbuild\\.gen[^\"]+)\"").matcher(page);
		assertTrue(page, m.find());

		File index = new File(System.getProperty("war", "target/ixnolia-1.0"), "publish/www/index.html");
		long before = System.currentTimeMillis() - 1000;
		String script = c.get(A + m.group(1).replace("&amp;", "&"));
		assertTrue(script, script.contains("window.parent.htmlMessage({'status':true") && script.contains("window.parent.htmlLoading({'loading':'100'"));
		assertTrue(script, script.contains("'completed':"));
		assertTrue(index.lastModified() >= before);
		String html = new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8);
		String live = new Web.Client().get("/cms/index.gen");
		assertTrue(html, html.contains(live.substring(live.indexOf("<title>"), live.indexOf("</title>"))));
		// its links work from the publish folder
		assertTrue(html, html.contains("href=\"" + Web.start() + "/cms/find.gen\"") && !html.contains("href=\"show.gen"));

		// only a logged-in admin builds
		assertTrue(new Web.Client().get(A + "html!indexbuild.gen").contains("href=\"/login.gen\""));
	}
}
