// Stands in for the grapes utility library (no registry serves it); written from its callers only.
package grapes.image;

import java.io.Serializable;

/**
 * Watermark settings: a logo file or a text with its font, and the smallest image size to mark.
 */
public class WaterData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String logo;
	private String text;
	private String color;
	private String fontName;
	private String fontStyle;
	private int fontSize = 14;
	private int minWidth;
	private int minHeight;
	private int space;

	public WaterData() {
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public String getFontStyle() {
		return fontStyle;
	}

	public void setFontStyle(String fontStyle) {
		this.fontStyle = fontStyle;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getMinWidth() {
		return minWidth;
	}

	public void setMinWidth(int minWidth) {
		this.minWidth = minWidth;
	}

	public int getMinHeight() {
		return minHeight;
	}

	public void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
	}

	public int getSpace() {
		return space;
	}

	public void setSpace(int space) {
		this.space = space;
	}
}
