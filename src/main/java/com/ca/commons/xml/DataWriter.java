package com.ca.commons.xml;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * SAX filter that writes the document it receives as XML text, then passes each event on.
 * It suits data documents, where an element holds either text or child elements: child elements
 * start on a new line, indented by two spaces a level, while text stays next to its tags. Text is
 * collected up to the next tag; a run that is only whitespace is layout between elements and is
 * left out.
 * Without a Writer the text goes to standard output.
 */
public class DataWriter extends XMLFilterImpl {

    private static final int INDENT_BY = 2;

    private final Writer out;
    /**
     * Namespace declarations seen since the last start tag, written on the next one.
     */
    private final List<String[]> prefixMappings = new ArrayList<String[]>();
    private int depth;
    /**
     * True when the current element has child elements, so its end tag goes on a line of its own.
     */
    private boolean hasChildElements;
    /**
     * True when a start tag is written but not yet closed with '>', so an empty element can
     * end as "/>".
     */
    private boolean startTagOpen;
    /**
     * Text received since the last tag, written or left out at the next one.
     */
    private final StringBuilder text = new StringBuilder();

    public DataWriter() {
        this(null, null);
    }

    public DataWriter(XMLReader xmlreader) {
        this(xmlreader, null);
    }

    public DataWriter(Writer writer) {
        this(null, writer);
    }

    public DataWriter(XMLReader xmlreader, Writer writer) {
        super(xmlreader);
        this.out = (writer == null) ? new OutputStreamWriter(System.out, Charset.forName("UTF-8")) : writer;
    }

    @Override
    public void startDocument() throws SAXException {
        depth = 0;
        hasChildElements = false;
        startTagOpen = false;
        text.setLength(0);
        write("<?xml version=\"1.0\"?>\n");
        super.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        write("\n");
        try {
            out.flush();
        } catch (IOException e) {
            throw new SAXException(e);
        }
        super.endDocument();
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        prefixMappings.add(new String[] {prefix, uri});
        super.startPrefixMapping(prefix, uri);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        writeText();
        closeStartTag();
        if (depth > 0) {
            newLineAndIndent(depth);
        }
        write("<");
        write(name(localName, qName));
        for (String[] mapping : prefixMappings) {
            write(mapping[0].length() == 0 ? " xmlns" : " xmlns:" + mapping[0]);
            write("=\"");
            writeEscaped(mapping[1], true);
            write("\"");
        }
        prefixMappings.clear();
        writeAttributes(atts);
        startTagOpen = true;
        hasChildElements = false;
        depth++;
        super.startElement(uri, localName, qName, atts);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        writeText();
        depth--;
        if (startTagOpen) {
            write("/>");
            startTagOpen = false;
        } else {
            if (hasChildElements) {
                newLineAndIndent(depth);
            }
            write("</");
            write(name(localName, qName));
            write(">");
        }
        // The parent holds this element, so its end tag goes on a new line.
        hasChildElements = true;
        super.endElement(uri, localName, qName);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        text.append(ch, start, length);
        super.characters(ch, start, length);
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        writeText();
        closeStartTag();
        write("<?" + target + ((data == null || data.length() == 0) ? "" : " " + data) + "?>");
        if (depth == 0) {
            write("\n");
        }
        super.processingInstruction(target, data);
    }

    /**
     * Writes the attributes of a start tag, each as a space, its name and its quoted value, in
     * the order the list gives them.
     */
    protected void writeAttributes(Attributes atts) throws SAXException {
        for (int i = 0; i < atts.getLength(); i++) {
            write(" ");
            write(name(atts.getLocalName(i), atts.getQName(i)));
            write("=\"");
            writeEscaped(atts.getValue(i), true);
            write("\"");
        }
    }

    private static String name(String localName, String qName) {
        return (qName == null || qName.length() == 0) ? localName : qName;
    }

    private void writeText() throws SAXException {
        String run = text.toString();
        if (run.trim().length() > 0) {
            closeStartTag();
            writeEscaped(run, false);
        }
        text.setLength(0);
    }

    private void closeStartTag() throws SAXException {
        if (startTagOpen) {
            write(">");
            startTagOpen = false;
        }
    }

    private void newLineAndIndent(int level) throws SAXException {
        write("\n");
        for (int i = 0; i < level * INDENT_BY; i++) {
            write(" ");
        }
    }

    private void writeEscaped(String s, boolean inAttribute) throws SAXException {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append(inAttribute ? "&quot;" : "\"");
                    break;
                default:
                    // Line ends and tabs in attribute values are kept as references, so a parser
                    // reads them back instead of turning them into spaces.
                    if (inAttribute && (c == '\n' || c == '\r' || c == '\t')) {
                        sb.append("&#").append((int) c).append(';');
                    } else {
                        sb.append(c);
                    }
            }
        }
        write(sb.toString());
    }

    private void write(String s) throws SAXException {
        try {
            out.write(s);
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }
}
