/*
 * Forward cursor over the direct children of one DOM element, keeping only element and text nodes.
 * Callers loop on hasNext, peek with nextIsTag or nextIsString, then consume with nextAsTag,
 * nextAsString or skip. findByTag and the attribute getters ignore the cursor, and every nextAsTag
 * returns a new XmlTag with its own cursor starting at zero.
 */
package com.pellalix.budget.serverapi.xml.reader;

import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.serverapi.xml.XmlException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class XmlTag {

    /**
     * The children are captured once at construction. Whitespace between tags is included as text
     * nodes, which is why callers skip the non-tag nodes.
     */
    private final List<Node> list = new ArrayList<>();
    private Element element;
    /**
     * This is the index of the next unread node, from 0 up to list.size().
     */
    private int position = 0;

    public XmlTag(final Element element) {
        this.element = element;
        final NodeList nodeList = element.getChildNodes();
        for (int t = 0; t < nodeList.getLength(); t++) {
            final Node itemNode = nodeList.item(t);
            if (itemNode.getNodeType() == Node.ELEMENT_NODE ||
                    itemNode.getNodeType() == Node.TEXT_NODE) {
                list.add(itemNode);
            }
        }
    }

    public String getTagName() {
        return element.getTagName();
    }

    private Node nextNode() {
        return list.get(position++);
    }

    public boolean hasNext() {
        return (list.size() > position);
    }

    public void skip() {
        ++position;
    }

    public void reset() {
        position = 0;
    }

    /**
     * This peeks without advancing, and it needs hasNext() to be true, or list.get throws
     * IndexOutOfBoundsException.
     */
    public boolean nextIsTag() throws XmlException {
        return list.get(position).getNodeType() == Node.ELEMENT_NODE;
    }

    public XmlTag nextAsTag() throws XmlException {
        return new XmlTag((Element) nextNode());
    }

    public boolean nextIsString() throws XmlException {
        return list.get(position).getNodeType() == Node.TEXT_NODE;
    }

    /**
     * The cast needs the next node to be text; an element in that place throws ClassCastException.
     */
    public String nextAsString() throws XmlException {
        return ((Text) nextNode()).getTextContent();
    }

    public String getAttrString(String key) throws XmlException {
        return getAttrString(key, null);
    }

    /**
     * getAttribute alone returns "" both for an absent attribute and for an empty one.
     * hasAttribute tells them apart, so type="" returns "" while a missing type returns
     * defaultVal.
     */
    public String getAttrString(String key, String defaultVal) throws XmlException {
        final String str = element.getAttribute(key);
        if (element.hasAttribute(key)) {
            return str;
        }
        return defaultVal;
    }

    /**
     * The search covers the whole child list from the start, whatever the cursor, looks only at
     * direct children and returns the first match. It returns null when no child matches.
     */
    public XmlTag findByTag(final String tagName) throws XmlException {
        for (final Node node : list) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                final Element el = (Element) node;
                if (el.getTagName().equals(tagName)) {
                    return new XmlTag(el);
                }
            }
        }
        return null;
    }

    /**
     * Only the exact strings "true" and "false" are accepted. "TRUE", "1" or a missing attribute
     * throws, and the message then shows the value, e.g. "null".
     */
    public boolean getAttrBoolean(final String attrName) throws XmlException {
        final String val = getAttrString(attrName);

        if (val != null) {
            if ("true".equals(val)) {
                return true;
            } else if ("false".equals(val)) {
                return false;
            }
        }
        throw new XmlException("Cannot parse boolean value " + val);
    }

    /**
     * This read is lenient: Boolean.parseBoolean gives true only for "true" in any case and false
     * for anything else, such as "yes". The default is used only when the attribute is missing.
     */
    public boolean getAttrBoolean(final String attrName, final boolean defaultValue) throws XmlException {
        try {
            final String val = getAttrString(attrName);

            if (val != null) {
                return Boolean.parseBoolean(val);
            }
        } catch (Exception e) {
            Log.getInstance().warning(e);
        }

        return defaultValue;
    }

    /**
     * A value that is not a number, e.g. "12a", throws NumberFormatException, which is logged
     * before the default is returned.
     */
    public int getAttrInt(final String attrName, final int defaultValue) throws XmlException {
        try {
            final String val = getAttrString(attrName);
            if (val != null) {
                return Integer.parseInt(val);
            }
        } catch (final Exception e) {
            Log.getInstance().warning(e);
        }
        return defaultValue;
    }
}
