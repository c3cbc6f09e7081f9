package com.shenzhouying.dom4jXml;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Flat XML codec of the control, playback and LAN-search messages. A message is one map of
 * lower-case keys to text; lists travel inside one value as items each ending in '&'.
 *
 * <pre>
 * &lt;?xml version="1.0" encoding="UTF-8"?&gt;
 * &lt;root&gt;&lt;commandid&gt;7&lt;/commandid&gt;&lt;commandname&gt;1001&lt;/commandname&gt;&lt;commandtype&gt;View-CS&lt;/commandtype&gt;&lt;user&gt;...&lt;/user&gt;&lt;/root&gt;
 * </pre>
 *
 * The callers replace "UTF-8" in the declaration with "GB2312" before sending GB2312 bytes.
 */
public final class XmlTool {
	private static final String[] HEAD = { "commandid", "commandname", "commandtype" };

	/** One child element of root per entry: commandid, commandname, commandtype first. */
	public static String xmlEncoder(HashMap<String, String> map) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
		for (String key : HEAD) {
			if (map.containsKey(key)) append(sb, key, map.get(key));
		}
		for (Map.Entry<String, String> e : map.entrySet()) {
			boolean head = false;
			for (String key : HEAD) head |= key.equals(e.getKey());
			if (!head) append(sb, e.getKey(), e.getValue());
		}
		return sb.append("</root>").toString();
	}

	private static void append(StringBuilder sb, String key, String value) {
		sb.append('<').append(key).append('>');
		String v = value == null ? "" : value;
		sb.append(v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		sb.append("</").append(key).append('>');
	}

	/** Element name to text of every child of the root element. */
	public static HashMap<String, String> xmlDecoder(String xml) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml.trim()))).getDocumentElement();
			NodeList children = root.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node n = children.item(i);
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					map.put(n.getNodeName(), n.getTextContent());
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("not a message: " + xml, e);
		}
		return map;
	}
}
