/*
 * Parses XML from a string or a stream into a DOM document. It checks that the root element has
 * the expected name and exposes that root as an XmlTag cursor. Any failure, whether a parse error,
 * a read error or a wrong root, reaches the caller as an XmlException.
 */
package com.pellalix.budget.serverapi.xml.reader;

import com.pellalix.budget.serverapi.xml.XmlException;
import com.pellalix.budget.utils.CharsetUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlReader {

    private XmlTag rootNode;

    public XmlReader(String xmlText, String rootTag) throws XmlException {
        // A string is encoded as UTF-8 bytes before parsing, so the parser reads it as bytes.
        readStream(new ByteArrayInputStream(xmlText.getBytes(CharsetUtil.UTF8)), rootTag);
    }

    public XmlReader(final InputStream inputStream, final String rootTag) throws XmlException {
        readStream(inputStream, rootTag);
    }

    private void readStream(final InputStream inputStream, final String rootTag) throws XmlException {
        Element thisEl;
        try {
            final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                // This makes the parser reject any document that contains a DOCTYPE declaration.
                // When the parser does not know the feature, parsing goes on without it.
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (final ParserConfigurationException ignored) {
                // the platform parser does not support this feature
            }
            final DocumentBuilder db = dbf.newDocumentBuilder();
            final Document doc = db.parse(inputStream);
            thisEl = doc.getDocumentElement();

            // The tag name must match exactly, e.g. an expected "products" against a root
            // <product> fails, and the message gives both names.
            if (!thisEl.getTagName().equals(rootTag)) {
                throw new XmlException("Root item tag is <" + thisEl.getTagName() + "> instead of <" + rootTag + ">");
            }

            rootNode = new XmlTag(thisEl);
        } catch (final XmlException e) {
            throw e;
        } catch (final Exception e) {
            throw new XmlException(e);
        }
    }

    /**
     * After a successful constructor this is never null, because every failure throws first.
     */
    public XmlTag getRootNode() {
        return rootNode;
    }
}
