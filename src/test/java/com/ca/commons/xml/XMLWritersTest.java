/*
 * Checks three XML writers by feeding them parsed documents and comparing the exact text they
 * write. The writers are a StAX event writer that indents, a SAX writer that sorts attributes, and
 * a SAX data writer. The expected strings pin two-space indentation per level, which whitespace is
 * dropped, how attribute values are escaped and the order attributes come out in. One test parses
 * the output again to show the values survive.
 */
package com.ca.commons.xml;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;

import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class XMLWritersTest {

    @Test
    public void prettyPrintsStaxStream() throws Exception {
        StringWriter out = new StringWriter();
        XMLEventWriter writer = new PrettyXMLEventWriter(XMLOutputFactory.newInstance().createXMLEventWriter(out), 2);
        writer.add(XMLInputFactory.newInstance().createXMLEventReader(
            new StringReader("<?xml version=\"1.0\"?><root><item><name>x &lt; y</name><empty/></item></root>")));
        writer.close();
        // Text-only elements stay on one line, the empty element becomes a start tag and an end
        // tag on separate lines, and no newline follows the closing root tag.
        assertEquals("<?xml version=\"1.0\"?>\n<root>\n  <item>\n    <name>x &lt; y</name>\n    <empty>\n    </empty>\n"
            + "  </item>\n</root>", out.toString());
    }

    @Test
    public void writesSaxDocumentWithSortedAttributes() throws Exception {
        String doc = "<root xmlns:p='urn:p'>\n  <p:item zeta='1' alpha='a&amp;b&lt;' Mid='\"q\"&#10;'><name>x &gt; y</name>"
            + "<empty/></p:item>\n  <item b='2' a=''/>\n</root>";
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        StringWriter out = new StringWriter();
        new SortedAttributesXMLWriter(factory.newSAXParser().getXMLReader(), out).parse(new InputSource(new StringReader(doc)));
        // Attributes come out as Mid, alpha, zeta, capitals first. Quotes and the newline
        // reference are escaped so a reparse restores them, and self-closing elements stay
        // self-closing.
        assertEquals("<?xml version=\"1.0\"?>\n<root xmlns:p=\"urn:p\">\n"
            + "  <p:item Mid=\"&quot;q&quot;&#10;\" alpha=\"a&amp;b&lt;\" zeta=\"1\">\n    <name>x &gt; y</name>\n"
            + "    <empty/>\n  </p:item>\n  <item a=\"\" b=\"2\"/>\n</root>\n", out.toString());

        // What was written reads back with the same values.
        final StringBuilder seen = new StringBuilder();
        factory.newSAXParser().parse(new InputSource(new StringReader(out.toString())), new DefaultHandler() {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes atts) {
                seen.append(uri).append('|').append(localName);
                for (int i = 0; i < atts.getLength(); i++) {
                    seen.append(' ').append(atts.getQName(i)).append('=').append(atts.getValue(i));
                }
                seen.append(';');
            }
        });
        // The namespace-aware parser reports p:item under urn:p and keeps the xmlns declaration
        // out of root's attributes. Mid reads back with its quotes and a real newline.
        assertEquals("|root;urn:p|item Mid=\"q\"\n alpha=a&b< zeta=1;|name;|empty;|item a= b=2;", seen.toString());

        // Whitespace inside text is kept; only a whole run of whitespace between tags is left out.
        out = new StringWriter();
        new DataWriter(factory.newSAXParser().getXMLReader(), out)
            .parse(new InputSource(new StringReader("<r> <a>x&#32;y</a><b>p&#10;q</b></r>")));
        // The lone space between r and a is dropped, while the space and newline written as
        // character references inside text are kept.
        assertEquals("<?xml version=\"1.0\"?>\n<r>\n  <a>x y</a>\n  <b>p\nq</b>\n</r>\n", out.toString());
    }

    @Test
    public void keepsAttributesThatShareALocalName() throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        StringWriter out = new StringWriter();
        new SortedAttributesXMLWriter(factory.newSAXParser().getXMLReader(), out).parse(new InputSource(new StringReader(
            "<r xmlns:p='urn:p' xmlns:q='urn:q'><e b='3' q:k='2' p:k='1' a='0'/></r>")));
        // The expected order is a, b, q:k, p:k: by local name, with the two k attributes kept in
        // input order rather than ordered by prefix, so neither replaces the other.
        assertEquals("<?xml version=\"1.0\"?>\n<r xmlns:p=\"urn:p\" xmlns:q=\"urn:q\">\n"
            + "  <e a=\"0\" b=\"3\" q:k=\"2\" p:k=\"1\"/>\n</r>\n", out.toString());
    }
}
