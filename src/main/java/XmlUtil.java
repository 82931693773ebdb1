import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Small helpers over the JDK's DOM: make, load and save documents, find child elements, read attributes. */
public class XmlUtil {
	public static Document createDocument() throws Exception {
		// A new factory and builder are made on every call, so no builder is shared between
		// callers.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	public static Document load(String fileName) throws Exception {
		// Uses the factory defaults: not namespace-aware and not validating.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName));
	}

	public static void save(Document document, String fileName) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// Asks for line breaks and indentation; the indent width is left to the transformer. An
		// existing file is overwritten.
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(document), new StreamResult(new File(fileName)));
	}

	/** the child elements of parent with the given tag */
	public static ArrayList<Element> getChildren(Element parent, String tag) {
		ArrayList<Element> children = new ArrayList<Element>();
		// Only direct children are walked, in document order; matching elements deeper down are
		// not returned.
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			// Tag names are compared exactly, case included.
			if (n instanceof Element && ((Element) n).getTagName().equals(tag)) children.add((Element) n);
		}
		return children;
	}

	/** the first child element with the given tag; when there is none, a new one if create, else null */
	public static Element findChild(Element parent, String tag, boolean create) {
		ArrayList<Element> children = getChildren(parent, tag);
		if (!children.isEmpty()) return children.get(0);
		if (!create) return null;
		Element child = parent.getOwnerDocument().createElement(tag);
		// The new element becomes parent's last child.
		parent.appendChild(child);
		return child;
	}

	/** the attribute as a number, defaultValue when it is missing or not a number */
	public static double getDouble(Element element, String name, double defaultValue) {
		String value = element.getAttribute(name);
		// DOM returns "" for an absent attribute, so absent and empty both give defaultValue.
		// "NaN" parses to NaN rather than the default, and surrounding spaces are trimmed.
		if (value.length() == 0) return defaultValue;
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
