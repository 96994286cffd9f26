/*
 * Turns one dynamic page into a static HTML file: it fetches the action URL over HTTP with jsoup,
 * adding html=true, and writes the response body to the save path in the attribute. On the first
 * page it also reads a maxpagecount element and stores it in the shared HtmlConfig, which later
 * calls read for their naming and messages. Each outcome is reported as a script calling
 * window.parent.htmlMessage on the given writer; when the writer is null, failures are logged
 * instead. After a success it may pause so that a long batch is throttled.
 */
package ixnolia.html;

import grapes.Files;
import grapes.Grapes;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import ixnolia.action.ActionContext;
import ixnolia.config.I18NConfig;
import ixnolia.i18n.I18NProvider;

import org.jsoup.Connection;
import org.jsoup.Connection.Response;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HtmlBuild {
	private static Logger logger = LoggerFactory.getLogger(HtmlBuild.class);
	/**
	 * The context is captured once, when the builder is created, so its locale, paths, charset and
	 * host URL are the ones current at that moment.
	 */
	private ActionContext context = ActionContext.getContext();

	/**
	 * Looks the key up in the provider for the context locale, and returns the key itself when no
	 * provider is found.
	 */
	private String localize(String key) {
		String value = key;
		I18NProvider i18n = I18NConfig.getInstance().getI18NProvider(null, context.getLocale());
		if (i18n != null) {
			value = i18n.getValue(key);
		}
		return value;
	}

	/**
	 * Prepares text for the single-quoted JavaScript strings in the messages below: quotes,
	 * backslashes and line breaks are escaped, and angle brackets and ampersands become hex
	 * escapes so the text cannot end the script element; for example it's becomes it\'s. A null
	 * value becomes the text null.
	 */
	private static String escapeScript(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '<': sb.append("\\x3c"); break;
			case '>': sb.append("\\x3e"); break;
			case '&': sb.append("\\x26"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Same lookup, with the arguments passed on to the provider for its placeholders; the key
	 * comes back unformatted when there is no provider.
	 */
	private String localize(String key, Object...args) {
		String value = key;
		I18NProvider i18n = I18NConfig.getInstance().getI18NProvider(null, context.getLocale());
		if (i18n != null) {
			value = i18n.getValue(key, args);
		}
		return value;
	}
	
	/**
	 * Returns true only when the page was fetched and saved. The checks run in a fixed order
	 * (template, template file, save path, URL, action), so only the first missing item is
	 * reported, and each failure returns false.
	 */
	public boolean html(String build, HtmlConfig conf, HtmlAttribute attr, PrintWriter writer) {
		String buildtemp = "";
		String buildpath = "";
		String buildurl = "";
		String buildhtml = "";
		String t_ = "", t_temp = "";
		// The localized default title is used unless the attribute supplies a non-empty one; it
		// appears only in the success messages.
		String t_title = localize("global.html_title");
		if (Grapes.isNotEmpty(attr.getTitle())) {
			t_title = attr.getTitle();
		}
		try {
			if (Grapes.isEmpty(attr.getTemplate())) {
				t_ = localize("global.html_template_is_empty");
				if (writer != null) {
					String so = "<script type=\"text/javascript\">window.parent.htmlMessage({'status':false, message:'" + escapeScript(t_) + "'});</script>\n";
					writer.write(so);
					writer.flush();
					return false;
				} else {
					logger.error(t_);
					return false;
				}
			}
			buildtemp = attr.getTemplate();
			// The template is resolved under the context's real path and result URI; only its
			// existence is checked here, and its content is not read.
			t_temp = context.getRealPath() + context.getResultUri() + buildtemp;
			File ft = new File(Files.format(t_temp));
			if (!ft.exists()) {
				t_ = localize("global.html_template_not_exist", buildtemp);
				if (writer != null) {
					String so = "<script type=\"text/javascript\">window.parent.htmlMessage({'status':false, 'message':'" + escapeScript(t_) + "'});</script>\n";
					writer.write(so);
					writer.flush();
					return false;
				} else {
					logger.error(localize("global.html_template_not_exist", ft.getAbsolutePath()));
					return false;
				}
			}
			if (Grapes.isEmpty(attr.getPath())) {
				t_ = localize("global.html_savepath_is_empty");
				if (writer != null) {
					String so = "<script type=\"text/javascript\">window.parent.htmlMessage({'status':false, 'message':'" + escapeScript(t_) + "'});</script>\n";
					writer.write(so);
					writer.flush();
					return false;
				} else {
					logger.error(t_);
					return false;
				}
			}
			buildpath = attr.getPath();
			if (Grapes.isEmpty(attr.getUrl())) {
				t_ = localize("global.html_url_is_empty");
				if (writer != null) {
					String so = "<script type=\"text/javascript\">window.parent.htmlMessage({'status':false, 'message':'" + escapeScript(t_) + "'});</script>\n";
					writer.write(so);
					writer.flush();
					return false;
				} else {
					logger.error(t_);
					return false;
				}
			}
			buildurl = attr.getUrl();
			if (Grapes.isEmpty(build)) {
				t_ = localize("global.html_action_is_empty");
				if (writer != null) {
					String so = "<script type=\"text/javascript\">window.parent.htmlMessage({'status':false, 'message':'" + escapeScript(t_) + "'});</script>\n";
					writer.write(so);
					writer.flush();
					return false;
				} else {
					logger.error(t_);
					return false;
				}
			}
			// Grapes.addParam is given both ? and & to join html=true onto the action URL, so the
			// action can tell a static build from a normal request.
			String s_build = Grapes.addParam(build, "?", "&") + "html=true";
			Connection con = null;
			Response r = null;
			try {
				// Redirects are not followed, so the body of a redirect response is what gets
				// saved. maxBodySize(0) lifts jsoup's body limit, and the timeout in milliseconds
				// comes from the config (default 60000).
				con = Jsoup.connect(s_build).followRedirects(false).ignoreContentType(true).timeout(conf.getTimeout()).maxBodySize(0).referrer(context.getHostUrl());
				r = con.execute();
				buildhtml = r.body();
				Document doc = Jsoup.parse(buildhtml);
				// Only page 1 sets the page count. For example, a maxpagecount value of 40 with a
				// configured maximum of 10 stores 10; with a maximum of 0 there is no cap and 40
				// is stored.
				if (attr.getPage() == 1 && doc != null) {
					Element elem = doc.getElementById("maxpagecount");
					if (elem != null) {
						int i_max = Grapes.isInteger(elem.attr("value"), 0);
						if (conf.getMaxPage() > 0) {
							if (i_max > conf.getMaxPage()) {
								i_max = conf.getMaxPage();
							}
						}
						conf.setMaxPage(i_max);
					} else {
						// Without the element the count resets to 0, so the success message below
						// falls back to the size check.
						conf.setMaxPage(0);
					}
				}
			} catch (IOException e) {
				logger.error(e.getMessage());
				t_ = localize("global.html_action_is_error");
				if (writer != null) {
					String so = "<script type=\"text/javascript\">window.parent.htmlMessage({'status':false, 'message':'" + escapeScript(t_) + "'});</script>\n";
					writer.write(so);
					writer.flush();
					return false;
				} else {
					logger.error(t_);
					return false;
				}
			}
			File fo = new File(Files.format(buildpath));
			File fp = fo.getParentFile();
			if (!fp.exists()) {
				try {
					if (!fp.mkdirs()) throw new IOException("Unable to create directory: " + fp.getPath());
				} catch (Exception e) {
					logger.error(e.getMessage());
					t_ = localize("global.html_create_directory_failed");
					if (writer != null) {
						String so = "<script type=\"text/javascript\">window.parent.htmlMessage({'status':false, 'message':'" + escapeScript(t_) + "'});</script>\n";
						writer.write(so);
						writer.flush();
						return false;
					} else {
						logger.error(t_);
						return false;
					}
				}
			}
			String s_path = fp.getPath();
			String s_name = fo.getName();
			// Later pages get the page number before the extension: with prefix a, extension html
			// and page 3, the file is a_3.html. The file name is taken off the end of the URL and
			// replaced the same way, so the reported link matches the saved file.
			if (attr.getPage() > 1) {
				String s_preff = Files.getName(s_name);
				String s_exte = Files.getExte(s_name);
				String s_suff = Grapes.removeEnd(buildurl, s_name);
				
				s_name = s_preff + "_" + attr.getPage() + "." + s_exte;
				buildurl = s_suff + s_name;
			}
			// The file is written in the context charset, beside the computed name in the save
			// path's parent directory.
			if (!Files.writeFile(s_path + "/" + s_name, buildhtml, context.getCharset())) {
				t_ = localize("global.html_file_save_error");
				if (writer != null) {
					String so = "<script type=\"text/javascript\">window.parent.htmlMessage({'status':false, 'message':'" + escapeScript(t_) + "'});</script>\n";
					writer.write(so);
					writer.flush();
					return false;
				} else {
					logger.error(t_);
					return false;
				}
			}
			if (writer != null) {
				String so = "";
				// The message depends on the run: the paged message when there is more than one
				// page, the progress message with the count when the batch holds more than one
				// item, otherwise the single-page message.
				if (conf.getMaxPage() > 1) {
					so = "<script type=\"text/javascript\">window.parent.htmlMessage({'status':true, 'message':'" + escapeScript(localize("global.html_data_page_success", conf.getStat(), buildurl, t_title, attr.getPage())) + "'});</script>\n";
				} else {
					if (conf.getSize() > 1) {
						so = "<script type=\"text/javascript\">window.parent.htmlMessage({'status':true, 'message':'" + escapeScript(localize("global.html_data_success", conf.getStat(), buildurl, t_title)) + "'});</script>\n";
					} else {
						so = "<script type=\"text/javascript\">window.parent.htmlMessage({'status':true, 'message':'" + escapeScript(localize("global.html_success", buildurl, t_title)) + "'});</script>\n";
					}
				}
				writer.write(so);
				writer.flush();
			}
			// The config's stat is only read here, so callers advance it. With the defaults (delay
			// 100, interval 2), stat 200 gives 200 % 100 == 0 and the thread sleeps 2000 ms.
			if (conf.getDelay() > 0 && conf.getInterval() > 0) {
				if ((conf.getStat() % conf.getDelay()) == 0) {
					try {
						Thread.sleep(conf.getInterval() * 1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
						Thread.currentThread().interrupt();
					}
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			return false;
		}
		return true;
	}
}
