/*
 * Serves small utility requests: a greeting, QR-code and captcha images, cache and temp-folder
 * cleanup, captcha checking, and keyword and pinyin conversion returned as JSON. Each handler
 * reads request parameters through the inherited Action helpers and writes its own output as text,
 * HTML, an image or JSON. captcha() and isCaptchaJSON() share two session attributes, the stored
 * answer and an attempt counter, so a captcha must be generated before it can be checked.
 */
package ixnolia.action;

import grapes.Captcha;
import grapes.Files;
import grapes.Grapes;
import grapes.cache.Cache;
import grapes.pack.Keyword;
import grapes.pack.Pinyin;
import grapes.pack.zxing.QRCodes;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import ixnolia.config.CaptchaConfig;

/**
 * Every handler returns a result string; "none" is the same value as
 * ActionConfig.ACTION_RESULT_NONE, and these handlers return it after writing the response
 * themselves.
 */
public class CoreAction extends Action {

	public static final String HELLO = "Hello JSPGener!";

	@Override
	protected boolean begin() {
		// A false result from the parent is passed straight back so the request stops there; this
		// class adds no checks of its own.
		boolean res = super.begin();
		if (!res) {
			return res;
		}
		return true;
	}

	@Override
	protected void end() {
		super.end();
	}

	@Override
	public String execute() {
		HttpServletResponse response = getResponse();
		PrintWriter writer = null;
		try {
			writer = response.getWriter();
			writer.write(HELLO);
		} catch (IOException e) {
			// An IOException from getWriter or write is rethrown unchecked, so execute never
			// returns normally after a write failure.
			throw new IllegalArgumentException(e);
		}
		return "none";
	}

	/**
	 * 生成二维码
	 * 
	 * @return
	 */
	public String qrcode() {
		// 参数,t表示text,s表示大小(最大1000)
		String text = "http://www.ixnolia.com/";
		// Parameter t replaces the default text only when it is non-empty, and it is encoded
		// exactly as received.
		if (Grapes.isNotEmpty(getParameter("t"))) {
			text = getParameter("t");
		}
		// Parameter s is parsed as an integer with 140 as the fallback and capped at 1000, so
		// s=5000 gives 1000 and a missing s gives 140.
		Integer size = Math.min(Grapes.isInteger(getParameter("s"), 140), 1000);

		// Width and height are both size, so the image is always square.
		BufferedImage image = new QRCodes().encode(text, "L", size, size);

		return image(image, 100);
	}

	/**
	 * 删除临时目录文件
	 * 
	 * @return
	 */
	public String deleteTemp() {
		String msg = getMessageValue("global.error");
		// Everything under the upload path is cleared, and the page alerts the global.success
		// text.
		Files.clear(getUploadPath());
		msg = getMessageValue("global.success");
		html("<script type=\"text/javascript\">alert('" + msg + "');</script>");
		return "none";
	}

	/**
	 * 删除缓存文件
	 * 
	 * @return
	 */
	public String deleteCache() {
		// The in-memory cache is emptied first so no entry outlives the files that are deleted
		// next.
		Cache.getInstance().removeAll();
		String msg = getMessageValue("global.error");
		String cacheDir = getRealPath() + "/temp/cache";
		boolean res = Files.delete(cacheDir);
		// The folder is recreated whether or not the delete succeeded, so later cache writes still
		// have a directory.
		Files.createFolder(cacheDir);
		// Success is reported only when Files.delete returned true.
		if (res) {
			msg = getMessageValue("global.success");
		}
		html("<script type=\"text/javascript\">alert('" + msg + "');</script>");
		return "none";
	}

	/**
	 * 返回download的json
	 * 
	 * @return
	 */
	public String downloadJSON() {
		return json(getDownload());
	}

	/**
	 * 清空download
	 * 
	 * @return
	 */
	public String downloadClearJSON() {
		getDownload().clear();
		return "none";
	}

