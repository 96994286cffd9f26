/*
 * Keeps anchor and image tags out of keyword replacement: startReplace swaps each <a>…</a> or
 * <img> tag for a placeholder and records it, and endReplace puts the recorded tags back in the
 * same order. Both methods share tempTags, so endReplace must follow startReplace on the same
 * instance.
 */
package cms.util;

import grapes.Grapes;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CMSKeyword {
	private String placeholder = "\uE000"; // a private-use character, so no keyword can match part of it
	private List<String> tempTags;
	
	public List<String> getTempTag(){
		return tempTags;
	}
	
	public String startReplace(String html){
		if (Grapes.isEmpty(html)) return html;
		
		try{
			Pattern pattern = Pattern.compile("(<a (.*?)>(.*?)</a>)|(<img (.*?)>)", Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(html);
			
			StringBuffer buffer = new StringBuffer();
			tempTags = new ArrayList<String>();

			while (matcher.find()) {
				tempTags.add(matcher.group(0));
				matcher.appendReplacement(buffer, "");
				buffer.append(placeholder);
			}
			matcher.appendTail(buffer);
		
			return buffer.toString();
		}catch (Exception e){
			System.err.println(e.getMessage());
		}
		return html;
	}
	
	public String endReplace(String html){
		if (Grapes.isEmpty(html)) return html;
		
		try{
			Pattern pattern = Pattern.compile(placeholder, Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(html);
			
			StringBuffer buffer = new StringBuffer();
			int i = 0;
			// Placeholders beyond the number of recorded tags stay in the text; without a prior
			// startReplace, tempTags is null and the catch returns html unchanged.
			while (matcher.find() && i < tempTags.size()) {
				matcher.appendReplacement(buffer, "");
				// The tag is appended directly rather than passed as replacement text, so any $ or
				// backslash in it stays literal.
				buffer.append(tempTags.get(i++));				
			}
			matcher.appendTail(buffer);
		
			html = buffer.toString();
		}catch (Exception e){
			System.err.println(e.getMessage());
		}
		
		return html;
	}
}
