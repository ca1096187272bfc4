package com.ca.commons.datamodel;

import com.ca.commons.datamodel.xmlbind.ModelType;

import java.net.URL;

import javax.xml.bind.JAXBException;
import javax.xml.bind.JAXBIntrospector;
import javax.xml.transform.sax.SAXSource;

import org.jetbrains.annotations.NotNull;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * A datamodel source based on a URL.
 *
 */
public final class DataModelURLSource extends DataModelSource {

    /**
     * Constructs a datamodel URL source.
     *
     * @param name     Name for this source.
     * @param url      source url
     */
    public DataModelURLSource(@NotNull final String name, @NotNull final URL url) {
        super(name);
        // Checked only when assertions are enabled.
        assert url != null;
        this.url = url;
    }

    @Override
    @NotNull
    public ModelType readJaxbModelImpl() throws JAXBException {
        XMLReader parser = null;
        try {
            // Tries a vendor-bundled Xerces, then Apache Xerces, then the platform default; the
            // first one that loads is used.
            parser = XMLReaderFactory.createXMLReader("weblogic.apache.xerces.parsers.SAXParser");
        } catch (final Exception cex) {
            try {
                parser = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
            } catch (Exception cex2) {
                try {
                    parser = XMLReaderFactory.createXMLReader();
                } catch (SAXException e) {
                    e.printStackTrace();
                }
            }
        }

        // If every factory call failed, parser stays null. SAXSource then carries no reader, the
        // unmarshaller picks its own parser, and the feature settings below are not applied.
        if (parser != null) {
            // keep the parser from resolving external entities and DTDs
            setFeatureQuietly(parser, "http://xml.org/sax/features/external-general-entities", false);
            setFeatureQuietly(parser, "http://xml.org/sax/features/external-parameter-entities", false);
            setFeatureQuietly(parser, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        }

        // The URL string becomes the system id, and the parser opens and reads it itself.
        final SAXSource saxSource = new SAXSource(parser, new InputSource(url.toString()));
        return (ModelType) JAXBIntrospector.getValue(JAXBHelper.createUnmarshaller().unmarshal(saxSource));
    }

    /**
     * Sets a parser feature, ignoring parsers that do not support it.
     */
    private static void setFeatureQuietly(final XMLReader parser, final String feature, final boolean value) {
        try {
            // SAXNotRecognizedException and SAXNotSupportedException both extend SAXException, so
            // a parser lacking the feature is left as it is.
            parser.setFeature(feature, value);
        } catch (SAXException e) {
            // feature not supported by this parser
        }
    }

    // PRIVATE AND PROTECTED
    private final URL url;
}
