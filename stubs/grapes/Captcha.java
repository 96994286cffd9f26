// Stands in for the grapes utility library (no registry serves it); written from its callers only.
package grapes;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Draws captcha images (java.awt, headless) and remembers the code drawn last.
 */
public class Captcha {

	public enum CaptchaType {
		english, chinese, file
	}

	private static final String ENGLISH = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
	private static final String CHINESE = "的一是在不了有和人这中大为上个国我以要他时来用们生到作地于出就分对成会可主发年动同工也能下过子说产种面而方后多定行学法所民得经十三之进着等部度家电力里如水化高自二理起小物现实加量都两体制机当使点从业本去把性好应开它合还因由其些然前外天政四日那社义事平形相全表间样与关各重新线内数正心反你明看原又么利比或但质气第向道命此变条只没结解问意建月公无系军很情者最立代想已通并提直题党程展五果料象员革位入常文总次品式活设及管特件长求老头基资边流路级少图山统接知较将组见计别她手角期根论运农指几九区强放决西被干做必战先回则任取据处队南给色光门即保治北造百规热领七海口东导器压志世金增争济阶油思术极交受联什认六共权收证改清己美再采转更单风切打白教速花带安场身车例真务具万每目至达走积示议声报斗完类八离华名确才科张信马节话米整空元况今集温传土许步群广石记需段研界拉林律叫且究观越织装影算低持音众书布复容儿须际商非验连断深难近矿千周委素技备半办青省列习响约支般史感劳便团往酸历市克何除消构府称太准精值号率族维划选标写存候毛亲快效斯院查江型眼王按格养易置派层片始却专状育厂京识适属圆包火住调满县局照参红细引听该铁价严";

	private final Random random = new Random();
	private String captcha;

	public Captcha() {
	}

	public BufferedImage getBufferedImage(CaptchaType t) {
		boolean cn = t == CaptchaType.chinese;
		String source = cn ? CHINESE : ENGLISH;
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			code.append(source.charAt(random.nextInt(source.length())));
		}
		this.captcha = code.toString();

		int w = cn ? 120 : 100, h = 36;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(new Color(240, 240, 240));
		g.fillRect(0, 0, w, h);
		for (int i = 0; i < 8; i++) {
			g.setColor(randomColor(150, 220));
			g.drawLine(random.nextInt(w), random.nextInt(h), random.nextInt(w), random.nextInt(h));
		}
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
		int step = (w - 10) / captcha.length();
		for (int i = 0; i < captcha.length(); i++) {
			g.setColor(randomColor(20, 120));
			g.drawString(String.valueOf(captcha.charAt(i)), 5 + i * step + random.nextInt(4), 26 + random.nextInt(6) - 3);
		}
		g.dispose();
		return img;
	}

	/** A picture captcha read from the stream; its answer comes from the caller's config. */
	public BufferedImage getBufferedImage(InputStream in, CaptchaType t) {
		this.captcha = null;
		try (InputStream is = in) {
			return ImageIO.read(is);
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot read captcha image", e);
		}
	}

	public String getCaptcha() {
		return captcha;
	}

	private Color randomColor(int min, int max) {
		return new Color(min + random.nextInt(max - min), min + random.nextInt(max - min), min + random.nextInt(max - min));
	}
}
