/*
 * Writes XML through DataWriter with each element's attributes presented in local-name order, so
 * the output order does not depend on the order the parser reported them. writeAttributes wraps a
 * non-empty list in SortedAttributes, a read-only view that maps sorted positions back to the
 * original list through two permutation arrays built once in its constructor.
 */
package com.ca.commons.xml;

import java.io.Writer;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class SortedAttributesXMLWriter extends DataWriter {

    private static class SortedAttributes implements Attributes {

        private Attributes attrs;
        /**
         * Position in sorted order to position in the wrapped list, and the reverse below.
         */
        private int[] sortIndexToOrigIndex;
        private int[] origIndexToSortIndex;

        SortedAttributes(Attributes attrs) {
            final int len = attrs.getLength();
            final Map<String, Integer> sorted = new TreeMap<String, Integer>();
            final Iterator<Map.Entry<String, Integer>> it;
            int sorti = 0;

            this.attrs = attrs;
            sortIndexToOrigIndex = new int[len];
            origIndexToSortIndex = new int[len];

            for (int i = 0; i < len; ++i) {
                // The key is local name, a NUL separator and the index padded to ten digits, so
                // duplicate local names (different namespaces) keep their original order and index
                // 10 sorts after index 2. For attributes [b, a, b] the sorted order is a(1), b(0),
                // b(2), giving both arrays {1, 0, 2}.
                sorted.put(attrs.getLocalName(i) + '\0' + String.format("%010d", i), i);
            }

            it = sorted.entrySet().iterator();

            while (it.hasNext()) {

                Map.Entry<String, Integer> ent = it.next();
                int origIndex = ent.getValue();

                sortIndexToOrigIndex[sorti] = origIndex;
                origIndexToSortIndex[origIndex] = sorti;
                ++sorti;

            }
        }

        @Override
        public int getLength() {
            return attrs.getLength();
        }

        @Override
        public String getURI(int index) {
            return attrs.getURI(sortIndexToOrigIndex[index]);
        }

        @Override
        public String getLocalName(int index) {
            return attrs.getLocalName(sortIndexToOrigIndex[index]);
        }

        @Override
        public String getQName(int index) {
            return attrs.getQName(sortIndexToOrigIndex[index]);
        }

        @Override
        public String getType(int index) {
            return attrs.getType(sortIndexToOrigIndex[index]);
        }

        @Override
        public String getValue(int index) {
            return attrs.getValue(sortIndexToOrigIndex[index]);
        }

        @Override
        public int getIndex(String uri, String localName) {
            // The wrapped list returns an original position, which is converted to its sorted
            // position.
            return origIndexToSortIndex[attrs.getIndex(uri, localName)];
        }

        @Override
        public int getIndex(String qName) {
            return origIndexToSortIndex[attrs.getIndex(qName)];
        }

        /**
         * Name-based lookups need no position mapping, so they go straight to the wrapped list.
         */
        @Override
        public String getType(String uri, String localName) {
            return attrs.getType(uri, localName);
        }

        @Override
        public String getType(String qName) {
            return attrs.getType(qName);
        }

        @Override
        public String getValue(String uri, String localName) {
            return attrs.getValue(uri, localName);
        }

        @Override
        public String getValue(String qName) {
            return attrs.getValue(qName);
        }

    }

    public SortedAttributesXMLWriter() {
        super();
    }

    public SortedAttributesXMLWriter(XMLReader xmlreader) {
        super(xmlreader);
    }

    public SortedAttributesXMLWriter(Writer writer) {
        super(writer);
    }

    public SortedAttributesXMLWriter(XMLReader xmlreader, Writer writer) {
        super(xmlreader, writer);
    }

    @Override
    protected void writeAttributes(Attributes atts) throws SAXException {
        // An empty list is passed on unchanged; nothing needs sorting.
        if (atts.getLength() > 0) {
            atts = new SortedAttributes(atts);
        }
        super.writeAttributes(atts);
    }
}
