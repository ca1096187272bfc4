package com.ca.commons.opattributes;

import com.ca.commons.logging.LogUtil;
import com.ca.commons.opattributes.xmlbind.ObjectFactory;
import com.ca.commons.opattributes.xmlbind.OpAttributeType;
import com.ca.commons.opattributes.xmlbind.OpAttributes;
import com.ca.commons.opattributes.xmlbind.OpMultiValuedListType;
import com.ca.commons.opattributes.xmlbind.OpMultiValuedModifyMode;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.JAXBIntrospector;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A utility class to provide several helper methods for OpAttributes                  <br>
 * In order to use JAXB, the vendor-specific JAXB backend should be on the classpath   <br>
 *
 */
public final class OpAttributesHelper {

    private static final Logger logger = LogUtil.getLogger(OpAttributesHelper.class);

    public static final String OPATTRIBUTES_PACKAGE = "com.ca.commons.opattributes.xmlbind";

    /**
     * The two maps must stay exact inverses, so a mode added to one needs the matching entry in
     * the other.
     */
    private static final Map<OpMultiValuedModifyMode, Integer> MODE_TO_DIR_CTX_OP = new EnumMap<OpMultiValuedModifyMode, Integer>(OpMultiValuedModifyMode.class);
    private static final Map<Integer, OpMultiValuedModifyMode> DIR_CTX_TO_MODE = new HashMap<Integer, OpMultiValuedModifyMode>(3);

    static {
        MODE_TO_DIR_CTX_OP.put(OpMultiValuedModifyMode.ADD,     new Integer(DirContext.ADD_ATTRIBUTE ));
        MODE_TO_DIR_CTX_OP.put(OpMultiValuedModifyMode.REMOVE,  new Integer(DirContext.REMOVE_ATTRIBUTE ));
        MODE_TO_DIR_CTX_OP.put(OpMultiValuedModifyMode.REPLACE, new Integer(DirContext.REPLACE_ATTRIBUTE));

        DIR_CTX_TO_MODE.put(DirContext.ADD_ATTRIBUTE    , OpMultiValuedModifyMode.ADD);
        DIR_CTX_TO_MODE.put(DirContext.REMOVE_ATTRIBUTE , OpMultiValuedModifyMode.REMOVE);
        DIR_CTX_TO_MODE.put(DirContext.REPLACE_ATTRIBUTE, OpMultiValuedModifyMode.REPLACE);
    }

    /**
     * Convert from our {@link OpMultiValuedModifyMode} to the JNDI int constants used in
     * {@link ModificationItem}
     *
     * @param mode OpMultiValuedModifyMode to convert
     * @return JNDI int op value in {@link DirContext}
     */
    public static int getDirContextOp( OpMultiValuedModifyMode mode ) {
        if (mode == null) {
            // A null mode maps to REPLACE, which matches getMultiValuedModifyMode(0) going the
            // other way.
            return DirContext.REPLACE_ATTRIBUTE;
        }
        // A mode missing from the map throws NullPointerException when intValue() runs on the null
        // lookup.
        return MODE_TO_DIR_CTX_OP.get(mode).intValue();
    }

    /**
     * Convert from a JNDI {@link ModificationItem} op constant to {@link OpMultiValuedModifyMode}
     *
     * @param ctxOp context op to convert
     * @return opmultimodifymode
     */
    public static OpMultiValuedModifyMode getMultiValuedModifyMode( int ctxOp ) {
        // an unset op (0) is treated as a replace
        if (ctxOp == 0) {
            return OpMultiValuedModifyMode.REPLACE;
        }
        // Any op outside the three mapped constants returns null. convertAttribute then takes its
        // single-value path.
        return DIR_CTX_TO_MODE.get(ctxOp);
    }

    // JAXB fields

    static ObjectFactory JAXB_OBJ_FACTORY = new ObjectFactory();
    private static final JAXBContext JAXB_CTX;

    static {
        JAXBContext ctx = null;
        try {
            ctx = JAXBContext.newInstance(OPATTRIBUTES_PACKAGE);
        } catch (JAXBException e) {
            logger.log(Level.SEVERE, "failed getting JAXBContext", e);
            // This fires only with assertions enabled. Otherwise JAXB_CTX stays null and every
            // marshal or unmarshal call throws NullPointerException.
            assert false;
        }
        JAXB_CTX = ctx;
    }


    private OpAttributesHelper() {}