	/**
	 * 生成验证码
	 * 
	 * @return
	 */
	public String captcha() {
		// Any type other than english or chinese is looked up as a configured image group.
		String type = "english";
		// 参数,若为空,自动使用type=english
		if (Grapes.isNotEmpty(getParameter("type"))) {
			type = getParameter("type");
		}
		HttpSession session = getRequest().getSession(true);
		BufferedImage img = null;
		try {
			// 验证码的值
			String captcha = "";
			Captcha cpt = new Captcha();
			if ("english".equals(type)) {
				img = cpt.getBufferedImage(Captcha.CaptchaType.english);
				captcha = cpt.getCaptcha();
			} else if ("chinese".equals(type)) {
				img = cpt.getBufferedImage(Captcha.CaptchaType.chinese);
				captcha = cpt.getCaptcha();
			} else {
				// getRand returns an open image stream under "name" and the answer text under
				// "answer"; it returns null when the group has no entries, and then the English
				// captcha is used.
				Map<String, Object> map = CaptchaConfig.getInstance().getRand(type);
				if (map != null) {
					img = cpt.getBufferedImage((InputStream) map.get("name"), Captcha.CaptchaType.file);
					captcha = map.get("answer").toString();
				} else {
					img = cpt.getBufferedImage(Captcha.CaptchaType.english);
					captcha = cpt.getCaptcha();
				}
			}
			// 存入会话session
			session.removeAttribute(CaptchaConfig.SESSION_CAPTCHA_KEY);
			// The new answer replaces any old one and the attempt counter is reset to 0, which
			// isCaptchaJSON reads and increments.
			session.setAttribute(CaptchaConfig.SESSION_CAPTCHA_KEY, captcha);
			session.removeAttribute(CaptchaConfig.SESSION_CAPTCHA_STAT);
			session.setAttribute(CaptchaConfig.SESSION_CAPTCHA_STAT, 0);
		} catch (Exception e) {
			// If anything above throws, the error is only printed; img may be null and the session
			// keeps its previous values.
			e.printStackTrace();
		}
		return image(img, 100);
	}

	/**
	 * 验证码验证
	 * 
	 * @return
	 */
	public String isCaptchaJSON() {
		Status status = null;
		String msg = null;

		if (Grapes.isEmpty(getParameter("captcha"))) {
			return json(Status.FALSE, getMessageValue("global.json_error"));
		}
		// 提取输入captcha
		String captcha = Grapes.urlDecode(getParameter("captcha"));

		// 如果验证码输入超过了规定的次数,验证码失效
		int captchaStat = Grapes.isInteger(getSession(CaptchaConfig.SESSION_CAPTCHA_STAT) + "", 0);
		// Each check increments the counter before comparing. Starting from 0, checks one to three
		// move it to 1, 2 and 3, and a fourth check sees 3 >= 3, removes the answer and reports
		// the captcha as lapsed.
		if (captchaStat >= CaptchaConfig.CAPTCHA_COUNT) {
			removeSession(CaptchaConfig.SESSION_CAPTCHA_KEY);
			return json(Status.FALSE, getMessageValue("global.captcha_lapsed"));
		} else {
			setSession(CaptchaConfig.SESSION_CAPTCHA_STAT, captchaStat + 1);
		}
		// This is empty when no captcha was generated in this session or after a lapse removed it.
		String captchas = (String) getSession(CaptchaConfig.SESSION_CAPTCHA_KEY);
		if (Grapes.isEmpty(captchas)) {
			return json(Status.FALSE, getMessageValue("global.captcha_expired"));
		}
		// The comparison ignores case, and a correct answer does not clear the stored value or the
		// counter.
		if (captcha.equalsIgnoreCase(captchas)) {
			return json(Status.TRUE, getMessageValue("global.json_success"));
		}
		status = Status.FALSE;
		msg = getMessageValue("global.captcha_error");

		return json(status, msg);
	}

	/**
	 * 获取keyword
	 * 
	 * @return
	 */
	public String keywordJSON() {
		// 取keyword数量
		int num = Grapes.isInteger(getParameter("num"), 0);
		// 取keyword长度
		int length = Grapes.isInteger(getParameter("length"), 0);

		String msg = null;
		String value = "";

		// value is required; num and length fall back to 0 when absent or not integers.
		if (Grapes.isEmpty(getParameter("value"))) {
			return json(Status.FALSE, getMessageValue("global.json_error"));
		}
		value = getParameter("value");

		// The gap parameter defaults to a comma when empty.
		value = Keyword.getKeyword(value, Grapes.isEmpty(getParameter("gap"), ",") + "", num, length);

		msg = getMessageValue("global.json_success");

		return json(Status.TRUE, msg, value);
	}

	/**
	 * 返回值的pinyin转换
	 * 
	 * @return
	 */
	public String pinyinJSON() {
		boolean isV = Grapes.isBoolean(getParameter("isv"), false);
		boolean isTone = Grapes.isBoolean(getParameter("istone"), false);
		boolean isUppercase = Grapes.isBoolean(getParameter("isuppercase"), false);
		boolean isFlag = Grapes.isBoolean(getParameter("isflag"), false);

		String msg = null;
		String value = "";

		if (Grapes.isEmpty(getParameter("value"))) {
			return json(Status.FALSE, getMessageValue("global.json_error"));
		}
		value = getParameter("value");

		// The flags are read in one order but passed as uppercase, tone, v, flag, so keep this
		// argument order when changing either side.
		value = Pinyin.getPinyin(value, isUppercase, isTone, isV, isFlag);

		msg = getMessageValue("global.json_success");

		return json(Status.TRUE, msg, value);
	}
}
