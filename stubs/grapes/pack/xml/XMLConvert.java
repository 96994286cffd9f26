// Stands in for the grapes utility library (no registry serves it); written from its callers only.
package grapes.pack.xml;

import grapes.Grapes;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

/**
 * Reads XML (file, stream or text) with dom4j and turns it into maps. No checked exceptions.
 */
public class XMLConvert {
	private final Document document;

	public XMLConvert(File f) {
		try {
			this.document = SAXReader.createDefault().read(f);
		} catch (DocumentException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public XMLConvert(InputStream in) {
		this.document = XMLOperate.read(in);
	}

	/** Parses XML text. */
	public XMLConvert(String xml) {
		if (xml == null) throw new IllegalArgumentException("XML text is null");
		try {
			this.document = SAXReader.createDefault().read(new StringReader(xml));
		} catch (DocumentException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public XMLOperate getXmlOperate() {
		return new XMLOperate(document);
	}

	/**
	 * The subtree under the xpath element flattened: nested names joined with "." ("mail.smtp.port"),
	 * attributes as "path@attr" ("upload@status"); values are the trimmed texts. Null when nothing
	 * matches.
	 */
	public Map<String, Object> getMap(String xpath) {
		Node node = document.selectSingleNode(xpath);
		if (!(node instanceof Element)) return null;
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		flatten((Element) node, "", map);
		return map;
	}

	/** The same, from the root element. */
	public Map<String, Object> getMap() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		flatten(document.getRootElement(), "", map);
		return map;
	}

	private static void flatten(Element e, String path, Map<String, Object> map) {
		for (Iterator<Attribute> it = e.attributeIterator(); it.hasNext();) {
			Attribute a = it.next();
			map.put(path + "@" + a.getName(), a.getValue());
		}
		for (Iterator<Element> it = e.elementIterator(); it.hasNext();) {
			Element c = it.next();
			String key = Grapes.isEmpty(path) ? c.getName() : path + "." + c.getName();
			String text = c.getTextTrim();
			if (Grapes.isNotEmpty(text) || Grapes.isEmpty(c.elements())) map.put(key, text);
			flatten(c, key, map);
		}
	}

	/** The RSS/RDF items (or Atom entries) as maps of child name to text. */
	public List<Map<String, String>> getRSS() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		List<Node> items = document.selectNodes("//*[local-name()='item' or local-name()='entry']");
		for (Node n : items) {
			Map<String, String> map = new LinkedHashMap<String, String>();
			for (Iterator<Element> it = ((Element) n).elementIterator(); it.hasNext();) {
				Element c = it.next();
				String text = c.getTextTrim();
				if (Grapes.isEmpty(text) && c.attribute("href") != null) text = c.attributeValue("href");
				if (!map.containsKey(c.getName())) map.put(c.getName(), text);
			}
			list.add(map);
		}
		return list;
	}
}
