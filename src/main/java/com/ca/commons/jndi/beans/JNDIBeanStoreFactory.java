package com.ca.commons.jndi.beans;

import com.ca.commons.beans.BeanPropertyMap;
import com.ca.commons.beans.PropertyName;
import com.ca.commons.datamodel.DataModelBuilder;
import com.ca.commons.datamodel.DataModelClass;
import com.ca.commons.datamodel.DataModelFlexiStrValue;
import com.ca.commons.datamodel.DataModelProperty;
import com.ca.commons.datamodel.DataModelUtil;
import com.ca.commons.functional.Fn;
import com.ca.commons.functional.Pred;
import com.ca.commons.jndi.beans.xmlbind.ActionType;
import com.ca.commons.jndi.beans.xmlbind.AttrType;
import com.ca.commons.jndi.beans.xmlbind.AttribMapType;
import com.ca.commons.jndi.beans.xmlbind.BasePropertyType;
import com.ca.commons.jndi.beans.xmlbind.BeanClassType;
import com.ca.commons.jndi.beans.xmlbind.BeanType;
import com.ca.commons.jndi.beans.xmlbind.DNPropertyType;
import com.ca.commons.jndi.beans.xmlbind.HandlerType;
import com.ca.commons.jndi.beans.xmlbind.JNDIObjectType;
import com.ca.commons.jndi.beans.xmlbind.Jndibeanmap;
import com.ca.commons.jndi.beans.xmlbind.MappingType;
import com.ca.commons.logging.LogUtil;
import com.ca.commons.text.StringUtil;
import com.ca.commons.util.CACollections;
import com.ca.commons.util.HorribleBugException;

import java.beans.PropertyDescriptor;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.ldap.Rdn;
import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.JAXBIntrospector;
import javax.xml.bind.Unmarshaller;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.xml.sax.SAXException;

/**
 * Creates JNDI bean stores and holds the bean mappings and property handlers they use.
 */
public final class JNDIBeanStoreFactory {
    public static final Logger LOGGER = LogUtil.getLogger(JNDIBeanStoreFactory.class.getName());

    public static final Schema xmlSchema;
    public static final JAXBContext jaxbContext;

    static {
        final SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        try {
            // Built once when the class loads. HorribleBugException must be unchecked here, so a
            // failure surfaces as ExceptionInInitializerError and the class cannot be used.
            xmlSchema = factory.newSchema(JNDIBeanStoreFactory.class.getResource("/xsd/jndibean.xsd"));

            jaxbContext = JAXBContext.newInstance("com.ca.commons.jndi.beans.xmlbind",
                    JNDIBeanStoreFactory.class.getClassLoader());
        } catch (SAXException e) {
            throw new HorribleBugException(e);
        } catch (JAXBException e) {
            throw new HorribleBugException(e);
        }
    }

    public static Jndibeanmap loadJNDIBeanMap(final InputStream in) throws JAXBException {
        Unmarshaller u = jaxbContext.createUnmarshaller();
        // With the schema set, a document that does not validate against jndibean.xsd makes
        // unmarshal throw. JAXBIntrospector.getValue unwraps a JAXBElement root.
        u.setSchema(JNDIBeanStoreFactory.xmlSchema);
        return (Jndibeanmap) JAXBIntrospector.getValue(u.unmarshal(in));
    }

    private static final JNDIBeanPropertyHandler DEFAULT_HANDLER = new JNDIBeanPropertyHandler() {
        @Override
        public void init(final Properties props) {
        }

        @Override
        public
        @Nullable
        Object getPropertyValue(final Attribute[] attr) throws NamingException {
            if (attr == null || attr.length == 0) {
                return null;
            }
            // A single attribute holding exactly one value is returned bare. Every other shape
            // returns a collection of all values in order, with a null element for each null
            // attribute. One attribute with no values therefore gives an empty collection.
            if (attr.length == 1 && attr[0].size() == 1) {
                return attr[0].get();
            } else {
                final Collection<Object> c = new LinkedList<Object>();
                for (int i = 0; i < attr.length; i++) {
                    if (attr[i] == null) {
                        c.add(null);
                    } else {
                        final NamingEnumeration<?> enumeration = attr[i].getAll();
                        while (enumeration.hasMore()) {
                            c.add(enumeration.next());
                        }
                    }
                }
                return c;
            }
        }

        @Override
        public List<?> getAttributeValues(final Object value) {
            Object val = value;
            // An empty array is treated like null, so the single attribute value written is null
            // rather than an empty array.
            if (val != null && val.getClass().isArray() && Array.getLength(val) == 0) {
                val = null;
            }
            return Collections.singletonList(val);
        }
    };

    /**
     * Pairs a Java type with the handler used for properties of that type or its subtypes.
     */
    private static final class TypeHandler {
        final Class<?> type;
        final JNDIBeanPropertyHandler handler;

