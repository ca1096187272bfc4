package com.ca.commons.datamodel;

import com.ca.commons.datamodel.standard.DataModelBuilderImpl;
import com.ca.commons.datamodel.xmlbind.ObjectFactory;
import com.ca.commons.logging.LogUtil;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.jetbrains.annotations.NotNull;
import org.xml.sax.SAXException;

/**
 * JAXB-related helpers for the data model.
 */
public class JAXBHelper {
  /**
   * The leading space separates the attribute from the element name. It is used both to insert and
   * to strip the default namespace declaration.
   */
  private static final String XMLNS_STR = " xmlns=\"";
  /** The start of a tag that is not an XML declaration, processing instruction, comment or DOCTYPE. */
  private static final Pattern TAG_START = Pattern.compile("<[^?!]");
  public static final Logger logger = LogUtil.getLogger(JAXBHelper.class);
  /** Shared instance to avoid re-creating the context. */
  public static final JAXBContext dataModelJaxbContext;
  /** The data model schema. */
  public static Schema xmlSchema;
  public static final ObjectFactory objectFactory;
  /** Logs each validation event with its location and stops processing. */
  public static final ValidationEventHandler detailedLocatorHandler = new ValidationEventHandler() {
    public boolean handleEvent(ValidationEvent event) {
      // The locator reports -1 for a line or column it does not know.
      String msg = "Validation event of severity "
          + event.getSeverity() + ": " + event.getMessage() +
          ", Location (relative to start of document): around line  " + event.getLocator().getLineNumber() + ", column: " + event.getLocator().getColumnNumber() +
          (event.getLocator().getNode() != null ? ", node: " + event.getLocator().getNode() : "") +
          (event.getLocator().getObject() != null ? ", object: " + event.getLocator().getObject() : "");
      logger.severe(msg);
      return false; //meaning any validation events cause the parse to stop immediately!
    }
  };
  static {
    // This asks for the W3C XML Schema language.
    SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
    // A RuntimeException thrown in this block fails class initialization, and every later use of
    // JAXBHelper fails too.
    try {
      // The class loader is passed explicitly so the xmlbind package resolves through the loader
      // that holds the data model classes.
      dataModelJaxbContext = JAXBContext.newInstance("com.ca.commons.datamodel.xmlbind", DataModelBuilderImpl.class.getClassLoader());
      objectFactory = new ObjectFactory();
      // With jcsroot set, the schema must be readable at jcsroot/conf/xsd/datamodel.xsd. Otherwise
      // it is loaded from the classpath resource of the same path.
      if (System.getProperty("jcsroot") != null) {
        // read the schema from the configuration directory
        final String confDir = System.getProperty("jcsroot") + "/conf";
        final File schemaFile = new File(confDir + "/xsd/datamodel.xsd");
        if (!schemaFile.canRead()) {
          throw new RuntimeException("couldn't read: " + schemaFile);
        }
        xmlSchema = factory.newSchema(schemaFile);
      } else
        xmlSchema = factory.newSchema(DataModelSource.class.getResource("/xsd/datamodel.xsd"));
    } catch (JAXBException e) {
      // exception occurred initializing the datamodel
      throw new RuntimeException("Unable to initialize JAXB context for data model", e);
    } catch (SAXException e) {
      // exception occurred reading the schema
      throw new RuntimeException(e);
    }
  }
  
