package ixnolia.core;

import java.net.URL;

import ixnolia.action.Action;
import ixnolia.config.CaptchaConfig;
import ixnolia.config.bean.Upload;

/**
 * Test action that CoreIT copies into the WAR (space /it/): it reaches the Action members that no
 * handler of the program calls yet, and shows the captcha answer as CoreAction stored it.
 */
public class ProbeAction extends Action {

	@Override
	public String execute() {
		return text("probe");
	}

	public String captcha() {
		return text(String.valueOf(getSession(CaptchaConfig.SESSION_CAPTCHA_KEY)));
	}

	public String sms() {
		return json(sendSMS(getParameter("mobile"), getParameter("content"), 0));
	}

	public String fetch() throws Exception {
		return file(new URL(getParameter("url")), getParameter("name"), getParameter("key"));
	}

	/** Result "page": the template it/probe_page.jsp (by ixnolia.template.default). */
	public String page() {
		return "page";
	}

	/** Two messages from one action: the result of each. */
	public String smsTwice() {
		return text(sendSMS(getParameter("first"), "x", 0) + "," + sendSMS(getParameter("second"), "x", 0));
	}

	/** The request body as getRequestText reads it. */
	public String body() {
		return text(getRequestText().toString());
	}

	/** The uploaded files stored by the config "probe" of project "it" (itapp-upload.xml): each path. */
	public String upload() {
		StringBuilder paths = new StringBuilder();
		for (Upload u : getUploadRule("it", "probe", null, getUploadFiles())) {
			paths.append(u.getPath()).append(';');
		}
		return text(paths.toString());
	}
}