        TypeHandler(final Class<?> type, final JNDIBeanPropertyHandler handler) {
            this.type = type;
            this.handler = handler;
        }
    }

    /**
     * Class.getName returns the keyword ("int", "boolean", and so on) for these, and
     * getPrimitiveClass matches against that.
     */
    private static final Class<?>[] PRIMITIVE_CLASSES = new Class[]{
        Boolean.TYPE,
        Byte.TYPE,
        Character.TYPE,
        Double.TYPE,
        Float.TYPE,
        Integer.TYPE,
        Long.TYPE,
        Short.TYPE,
        Void.TYPE
    };

    @Nullable
    private static Class<?> getPrimitiveClass(final String className) {
        for (Class<?> primitiveClass : PRIMITIVE_CLASSES) {
            if (primitiveClass.getName().equals(className)) {
                return primitiveClass;
            }
        }
        return null;
    }

    private final Collection<BeanType> beanMappings = new ArrayList<BeanType>(40);
    private final Map<String, JNDIBeanPropertyHandler> handlers = new HashMap<String, JNDIBeanPropertyHandler>(40);
    private final Collection<TypeHandler> typeHandlers = new LinkedList<TypeHandler>();
    private final Map<BeanStoreClassSpec<?>, BeanTypeInfo> beanTypeInfosMap =
            new HashMap<BeanStoreClassSpec<?>, BeanTypeInfo>(100);
    private final Set<String> binaryAttributes = new HashSet<String>(10);
    private final boolean appendBinaryOption;
    private final DataModelBuilder dataModelBuilder;

    /**
     * When appendBinaryOption is true, binary attributes are requested with ";binary" appended. A
     * null data model builder means collection element types cannot be looked up.
     */
    public JNDIBeanStoreFactory(final @Nullable DataModelBuilder dataModelBuilder,
                                final boolean appendBinaryOption) {
        this.dataModelBuilder = dataModelBuilder;
        this.appendBinaryOption = appendBinaryOption;
    }

    public JNDIBeanStoreFactory(final @Nullable DataModelBuilder dataModelBuilder) {
        this(dataModelBuilder, true);
    }

    public JNDIBeanStoreFactory() {
        this(null);
    }

    public synchronized Set<String> getBinaryAttributes() {
        // A copy is returned under the lock, so callers never see later additions.
        return CACollections.snapshotSet(binaryAttributes);
    }

    String attribNameWithBinary(final AttribMapType attribMap) {
        if (appendBinaryOption && attribMap.isBinary()) {
            // With the option on, a binary attribute "photo" is requested as "photo;binary".
            return attribMap.getValue() + ";binary";
        }
        return attribMap.getValue();
    }

    List<String> getAttrNames(final MappingType jndiAttMap) {
        return getAttrNames(jndiAttMap, Integer.MIN_VALUE);
    }

    List<String> getAttrNames(final MappingType jndiAttMap, final int index) {
        final List<AttribMapType> attrs = jndiAttMap.getAttr();
        if (attrs.isEmpty()) {
            return Collections.emptyList();
        } else {
            final List<String> result = new ArrayList<String>(attrs.size());
            for (final AttribMapType attribMap : attrs) {
                // Integer.MIN_VALUE means no index filter, so every attr of the mapping is
                // returned.
                if (index != Integer.MIN_VALUE && attribMap.getIndex() != index) {
                    continue;
                }
                result.add(attribNameWithBinary(attribMap));
            }
            return result;
        }
    }

    public void addMap(final InputStream in, final ClassLoader classLoader)
            throws JNDIBeanStoreException, JAXBException {
        addMap(loadJNDIBeanMap(in), classLoader);
    }