    /**
     * Unmarshall xml into the tree of objects starting with the top element {@link OpAttributes}
     *
     * @param xml xml to be unmarshalled to {@link OpAttributes}
     * @return unmarshalled {@link OpAttributes}
     * @throws JAXBException if the unmarshall process fails or is unsupported
     */
    public static OpAttributes unmarshall( String xml ) throws JAXBException {
        // Unmarshallers are not thread-safe, so one is made per call. The JAXBContext is shared
        // across calls.
        Unmarshaller u = JAXB_CTX.createUnmarshaller();
        SAXSource source;
        try {
            // parse without resolving external entities or DTDs
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            // Turning off external entities and external DTD loading stops the parse from reading
            // outside content named in the input.
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // This is an Apache parser feature. A parser that does not recognise it throws a
            // SAXException here, which comes out as JAXBException.
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            source = new SAXSource(spf.newSAXParser().getXMLReader(), new InputSource(new StringReader(xml)));
        } catch (ParserConfigurationException e) {
            throw new JAXBException(e);
        } catch (SAXException e) {
            throw new JAXBException(e);
        }
        // getValue unwraps a JAXBElement root if there is one. A root of any other type fails the
        // cast with ClassCastException.
        return (OpAttributes) JAXBIntrospector.getValue(u.unmarshal(source));
    }

    /**
     * Marshall a tree of {@link OpAttributes} to xml
     *
     * @param opAttrs {@link OpAttributes} to marshall
     * @return the {@link OpAttributes} as an {@link String}
     * @throws JAXBException if the marshall process fails or is unsupported
     */
    public static String marshal( OpAttributes opAttrs ) throws JAXBException {
        // A new marshaller is made per call for the same thread-safety reason as unmarshalling.
        Marshaller m = JAXB_CTX.createMarshaller();
        StringWriter sw = new StringWriter(1000);
        m.marshal(opAttrs, sw);
        return sw.toString();
    }


    private static OpAttributeType convertAttribute(Attribute attr, OpMultiValuedModifyMode mode) throws NamingException {

        OpAttributeType opAttr = JAXB_OBJ_FACTORY.createOpAttributeType();
        opAttr.setName(attr.getID());

        // A non-null mode writes every value as a list. Each value must be a String or the cast
        // throws ClassCastException.
        if (mode != null) {
            OpMultiValuedListType mv = JAXB_OBJ_FACTORY.createOpMultiValuedListType();
            mv.setMode(mode);
            NamingEnumeration<?> attrve = attr.getAll();
            while (attrve.hasMore()) {
                mv.getValue().add((String) attrve.next());
            }
            opAttr.setMultiValuedList(mv);
        } else {
            // The size check is only an assert. Without assertions, only attr.get(), the first
            // value, is written.
            assert attr.size() == 1;
            opAttr.setValue(attr.get().toString());
        }
        return opAttr;
    }

    /**
     * Convert {@link Attributes} to {@link OpAttributes} and
     * then convert the {@link OpAttributes} to xml. Multivalued
     * attributes are written as lists with mode REPLACE, single valued
     * attributes as simple values.
     *
     * @param attrs {@link Attributes} to convert
     * @return {@link OpAttributes} as String
     */
    public static String marshal( Attributes attrs ) {
        try {
            OpAttributes opAttrs = JAXB_OBJ_FACTORY.createOpAttributes();

            NamingEnumeration<? extends Attribute> attre = attrs.getAll();
            while (attre.hasMore()) {
                Attribute attr = attre.next();
                OpMultiValuedModifyMode mode;
                // Only attributes with more than one value become REPLACE lists; all others go
                // through the single-value path.
                if (attr.size() > 1) {
                    mode = OpMultiValuedModifyMode.REPLACE;
                } else {
                    mode = null;
                }
                OpAttributeType opAttr = convertAttribute(attr, mode);

                opAttrs.getOpAttribute().add(opAttr);
            }
            return marshal(opAttrs);
        } catch (JAXBException e) {
            logger.log(Level.SEVERE, "failed marshalling Attributes", e);
            assert false;
        } catch (NamingException e) {
            logger.log(Level.SEVERE, "failed marshalling Attributes", e);
            assert false;
        }
        // Reached only when assertions are disabled, so callers get null on failure.
        return null;
    }

    /**
     * Convert {@link ModificationItem}s to {@link OpAttributes} and
     * then convert the {@link OpAttributes} to xml. The multi-values
     * attributes will be represented by their modify modes ADD, REMOVE or
     * REPLACE. <br>
     *
     * @param modItems modificationItems to convert
     * @return {@link OpAttributes} as {@link String}
     */
    public static String marshal(ModificationItem[] modItems) {
        try {
            OpAttributes opAttrs = JAXB_OBJ_FACTORY.createOpAttributes();

            for (ModificationItem modItem : modItems) {
                // Op 0 becomes REPLACE. An unmapped op gives null and the single-value path, so
                // its assert expects exactly one value.
                OpAttributeType opAttr = convertAttribute(modItem.getAttribute(),
                    getMultiValuedModifyMode(modItem.getModificationOp()));
                opAttrs.getOpAttribute().add(opAttr);
            }
            return marshal(opAttrs);
        } catch (JAXBException e) {
            logger.log(Level.SEVERE, "failed marshalling ModificationItem[]", e);
            assert false;
        } catch (NamingException e) {
            logger.log(Level.SEVERE, "failed marshalling ModificationItem[]", e);
            assert false;
        }
        return null;
    }

}
