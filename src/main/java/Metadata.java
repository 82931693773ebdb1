import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Settings of a job or file: text values by key (read as the type asked for) and named
 * sections that hold settings of their own. Kept as XML: entry elements with key and value
 * attributes, section elements with a name attribute.
 */
public class Metadata {
	protected LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
	protected LinkedHashMap<String, Metadata> sections = new LinkedHashMap<String, Metadata>();

	public void clear() {
		values.clear();
		sections.clear();
	}

	public void put(String key, Object value) {
		// A collection is stored as its items joined by newlines, which getList splits again.
		// Anything else goes through String.valueOf, so null is stored as "null".
		values.put(key, value instanceof java.util.Collection ? String.join("\n", (java.util.Collection) value) : String.valueOf(value));
	}

	public boolean contains(String key) {
		return values.containsKey(key);
	}

	public String getString(String key, String def) {
		String v = values.get(key);
		return v == null ? def : v;
	}

	public double getDouble(String key, double def) {
		try {
			String v = values.get(key);
			// Surrounding spaces are ignored. A missing key and unparsable text both give def.
			return v == null ? def : Double.parseDouble(v.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public double getDouble(String key) {
		return getDouble(key, 0.0);
	}

	public int getInt(String key, int def) {
		// Rounded, not truncated. Example: 2.6 reads as 3, -2.5 as -2.
		return (int) Math.round(getDouble(key, def));
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	public boolean getBoolean(String key, boolean def) {
		String v = values.get(key);
		// Only "true", in any case, reads as true. Any other text gives false, not def.
		return v == null ? def : Boolean.parseBoolean(v.trim());
	}

	public void setBoolean(String key, boolean value) {
		put(key, value);
	}

	public void setInt(String key, int value) {
		put(key, value);
	}

	public void setDouble(String key, double value) {
		put(key, value);
	}

	/** a list kept under the key, one item a line */
	public ArrayList<String> getList(String key) {
		ArrayList<String> list = new ArrayList<String>();
		String v = values.get(key);
		// An empty value gives an empty list rather than one empty item.
		if (v != null && v.length() > 0) {
			for (String s : v.split("\n")) list.add(s);
		}
		return list;
	}

	/** the named section, made empty when it is not there */
	public Metadata getSection(String name) {
		// Asking creates the section, so a later write includes it even if it stays empty.
		Metadata section = sections.get(name);
		if (section == null) {
			section = new Metadata();
			sections.put(name, section);
		}
		return section;
	}

	public boolean hasEntry(String section, String key) {
		// Looks the section up directly, so checking never creates one.
		Metadata s = sections.get(section);
		return s != null && s.contains(key);
	}

	/** reads the settings of the element (entries and sections) in addition to those held */
	public void read(Element element) {
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (!(node instanceof Element)) continue;
			Element child = (Element) node;
			// Read entries overwrite held values with the same key. A section of the same name is
			// merged into the held one.
			if (child.getTagName().equals("entry")) values.put(child.getAttribute("key"), child.getAttribute("value"));
			else if (child.getTagName().equals("section")) getSection(child.getAttribute("name")).read(child);
		}
	}

	/** writes the settings into the element; sorted orders the keys, skipEmpty leaves out empty values */
	public void write(Element element, boolean sorted, boolean skipEmpty) {
		Document doc = element.getOwnerDocument();
		ArrayList<String> keys = new ArrayList<String>(values.keySet());
		if (sorted) java.util.Collections.sort(keys);
		for (String key : keys) {
			String value = values.get(key);
			// Values are never null here: put stores String.valueOf and read stores attribute
			// text.
			if (skipEmpty && value.length() == 0) continue;
			Element entry = doc.createElement("entry");
			entry.setAttribute("key", key);
			entry.setAttribute("value", value);
			element.appendChild(entry);
		}
		// Sections come after all entries and keep their own order even when sorted is set.
		for (Map.Entry<String, Metadata> s : sections.entrySet()) {
			Element section = doc.createElement("section");
			section.setAttribute("name", s.getKey());
			s.getValue().write(section, sorted, skipEmpty);
			element.appendChild(section);
		}
	}

	public void load(String path) throws Exception {
		// Adds to the settings already held; call clear() first to replace them.
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
		read(doc.getDocumentElement());
	}

	public void save(String path) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("metadata");
		doc.appendChild(root);
		// Saved in insertion order, with empty values kept.
		write(root, false, false);
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		t.transform(new DOMSource(doc), new StreamResult(new File(path)));
	}
}