    public synchronized void addMap(final Jndibeanmap beanMap, final ClassLoader classLoader) throws JNDIBeanStoreException {
        // Beans are added before any handler is loaded, so if a handler fails below, these beans
        // stay registered.
        beanMappings.addAll(beanMap.getBean());

        final Properties props = new Properties();

        try {
            for (final HandlerType handlerInfo : beanMap.getHandler()) {
                final Class<?> handlerClass;
                try {
                    handlerClass = classLoader == null ? Class.forName(handlerInfo.getHandlerClass())
                        : Class.forName(handlerInfo.getHandlerClass(), true, classLoader);
                } catch (ClassNotFoundException e) {
                    // An unloadable handler class is only logged and skipped. Its names and types
                    // are not registered, so those properties fall back to type handlers or
                    // DEFAULT_HANDLER.
                    LOGGER.fine("dev01: Failed to load handler (" + e.getMessage() + "), temporarily ignoring the failure");
                    continue;
                }
                if (!(JNDIBeanPropertyHandler.class.isAssignableFrom(handlerClass))) {
                    throw new JNDIBeanStoreException(
                            "Specified handler class " + handlerInfo.getHandlerClass() +
                                    " does not implement JNDIBeanPropertyHandler");
                }

                // The handler class needs a public no-argument constructor. Reflection failures
                // are rethrown below as JNDIBeanStoreException.
                final JNDIBeanPropertyHandler handler =
                        (JNDIBeanPropertyHandler) handlerClass.getConstructor().newInstance();

                for (final AttrType param : handlerInfo.getParam()) {
                    props.setProperty(param.getName(), param.getValue());
                }

                handler.init(props);

                for (final String name : handlerInfo.getName()) {
                    // A name that is already registered is replaced by this map's handler.
                    handlers.put(name, handler);
                }
                for (final String typeName : handlerInfo.getType()) {
                    Class<?> cl = getPrimitiveClass(typeName);
                    if (cl == null) {
                        // Primitive names such as "int" cannot be loaded by Class.forName, so they
                        // are resolved from PRIMITIVE_CLASSES first. Other type names load through
                        // the supplied class loader and are initialised.
                        cl = Class.forName(typeName, true, classLoader);
                    }

                    typeHandlers.add(new TypeHandler(cl, handler));
                }

                // One Properties object is reused for every handler, so it is cleared after each
                // init; otherwise the next handler would also see the previous handler's params.
                props.clear();
            }

            for (final BeanType bean : beanMap.getBean()) {
                for (final JNDIObjectType jndiObj : bean.getJndiObject()) {
                    for (final MappingType propMap : jndiObj.getProperty()) {
                        for (final AttribMapType attribMap : propMap.getAttr()) {
                            // The set holds plain attribute names without ";binary". Once an
                            // attribute is marked binary it stays binary; a later non-binary
                            // mapping of the same name is only logged.
                            if (attribMap.isBinary()) {
                                binaryAttributes.add(attribMap.getValue());
                            } else if (binaryAttributes.contains(attribMap.getValue())) {
                                LOGGER.fine(String
                                        .format("Attribute %s marked both as binary and not binary", attribMap.getValue()));
                            }
                        }
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            throw new JNDIBeanStoreException(e);
        } catch (InstantiationException e) {
            throw new JNDIBeanStoreException(e);
        } catch (IllegalAccessException e) {
            throw new JNDIBeanStoreException(e);
        } catch (NoSuchMethodException e) {
            throw new JNDIBeanStoreException(e);
        } catch (InvocationTargetException e) {
            throw new JNDIBeanStoreException(e);
        }
    }

    public synchronized void removeMap(final Jndibeanmap beanMap, final ClassLoader classLoader) {
        beanMappings.removeAll(beanMap.getBean());

        for (final HandlerType rawHandler : beanMap.getHandler()) {
            final HandlerType handlerInfo = rawHandler;

            for (final String name : handlerInfo.getName()) {
                handlers.remove(name);
            }
            for (final String StringName : handlerInfo.getType()) {
                String name = StringName;
                Class<?> cl = getPrimitiveClass(name);
                if (cl == null) {
                    try {
                        cl = Class.forName(name, true, classLoader);
                    } catch (ClassNotFoundException e) {
                        LOGGER.warning("Unable to find class '" + name + "' when removing a JNDI<->Bean Map");
                    }
                }
                if (cl != null) {
                    // Every type handler for this class is removed, including ones registered
                    // by other maps.
                    Iterator<TypeHandler> typeHandlerIter = typeHandlers.iterator();
                    while (typeHandlerIter.hasNext()) {
                        TypeHandler handler = typeHandlerIter.next();
                        if (cl.equals(handler.type)) {
                            typeHandlerIter.remove();
                        }
                    }
                }
            }
        }

        // Clear cache as it depends on the above Maps.

        beanTypeInfosMap.clear();
    }

    /**
     * Returns a collection view of the handlers registered with this BeanStoreFactory.
     *
     * @return a collection view of the handlers registered with this BeanStoreFactory.
     */
    public synchronized Collection<JNDIBeanPropertyHandler> getAllHandlers() {
        final Collection<JNDIBeanPropertyHandler> allHandlers =
                new HashSet<JNDIBeanPropertyHandler>(handlers.size() + typeHandlers.size());

        // The HashSet removes duplicates when one handler instance is registered under several
        // names or types.
        allHandlers.addAll(handlers.values());
        for (final TypeHandler typeHandler : typeHandlers) {
            allHandlers.add(typeHandler.handler);
        }
        return Collections.unmodifiableCollection(allHandlers);
    }

    public synchronized JNDIBeanPropertyHandler getHandler(final String name) {
        return handlers.get(name);
    }

    synchronized JNDIBeanPropertyHandler getHandler(final String name, final BeanPropertyMap propMap, final String propName)
            throws JNDIBeanStoreConfigException {
        // Lookup order is a handler registered under this name, then a type handler chosen from
        // the property's type, then DEFAULT_HANDLER.
        JNDIBeanPropertyHandler handler = handlers.get(name);
        if (handler == null) {
            final PropertyDescriptor description = propMap.getDescription(PropertyName.newComponent(propName));
            if (description == null) {
                return DEFAULT_HANDLER;
            }
            Class<?> propType = description.getPropertyType();
            // A collection's element type comes only from the "javaCollectionContents" data model
            // metadata. Without a data model builder or that metadata, propType stays null and the
            // default handler is used.
            if (Collection.class.isAssignableFrom(propType)) {
                propType = null;

                final DataModelClass dmClass = dataModelBuilder == null ? null : dataModelBuilder.getDataModel().getDataModelClass(
                        DataModelUtil.javaClassToDataModel(propMap.getBeanClass()));
                if (dmClass != null) {
                    final DataModelProperty dmProp = dmClass.getDataModelProperty(propName);
                    if (dmProp != null) {
                        final DataModelFlexiStrValue dmColContents =
                                dmProp.mdValue("javaCollectionContents", null,
                                        DataModelFlexiStrValue.class);
                        if (dmColContents != null) {
                            try {
                                // This load uses Class.forName with this class's own loader, not
                                // the class loader passed to addMap.
                                propType = Class.forName(dmColContents.getValue());
                            } catch (ClassNotFoundException e) {
                                LOGGER.log(Level.WARNING, String.format("Collection type metadata on property %s.%s is " +
                                        "not a valid class: '%s'",
                                        dmClass.getName(), dmProp.getName(), dmColContents.getValue()));
                            }
                        }
                    }
                }
            } else if (propType.isArray()) {
                // For arrays the component type is matched, so int[] finds a handler registered
                // for the type name "int".
                propType = propType.getComponentType();
            }

            if (propType != null) {
                // Type handlers are tried in registration order, and the first whose type is the
                // property type or a supertype of it wins.
                for (final TypeHandler typeHandler : typeHandlers) {
                    if (typeHandler.type.isAssignableFrom(propType)) {
                        handler = typeHandler.handler;
                        break;
                    }
                }
            }

        }
        if (handler == null) {
            handler = DEFAULT_HANDLER;
        }
        return handler;
    }

    /**
     * Creates a new JNDIBeanStore which will be connected to the directory server as defined by the supplied Properties.
     *
     * @param jndiEnv a set of properties containing and JNDI environment properties including the provider
     *                URL and the user credentials.
     * @return a bean store that can be used for performing operations on JNDI entries represented as beans.
     */
    public JNDIBeanStore newBeanStore(final Properties jndiEnv) {
        final StandardDirContextFactory ctxFactory = new StandardDirContextFactory();
        ctxFactory.setJNDIEnv(jndiEnv);

        return newBeanStore(ctxFactory);
    }

    /**
     * Creates a new JNDIBeanStore which will talk to the directory server through the supplied DirContext.
     *
     * @param ctx A JNDI context with which the bean store should talk to the directory.
     * @return a bean store that can be used for performing operations on JNDI entries represented as beans.
     */
    public JNDIBeanStore newBeanStore(final DirContext ctx) {
        final FixedDirContextFactory ctxFactory = new FixedDirContextFactory();
        ctxFactory.setContext(ctx);

        return newBeanStore(ctxFactory);
    }

    /**
     * Returns a new JNDI Bean Store that will connect to a JNDI Server using the supplied factory object.
     *
     * @param ctxFactory a factory object that will be used to create DirContexts to interact with JNDI.
     * @return a new JNDI Bean Store that will connect to a JNDI Server using the supplied factory object.
     */
    public JNDIBeanStore newBeanStore(final DirContextFactory ctxFactory) {
        return new JNDIBeanStore(this, ctxFactory);
    }

    /**
     * Calculates the fully qualified DN for an entry in the directory based on the supplied RDN.
     *
     * @param cl  the bean class the entry maps to.
     * @param rdn the value of the primary key, or null for the base DN only.
     * @return the primary key attribute and RDN followed by the configured base DN.
     * @throws JNDIBeanStoreException if no jndi-object entry or primary key property is configured
     */
    public final String getDN(final BeanStoreClassSpec<?> cl, final String rdn) throws JNDIBeanStoreException {
        return getDN(cl, rdn, null);
    }

    /**
     * Calculates the fully qualified DN for an entry in the directory based on the supplied RDN.
     *
     * @param cl     the bean class the entry maps to.
     * @param rdn    the value of the primary key, or null for the base DN only.
     * @param baseDN a DN appended after the configured base DN, may be empty.
     * @return the primary key attribute and RDN followed by the configured base DN and the given base DN.
     * @throws JNDIBeanStoreException if no jndi-object entry or primary key property is configured
     */
    public final String getDN(final BeanStoreClassSpec<?> cl, final String rdn, final String baseDN)
            throws JNDIBeanStoreException {
        //use the last BeanType in the hierarchy, its basedn should be fully qualified
        final List<BeanType> types = getBeanTypeHierarchy(cl);
        // At least one BeanType must match cl; an empty hierarchy makes this get throw
        // IndexOutOfBoundsException.
        final BeanType beanEntry = types.get(types.size() - 1);
        final List<?> jndiObjs = beanEntry.getJndiObject();

        if (jndiObjs.isEmpty()) {
            LOGGER.warning("Could not find jndi-object entry for " + cl);
            throw new JNDIBeanStoreException(cl + " does not have a jndi-object entry");
        }

        final StringBuffer buf = new StringBuffer(200);
        final JNDIObjectType jndiObj = (JNDIObjectType) jndiObjs.get(0);

        if (rdn != null) {
            final Iterator<?> iter = jndiObj.getProperty().iterator();
            String pkName = null;

            while (iter.hasNext()) {
                final MappingType mapping = (MappingType) iter.next();
                if (mapping.isPrimarykey()) {
                    final List<?> attrs = getAttrNames(mapping);
                    // The loop does not break, so if several mappings are marked primarykey, the
                    // last one wins. Its first attr name is used, including any ";binary" suffix,
                    // and a primary key mapping must list at least one attr.
                    pkName = attrs.get(0).toString();
                }
            }
            if (pkName == null) {
                LOGGER.warning("Could not find primary key property for " + cl);
                throw new JNDIBeanStoreException("Could not find primary key property for " + cl);
            }

            // With pkName "cn", rdn "joe", basedn "ou=people" and baseDN "o=org", the result is
            // "cn=joe,ou=people,o=org". With rdn null it is "ou=people,o=org". A comma is added
            // only when something already precedes it.
            buf.append(pkName).append('=').append(Rdn.escapeValue(rdn));
        }

        if (!StringUtil.isStringEmpty(jndiObj.getBasedn())) {
            if (buf.length() > 0) {
                buf.append(',');
            }
            buf.append(jndiObj.getBasedn());
        }
        if (!StringUtil.isStringEmpty(baseDN)) {
            if (buf.length() > 0) {
                buf.append(',');
            }
            buf.append(baseDN);
        }

        return new String(buf);
    }

    /**
     * Returns the cached BeanTypeInfo for the given class, building and caching it on first use.
     *
     * @param clSpec the bean class.
     * @return the BeanTypeInfo for the class.
     */
    private synchronized BeanTypeInfo getBeanTypeInfo(final BeanStoreClassSpec<?> clSpec) {
        BeanTypeInfo btInfo = beanTypeInfosMap.get(clSpec);
        if (btInfo == null) {
            // BeanTypeInfo reads beanMappings while it is built, so a cached entry reflects the
            // mappings present at first use for that class.
            btInfo = this.new BeanTypeInfo(clSpec);
            beanTypeInfosMap.put(clSpec, btInfo);
        }
        return btInfo;
    }

    /**
     * Completely remove all relevant BeanTypeInfo data for the give BeanStoreClassSpec. This will remove entries from
     * the cache and the beanmappings. Use with extreme care.
     *
     * @param clSpec the bean class.
     * @return false if clSpec is null, otherwise true.
     */
    public synchronized boolean removeBeanTypeInfo(final BeanStoreClassSpec<?> clSpec) {
        if (null == clSpec) {
            return false;
        }
        // getBeanTypeInfo builds and caches an entry if none exists, so a hierarchy is always
        // found here. Removing it takes out the supertype BeanTypes too, and those are shared by
        // every class mapped under them.
        final BeanTypeInfo beanTypeInfoToRemove = this.getBeanTypeInfo(clSpec);
        if (beanTypeInfosMap.containsKey(clSpec)) {
            beanTypeInfosMap.remove(clSpec);
        }
        if (null != beanTypeInfoToRemove) {
            beanMappings.removeAll(beanTypeInfoToRemove.getBeanTypeHierarchy());
        }
        return true;
    }

    /**
     * Scans the configuration for the given property name in any property within the class.
     *
     * @param cl the class to find the property in.
     * @param propertyName  the name of the property to find. Is case sensitive.
     * @return the value of the named property or null if it was not found.
     */
    public @Nullable
    String getBeanClassProperty(final Class<?> cl, final String propertyName) {
        return getBeanClassProperty(BeanStoreClassSpec.getInstance(cl), propertyName);
    }

    /**
     * Scans the configuration for the given property name in any property within the class.
     *
     * @param cl the class to find the property in.
     * @param propertyName  the name of the property to find. Is case sensitive.
     * @return the value of the named property or null if it was not found.
     */
    public @Nullable
    String getBeanClassProperty(final BeanStoreClassSpec<?> cl, final String propertyName) {
        if (cl == null || propertyName == null) {
            return null;
        }

        // Walk the hierarchy backwards, so the most specific bean type is searched first.
        final List<BeanType> typeHierarchy = getBeanTypeHierarchy(cl);

        // Hierarchy order is supertypes first, so starting from the end reaches the class itself
        // first.
        ListIterator<BeanType> iter = typeHierarchy.listIterator(typeHierarchy.size());
        while (iter.hasPrevious()) {
            final BeanType beanEntry = iter.previous();
            if (beanEntry == null) {
                continue;
            }
            // Search the properties of this class for a match.
            for (Object rawProp : beanEntry.getProperty()) {
                AttrType attrType = (AttrType) rawProp;
                if (attrType.getName().equals(propertyName)) {
                    return attrType.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Processes our pre-unmarshalled JAXB xml objects, searching for a match on the supplied property name and value.
     *
     * @param propName  the name of the property to match on. Is case sensitive.
     * @param propValue the value of the named property to match on. Is case sensitive.
     * @return the BeanType whose property matched, or null if no match found.
     */
    public synchronized @Nullable BeanType findMatchingBeanClassProperty(final String propName, final String propValue) {
        if (propName == null || propValue == null) {
            return null;
        }

        // Beans are searched in the order their maps were added, and the first match is returned.
        for (final BeanType beanType : beanMappings) {
            for (Object rawAttr : beanType.getProperty()) {
                AttrType attr = (AttrType) rawAttr;

                if (propName.equals(attr.getName()) && propValue.equals(attr.getValue())) {
                    return beanType;
                }
            }
        }
        return null;
    }

    public List<BeanType> getBeanTypeHierarchy(final BeanStoreClassSpec<?> cl) {
        return this.getBeanTypeInfo(cl).getBeanTypeHierarchy();
    }

    Collection<List<JNDIObjectType>> getJndiObjects(final BeanStoreClassSpec<?> cl) {
        return this.getBeanTypeInfo(cl).getJndiObjects();
    }

    List<JNDIObjectType> getDefaultJndiObjectList(final BeanStoreClassSpec<?> cl) {
        // Entries whose jndi-object has no id are grouped under the null key, which HashMap
        // allows.
        return this.getBeanTypeInfo(cl).jndiObjectsMap.get(null);
    }

    public Collection<List<MappingType>> getMappings(final BeanStoreClassSpec<?> cl) {
        return this.getBeanTypeInfo(cl).getMappings();
    }

    public List<String> getSearchableProperties(final Class<?> cl) {
        return getSearchableProperties(BeanStoreClassSpec.getInstance(cl));
    }

    public List<String> getSearchableProperties(final BeanStoreClassSpec<?> cl) {
        final Collection<List<String>> searchablePropertiesMapValues =
                this.getBeanTypeInfo(cl).getSearchableProperties();
        final List<String> searchables = new LinkedList<String>();
        // Lists from different jndi-object ids come out in HashMap iteration order, which is not
        // defined.
        for (final List<String> searchablePropertiesMapValue : searchablePropertiesMapValues) {
            searchables.addAll(searchablePropertiesMapValue);
        }
        return searchables;
    }

    public List<String> getRequiredProperties(final BeanStoreClassSpec<?> cl) {
        final Collection<List<String>> requiredPropMapValues = this.getBeanTypeInfo(cl).getRequiredProperties();
        final List<String> result = new LinkedList<String>();
        for (final List<String> requiredPropMapValue : requiredPropMapValues) {
            result.addAll(requiredPropMapValue);
        }
        return result;
    }

    /**
     * Cached, per-class view of the matching bean mappings. Mappings and searchable and required
     * lists are built lazily on first request.
     */
    private final class BeanTypeInfo {
        private final List<BeanType> beanTypes = new LinkedList<BeanType>();
        private final Map<String, List<JNDIObjectType>> jndiObjectsMap = new HashMap<String, List<JNDIObjectType>>(5);
        private Map<String, List<MappingType>> mappingsMap = null;
        private Map<String, List<String>> searchablePropertiesMap = null;
        private Map<String, List<String>> requiredPropertiesMap = null;

        BeanTypeInfo(final BeanStoreClassSpec<?> beanClass) {
            assert beanClass != null;
            recordBeanTypeHierarchy(beanClass, beanTypes);
            recordJndiObjectsMap(beanTypes, jndiObjectsMap);
        }

        // recursively build the hierarchy: superclasses and interfaces first, then the class itself
        private void recordBeanTypeHierarchy(final BeanStoreClassSpec<?> cl, final List<BeanType> l) {
            // Builds the list with superclasses first, then interfaces, then the class itself. The
            // contains check keeps a type reached by several paths only at its first position.
            // Only the first matching BeanType in beanMappings is used, and a class with no
            // mapping adds nothing.
            final BeanStoreClassSpec<?> superClass = cl.getSuperclass();
            if (superClass != null) {
                recordBeanTypeHierarchy(superClass, l);
            }
            final Collection<BeanStoreClassSpec<?>> interfaces = cl.getInterfaces();
            for (final BeanStoreClassSpec<?> spec : interfaces) {
                recordBeanTypeHierarchy(spec, l);
            }

            BeanType match = null;
            for (BeanType beanEntry : beanMappings) {
                final BeanClassType bcType = beanEntry.getBeanClass();

                // The value of the bean's "objectClass" property, or null if it has none, takes
                // part in matching the class spec.
                final String objectClass = CACollections.find(beanEntry.getProperty(), new Pred<AttrType>() {
                    @Override
                    public
                    @NotNull
                    Boolean apply(@NotNull AttrType attrType) {
                        return "objectClass".equals(attrType.getName());
                    }
                }).map(new Fn<AttrType, String>() {
                    @Override
                    public @NotNull String apply(@NotNull final AttrType attrType) {
                        return attrType.getValue();
                    }
                }).toNullable();

                if (cl.equals(bcType.getValue(), bcType.getSubtype(), objectClass)) {
                    match = beanEntry;
                    break;
                }
            }
            if (match != null && !l.contains(match)) {
                l.add(match);
            }
        }

        private void recordJndiObjectsMap(final List<BeanType> beanTypes,
                                          final Map<String, List<JNDIObjectType>> jndiObjectsMap) {
            for (BeanType beanEntry : beanTypes) {
                for (final JNDIObjectType rawObj : beanEntry.getJndiObject()) {
                    final JNDIObjectType jndiObj = rawObj;
                    // Objects are grouped by id, keeping hierarchy order with supertypes first
                    // within each group.
                    List<JNDIObjectType> l = jndiObjectsMap.get(jndiObj.getId());
                    if (l == null) {
                        l = new LinkedList<JNDIObjectType>();
                        jndiObjectsMap.put(jndiObj.getId(), l);
                    }
                    l.add(jndiObj);
                }
            }
        }

        List<BeanType> getBeanTypeHierarchy() {
            return beanTypes;
        }

        Collection<List<JNDIObjectType>> getJndiObjects() {
            return jndiObjectsMap.values();
        }

        synchronized Collection<List<MappingType>> getMappings() {
            this.recordMappingsMap();
            return mappingsMap.values();
        }

        private void recordMappingsMap() {
            if (mappingsMap != null) {
                return;
            }
            mappingsMap = new HashMap<String, List<MappingType>>(20);
            final Set<String> keySet = jndiObjectsMap.keySet();
            for (final String nextID : keySet) {
                final List<MappingType> nextMappingList = new LinkedList<MappingType>();
                mappingsMap.put(nextID, nextMappingList);
                final List<JNDIObjectType> nextGroup = jndiObjectsMap.get(nextID);
                // The group is walked from its end because the hierarchy lists supertypes first.
                // This puts the most specific class's mappings first for each id, so
                // getMappingTypeFromBase, which returns the first name match, lets a subclass
                // mapping override a supertype mapping with the same name.
                final ListIterator<JNDIObjectType> objIter = nextGroup.listIterator(nextGroup.size());
                while (objIter.hasPrevious()) {
                    final JNDIObjectType jndiObj = objIter.previous();
                    for (final Object rawMapping : jndiObj.getProperty()) {
                        nextMappingList.add((MappingType) rawMapping);
                    }
                }
            }
        }

        synchronized Collection<List<String>> getSearchableProperties() {
            this.recordPropertiesMaps();
            return searchablePropertiesMap.values();
        }

        synchronized Collection<List<String>> getRequiredProperties() {
            this.recordPropertiesMaps();
            return requiredPropertiesMap.values();
        }

        private void recordPropertiesMaps() {
            // Every caller is a synchronized method of this BeanTypeInfo, which lets the lazy maps
            // be built without further locking.
            assert Thread.holdsLock(this);
            // Both maps are built together, so checking one of them is enough.
            if (searchablePropertiesMap != null) {
                return;
            }

            searchablePropertiesMap = new HashMap<String, List<String>>(20);
            requiredPropertiesMap = new HashMap<String, List<String>>(8);
            this.recordMappingsMap();
            final Set<String> keySet = mappingsMap.keySet();
            for (final String nextID : keySet) {
                final List<String> nextSearchablePropertyList = new LinkedList<String>();
                final List<String> nextRequiredPropertyList = new LinkedList<String>();
                searchablePropertiesMap.put(nextID, nextSearchablePropertyList);
                requiredPropertiesMap.put(nextID, nextRequiredPropertyList);
                final List<MappingType> nextMappingGroup = mappingsMap.get(nextID);
                for (final MappingType mapping : nextMappingGroup) {
                    // A primary key is always searchable, even when it is not marked searchable.
                    if (mapping.isSearchable() || mapping.isPrimarykey()) {
                        nextSearchablePropertyList.add(mapping.getName());
                    }
                    if (mapping.isRequired()) {
                        nextRequiredPropertyList.add(mapping.getName());
                    }
                }
            }
        }
    }

    public int getLoadLevel(final Class<?> aClass, final String propName) {
        return getLoadLevel(BeanStoreClassSpec.getInstance(aClass), propName);
    }

    /**
     * Gets a propmap's @forceRead value.
     *
     * @param aClass   the bean class to find the propertyName in
     * @param propName the name of the property
     * @return the value set. null if not known.
     */
    public @Nullable String getForceRead(final BeanStoreClassSpec<?> aClass, final String propName) {
        // A null name is rejected here with a message, before any lookup uses it.
        if (propName == null) {
            throw new NullPointerException("Property name must not be null");
        }

        final BasePropertyType propertyType = getPropertyType(aClass, propName);
        if (propertyType != null) {
            return propertyType.getForceRead();
        }
        return null;
    }

    /**
     * Gets the propmap's loadLevel configuration
     *
     * @param aClass   the bean class to find the propertyName in
     * @param propName the name of the property
     * @return the loadLevel or 0.
     */
    public int getLoadLevel(final BeanStoreClassSpec<?> aClass, final String propName) {

        if (propName == null) {
            throw new NullPointerException("Property name must not be null");
        }

        // Base mappings take precedence. Action group properties are consulted only when no base
        // mapping has this name, and an unknown property gives 0.
        final MappingType baseMap = getMappingTypeFromBase(aClass, propName);
        if (baseMap != null) {
            if (baseMap.isPrimarykey()) {
                // A primary key always has load level 100, whatever level is configured.
                return 100;
            } else {
                return baseMap.getLevel();
            }
        }

        final BasePropertyType map = getMappingTypeFromHierarchy(aClass, propName);
        if (map != null) {
            return map.getLevel();
        }

        LOGGER.finer("Property '" + propName + "' was not found");
        return 0;
    }

    /**
     * Returns a propMap whose name matches the given propName.
     *
     * @param aClass   the bean class to find the propertyName in
     * @param propName the name of the property to find
     * @return the MappingType/DNPropertyType that matches or null if not found.
     */
    private @Nullable
    BasePropertyType getPropertyType(final BeanStoreClassSpec<?> aClass, final String propName) {
        final MappingType mappingTypeFromBase = getMappingTypeFromBase(aClass, propName);
        if (mappingTypeFromBase != null) {
            return mappingTypeFromBase;
        }

        return getMappingTypeFromHierarchy(aClass, propName);
    }

    /**
     * Returns a propMap whose name matches the given propName
     *
     * @param aClass   the bean class to find the propertyName in
     * @param propName the name of the property to find
     * @return the MappingType that matches or null if not found.
     */
    private @Nullable
    MappingType getMappingTypeFromBase(final BeanStoreClassSpec<?> aClass, final String propName) {
        for (final List<MappingType> mappingTypes : getMappings(aClass)) {
            for (MappingType mappingType : mappingTypes) {
                if (propName.equals(mappingType.getName())) {
                    return mappingType;
                }
            }
        }
        return null;
    }

    /**
     * Returns a propMap whose name matches the given propName
     *
     * @param aClass   the bean class to find the propertyName in
     * @param propName the name of the property to find
     * @return the MappingType/DNPropertyType that matches or null if not found.
     */
    private @Nullable
    BasePropertyType getMappingTypeFromHierarchy(final BeanStoreClassSpec<?> aClass, final String propName) {
        for (final BeanType beanType : getBeanTypeHierarchy(aClass)) {
            for (final Object actionType : beanType.getAction()) {
                for (Object item : ((ActionType) actionType).getActionGroup()) {
                    // Only jndi-object items in action groups are searched, and each one's
                    // dnproperty is checked before its property mappings.
                    if (item instanceof JNDIObjectType) {
                        final JNDIObjectType actionGroupJndiObject = (JNDIObjectType) item;
                        final DNPropertyType dnProperty = actionGroupJndiObject.getDnproperty();
                        if (dnProperty != null && propName.equals(dnProperty.getName())) {
                            return dnProperty;
                        }
                        for (Object mappingType : actionGroupJndiObject.getProperty()) {
                            final MappingType map = (MappingType) mappingType;
                            if (propName.equals(map.getName())) {
                                return map;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
}