  private JAXBHelper() {
  }
  /**
   * Create an unmarshaller that validates against the data model schema, with a handler that
   * reports validation errors with their location.
   * @return Unmarshaller
   * @throws JAXBException upon failure to load
   */
  @NotNull
  public static Unmarshaller createUnmarshaller()
      throws JAXBException {
    // A new unmarshaller is made per call because unmarshallers are not thread-safe, while the
    // shared context is.
    final Unmarshaller unmarshaller = dataModelJaxbContext.createUnmarshaller();
    unmarshaller.setSchema(xmlSchema);
    unmarshaller.setEventHandler(detailedLocatorHandler);
    return unmarshaller;
  }
  /** Unmarshal an XML fragment, adding the namespace and the XML declaration if they are missing.
   *
   * @param xml is the data model content to build in memory.
   * @param charEncoding set the top line: &lt;?xml ... standalone="yes"?&gt; iff missing
   * @param namespace The XML namespace property will be added iff missing.
   * @return The unmarshalled JAXB object.
   * @throws javax.xml.bind.JAXBException upon model validation failure.
   */
  @NotNull
  public static Object unmarshalCompact(@NotNull String xml, @NotNull String charEncoding, @NotNull String namespace) throws JAXBException {
    // endTag is the first '>' of the root element's start tag, the first tag that is not an XML
    // declaration, processing instruction, comment or DOCTYPE. If there is no '>', endTag is -1
    // and the namespace insert below throws StringIndexOutOfBoundsException.
    Matcher root = TAG_START.matcher(xml);
    int endTag = xml.indexOf('>', root.find() ? root.start() : 0);
    StringBuilder sb = new StringBuilder(xml);
    if (!xml.contains("xmlns=")) {
      // The attribute goes just before that '>'. For example, '<model name="a">' has '>' at
      // 15 and becomes '<model name="a" xmlns="ns">'.
      // A self-closing root takes the attribute before its '/'.
      int insertAt = endTag > 0 && xml.charAt(endTag - 1) == '/' ? endTag - 1 : endTag;
      sb.replace(insertAt, insertAt, XMLNS_STR + namespace + '\"');
    }
    if (!xml.startsWith("<?xml")) {
      // The declaration is prepended after the namespace insert so it cannot shift the endTag
      // offset taken from the original string.
      sb.replace(0, 0, "<?xml version=\"1.0\" encoding=\"" + charEncoding + "\" standalone=\"yes\"?>\n");
    }
    xml = sb.toString();
    Unmarshaller unmarshaller = createUnmarshaller();
    try {
      return unmarshaller.unmarshal(new StringReader(xml));
    } catch (JAXBException je) {
      // The full, completed document is logged.
      logger.log(Level.SEVERE, "error using JAXB to unmarshall request '" + xml + '\'', je);
      throw je;
    }
  }
  /**
   * @param xml is the data model content to build in memory.
   * @param namespace The XML namespace property will be added iff missing.
   * @return The unmarshalled JAXB object.
   * @throws JAXBException upon model validation failure.
   */
  @NotNull
  public static Object unmarshalCompact(@NotNull String xml, @NotNull String namespace)
      throws JAXBException {
    return unmarshalCompact(xml, "UTF-8", namespace);
  }
  /**
   * Create a marshaller.
   * @return Marshaller
   * @throws JAXBException upon failure to load
   */
  @NotNull
  public static Marshaller createMarshaller()
      throws JAXBException {
    // No properties are set, so the output is unformatted and includes the XML declaration.
    return dataModelJaxbContext.createMarshaller();
  }
  /**
   * useful for display of data.
   * @param jaxbObject marshalled into an xml string.
   * @return xml fragment without the first namespace declaration.
   * @throws JAXBException @ fail
   */
  @NotNull
  public static String marshalCompact(@NotNull Object jaxbObject)
      throws JAXBException {
    Marshaller marshaller = JAXBHelper.createMarshaller();
    StringWriter sw = new StringWriter(1024);
    // Fragment mode suppresses the XML declaration.
    marshaller.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
    marshaller.marshal(jaxbObject, sw);
    String s = sw.toString();
    int nsPos = s.indexOf(JAXBHelper.XMLNS_STR);
    if (nsPos != -1) {
      int nsEndPos = s.indexOf('"', nsPos + JAXBHelper.XMLNS_STR.length() + 1);
      // Only the first default namespace declaration is removed. For example, '<model
      // xmlns="urn:x" name="a"/>' becomes '<model name="a"/>'.
      s = s.substring(0, nsPos) + s.substring(nsEndPos + 1);
    }
    return s;
  }
}
