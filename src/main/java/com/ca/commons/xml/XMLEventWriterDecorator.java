/*
 * Forwards each XMLEventWriter call unchanged to one writer fixed at construction, so a subclass
 * overrides only the calls it alters and inherits plain forwarding for the rest, including prefix
 * and namespace handling.
 */
package com.ca.commons.xml;

import javax.xml.namespace.NamespaceContext;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

/**
 * Event writer that passes every call on to another event writer. Subclasses override the calls
 * they change.
 */
public abstract class XMLEventWriterDecorator implements XMLEventWriter {

    /**
     * Receives every forwarded call; final, so one decorator always writes to the same writer.
     */
    private final XMLEventWriter delegate;

    protected XMLEventWriterDecorator(final XMLEventWriter delegate) {
        this.delegate = delegate;
    }

    /**
     * Lets a subclass write to the underlying writer directly, skipping its own add override, for
     * example to emit extra events.
     */
    protected XMLEventWriter delegate() {
        return delegate;
    }

    @Override
    public void add(final XMLEvent event) throws XMLStreamException {
        delegate.add(event);
    }

    /**
     * Each event read goes through {@link #add(XMLEvent)}, so a subclass sees it too.
     */
    @Override
    public void add(final XMLEventReader reader) throws XMLStreamException {
        // Events are pulled until the reader has none left; the reader itself is not closed here.
        while (reader.hasNext()) {
            add(reader.nextEvent());
        }
    }

    @Override
    public void flush() throws XMLStreamException {
        delegate.flush();
    }

    @Override
    public void close() throws XMLStreamException {
        // Only the delegate is closed; this decorator holds nothing else to release.
        delegate.close();
    }

    @Override
    public String getPrefix(final String uri) throws XMLStreamException {
        return delegate.getPrefix(uri);
    }

    @Override
    public void setPrefix(final String prefix, final String uri) throws XMLStreamException {
        delegate.setPrefix(prefix, uri);
    }

    @Override
    public void setDefaultNamespace(final String uri) throws XMLStreamException {
        delegate.setDefaultNamespace(uri);
    }

    @Override
    public void setNamespaceContext(final NamespaceContext context) throws XMLStreamException {
        delegate.setNamespaceContext(context);
    }

    @Override
    public NamespaceContext getNamespaceContext() {
        return delegate.getNamespaceContext();
    }
}
