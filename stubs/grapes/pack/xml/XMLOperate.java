// Stands in for the grapes utility library (no registry serves it); written from its callers only.
package grapes.pack.xml;

import java.io.InputStream;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

/**
 * XPath queries over a dom4j document (jaxen does the XPath).
 */
public class XMLOperate {
	private final Document document;

	public XMLOperate(InputStream in) {
		this(read(in));
	}

	XMLOperate(Document document) {
		this.document = document;
	}

	/** The matching nodes (dom4j Elements for element paths), as a raw List. */
	@SuppressWarnings("rawtypes")
	public List selectNodes(String xpath) {
		return document.selectNodes(xpath);
	}

	static Document read(InputStream in) {
		if (in == null) throw new IllegalArgumentException("XML stream is null");
		try {
			return SAXReader.createDefault().read(in);
		} catch (DocumentException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
