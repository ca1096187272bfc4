/*
 * Indents XML written through a wrapped event writer: before each start element it writes a
 * newline and spaces for the current depth, then deepens by indentBy for the children. An end
 * element gets the same newline and shallower indentation, unless it directly follows character
 * data, so a text-only element like <a>x</a> stays on one line. The whitespace goes straight to
 * delegate() as synthetic character events, and only then is the original event passed on. indent
 * and followingCharacters carry state between calls, so events must arrive in document order with
 * balanced start and end elements.
 */
package com.ca.commons.xml;

import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;

import javax.xml.namespace.QName;
import javax.xml.stream.Location;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * Event writer that writes a new line and leading spaces before element events.
 */
public class PrettyXMLEventWriter extends XMLEventWriterDecorator {

    private final int indentBy;
    private int indent;
    /**
     * True only when the last event added was text or CDATA; any other event type resets it.
     */
    private boolean followingCharacters;

    public PrettyXMLEventWriter(final XMLEventWriter delegate, final int indentBy) {
        super(delegate);
        this.indent = 0;
        this.followingCharacters = false;
        // Zero is allowed and gives newlines with no leading spaces.
        if (indentBy < 0)
            throw new IllegalArgumentException(String.format("Indent value %d shoulbe be >= 0", indentBy));
        this.indentBy = indentBy;
    }

    @Override
    public void add(final XMLEvent event) throws XMLStreamException {

        switch (event.getEventType()) {
            case XMLEvent.CDATA:
            case XMLEvent.CHARACTERS:
                followingCharacters = true;
                break;
            // Order matters: newline, then spaces at the parent's depth, then deepen so children
            // indent further. With indentBy 2, <a><b/></a> becomes "\n<a>", "\n  <b>", "\n  </b>",
            // "\n</a>"; the first start element also gets a newline.
            case XMLEvent.START_ELEMENT:
                followingCharacters = false;
                addNewLine(event);
                addIndent(event);
                indent();
                break;
            case XMLEvent.END_ELEMENT:
                // Outdent before writing spaces so the closing tag lines up with its start tag.
                if (!followingCharacters) {
                    addNewLine(event);
                    outdent();
                    addIndent(event);
                } else {
                    outdent();
                }
                followingCharacters = false;
                break;
            // Comments, processing instructions and other events reset the flag, so an end tag
            // after them goes on a new line.
            default:
                followingCharacters = false;
                break;
        }
        // Sent last so the injected whitespace comes before the event in the output.
        super.add(event);
    }

    private void indent() {
        assert indent >= 0;
        indent += indentBy;
    }

    private void outdent() {
        indent -= indentBy;
        assert indent >= 0;
    }

    private void addIndent(final XMLEvent origEvent) throws XMLStreamException {
        assert indent >= 0;
        // At depth zero no event is emitted, rather than an empty characters event.
        if (indent > 0) {
            final char c[] = new char[indent];
            Arrays.fill(c, ' ');
            // The synthetic event reports the original event's location.
            delegate().add(new IndentEvent(String.valueOf(c), origEvent));
        }
    }

    private void addNewLine(final XMLEvent origEvent) throws XMLStreamException {
        delegate().add(new IndentEvent("\n", origEvent));
    }

    public int indentBy() {
        return indentBy;
    }

    /**
     * Implementation of a characters event used to emit leading white space.
     * Location and schema type come from the original event.
     */
    private static final class IndentEvent implements Characters {

        private final String indent;
        private final XMLEvent baseEvent;

        IndentEvent(final String indent, final XMLEvent baseEvent) {
            this.baseEvent = baseEvent;
            this.indent = indent;
        }

        @Override
        public Characters asCharacters() {
            return this;
        }

        @Override
        public EndElement asEndElement() {
            // Indentation is only character data, so element views fail as for any non-element
            // event.
            throw new ClassCastException(String.format("Can't get %s as EndElement", getClass()));
        }

        @Override
        public StartElement asStartElement() {
            throw new ClassCastException(String.format("Can't get %s as StartElement", getClass()));
        }

        @Override
        public String getData() {
            return indent;
        }

        @Override
        public int getEventType() {
            return CHARACTERS;
        }

        @Override
        public Location getLocation() {
            return baseEvent.getLocation();
        }

        @Override
        public QName getSchemaType() {
            return baseEvent.getSchemaType();
        }

        @Override
        public boolean isAttribute() {
            return false;
        }

        @Override
        public boolean isCData() {
            return false;
        }

        @Override
        public boolean isCharacters() {
            return true;
        }

        @Override
        public boolean isEndDocument() {
            return false;
        }

        @Override
        public boolean isEndElement() {
            return false;
        }

        @Override
        public boolean isEntityReference() {
            return false;
        }

        /**
         * Reported as ignorable whitespace so consumers can tell it from real text.
         */
        @Override
        public boolean isIgnorableWhiteSpace() {
            return true;
        }

        @Override
        public boolean isNamespace() {
            return false;
        }

        @Override
        public boolean isProcessingInstruction() {
            return false;
        }

        @Override
        public boolean isStartDocument() {
            return false;
        }

        @Override
        public boolean isStartElement() {
            return false;
        }

        @Override
        public boolean isWhiteSpace() {
            return true;
        }

        /**
         * Writes the spaces or newline as they are; an IOException from the writer is rethrown as
         * an XMLStreamException.
         */
        @Override
        public void writeAsEncodedUnicode(Writer writer) throws XMLStreamException {
            try {
                writer.write(indent);
            } catch (IOException ex) {
                throw new XMLStreamException(ex);

            }
        }
    }

}
