/*
 * Stores, loads, creates, deletes, renames and searches Java beans in an LDAP directory through
 * JNDI, following XML mapping objects (JNDIObjectType, MappingType, ActionType) that the factory
 * returns for each bean's class spec. Each public operation borrows a DirContext from the
 * DirContextFactory and works through a JNDIObjectProcessor or one of its subclasses. The
 * processor walks the mapping lists and turns bean properties into modification items, creation
 * attributes or a search. The context is handed back in a finally block. Mapping strings pass
 * through expand, which fills in ${...} references, and every DN passes through adjustDnForTenant
 * once a tenant key is set. Operation logging keeps the current operation in shared fields, so
 * each logOperationStart must be followed by logOperationEnd or logException before the next
 * start.
 */
package com.ca.commons.jndi.beans;

import com.ca.commons.beans.BeanPropertyMap;
import com.ca.commons.beans.BeanUtil;
import com.ca.commons.beans.HasProperties;
import com.ca.commons.beans.IllegalPropertyNameException;
import com.ca.commons.beans.PropertyName;
import com.ca.commons.datamodel.DataModelEnumValue;
import com.ca.commons.functional.Effect;
import com.ca.commons.functional.Effects;
import com.ca.commons.functional.Fn;
import com.ca.commons.functional.Option;
import com.ca.commons.functional.Pred;
import com.ca.commons.functional.Promotions;
import com.ca.commons.jndi.JNDIUtil;
import com.ca.commons.jndi.beans.xmlbind.ActionType;
import com.ca.commons.jndi.beans.xmlbind.AttrType;
import com.ca.commons.jndi.beans.xmlbind.AttribMapType;
import com.ca.commons.jndi.beans.xmlbind.BasePropertyType;
import com.ca.commons.jndi.beans.xmlbind.BeanType;
import com.ca.commons.jndi.beans.xmlbind.DNPropertyType;
import com.ca.commons.jndi.beans.xmlbind.JNDICreateType;
import com.ca.commons.jndi.beans.xmlbind.JNDIDeleteType;
import com.ca.commons.jndi.beans.xmlbind.JNDIModifyType;
import com.ca.commons.jndi.beans.xmlbind.JNDIObjectType;
import com.ca.commons.jndi.beans.xmlbind.MappingType;
import com.ca.commons.jndi.beans.xmlbind.ModifyForLoop;
import com.ca.commons.jndi.beans.xmlbind.ReadWriteType;
import com.ca.commons.jndi.beans.xmlbind.ScopeType;
import com.ca.commons.jndi.dsml.DSMLFilter;
import com.ca.commons.jndi.dsml.DSMLFilterVisitor;
import com.ca.commons.jndi.dsml.FilterException;
import com.ca.commons.jndi.dsml.xmlbind.AttributeDescription;
import com.ca.commons.jndi.dsml.xmlbind.AttributeValueAssertion;
import com.ca.commons.jndi.dsml.xmlbind.Filter;
import com.ca.commons.jndi.dsml.xmlbind.FilterSet;
import com.ca.commons.jndi.dsml.xmlbind.ObjectFactory;
import com.ca.commons.jndi.dsml.xmlbind.SubstringFilter;
import com.ca.commons.logging.LogUtil;
import com.ca.commons.text.StringUtil;
import com.ca.commons.util.CACollections;
import com.ca.commons.util.LazyIterable;
import com.ca.commons.util.Mutable;
import com.ca.commons.util.Util;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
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

import javax.naming.CompositeName;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidAttributeValueException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.xml.bind.JAXBElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Open ended bean storage.
 */
public final class JNDIBeanStore {
    /**
     * General diagnostics go to this class logger. operationsLogger records each directory
     * operation at FINER for start and success, and at FINE for failures.
     */
    public static final Logger logger = LogUtil.getLogger(JNDIBeanStore.class.getName());
    public static final Logger operationsLogger = LogUtil.getLogger("com.ca.commons.jndi.beans.operations");
    /**
     * Compared against a mapping's expanded forceRead value. "alwaysSkip" stops a property from
     * loading in every case. "alwaysRead" loads it regardless of level, the explicit list and even
     * the exclusion list, because the exclusion test only sits inside the other branch of
     * shouldLoad.
     */
    public static final String ALWAYS_READ_STRING = "alwaysRead";
    public static final String ALWAYS_SKIP_READ_STRING = "alwaysSkip";
    /**
     * These three constants label the states of the character scanner in expand. Only their
     * distinctness matters, since they are compared only with each other in its switch.
     */
    private static final int EXPSTATE_DEFAULT = 666;
    private static final int EXPSTATE_PROP = 668;
    private static final int EXPSTATE_DOLLAR = 669;
    /**
     * Prefixes recognised inside ${...} by expand: "bean." reads a bean property by the rest of
     * the name, and "arg." reads a positional argument by its number, for example ${arg.0}.
     */
    private static final String BEANPROP_PREFIX = "bean.";
    private static final String ARGPROP_PREFIX = "arg.";
    /**
     * Name of an optional bean property. When a bean has it and does not implement HasProperties,
     * newClassSpec reads it as the subtype used to choose the mapping.
     */
    public static final String PROPNAME_JNDISUBTYPE = "jndiBeanSubType";

    /**
     * Load and save levels. They are compared with each mapping's level in shouldLoad (level >=
     * mapping level and previous level < mapping level) and in constructModify (level < mapping
     * level means the property is skipped). LEVEL_ALL passes every such check.
     */
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_EXISTS = 5;
    public static final int LEVEL_COMMON = 100;
    public static final int LEVEL_STANDARD = 200;
    public static final int LEVEL_UNCOMMON = 300;
    public static final int LEVEL_ALL = Integer.MAX_VALUE;

    /**
     * One shared JAXB factory builds every DSML filter element that this class creates.
     */
    private static final ObjectFactory dsmlFactory = new ObjectFactory();

    /**
     * Domain components that adjustDnForTenant leaves without a tenant component when they sit
     * directly under the eta or etasa RDN.
     */
    private static final Set<String> reservedEtaDCs;
    
    static {
        reservedEtaDCs = new HashSet<String>(1);
        reservedEtaDCs.add("CommonObjects");
    }

    /**
     * The factory supplies mappings, handlers, attribute names and class properties for every
     * operation. It is fixed for the life of the store.
     */
    private final JNDIBeanStoreFactory factory;
    private final Properties props = new Properties();
    /**
     * Not final: setDirContextFactory can swap it, and each operation reads it again when it
     * borrows or returns a context.
     */
    private DirContextFactory ctxFactory;
    /**
     * Starts at -1 so that the first logged operation is numbered 0. It is incremented only in
     * logOperationStart.
     */
    private int operationNumber = -1;
    /**
     * Name of the operation in progress, or null when none is running. logOperationEnd and
     * logException reset it to null.
     */
    private String operationName;
    private boolean closed = false;
    /**
     * When null, adjustDnForTenant returns DNs unchanged. Otherwise it is inserted as a
     * "TENANTKEY:" domain component into every DN this store builds.
     */
    private String tenantKey = null;


    JNDIBeanStore(JNDIBeanStoreFactory factory, DirContextFactory ctxFactory) {
        this.factory = factory;
        this.ctxFactory = ctxFactory;
    }

    /**
     * Later operations borrow from the new factory. A context already borrowed is still handed
     * back to whichever factory the field holds when returnContext runs.
     */
    public void setDirContextFactory(@NotNull DirContextFactory ctxFactory){
        this.ctxFactory = ctxFactory;
    }

    public final void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * Borrows a context, looks up the empty name (the context's own root) and gives the context
     * back. Any NamingException from the factory or the lookup reaches the caller after the
     * context has been returned.
     */
    public final void check() throws NamingException{
        DirContext ctx = null;
        try{
            ctx = getContext();
            Object object = ctx.lookup("");
            assert object instanceof DirContext;
        }
        finally{
            returnContext(ctx);
        }
    }

    /**
     * The flag is set before the factory is closed, so isClosed reports true even if the factory's
     * close throws.
     */
    public final void close() throws NamingException {
        closed = true;
        ctxFactory.close();
    }
    
    /**
     * The tenant-adjusted DN becomes one component of a CompositeName, so a '/' inside the DN is
     * not read as a composite-name separator by the context.
     */
    private final Name constructName(String dn) throws InvalidNameException{
        return new CompositeName().add(adjustDnIfTenantKeySet(dn));
    }

    
    /**
     * Inserts dc=TENANTKEY:<tenantId> just below the rightmost eta/etasa RDN. Example:
     * "cn=x,dc=Users,dc=eta" with tenant t gives rdns [dc=eta, dc=Users, cn=x] (right to left), so
     * etaIndex is 0. dc=Users is not reserved, so the result is
     * "cn=x,dc=Users,dc=TENANTKEY:t,dc=eta". The DN stays as it is when it already has a TENANTKEY
     * component, when eta is its leftmost RDN, or when the next component is CommonObjects. A null
     * tenantId returns the input unchanged, and an unparsable DN returns null after logging.
     */
    public static final String adjustDnForTenant(String dn, String tenantId) {
        if (tenantId == null) {
            return dn;
        }

        try {
            final LdapName ldapName = new LdapName(dn);
            final List<Rdn> rdns = ldapName.getRdns();
            boolean containsTenantKey = false;
            int etaIndex = -1;
            
            // LdapName lists RDNs from the rightmost one (index 0), so etaIndex + 1 is the
            // component just to the left of eta. If eta or etasa appears more than once, the last
            // match, the leftmost, is used.
            for (ListIterator<Rdn> i=rdns.listIterator(); i.hasNext();) {
                final int index = i.nextIndex();
                final Rdn rdn = i.next();
                if (rdn.getType().equals("dc")) {
                    final String dc = rdn.getValue().toString();
                    if (dc.equals("eta") || dc.equals("etasa")) {
                        etaIndex = index;
                    } else if (dc.startsWith("TENANTKEY:")) {
                        containsTenantKey = true;
                    } 
                }
            }
            
            // Without an eta/etasa component the DN is only logged and returned unchanged.
            if (etaIndex < 0) {
                logger.log(Level.WARNING, "DN without 'eta'/'etasa' rdn encountered: " + dn);
            } else if (!containsTenantKey && etaIndex < rdns.size()-1) {
                final Rdn rdn = rdns.get(etaIndex + 1);
                if (rdn.getType().equals("dc")) {
                    if (!reservedEtaDCs.contains(rdn.getValue().toString())) {
                        ldapName.add(etaIndex + 1, new Rdn("dc", "TENANTKEY:" + tenantId));
                    }
                } else {
                    logger.log(Level.WARNING, "Domain-less DN entry encountered: " + dn);
                }
            }
            // The LdapName, changed in place by add, is turned back into string form.
            return ldapName.toString();
        } catch (InvalidNameException e) {
            logger.log(Level.SEVERE, "Invalid DN: " + dn, e);
            e.printStackTrace();
            return null;
        }
    }

    private final String adjustDnIfTenantKeySet(String dn) {
        return adjustDnForTenant(dn, tenantKey);
    }

    public final boolean isClosed(){
        return closed;
    }

    public final JNDIBeanStoreFactory getFactory() {
        return factory;
    }

    public final DirContextFactory getDirContextFactory(){
        return ctxFactory;
    }

    /**
     * Merges into the existing properties. Keys in the argument overwrite existing ones and every
     * other key is kept.
     */
    public final void setProperties(Properties props){
        this.props.putAll(props);
    }

    /**
     * Properties is a Hashtable and rejects null values, so a null value is skipped and any
     * earlier entry for the key stays.
     */
    public final void setProperty(String key, String value){
        if(value != null)
            props.setProperty(key, value);
    }

    /**
     * expand looks up store properties here before falling back to the factory's class properties,
     * so a value set on the store overrides the mapping's default.
     */
    public final String getProperty(String key){
        return props.getProperty(key);
    }

    /**
     * The assertion catches a new operation starting while another is still recorded as running.
     * Each start takes the next sequence number for the log lines.
     */
    private void logOperationStart(String operationName, String msg){
        assert operationName != null;
        assert this.operationName == null;
        this.operationName = operationName;
        operationNumber++;
        if(operationsLogger.isLoggable(Level.FINER)){
            operationsLogger.finer(operationName + '[' + operationNumber + "] Started: " + StringUtil.nullToEmpty(msg));
        }
    }

    /**
     * Clearing operationName is what lets the next logOperationStart pass its assertion.
     */
    private void logOperationEnd(String msg){
        assert operationName != null;
        if(operationsLogger.isLoggable(Level.FINER)){
            operationsLogger.finer(operationName + '[' + operationNumber + "] Success: " + StringUtil.nullToEmpty(msg));
        }
        operationName = null;
    }

    /**
     * Failures before any logOperationStart are logged as an unknown operation. A running
     * operation is logged as failed and then cleared, so the store can start another one.
     */
    private void logException(NamingException e){
        if(operationName == null){
            if(operationsLogger.isLoggable(Level.FINE)){
                operationsLogger.log(Level.FINE, "Exception for unknown operation", e);
            }
        }
        else{
            if(operationsLogger.isLoggable(Level.FINE)){
                operationsLogger.log(Level.FINE, operationName + '[' + operationNumber + "] Failed: " + e);
            }
            operationName = null;
        }
    }


    /**
     * Each getDN overload asks the factory for the DN template of the class spec, then expands it
     * with no bean. ${bean.*} references therefore stay literal unless a store or class property
     * of that full name exists, and ${arg.N} resolves only in the overloads that take args.
     */
    public String getDN(Class<?> cl, String rdn) throws JNDIBeanStoreException {
        BeanStoreClassSpec<?> clSpec = BeanStoreClassSpec.getInstance(cl);
        return expand(factory.getDN(clSpec, rdn), null, null, clSpec);
    }

    public String getDN(BeanStoreClassSpec<?> cl, String rdn) throws JNDIBeanStoreException  {
        return expand(factory.getDN(cl, rdn), null, null, cl);
    }
    
    public String getDN(Class<?> cl, String rdn, String baseDN) throws JNDIBeanStoreException {
        BeanStoreClassSpec<?> clSpec = BeanStoreClassSpec.getInstance(cl);
        return expand(factory.getDN(clSpec, rdn, baseDN), null, null, clSpec);
    }

    public String getDN(BeanStoreClassSpec<?> cl, String rdn, String baseDN) throws JNDIBeanStoreException  {
        return expand(factory.getDN(cl, rdn, baseDN), null, null, cl);
    }

    /**
     * The args array is wrapped as a fixed list, so ${arg.0} takes args[0].
     */
    public String getDN(BeanStoreClassSpec<?> cl, String rdn, String[] args) throws JNDIBeanStoreException  {
        return expand(factory.getDN(cl, rdn), null, Arrays.asList(args), cl);
    }

    public String getDN(Class<?> cl, String rdn, String[] args, String baseDN) throws JNDIBeanStoreException  {
        BeanStoreClassSpec<?> clSpec = BeanStoreClassSpec.getInstance(cl);
        return expand(factory.getDN(clSpec, rdn, baseDN), null, Arrays.asList(args), clSpec);
    }

    public String getDN(BeanStoreClassSpec<?> cl, String rdn, String[] args, String baseDN) throws JNDIBeanStoreException  {
        return expand(factory.getDN(cl, rdn, baseDN), null, Arrays.asList(args), cl);
    }


    /**
     * Reads only objectClass, which every entry has, so a non-empty result means the entry exists.
     * NameNotFoundException ends the operation normally and gives false. Other naming errors are
     * logged and rethrown.
     */
    public final boolean objectExists(String dn) throws NamingException {
        DirContext ctx = null;
        try{
            ctx = getContext();
            Name composite = constructName(dn);
            logOperationStart("Lookup", composite.toString());
            Attributes o = ctx.getAttributes(composite, new String[]{"objectClass"});
            logOperationEnd(null == o || o.size() == 0 ? "Not found" : "Found");
            return null != o && o.size() != 0;
        }
        catch(NameNotFoundException e){
            logOperationEnd("Not found");
            return false;
        }
        catch(NamingException e){
            logException(e);
            throw e;
        }
        finally{
            returnContext(ctx);
        }
    }


    /**
     * The search runs while the searcher is being constructed. The returned enumeration only walks
     * the results and builds one bean per entry.
     */
    public <E> NamingEnumeration<E> filterSearch(final BeanStoreSearchSpec<E> searchSpec) throws NamingException{
        return new ObjectFilterSearcher<E>(searchSpec);
    }

    /**
     * Like filterSearch, but each element is the DN property value of a match rather than a bean.
     */
    public NamingEnumeration<?> filterSearchNames(final BeanStoreSearchSpec<?> searchSpec) throws NamingException{
        return new NameFilterSearcher(searchSpec);
    }




    /**
     * Returns the first action of this bean entry whose name equals actionName, or null when there
     * is none.
     */
    @Nullable
    private static ActionType getAction(String actionName, BeanType beanEntry){
        for(ActionType actionType : beanEntry.getAction()){
            if(actionName.equals(actionType.getName())){
                return actionType;
            }
        }
        return null;
    }


    /**
     * Collects at most one action per bean type, in the order the factory returns the type
     * hierarchy. Null hierarchy entries are skipped, and types without the action are only logged
     * at FINER.
     */
    private Collection<ActionType> getActionsForName(String actionName, BeanStoreClassSpec<?> clSpec){
        List<ActionType> actions = new LinkedList<ActionType>();

        for(BeanType beanEntry : factory.getBeanTypeHierarchy(clSpec)){
            if(beanEntry != null){
                ActionType action = getAction(actionName, beanEntry);
                if(action == null){
                    logger.finer("Action '" + actionName + "' was not found in entry " +
                        beanEntry.getBeanClass().getValue() + '[' + StringUtil.nullToEmpty(beanEntry.getBeanClass().getSubtype()) + ']');
                }
                else
                    actions.add(action);
            }
        }
        return actions;
    }


    /**
     * Uses only the first matching action and only the first element of its action group, which
     * must be a jndi-object with a return class. A JNDISearchObjectProcessor works out base DN,
     * scope and filter from that mapping and the spec, and createFilterSearch runs the search.
     * With no matching action, or an empty group, an empty enumeration is returned.
     */
    @SuppressWarnings({"unchecked"})
    public final NamingEnumeration<?> actionSearch(BeanStoreActionSpec spec) throws NamingException {
        Object bean = spec.getBean();
        DirContext ctx = null;
        Collection<Object> result = new LinkedList<Object>();

        try{
            ctx = getContext();

            // which actions match ?
            Iterator<ActionType> iter = getActionsForName(spec.getName(), newClassSpec(bean)).iterator();
            if(iter.hasNext()){
                ActionType action = iter.next();
                Iterator<?> eventGroup = action.getActionGroup().iterator();
                if(eventGroup.hasNext()){
                    Object o = eventGroup.next();
                    if (!(o instanceof JNDIObjectType)) {
                        logger.warning("actionSearch() is unable to handle non jndi-object entry " +
                                       action.getName());
                        return JNDIUtil.emptyNamingEnum();
                    }
                    JNDIObjectType jndiObj = (JNDIObjectType)o;
                    String returnClass = jndiObj.getReturnclass();
                    // Without a return class there is nothing to instantiate per result, so this
                    // is treated as a configuration error.
                    if(returnClass == null)
                        throw new JNDIBeanStoreConfigException("searchObjects() cannot find class to return " +
                            action.getName());
                    JNDISearchObjectProcessor proc = new JNDISearchObjectProcessor(bean,
                        Class.forName(returnClass), spec.getLevel(), result);
                    proc.setArgs(spec.getArguments());
                    proc.prepareActionSearch(jndiObj, spec);
                    return proc.createFilterSearch(jndiObj);
                }
            }
        }
        catch(ClassNotFoundException e){
            throw new JNDIBeanStoreException(e);
        } catch (IllegalAccessException e) {
            throw new JNDIBeanStoreException(e);
        } catch (InvocationTargetException e) {
            throw new JNDIBeanStoreException(e);
        } catch (IntrospectionException e) {
            throw new JNDIBeanStoreException(e);
        }
        finally{
            returnContext(ctx);
        }
        return JNDIUtil.emptyNamingEnum();
    }


    /**
     * Turns one group of addattr/delattr/replaceattr elements into modification items, expanding
     * each name and value. The store property "for" is set to iteratorValue first, so ${for} in
     * the group yields the current loop value. The caller passes null for the plain group, and
     * setProperty ignores null. Element names other than the three known ones are skipped.
     */
    private void processModificationGroup(Iterable<JAXBElement<AttrType>> modList,
                                          Collection<ModificationItem> modItems,
                                          Object bean,
                                          List<String> args,
                                          BeanStoreClassSpec<?> clSpec,
                                          String iteratorValue) throws JNDIBeanStoreException {
        setProperty("for", iteratorValue);
        Iterator<JAXBElement<AttrType>> modIter = modList.iterator();
        while(modIter.hasNext()){
            JAXBElement<AttrType> mod = modIter.next();
            String value = expand(mod.getValue().getValue(), bean, args, clSpec);
            Attribute attr = new BasicAttribute(expand(mod.getValue().getName(), bean, args, clSpec), value);
            int modType;
            // An addattr whose expanded value is empty adds nothing and is dropped.
            if("addattr".equals(mod.getName().getLocalPart())){
                if(!StringUtil.isStringEmpty(value))
                    modType = DirContext.ADD_ATTRIBUTE;
                else continue;
            }
            else if("delattr".equals(mod.getName().getLocalPart())){
                modType = DirContext.REMOVE_ATTRIBUTE;
            }
            else if("replaceattr".equals(mod.getName().getLocalPart())){
                if(StringUtil.isStringEmpty(value)){
                    modType = DirContext.REMOVE_ATTRIBUTE;
                    attr.remove(0);
                }
                else
                    modType = DirContext.REPLACE_ATTRIBUTE;
            }
            else continue;
            modItems.add(new ModificationItem(modType, attr));
        }
    }



    /**
     * Runs every action of this name found along the bean's type hierarchy, and within each action
     * every group element in order. jndi-modify, jndi-create and jndi-delete act on a DN built
     * from the mapping's dn plus the spec's dnSuffix. jndi-object loads properties into the bean.
     * The return value holds the property names loaded by the jndi-object elements.
     */
    @SuppressWarnings({"unchecked"})
    public final Collection<String> action(BeanStoreActionSpec spec) throws NamingException {
        Object bean = spec.getBean();
        String dnSuffix = spec.getDnSuffix();
        List<String> args = spec.getArguments();
        DirContext ctx = null;
        Collection<String> propsLoaded = new LinkedList<String>();

        try{
            ctx = getContext();

            // which actions match ?
            BeanStoreClassSpec<?> clSpec = newClassSpec(bean);
            Iterator<ActionType> iter = getActionsForName(spec.getName(), clSpec).iterator();
            while(iter.hasNext()){
                ActionType action = iter.next();
                Iterator<Object> eventGroup = action.getActionGroup().iterator();
                while(eventGroup.hasNext()){
                    Object o = eventGroup.next();
                    if(o instanceof JNDIModifyType){
                        JNDIModifyType modify = (JNDIModifyType)o;

                        String dn;
                        // The suffix is joined with a comma, so dn "cn=a" and suffix "ou=x" give
                        // "cn=a,ou=x" before expansion.
                        if (dnSuffix != null) {
                            dn = modify.getDn() + ',' + dnSuffix;
                        } else {
                            dn = modify.getDn();
                        }

                        List<JAXBElement<AttrType>> modList = modify.getJNDIModifyGroup();
                        Collection<ModificationItem> modItems = new ArrayList<ModificationItem>(modList.size());
                        processModificationGroup(modList, modItems, bean, args, clSpec, null);

                        // Each for loop repeats its group once per value in the loop argument it
                        // names. Example: arg 0 with loop values ["a","b"] runs the group twice,
                        // with ${for} set to "a" and then "b". All items go into a single
                        // modifyAttributes call.
                        List<? extends Collection<String>> loopArgs = spec.getLoopArguments();
                        for(Iterator<ModifyForLoop> forIter = modify.getFor().iterator(); forIter.hasNext();){
                            ModifyForLoop modifyLoop = forIter.next();
                            for(Iterator<String> argIter = loopArgs.get(modifyLoop.getArg()).iterator(); argIter.hasNext();){
                                processModificationGroup(modifyLoop.getJNDIModifyGroup(), modItems, bean, args, clSpec, argIter.next());
                            }
                        }

                        Name composite = constructName(expand(dn, bean, args, clSpec));
                        logOperationStart("Modify", composite + " items=" + modItems);
                        ctx.modifyAttributes(composite, modItems.toArray(new ModificationItem[modItems.size()]));
                        logOperationEnd(null);
                    }
                    else if (o instanceof JNDIObjectType){
                        JNDIObjectType jndiObj = (JNDIObjectType)o;

                        // Loads into the same bean. setIncludeExtraAttribs(true) also collects
                        // attributes of unnamed mappings, and the previous level stops properties
                        // already loaded from being fetched again.
                        JNDIObjectProcessor proc = new JNDIObjectProcessor(bean, spec.getLevel());
                        proc.setExplicitPropsToLoad(spec.getPropsToLoad());
                        proc.setExcludeProps(spec.getExcludeProps());
                        proc.setIncludeExtraAttribs(true);
                        proc.setArgs(args);
                        proc.setPreviousLevel(spec.getPreviousLevel());
                        proc.prepareActionSearch(jndiObj, spec);
                        try {
                            proc.doSearch(ctx);
                            propsLoaded.addAll(proc.propMaps.keySet());
                        } catch (NameNotFoundException e) {
                            for (String propName: proc.propMaps.keySet()) {
                                setBeanProperty(propName, Collections.emptyList(), bean);
                            }
                            logException(e);
                        }
                    }
                    else if(o instanceof JNDICreateType){
                        JNDICreateType create = (JNDICreateType)o;
                        String dn;
                        if (dnSuffix != null) {
                            dn = create.getDn() + ',' + dnSuffix;
                        } else {
                            dn = create.getDn();
                        }
                        // The true argument makes attribute IDs case-insensitive. Values that
                        // expand to empty are left out only when the mapping sets ignoreNull.
                        Attributes attribs = new BasicAttributes(true);
                        for(Iterator<AttrType> attrIter = create.getAttr().iterator(); attrIter.hasNext();){
                            AttrType attrEntry = attrIter.next();
                            String value = expand(attrEntry.getValue(), bean, args, clSpec);
                            if(attrEntry.isIgnoreNull() && StringUtil.isStringEmpty(value))
                                continue;
                            attribs.put(expand(attrEntry.getName(), bean, args, clSpec), value);
                        }
                        Name composite = constructName(expand(dn, bean, args, clSpec));
                        logOperationStart("Create subcontext", composite + " attributes=" + attribs);
                        ctx.createSubcontext(composite, attribs);
                        logOperationEnd(null);
                    }
                    else if(o instanceof JNDIDeleteType){
                        JNDIDeleteType delete = (JNDIDeleteType)o;
                        String dn;
                        if (dnSuffix != null) {
                            dn = delete.getDn() + ',' + dnSuffix;
                        } else {
                            dn = delete.getDn();
                        }
                        Name composite = constructName(expand(dn, bean, args, clSpec));
                        logOperationStart("Destroy subcontext", composite.toString());
                        ctx.destroySubcontext(composite);
                        logOperationEnd(null);
                    }
                    else{
                        logger.warning("Unknown type in event entry " +
                            action.getName());
                    }
                }
            }
        }
        catch (IntrospectionException e) {
            throw new JNDIBeanStoreException(e);
        }
        catch (InvocationTargetException e) {
            // The cause is unwrapped so that the caller sees the bean's own exception rather than
            // the reflection wrapper.
            throw new JNDIBeanStoreException(e.getCause());
        }
        catch (IllegalAccessException e) {
            throw new JNDIBeanStoreException(e);
        }
        catch(NamingException e){
            logException(e);
            throw e;
        }
        finally{
            returnContext(ctx);
        }
        return propsLoaded;
    }

    /**
     * Both names are tenant-adjusted before the rename, so a tenant store renames inside its own
     * tenant subtree.
     */
    public final void rename(String oldName, String newName) throws NamingException{
        DirContext ctx = getContext();
        try{
            Name compositeOldName = constructName(oldName);
            Name compositeNewName = constructName(newName);
            logOperationStart("Rename", compositeOldName + " -> " + compositeNewName);
            ctx.rename(compositeOldName, compositeNewName);
            logOperationEnd(null);
        }
        catch(NamingException e){
            logException(e);
            throw e;
        }
        finally{
            returnContext(ctx);
        }
    }


    /**
     * Save a bean object into the directory.
     * @param bean bean to store
     * @param modifiedProperties list of property names which were modified
     * @param dn the DN of the object to store. If {@code null}, it is derived from the bean's JNDI mapping
     * @param origCollectionValues original collection values for attributes of {@link Collection} type (may be {@code null})
     * @return true
     * @throws NamingException thrown for exceptions in the JNDI store
     */
    public final boolean save(Object bean, Collection<String> modifiedProperties, String dn, Map<String, ? extends Collection<?>> origCollectionValues) throws NamingException {
        // Integer.MAX_VALUE as the level passes every mapping's level check in constructModify,
        // and collection values are diffed rather than always replaced.
        return save(bean, modifiedProperties, dn, origCollectionValues, Integer.MAX_VALUE, false);  //save all by default
    }

    public final boolean save(Object bean, Collection<String> modifiedProperties, String dn, Map<String, ? extends Collection<?>> origCollectionValues, boolean isSyncAccountsSave) throws NamingException {
        return save(bean, modifiedProperties, dn, origCollectionValues, Integer.MAX_VALUE, isSyncAccountsSave);
    }

    /**
     * Save a bean object into the directory.
     * @param bean bean to store
     * @param propertiesToSave list of properties to save (only these will be processed)
     * @param dn the DN of the object to store. If {@code null}, it is derived from the bean's JNDI mapping
     * @param origCollectionValues original collection values for attributes of {@link Collection} type (may be {@code null})
     * @param level save level
     * @param isSyncAccountsSave whether collection values are always replaced rather than added
     * @return true
     * @throws NamingException thrown for exceptions in the JNDI store
     */

    public final boolean save(Object bean, Collection<String> propertiesToSave, String dn, @Nullable Map<String, ? extends Collection<?>> origCollectionValues, int level, boolean isSyncAccountsSave) throws NamingException {
        // Nothing to write means no context is borrowed and no directory call is made. Only the
        // names in propertiesToSave are written, because the base processor treats every mapping
        // as optional.
        if (propertiesToSave.isEmpty()) {
            return true;
        }
        DirContext ctx = null;
        try{
            ctx = getContext();
            // One processor serves every mapping list of the class. reset clears the items,
            // attributes and done-set before each list, while the bean, level and collection
            // originals stay.
            JNDIObjectProcessor proc = new JNDIObjectProcessor(bean, level);
            proc.setSyncAccountsSave (isSyncAccountsSave);

            // A null map becomes empty, so addAttr diffs a collection only for property names
            // present in the caller's map.
            proc.origCollectionValues = Util.ifNull(origCollectionValues, Collections.<String, Collection<?>>emptyMap());
            for(Iterator<List<JNDIObjectType>> iter = factory.getJndiObjects(newClassSpec(bean)).iterator(); iter.hasNext();){
                proc.reset();
                List<JNDIObjectType> jndiObjectList = iter.next();
                String objectDn = dn;
                boolean first = true;
                // The list is walked from the last object to the first. Because constructModify
                // handles each property once per list, a property mapped in several objects is
                // written as the later object maps it. create walks its lists the other way.
                for (ListIterator<JNDIObjectType> jndiObjectIter = jndiObjectList.listIterator(jndiObjectList.size()); jndiObjectIter.hasPrevious();) {
                    JNDIObjectType jndiObj = jndiObjectIter.previous();
                    // Each list computes its own DN. A null result from getObjectFullDN still
                    // clears first, so no other object is asked.
                    if (null == objectDn && first) {
                        objectDn = proc.getObjectFullDN(jndiObj);
                        first = false;
                    }
                    // Adds this object's modification items for the listed properties. The
                    // object's base DN takes no part here; only getObjectFullDN above uses it.
                    proc.constructModify(jndiObj, propertiesToSave);
                }
                // setDN expands and tenant-adjusts the DN, and doModify issues a single
                // modifyAttributes for every item gathered from the list.
                proc.setDN(objectDn);
                proc.doModify(ctx);
            }
            proc.reset(); // free some objects held by processor
        }
        catch (IntrospectionException e) {
            throw new JNDIBeanStoreException(e);
        } catch (InvocationTargetException e) {
            throw new JNDIBeanStoreException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new JNDIBeanStoreException(e);
        } catch(NamingException e){
            logException(e);
            throw e;
        }
        finally{
            returnContext(ctx);
        }
        return true;
    }



    /**
     * Lazily lists the property names a load from previousLevel up to level would fetch for this
     * class. It flattens the mappings of every JNDI object in every list, keeps named mappings
     * that pass shouldLoad with no explicit or excluded properties, and yields their names. A
     * configuration error while expanding forceRead counts as not loaded.
     */
    public LazyIterable<String> propertiesToLoad(final BeanStoreClassSpec<?> clSpec, final int previousLevel,
                                                 final int level) {

        return CACollections.lazyJoin(factory.getJndiObjects(clSpec)).bind(

            new Fn<JNDIObjectType, List<MappingType>>() {
            @NotNull public List<MappingType> apply(@NotNull final JNDIObjectType jndiObjectType) {
                return jndiObjectType.getProperty();
            }
        }).filter(new Pred<BasePropertyType>() {
            @NotNull
            public Boolean apply(@NotNull BasePropertyType basePropertyType) {
                try {
                    return basePropertyType.isSetName()
                           && shouldLoad(basePropertyType, previousLevel, level,
                                         Collections.<String>emptySet(),
                                         Collections.<String>emptySet(), clSpec);
                } catch (JNDIBeanStoreException e) {
                    return false;
                }
            }
        }).map(new Fn<BasePropertyType, String>() {
            @NotNull
            public String apply(@NotNull BasePropertyType mappingType) {
                return mappingType.getName();
            }
        });
    }

    /**
     * Decides whether a mapping is read in a load. Example: mapping level 200, previous level 100,
     * level 200 gives 200 >= 200 and 100 < 200, so it loads. With previous level 200 it was
     * already loaded and is skipped, unless it is named explicitly. forceRead is expanded without
     * a bean, so only properties and class properties apply there.
     */
    private boolean shouldLoad(BasePropertyType propMap,
                               int previousLevel,
                               int level,
                               Collection<String> explicitPropsToLoad,
                               Collection<String> excludeProps,
                               BeanStoreClassSpec<?> clSpec)
        throws JNDIBeanStoreException {
        String forceRead = expand(propMap.getForceRead(), null, Collections.<String>emptyList(), clSpec);
        return !ALWAYS_SKIP_READ_STRING.equals(forceRead) &&
               (
                ALWAYS_READ_STRING.equals(forceRead) ||
                ((level >= propMap.getLevel() && previousLevel < propMap.getLevel()) ||
                    explicitPropsToLoad.contains(propMap.getName())) &&
                !excludeProps.contains(propMap.getName())
                );
    }

    /**
     * Loads the mapped properties of one bean. For each mapping list the DN comes from the bean's
     * DN property, through its handler's first attribute value. Failing that it comes from the
     * last object's base DN with that object's scope. A DN taken from the DN property is searched
     * with object scope. A list whose search finds nothing fails with NameNotFoundException. The
     * result is the live key set of the processor's property map, and reset clears that map before
     * each list.
     */
    public final Collection<String> load(Object bean, int level, int previousLoadLevel, Collection<String> excludeProps,
                                         @Nullable Collection<String> propertiesToLoad, boolean bAgentOnly) throws NamingException {
        DirContext ctx = null;
        try{
            ctx = getContext();
            JNDIObjectProcessor proc = new JNDIObjectProcessor(bean, level);
            proc.setPreviousLevel(previousLoadLevel);
            proc.setExplicitPropsToLoad(propertiesToLoad);
            proc.setExcludeProps(excludeProps);

            Collection<List<JNDIObjectType>> jndiObjs = factory.getJndiObjects(newClassSpec(bean));
            for(Iterator<List<JNDIObjectType>> iter = jndiObjs.iterator(); iter.hasNext();){
                proc.reset();
                List<JNDIObjectType> l = iter.next();
                int searchScope = SearchControls.OBJECT_SCOPE;
                String dn = null;
                for(Iterator<JNDIObjectType> jndiObjectIter = l.iterator(); jndiObjectIter.hasNext();){
                    JNDIObjectType jndiObj = jndiObjectIter.next();
                    DNPropertyType dnProp = jndiObj.getDnproperty();
                    if(null != dnProp){
                        JNDIBeanPropertyHandler dnHandler = factory.getHandler(dnProp.getHandler(), proc.beanPropMap,
                            dnProp.getName());
                        // Once a DN property has set dn, later objects in the list cannot replace
                        // it with their base DN, because that branch needs dn to be null.
                        dn = dnHandler.getAttributeValues(proc.beanPropMap.get(dnProp.getName(), bean)).get(0).toString();
                    }
                    if(null == dn && !jndiObjectIter.hasNext()){
                        dn = jndiObj.getBasedn();
                        searchScope = getSearchScope(jndiObj.getScope());
                    }
                    // The last object supplies the search filter, because constructSearch takes
                    // its filter only when last is true.
                    proc.constructSearch(jndiObj, !jndiObjectIter.hasNext());
                }
                // With neither a DN property nor a base DN, the search starts at the context's
                // root, the empty name.
                if(null == dn)
                    dn = "";
                proc.setDN(dn);
                proc.setScope(searchScope);
                // Primary-key properties are copied back into the bean on load, unlike in
                // processors that leave this flag set.
                proc.setDontStorePrimaryKey(false);
                // The extra returning attribute asks the server for eTAgentOnly without mapping it
                // to any property.
                if (bAgentOnly) {
                    proc.addReturningAttribute("eTAgentOnly");
                }
                if(!proc.doSearch(ctx))
                    throw new NameNotFoundException("Bean does not exist");
            }
            return proc.propMaps.keySet();
        }
        catch (IntrospectionException e) {
            throw new JNDIBeanStoreException(e);
        } catch (InvocationTargetException e) {
            throw new JNDIBeanStoreException(Util.exceptionCause(e));
        } catch (IllegalAccessException e) {
            throw new JNDIBeanStoreException(e);
        }  catch(NamingException e){
            logException(e);
            throw e;
        }
        finally{
            returnContext(ctx);
        }
   }


    public final boolean create(Object bean, Collection<String> modifiedProperties) throws NamingException{
        // The highest level lets every required or modified mapping be written.
        return create(bean, modifiedProperties, Integer.MAX_VALUE);
    }

    /**
     * Creates the bean in the JNDI store, with the DN derived from its JNDI mapping.
     * @param bean bean to create
     * @param modifiedProperties list of properties to save (only these will be processed)
     * @param level save level
     * @return true
     * @throws NamingException in case of JNDI exceptions
     */
    public final boolean create(Object bean, Collection<String> modifiedProperties, int level) throws NamingException{
        return create(bean, modifiedProperties, level, null);
    }

    public final boolean create(Object bean, Collection<String> modifiedProperties, String dn) throws NamingException{
        return create(bean, modifiedProperties, Integer.MAX_VALUE, dn);
    }


    /**
     * Creates an object in the JNDI store.
     * @param bean bean to store
     * @param modifiedProperties list of properties to save (only these will be processed)
     * @param level store level
     * @param dn the DN of the object to store. If {@code null}, it is derived from the bean's JNDI mapping
     * @return true
     * @throws NamingException in case of JNDI exceptions
     */
    public final boolean create(Object bean, Collection<String> modifiedProperties, int level, String dn) throws NamingException {
        // A null list becomes empty. The create processor then writes only mappings marked
        // required, since isOptionalProperty skips every other mapping that is not listed.
        if (modifiedProperties == null) {
            modifiedProperties = Collections.emptyList();
        }

        DirContext ctx = null;
        try{
            ctx = getContext();
            // JNDICreateProcessor gathers attributes instead of modification items, and its
            // doModify calls createSubcontext, so each mapping list creates one entry.
            JNDIObjectProcessor proc = new JNDICreateProcessor(bean, level);

            Iterator<List<JNDIObjectType>> iter = factory.getJndiObjects(newClassSpec(bean)).iterator();
            while(iter.hasNext()){
                proc.reset();
                // create walks each list forward, so for a property mapped twice the earlier
                // object wins. Each list's DN comes from its last object when none was given.
                Iterator<JNDIObjectType> jndiObjectIter = iter.next().iterator();
                String objectDn = dn;
                while(jndiObjectIter.hasNext()){
                    JNDIObjectType jndiObj = jndiObjectIter.next();
                    if(null == objectDn && !jndiObjectIter.hasNext())
                        objectDn = proc.getObjectFullDN(jndiObj);
                    proc.constructModify(jndiObj, modifiedProperties);
                }
                proc.setDN(objectDn);
                proc.doModify(ctx);
            }
            proc.reset(); // free some objects held by processor
        }
        catch (IntrospectionException e) {
            throw new JNDIBeanStoreException(e);
        } catch (InvocationTargetException e) {
            throw new JNDIBeanStoreException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new JNDIBeanStoreException(e);
        } catch(NamingException e){
            logException(e);
            throw e;
        }
        finally{
            returnContext(ctx);
        }
        return true;
    }

    /**
     * Deletes the bean's entry, with the DN of each mapping list taken from the bean's primary
     * key.
     */
    public final boolean delete(Object bean) throws NamingException {
        return delete(bean, null);
    }

    /**
     * The processor is used only to work out each list's DN from its last object's primary key
     * mapping, unless dn is given. The same level is used on every call because no properties are
     * read or written. One destroySubcontext is issued per mapping list.
     */
    public final boolean delete(Object bean, String dn) throws NamingException {
        DirContext ctx = null;
        try{
            ctx = getContext();
            BeanStoreClassSpec<?> clSpec = newClassSpec(bean);
            JNDIObjectProcessor proc = new JNDIObjectProcessor(bean, LEVEL_STANDARD);

            Iterator<List<JNDIObjectType>> iter = factory.getJndiObjects(clSpec).iterator();
            while(iter.hasNext()){
                proc.reset();
                Iterator<JNDIObjectType> jndiObjectIter = iter.next().iterator();
                String objectDn = dn;
                while(jndiObjectIter.hasNext()){
                    JNDIObjectType jndiObj = jndiObjectIter.next();
                    if(null == objectDn && !jndiObjectIter.hasNext())
                        objectDn = proc.getObjectFullDN(jndiObj);
                }
                proc.setDN(objectDn);
                proc.doDelete(ctx);
            }
            proc.reset(); // free some objects held by processor
        }
        catch (IntrospectionException e) {
            throw new JNDIBeanStoreException(e);
        } catch (InvocationTargetException e) {
            throw new JNDIBeanStoreException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new JNDIBeanStoreException(e);
        } catch(NamingException e){
            logException(e);
            throw e;
        }
        finally{
            returnContext(ctx);
        }
        return true;
    }



    /**
     * A factory that gives back null is turned into an exception here, so callers never work with
     * a null context.
     */
    private DirContext getContext() throws NamingException {
        DirContext ctx = ctxFactory.getContext();
        if(ctx == null)
            throw new JNDIBeanStoreException("Could not create JNDI directory context");
        return ctx;
    }

    /**
     * Failures when giving back a context are logged rather than thrown. Called from finally
     * blocks, this keeps the operation's own result or exception from being replaced.
     */
    private void returnContext(DirContext ctx){
        try {
            ctxFactory.returnContext(ctx);
        }
        catch (NamingException e) {
            logger.log(Level.SEVERE, "Failed to return JNDI directory context", e);
        }
    }


    /**
     * Beans implementing HasProperties must carry their class spec as the beanStoreClassSpec
     * property, or IllegalStateException is thrown. Other beans get a spec from their class plus
     * the optional jndiBeanSubType property as subtype.
     */
    private static BeanStoreClassSpec<?> newClassSpec(Object bean) throws IntrospectionException, IllegalAccessException, InvocationTargetException {
        if (bean instanceof HasProperties) {
            return ((HasProperties) bean)
                .property("beanStoreClassSpec", Promotions.toClass(BeanStoreClassSpec.class))
                .throwIfNone(new IllegalStateException("beanStoreClassSpec property required"));
        } else {
            BeanPropertyMap propMap = BeanPropertyMap.getInstance(bean.getClass());
            String subType = propMap.hasProperty(PROPNAME_JNDISUBTYPE) ? (String)propMap.get(PROPNAME_JNDISUBTYPE, bean) : null;
            return BeanStoreClassSpec.getInstance(bean.getClass(), subType);
        }
    }


    private static String getSrLDAPName(SearchResult sr, String baseDN) throws InvalidNameException {
        if(sr.isRelative()){
            CompositeName compositeName = new CompositeName(sr.getName());
            if(compositeName.isEmpty())
                return baseDN;
            String srName = compositeName.get(0);
            if(StringUtil.isStringEmpty(srName))
                return baseDN;
            return srName + ',' + baseDN;
        }
        else{
            try {
                String path = new URI(sr.getName()).getPath();
                if(null != path && path.charAt(0) == '/')
                    path = path.substring(1);
                return path;
            }
            catch (URISyntaxException e) {
                throw new InvalidNameException("Cannot decode non-relative search result name '" + sr.getName() + '\'' + e);
            }
        }
    }


    /**
     * Expands/turns a string containing properties in $ {prop} format into string with property values
     * @param s string with properties to expand (eg uid=$ {uid})
     * @return the fully expanded string (eg uid=75614)
     */
    private String expand(String s, Object bean, List<String> args, BeanStoreClassSpec<?> clSpec) throws JNDIBeanStoreException {
        // Scans s once with a three-state machine. Example: "uid=${bean.uid},${arg.0}" with uid
        // 75614 and args ["ou=a"] gives "uid=75614,ou=a". A reference that resolves to nothing is
        // copied literally, including "${" and "}". A trailing "$" or an unterminated "${abc" is
        // kept as written. "$" followed by any other character is copied unchanged. A null bean
        // property gives "", and a null s gives null.
        if(s == null)
            return null;

        // Without a class spec the bean's class is used, so class-property lookups still work for
        // processor expansions, which pass null.
        if (clSpec == null && bean != null) {
            clSpec = BeanStoreClassSpec.getInstance(bean.getClass());
        }

        // Records the reference being resolved, so that the error messages below can name it.
        String propName = "Unknown";

        try{
            StringBuilder expandBuf = new StringBuilder(300);

            int propStart = -666;
            int len = s.length();
            int state = EXPSTATE_DEFAULT;
            for(int i = 0; i < len; i++){
                char c = s.charAt(i);
                switch(state){
                    case EXPSTATE_DEFAULT:
                        if(c == '$'){
                            state = EXPSTATE_DOLLAR;
                            continue;
                        }
                        expandBuf.append(c);
                        break;
                    case EXPSTATE_PROP:
                        if(c == '}'){
                            // propStart points just after "${", so the substring is the reference
                            // name without braces. A "}" always ends it, so references cannot
                            // nest.
                            propName = s.substring(propStart, i);
                            String value;
                            if (bean != null && propName.startsWith(BEANPROP_PREFIX)) {
                                Object propVal = BeanUtil.getProperty(bean, propName.substring(BEANPROP_PREFIX.length()));
                                if (propVal == null) {
                                    logger.finer("Property '" + propName + "' is null");
                                    value = "";
                                } else {
                                    value = propVal.toString();
                                }
                            } else if (args != null && propName.startsWith(ARGPROP_PREFIX)) {
                                // "arg." must be followed by a decimal index. Text such as
                                // ${arg.x} raises NumberFormatException, which is reported below
                                // as a configuration error.
                                final int argIndex = Integer.parseInt(propName.substring(ARGPROP_PREFIX.length()));
                                if (argIndex >= args.size()) {
                                    throw new JNDIBeanStoreConfigException(String.format("Reference to argument %d, but only %d arguments available", argIndex, args.size()));
                                }
                                value = args.get(argIndex);
                            } else {
                                // Other names are looked up among the store properties first, then
                                // the factory's properties for the class spec. A "bean." or "arg."
                                // name also lands here when there is no bean or no argument list.
                                value = getProperty(propName);
                                if(null == value)
                                    value = factory.getBeanClassProperty(clSpec, propName);
                            }
                            // propStart - 2 moves back over "${", so an unresolved reference is
                            // copied in full.
                            if(null == value)
                                expandBuf.append(s.substring(propStart - 2, i + 1));
                            else
                                expandBuf.append(value);
                            state = EXPSTATE_DEFAULT;
                        }
                        break;
                    case EXPSTATE_DOLLAR:
                        if(c == '{'){
                            propStart = i + 1;
                            state = EXPSTATE_PROP;
                        }
                        else{
                            expandBuf.append('$');
                            expandBuf.append(c);
                            state = EXPSTATE_DEFAULT;
                        }
                        break;
                    default:
                        assert false : "Invalid state while expanding properties";
                }
            }
            // Input that ends mid-reference is copied back unchanged rather than dropped.
            if(state == EXPSTATE_DOLLAR)
                expandBuf.append('$');
            else if(state == EXPSTATE_PROP)
                expandBuf.append(s.substring(propStart - 2));
            return expandBuf.toString();
        }
        catch (NumberFormatException e) {
            throw new JNDIBeanStoreConfigException("Argument expansion must be referenced by number, '" + propName +
                "' expansion is invalid", e);
        }
        catch (IllegalAccessException e) {
            throw new JNDIBeanStoreConfigException("Could not access specified bean property: '" + propName + '\'', e);
        }
        catch (InvocationTargetException e) {
            throw new JNDIBeanStoreException("Exception thrown when reading property: '" + propName + '\'', e.getCause());
        }
        catch (IntrospectionException e) {
            throw new JNDIBeanStoreConfigException("Could not perform introspection for bean property: '" + propName + '\'', e);
        }
        catch (IllegalPropertyNameException e) {
            throw new JNDIBeanStoreConfigException("Invalid property name in property string: '" + propName + '\'', e);
        }
    }


    /**
     * This class contains general logic that is used to process known JNDI Modification operations on a bean object.
     * It use the 'mapping' between the bean object and JNDI its being used to process as a guideline for reading
     * the bean object properties and creating modification items for the bean.
     */
    private class JNDIObjectProcessor{
        /**
         * The object being written, read or filled. Some processors also build new beans of
         * beanClass.
         */
        protected final Object bean;
        /**
         * Class of {@link Object bean}.
         */
        protected final Class<?> beanClass;
        private final int level;
        private int previousLevel = LEVEL_NONE;
        /**
         * Property accessors for beanClass, used to read and write the properties named in the
         * mappings.
         */
        protected final BeanPropertyMap beanPropMap;
        /**
         * Properties chosen to be loaded, keyed by property name. Search results are written back
         * only for these, and load and action return their names.
         */
        protected final Map<String, MappingType> propMaps = new HashMap<String, MappingType>(100);
        /**
         * Case-insensitive attribute set. The create processor fills it with the new entry's
         * attributes, and buildFilter turns any attributes it holds into equality matches.
         */
        protected Attributes attrs = new BasicAttributes(true);
        /**
         * Items for a modifyAttributes call, in the order the mappings added them.
         */
        protected Collection<ModificationItem> modItems = new LinkedList<ModificationItem>();
        /**
         * Attribute IDs requested from the directory in doSearch. An empty list together with no
         * DN property to load means doSearch performs no search.
         */
        private final List<String> returnAttrNames = new LinkedList<String>();
        /**
         * The DN property of the current mapping list, or null when it has none. It controls
         * whether each result's DN is converted and stored.
         */
        private DNPropertyType dnProperty = null;
        protected List<String> args = null;
        private Collection<String> excludeProps = Collections.<String>emptyList();
        private Collection<String> explicitPropsToLoad = Collections.<String>emptyList();
        protected String dn;
        protected int scope;
        private Filter filter;
        private boolean dontStorePrimaryKey;
        /**
         * Original values of collection properties, used by addAttr to diff old and new values.
         * Empty by default, which makes collections be written whole.
         */
        private Map<String, ? extends Collection<?>> origCollectionValues = Collections.emptyMap();
        private boolean includeExtraAttribs = false;
        /**
         * Names of properties already handled for the current list, so only the first mapping of a
         * property within a list is written.
         */
        private Set<String> doneProperties = new HashSet<String>(100);
        private boolean isSyncAccountsSave = false;

        JNDIObjectProcessor(Object bean, int level) throws IntrospectionException {
            this(bean, bean.getClass(), level);
        }

        public void setSyncAccountsSave(boolean isSyncAccountsSave) {
            this.isSyncAccountsSave = isSyncAccountsSave;
        }

        /**
         * The bean class is passed separately so that a search processor can describe a class that
         * differs from the given bean's class.
         */
        private JNDIObjectProcessor(Object bean, Class<?> beanClass, int level) throws IntrospectionException {
            this.bean = bean;
            this.level = level;
            beanPropMap = BeanPropertyMap.getInstance(beanClass);
            this.beanClass = beanClass;
        }

        final void addReturningAttribute(String attr) {
            if (returnAttrNames != null) {
                returnAttrNames.add(attr);
            }
        }

        final void setDontStorePrimaryKey(boolean dontStorePrimaryKey) {
            this.dontStorePrimaryKey = dontStorePrimaryKey;
        }

        final void setIncludeExtraAttribs(boolean includeExtra){
            includeExtraAttribs = includeExtra;
        }

        /**
         * The DN is expanded against this processor's bean and arguments, then given its tenant
         * component.
         */
        final void setDN(String dn) throws JNDIBeanStoreException {
            this.dn = adjustDnIfTenantKeySet(expand(dn));
        }

        final void setScope(int scope){
            this.scope = scope;
        }

        final void setPreviousLevel(int previousLoadLevel) {
            this.previousLevel = previousLoadLevel;
        }

        final void setArgs(List<String> args) {
            this.args = args;
        }

        final void setExcludeProps(Collection<String> excludeProps) {
            this.excludeProps = Util.ifNull(excludeProps, Collections.<String>emptyList());
        }

        final void setExplicitPropsToLoad(@Nullable Collection<String> explicit) {
            explicitPropsToLoad = Util.ifNull(explicit, Collections.<String>emptyList());
        }

        /**
         * Expands with this processor's bean and arguments. The null class spec makes the outer
         * expand derive it from the bean's class.
         */
        final String expand(String s) throws JNDIBeanStoreException  {
            return JNDIBeanStore.this.expand(s, bean, args, null);
        }

        /**
         * The base processor modifies existing entries, so constructModify skips primary-key
         * mappings, whose values form the entry's DN. The create processor returns true.
         */
        boolean isCreate(){
            return false;
        }

        /**
         * Reset the mappings so that it can be reused. If calling {@link #doModify} or similar, this must be called before the next invocation
         */
        final void reset(){
            // Clears per-list state so the next mapping list starts empty. The bean, levels,
            // arguments, exclusions, scope and filter stay set.
            propMaps.clear();
            returnAttrNames.clear();
            attrs = new BasicAttributes(true);
            modItems.clear();
            dnProperty = null;
            doneProperties.clear();
        }

        /**
         * Prepares a search for one mapping object. A DN property replaces any earlier one, and
         * the filter is taken only from the last object of the list. Each named mapping, or each
         * mapping at all when includeExtraAttribs is set, adds its attribute IDs to the return
         * list if it should load. Write-only mappings add nothing. Only mappings for properties
         * the bean has are stored for write-back.
         */
        final void constructSearch(JNDIObjectType jndiObject, boolean last) throws JNDIBeanStoreException {
            if(jndiObject.getDnproperty() != null)
                dnProperty = jndiObject.getDnproperty();
            if(last)
                filter = jndiObject.getFilter();
            List<MappingType> jndiPropMap = jndiObject.getProperty();
            Iterator<MappingType> iter = jndiPropMap.iterator();
            while(iter.hasNext()){
                MappingType mapping = iter.next();
                // Subclass hook, called for every mapping, even ones skipped below.
                constructSearch(mapping);
                if(includeExtraAttribs || mapping.getName() != null){
                    if (ReadWriteType.WRITEONLY == mapping.getReadwrite()) {
                        continue;
                    }
                    List<String> attrNames = factory.getAttrNames(mapping);
                    /* Primary key mappings are loaded from level 1 upwards */
                    boolean isPrimaryKey = mapping.isPrimarykey();
                    if(isPrimaryKey) {
                        // The level is set on the mapping object itself. Any load from previous
                        // level LEVEL_NONE with a level of at least 1 therefore fetches the
                        // primary key. Example: level LEVEL_EXISTS (5) and previous level 0 give 5
                        // >= 1 and 0 < 1.
                        mapping.setLevel(1);
                    }
                    if(shouldLoad(mapping)) {
                        returnAttrNames.addAll(attrNames);
                        if(beanPropMap.hasProperty(mapping.getName()))
                            propMaps.put(mapping.getName(), mapping);
                    }
                }
            }
        }

        /**
         * Empty method that can be overridden to do additional mapping transformation.
         * @param mapping mapping to process
         */
        void constructSearch(MappingType mapping) {
        }

        /**
         * Same test as the outer shouldLoad, but with this processor's levels, explicit and
         * excluded sets, and forceRead expanded against its bean.
         */
        private boolean shouldLoad(BasePropertyType propMap) throws JNDIBeanStoreException {
            String forceRead = expand(propMap.getForceRead());
            return !ALWAYS_SKIP_READ_STRING.equals(forceRead) &&
                   (
                    ALWAYS_READ_STRING.equals(forceRead) ||
                    ((level >= propMap.getLevel() && previousLevel < propMap.getLevel()) ||
                        explicitPropsToLoad.contains(propMap.getName())) &&
                    !excludeProps.contains(propMap.getName())
                    );
        }


        private String[] stringCol2Array(Collection<String> c){
            String[] result = new String[c.size()];
            return c.toArray(result);
        }

        /**
         * Builds the DSML filter for doSearch. With no configured filter and no attributes it is
         * "objectClass present", which matches any entry. Otherwise it is an AND of a copy of the
         * configured filter, with its ${...} names and values expanded, plus one equality match
         * per attribute in attrs, and the whole is passed through DSMLFilter.simplify.
         */
        protected final Filter buildFilter() throws NamingException {
            Filter newFilter = dsmlFactory.createFilter();
            boolean hasFilter = null != filter;
            boolean hasAttribs = null != attrs && attrs.size() > 0;
            if (!hasFilter && !hasAttribs) {
                AttributeDescription attribDesc = dsmlFactory.createAttributeDescription();
                attribDesc.setName("objectClass");
                newFilter.setPresent(attribDesc);
                return newFilter;
            }

            FilterSet topSet = dsmlFactory.createFilterSet();
            newFilter.setAnd(topSet);
            if (hasFilter) {
                // Copy the configured filter, expanding the property references it contains
                final class Visitor extends DSMLFilterVisitor.Adapter {
                    Option<JNDIBeanStoreException> exception = Option.none();

                    public void visitApproxMatch(final AttributeValueAssertion approx) {
                        processValueAssertion(approx);
                    }

                    public void visitEqualityMatch(final AttributeValueAssertion equality) {
                        processValueAssertion(equality);
                    }

                    public void visitGreaterOrEqual(final AttributeValueAssertion goe) {
                        processValueAssertion(goe);
                    }

                    public void visitLessOrEqual(final AttributeValueAssertion loe) {
                        processValueAssertion(loe);
                    }

                    public void visitPresent(final AttributeDescription desc) {
                        try {
                            desc.setName(expand(desc.getName()));
                        } catch (JNDIBeanStoreException e) {
                            exception = Option.some(e);
                            // abort stops the walk once one expansion fails. The failure is kept
                            // in exception and rethrown after the visit.
                            abort();
                        }
                    }
                    
                    private void processValueAssertion(AttributeValueAssertion valueAssert) {
                        try {
                            valueAssert.setName(expand(valueAssert.getName()));  
                            valueAssert.setValue(expand(valueAssert.getValue()));
                        } catch (JNDIBeanStoreException e) {
                            exception = Option.some(e);
                            abort();
                        }
                    }
                }
                final Visitor visitor = new Visitor();
                final DSMLFilterVisitor.Copy copyVisitor = DSMLFilter.copyVisitor(visitor);
                DSMLFilter.visitFilter(filter, copyVisitor);

                // Rethrows a recorded expansion failure, if there is one, before the copy is used.
                Option.optionThrow(visitor.exception);
                
                topSet.getFilterGroup().add(DSMLFilter.filterToElement(copyVisitor.getCopy()));
            }
            // Add the attribute value assertion to the filter
            NamingEnumeration<? extends Attribute> enumeration = attrs.getAll();
            try {
                while(enumeration.hasMore()) {
                    final Attribute nextAttr = enumeration.next();
                    // Only the first value of each attribute becomes an equality match, and
                    // attributes whose first value is null are left out.
                    if (nextAttr.get() != null) {
                        AttributeValueAssertion valueAssert = dsmlFactory.createAttributeValueAssertion();
                        valueAssert.setName(nextAttr.getID());
                        valueAssert.setValue(nextAttr.get().toString());
                        topSet.getFilterGroup().add(dsmlFactory.createFilterSetEqualityMatch(valueAssert));
                    }
                }
            }
            finally {
                enumeration.close();
            }
            return DSMLFilter.simplify(newFilter);
        }

        /**
         * Runs the search prepared by constructSearch and writes results into the bean. Without a
         * DN property to load and with no attributes to return it does nothing and reports true.
         * For each entry it converts the DN and the mapped attributes through their handlers, and
         * appends the values to resultMap under the property name. Each entry then goes to
         * processMatchEntry, and searchPostProcess gives the result.
         */
        @SuppressWarnings({"unchecked"})
        final boolean doSearch(DirContext ctx) throws NamingException, InvocationTargetException, IllegalAccessException {
            if((null != dnProperty && shouldLoad(dnProperty)) || !returnAttrNames.isEmpty()){
                final SearchControls constraints = new SearchControls();
                constraints.setSearchScope(scope);
                constraints.setReturningAttributes(stringCol2Array(returnAttrNames));
                final Name composite = constructName(expand(dn));
                final String filter = DSMLFilter.getLDAPFilter(buildFilter());
                final List<Object> resultDNs = new LinkedList<Object>();
                final Map<String, List<Object>> resultMap = new HashMap<String, List<Object>>(100);
                int count = 0;
                boolean primaryKey = false;
                logOperationStart("Search", "base=" + composite + " filter=" + filter +
                    " controls=[" + JNDIUtil.searchControlsToString(constraints) + ']');
                final NamingEnumeration<SearchResult> enumeration = ctx.search(composite, filter, constraints);
                try {
                    // The operation counts as finished once the search call returns. An exception
                    // while walking the results is later logged as belonging to an unknown
                    // operation.
                    logOperationEnd("Results found=" + enumeration.hasMore());
                    while(enumeration.hasMore()){
                        SearchResult sr = enumeration.next();
                        if(dnProperty != null){
                            String nameString = getSrLDAPName(sr, expand(dn));
                            // In LdapName the index size()-1 is the leftmost RDN, so "cn=a,ou=x"
                            // yields just "a".
                            if(dnProperty.isCommonOnly()){
                                LdapName ldName = new LdapName(nameString);
                                if(!ldName.isEmpty()){
                                    Rdn rdn = ldName.getRdn(ldName.size() - 1);
                                    nameString = (String)rdn.getValue();
                                }
                            }
                            JNDIBeanPropertyHandler handler = factory.getHandler(dnProperty.getHandler(),
                                beanPropMap, dnProperty.getName());
                            resultDNs.add(getDNPropertyValue(nameString, handler));
                        }
                        final Attributes resultAttrs = sr.getAttributes();
                        for(Iterator<MappingType> iter = propMaps.values().iterator(); iter.hasNext();){
                            MappingType mapping = iter.next();
                            primaryKey |= mapping.isPrimarykey();
                            PropertyDescriptor beanPropDesc = beanPropMap.getDescription(PropertyName.newComponent(mapping.getName()));
                            // Bean properties without a setter are not filled, even though their
                            // attributes were requested.
                            if(null != beanPropDesc && null == beanPropDesc.getWriteMethod())
                                continue;
                            if (dontStorePrimaryKey && mapping.isPrimarykey()) {
                                continue;
                            }
                            JNDIBeanPropertyHandler handler = factory.getHandler(mapping.getHandler(),
                                beanPropMap, mapping.getName());
                            List<String> attrNames = factory.getAttrNames(mapping);
                            // mapAttrs keeps the order of the mapping's attribute names. An
                            // attribute missing from the result leaves a null slot, and a mapping
                            // with no returned attribute is skipped entirely.
                            Attribute[] mapAttrs = new Attribute[attrNames.size()];
                            Iterator<String> attrNamesIter = attrNames.iterator();
                            boolean attribReturned = false;
                            for(int i = 0; attrNamesIter.hasNext(); i++){
                                String attrID = attrNamesIter.next();
                                Attribute attr = resultAttrs.get(attrID);
                                if(null != attr)
                                    attribReturned = true;
                                mapAttrs[i] = attr;
                            }
                            if(!attribReturned)
                                continue;
                            Object propValue = handler.getPropertyValue(mapAttrs);
                            // A format turns the handler's value back into objects through
                            // MessageFormat.parse. Example: format "{0}-{1}" and value "a-b" give
                            // the list [a, b]. One parsed object is stored as itself, and none
                            // gives null.
                            if(null != mapping.getFormat()){
                                MessageFormat fmt = new MessageFormat(expand(mapping.getFormat()));
                                try {
                                    Object[] objs = fmt.parse(expand(propValue.toString()));
                                    if(objs.length == 1)
                                        propValue = objs[0];
                                    else if(objs.length == 0)
                                        propValue = null;
                                    else
                                        propValue = Arrays.asList(objs);
                                }
                                catch (ParseException e) {
                                    throw new JNDIBeanStoreException("Could not parse property value using format string", e);
                                }
                            }
                            List<Object> l = resultMap.get(mapping.getName());
                            if(l == null){
                                l = new ArrayList<Object>(10);
                                resultMap.put(mapping.getName(), l);
                            }
                            // Collections are flattened into the property's list, so values from
                            // several attributes or entries end up in one list.
                            if(propValue instanceof Collection)
                                l.addAll((Collection)propValue);
                            else
                                l.add(propValue);
                        }
                        count++;
                        processMatchEntry(resultMap, resultDNs);
                    }
                }
                finally {
                    enumeration.close();
                }
                // A primary-key mapping is expected to match one entry. More results are only
                // warned about, and all of their values have already been merged.
                if(primaryKey && count > 1)
                    logger.warning("Primary key search returned > 1 results");
                return searchPostProcess(count, resultMap, resultDNs);
            }
            else
                return true;
        }


        /**
         * With no match, every mapped property and the DN property are set from empty lists, which
         * clears them as setBeanProperty allows, and false is returned. Otherwise the gathered
         * values are written and true is returned.
         */
        boolean searchPostProcess(int count, Map<String, List<Object>> resultMap,
                                  List<Object> resultDNs) throws IllegalAccessException, JNDIBeanStoreException, InvocationTargetException {
            if(count == 0){
                setValuesForBeanProperties(resultMap, Collections.emptyList(), bean);
                return false;
            }
            else {
                setValuesForBeanProperties(resultMap, resultDNs, bean);
                return true;
            }
        }

        /**
         * The DN set through setDN is expanded and tenant-adjusted once more here. Expanding again
         * leaves it as it is unless it still holds a reference, and the tenant check adds nothing
         * a second time.
         */
        void doModify(DirContext ctx) throws NamingException {
            Name composite = constructName(expand(dn));
            logOperationStart("Modify", composite + " items=" + modItems);
            ctx.modifyAttributes(composite, modItems.toArray(new ModificationItem[modItems.size()]));
            logOperationEnd(null);
        }

        final void doDelete(DirContext ctx) throws NamingException {
            Name composite = constructName(expand(dn));
            logOperationStart("Destroy subcontext", composite.toString());
            ctx.destroySubcontext(composite);
            logOperationEnd(null);
        }


        /**
         * Called after each result entry. The base processor does nothing, so the values of every
         * entry build up and go into one bean.
         */
        protected void processMatchEntry(Map<String, List<Object>> resultMap, List<Object> resultDNs)
            throws JNDIBeanStoreException, IllegalAccessException, InvocationTargetException {
        }

        /**
         * Every property chosen for loading is set, and one with no values gets an empty list. The
         * DN property, if any, receives all the DN values gathered.
         */
        protected final void setValuesForBeanProperties(Map<String, List<Object>> resultMap, List<Object> resultDNs, Object bean)
            throws InvocationTargetException, IllegalAccessException, JNDIBeanStoreException {
            if(dnProperty != null) {
                setBeanProperty(dnProperty.getName(), resultDNs, bean);
            }
            for(Iterator<MappingType> mapIter = propMaps.values().iterator(); mapIter.hasNext();){
                MappingType mapping = mapIter.next();
                List<Object> l = resultMap.get(mapping.getName());
                if(l == null)
                    l = Collections.emptyList();
                setBeanProperty(mapping.getName(), l, bean);
            }
        }

        /**
         * Builds the DN from the first primary-key mapping whose bean value is not null. Several
         * attribute names become a multi-valued RDN joined with '+', and each value is escaped
         * with Rdn.escapeValue. Example: attribute uid, value "a,b" and base DN "ou=People" give
         * "uid=a\,b,ou=People". The base DN is appended unexpanded and expanded later in setDN.
         * The result is null when no primary key has a value.
         */
        @Nullable
        final String getObjectFullDN(JNDIObjectType jndiObj) throws JNDIBeanStoreException, InvocationTargetException, IllegalAccessException {
            final List<MappingType> jndiPropMap = jndiObj.getProperty();
            final Iterator<MappingType> iter = jndiPropMap.iterator();
            while(iter.hasNext()){
                MappingType mapping = iter.next();
                String propertyName = mapping.getName();
                if(!mapping.isPrimarykey())
                    continue;
                if(!beanPropMap.hasProperty(propertyName))
                    throw new JNDIBeanStoreException("Property named in XML config '" + propertyName +
                        "' does not exist on bean class" + beanClass);
                List<String> attrNames = factory.getAttrNames(mapping);
                Object primaryKey = beanPropMap.get(propertyName, bean);
                if(null == primaryKey)
                    continue;
                JNDIBeanPropertyHandler handler = factory.getHandler(mapping.getHandler(), beanPropMap, propertyName);
                List<?> attrValues = handler.getAttributeValues(primaryKey);
                // The handler must give one value per mapped attribute name, otherwise the RDN
                // could not be paired up.
                if(attrNames.size() != attrValues.size())
                    throw new JNDIBeanStoreException("Property named in XML config '" + propertyName + "' has  " +
                        attrNames.size() + " attributes, but " + attrValues.size() + " values");
                StringBuilder rdnBuffer = new StringBuilder(50);
                Iterator<?> valuesIter = attrValues.iterator();
                for(Iterator<String> namesIter = attrNames.iterator(); namesIter.hasNext();){
                    Object nextAttrName = namesIter.next();
                    Object nextAttrValue = valuesIter.next();
                    if(nextAttrValue instanceof Collection)
                        throw new JNDIBeanStoreException("Named-by attribute '" + nextAttrName + "' must be a single-valued attribute");
                    if(rdnBuffer.length() != 0)
                        rdnBuffer.append('+');
                    rdnBuffer.append(nextAttrName);
                    rdnBuffer.append('=');
                    rdnBuffer.append(Rdn.escapeValue(String.valueOf(nextAttrValue)));
                }
                if(null == jndiObj.getBasedn())
                    return rdnBuffer.toString();
                else
                    return rdnBuffer.toString() + ',' + jndiObj.getBasedn();
            }
            return null;
        }


        /**
         * Adds the bean properties/attributes mappings in <code>jndiObj</code> to this processor's list of modifications
         * items. When processing modifications for an existing object, only the modified properties will be written.
         * Eg if a new bean object is passed in with a new password property, and all other properties set to
         * null or empty values the resulting modification items will be only generated for the password property
         * @param jndiObj the jndi object (ie top-level mapping)
         * @param modifiedProperties a collection of property names that were modified. If an object mapping property is
         *                           present within this list it will be explicitly processed. If the object mapping
         *                           declares an attribute as 'required', the processor will still generate
         *                           the entry modifications, but the user must ensure that non required attributes match
         *                           the object mapping
         * @throws JNDIBeanStoreException if mapping does not have properties specified by <code>jndiObj</code>
         * @throws InvocationTargetException if there as an exception calling a property method on the bean
         * @throws IllegalAccessException if there as an exception calling a property method on the bean
         */
        final void constructModify(JNDIObjectType jndiObj, Collection<String> modifiedProperties) throws JNDIBeanStoreException, InvocationTargetException, IllegalAccessException {
            // For primary-key mappings only isCreate decides; on modify they are skipped. Mappings
            // whose level is above the processor's level are left out.
            assert modifiedProperties != null;
            List<MappingType> jndiPropMap = jndiObj.getProperty();
            Iterator<MappingType> iter = jndiPropMap.iterator();
            while(iter.hasNext()){
                MappingType mapping = iter.next();
                // read-only mappings are never written
                if(ReadWriteType.READONLY.equals(mapping.getReadwrite())) {
                    continue;
                }

                String propertyName = mapping.getName();

                // The name is marked done before the primary-key and null-name checks. A primary
                // key skipped here therefore also blocks later mappings of the same property
                // within this list.
                if(doneProperties.contains(propertyName)){
                    continue;
                }

                doneProperties.add(propertyName);

                if(mapping.isPrimarykey() && !isCreate()) {
                    continue;
                }

                if(propertyName == null) {
                    continue;
                }

                if(!beanPropMap.hasProperty(propertyName)) {
                    throw new JNDIBeanStoreException(
                        "Property named in XML config '" + propertyName + "' does not exist on bean class " + beanClass.getName());
                }

                if(level < mapping.getLevel()) {
                    continue;
                }  //skip save of the property

               // at this point, all mappings will be removed/overwritten - unless it's indexed and we're only setting one index
                Collection<Integer> saveIndexes = new ArrayList<Integer>(mapping.getAttr().size());
                if(beanPropMap.isIndexed(propertyName)){
                    boolean modified = false;
                    Iterator<String> modIter = modifiedProperties.iterator();
                    while(modIter.hasNext()) {
                        PropertyName.Component component = PropertyName.propertyName(modIter.next()).getComponent(0);
                        if(!(propertyName.equals(component.getName())))
                            continue;
                        modified = true;
                        if(!component.isIndexed()) {
                            saveIndexes.clear();
                            break;
                        }
                        saveIndexes.add(component.getIndex());
                    }
                    if(isOptionalProperty(mapping) && !modified)  //skip optional properties that were not modified
                        continue;
                }
                else{
                    // Non-indexed properties must be named exactly in the modified list to be
                    // written, unless isOptionalProperty says the mapping is not optional.
                    if(isOptionalProperty(mapping) && !modifiedProperties.contains(propertyName))  //skip optional properties that were not modified
                        continue;
                }

                final List<AttribMapType> attribEntries = mapping.getAttr();
                Object beanProperty = beanPropMap.get(propertyName, bean);
                if(null != beanProperty){
                    JNDIBeanPropertyHandler handler = factory.getHandler(mapping.getHandler(), beanPropMap, propertyName);
                    // The handler splits the bean value into one value per attribute entry. The
                    // original collection value, when supplied, is split the same way so both
                    // lists line up with attribEntries.
                    final List<?> attrValues = handler.getAttributeValues(beanProperty);
                    final Collection<?> origValues;
                    if (origCollectionValues.containsKey(propertyName)) {
                        origValues = handler.getAttributeValues(origCollectionValues.get(propertyName));
                    } else {
                        origValues = null;
                    }
                    if(attribEntries.size() != attrValues.size())
                        throw new JNDIBeanStoreException(
                            "Property named '" + propertyName + "' has  " + attribEntries.size() +
                                " attributes, but " + attrValues.size() + " values");
                    Iterator<?> valuesIter = attrValues.iterator();
                    Iterator<?> origValuesIter = null == origValues ? null : origValues.iterator();
                    for(Iterator<AttribMapType> attrMapIter = attribEntries.iterator(); attrMapIter.hasNext();){
                        AttribMapType attrMap = attrMapIter.next();

                        Object attrValue = valuesIter.next();
                        Object nextOrigValue = null == origValuesIter ? null : origValuesIter.next();
                        // Only a collection original takes part in the diff in addAttr. A scalar
                        // original is ignored.
                        Collection<?> origValue = nextOrigValue instanceof Collection ? (Collection<?>)nextOrigValue : null;

                        // skip entries not included in save indexes
                        if(!saveIndexes.isEmpty() && !saveIndexes.contains(attrMap.getIndex())){
                            // An attribute mapping without an index (negative) cannot match a save
                            // index, so it is skipped with a warning about the mapping.
                            if (!saveIndexes.isEmpty() && attrMap.getIndex()<0) {
                                logger.warning("Property "+propertyName+" should have index specified in mapping");
                            }
                            continue;
                        }
                        addAttr(factory.attribNameWithBinary(attrMap), attrValue, origValue, attrMap.isOrdered());
                    }
                }
                else{
                    // A null property removes every attribute it maps to when an entry is
                    // modified. The create processor's addAttr ignores nulls, so a create leaves
                    // them out.
                    for(Iterator<AttribMapType> attrMapIter = attribEntries.iterator(); attrMapIter.hasNext();){
                        AttribMapType attrMap = attrMapIter.next();
                        addAttr(factory.attribNameWithBinary(attrMap), null, null);
                    }
                }
            }
        }

        /**
         * The base processor treats every mapping as optional, so modifications only touch
         * properties in the modified list.
         */
        boolean isOptionalProperty(MappingType mapping){
            return true;
        }

        void addAttr(String id, Object value, @Nullable Collection<?> origCollectionValues){
            addAttr(id, value, origCollectionValues, false);
        }

        /**
         * Collections with no originals, or ordered ones, are sent whole: REPLACE when empty, when
         * syncing accounts or when ordered, otherwise ADD onto the values already stored. With
         * originals the values are diffed. Example: originals [a, b] and new [b, c] give REMOVE a
         * and ADD c, and equal lists add no item. A null scalar removes the attribute, a
         * DataModelEnumValue is written by its name, and any other scalar replaces the attribute.
         */
        void addAttr(String id, Object value, @Nullable Collection<?> origCollectionValues, boolean isOrdered){
            if(value instanceof Collection){
                Collection<?> newValues = (Collection)value;
                if (origCollectionValues == null || isOrdered) {
                    Attribute replaceAttr = new BasicAttribute(id);
                    for (Object o : newValues) {
                        replaceAttr.add(o);
                    }

                    if(replaceAttr.size() == 0 || isSyncAccountsSave || isOrdered) {
                        modItems.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, replaceAttr));
                    } else {
                        modItems.add(new ModificationItem(DirContext.ADD_ATTRIBUTE, replaceAttr));
                    }
                    return;
                }

                Attribute addAttr = new BasicAttribute(id);
                Collection<Object> addValues = new ArrayList<Object>(newValues);
                addValues.removeAll(origCollectionValues);
                Collection<Object> removeValues = new ArrayList<Object>(origCollectionValues);
                removeValues.removeAll(newValues);

                if (!removeValues.isEmpty()) {
                    Attribute removeAttr = new BasicAttribute(id);
                    for (Object o : removeValues) {
                        removeAttr.add(o);
                    }
                    modItems.add(new ModificationItem(DirContext.REMOVE_ATTRIBUTE, removeAttr));
                }

                if (!addValues.isEmpty()) {
                    for (Object o : addValues) {
                        addAttr.add(o);
                    }
                    modItems.add(new ModificationItem(DirContext.ADD_ATTRIBUTE, addAttr));
                }
            }
            else{
                Attribute attr = new BasicAttribute(id);
                if(value == null){
                    attr.add(value);
                    modItems.add(new ModificationItem(DirContext.REMOVE_ATTRIBUTE, attr));
                }
                else{
                    if (value instanceof DataModelEnumValue) {
                        attr.add(((DataModelEnumValue) value).getName());
                    } else {
                        attr.add(value);
                    }
                    modItems.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attr));
                }
            }
        }


        /**
         * Prepares this processor to search for an action. The last-object search setup comes from
         * jndiObj. The base DN is the mapping's base DN followed by the spec's suffix; example:
         * "ou=Roles" and "dc=x" give "ou=Roles,dc=x", and with only one of them set, that one is
         * used. The spec's scope, if set, wins over the mapping's scope.
         */
        final void prepareActionSearch(JNDIObjectType jndiObj, BeanStoreActionSpec spec) throws NamingException {
            String dnSuffix = spec.getDnSuffix();
            constructSearch(jndiObj, true);
            StringBuilder dn = new StringBuilder(100);
            if(jndiObj.getBasedn() != null){
                dn.append(jndiObj.getBasedn());
                if(!StringUtil.isStringEmpty(dnSuffix))
                    dn.append(',');
            }
            if(!StringUtil.isStringEmpty(dnSuffix))
                dn.append(dnSuffix);
            final int scope;
            if(spec.hasSearchScope())
                scope = spec.getSearchScope();
            else
                scope = getSearchScope(jndiObj.getScope());
            setScope(scope);
            setDN(expand(dn.toString()));
        }
    }


    /**
     * Create variant of the processor. It collects attributes instead of modification items,
     * writes primary keys, always writes required mappings, and creates the entry in doModify.
     */
    private final class JNDICreateProcessor extends JNDIObjectProcessor{

        JNDICreateProcessor(Object bean, int level) throws IntrospectionException {
            super(bean, level);
        }

        boolean isCreate(){
            return true;
        }

        /**
         * Creates the entry with every attribute gathered from the list's mappings, at the DN set
         * through setDN.
         */
        void doModify(DirContext ctx) throws NamingException {
            Name composite = constructName(expand(dn));
            logOperationStart("Create subcontext", composite + " attributes=" + attrs);
            ctx.createSubcontext(composite, attrs);
            logOperationEnd(null);
        }

        /**
         * Empty collections and null values add no attribute, so the new entry simply lacks them.
         * attrs.put replaces an attribute of the same ID, case-insensitively.
         */
        void addAttr(String id, Object value, @Nullable Collection<?> origCollectionValues, boolean isOrdered){
            if(value instanceof Collection){
                Collection<?> col = (Collection<?>)value;
                if(!col.isEmpty()){
                    Attribute attr = new BasicAttribute(id);
                    for(Iterator<?> iter = col.iterator(); iter.hasNext();)
                        attr.add(iter.next());
                    attrs.put(attr);
                }
            }
            else if(value != null){
                Attribute attr = new BasicAttribute(id);
                if (value.getClass().isAssignableFrom(DataModelEnumValue.class)) {
                  attr.add(value.toString());
                } else {
                  attr.add(value);
                }
                attrs.put(attr);
            }
        }

        /**
         * Required mappings are written on create even when the property is not in the modified
         * list.
         */
        boolean isOptionalProperty(MappingType mapping) {
            return !mapping.isRequired();
        }
    }

    /**
     * Processor for action searches. Each result entry becomes a new instance of beanClass. It
     * also records in its own search spec the attribute names of unnamed mappings, which
     * createFilterSearch hands to an ObjectFilterSearcher.
     */
    private final class JNDISearchObjectProcessor extends JNDIObjectProcessor {
        private Collection<Object> result = null;
        /**
         * The field initialiser runs after the superclass constructor has set beanClass, so the
         * spec describes the class being returned.
         */
        private final BeanStoreSearchSpec<?> spec = BeanStoreSearchSpec.create(BeanStoreClassSpec
            .getInstance(beanClass));

        JNDISearchObjectProcessor(Object bean, Class<?> beanClass, int level, Collection<Object> result) throws IntrospectionException {
            super(bean, beanClass, level);
            assert result != null;
            this.result = result;
        }

        /**
         * Builds a fresh bean per entry through the class's public no-argument constructor, adds
         * it to result, fills it from this entry's values and then clears both collections.
         * Clearing keeps values from one entry out of the next bean.
         */
        protected void processMatchEntry(Map<String, List<Object>> resultMap, List<Object> resultDNs)
            throws JNDIBeanStoreException, IllegalAccessException, InvocationTargetException {
            Object bean;
            try{
                bean = beanClass.getConstructor().newInstance();
            }
            catch (InstantiationException e) {
                throw new IllegalArgumentException("Bean could not be constructed", e);
            }
            catch (NoSuchMethodException e) {
                throw new IllegalArgumentException("Class not a valid bean", e);
            }
            catch (InvocationTargetException e) {
                throw new IllegalArgumentException("Bean could not be constructed", e);
            }
            result.add(bean);

            setValuesForBeanProperties(resultMap, resultDNs, bean);
            resultMap.clear();
            resultDNs.clear();
        }


        /**
         * Always true: an empty search is not an error for action searches, and no bean has to be
         * cleared.
         */
        boolean searchPostProcess(int count, Map<String, List<Object>> resultMap, List<Object> resultDNs){
            return true;
        }

        /**
         * An unnamed mapping has no bean property to fill, but its first attribute is still asked
         * for as an extra attribute of the search.
         */
        void constructSearch(MappingType mapping){
            if(mapping.getName() == null && !mapping.getAttr().isEmpty())
                spec.addExraSearchAttribute(factory.attribNameWithBinary(mapping.getAttr().get(0)));
        }

        /**
         * Creates a search for the objects matched by this processor's filter.
         * @param jndiObj the JNDI mapping for the class of objects returned by the search
         * @return a NamingEnumeration
         * @throws NamingException for JNDI errors
         */
        NamingEnumeration<?> createFilterSearch(JNDIObjectType jndiObj) throws NamingException{
            // The spec gets the arguments and the already-expanded filter, with translation off so
            // FilterSearcher uses that filter as it stands. A count limit of 0 means no limit in
            // SearchControls. The properties to return are a live view of propMaps' keys, parsed
            // as property-name components.
            spec.setArgs(args);
            spec.setCountLimit(0);
            spec.setFilter(buildFilter());
            spec.setPropertiesToReturn(CACollections.liveTransform(propMaps.keySet(), PropertyName.componentParser));
            spec.setScope(scope);
            spec.setTranslateFilter(false);
            return new ObjectFilterSearcher<Object>(spec, jndiObj, bean);
        }
    }

    /**
     * Returns an effect that sets the assertion's name, used when a filter's property name is
     * translated into an attribute name.
     */
    private static Effect<String> setAttribValueAssertionName(final AttributeValueAssertion valueAssert) {
        return new Effect<String>() {
            public void effect(@NotNull String converted) {
                valueAssert.setName(converted);
            }
        };
    }

    /**
     * Returns an effect that sets the assertion's value, used when a filter value is converted by
     * the property's handler.
     */
    private static Effect<String> setAttribValueAssertionValue(final AttributeValueAssertion valueAssert) {
        return new Effect<String>() {
            public void effect(@NotNull String s) {
                valueAssert.setValue(s);
            }
        };
    }

    /**
     * Enumeration over the results of one directory search, built and run entirely in the
     * constructor. Subclasses turn each SearchResult into an element through processResult. A
     * failure in processResult sets error, after which hasMore reports false.
     */
    public abstract class FilterSearcher<R> implements NamingEnumeration<R> {
        /**
         * Converts each result's DN into the DN property value. It stays null when no mapping
         * object has a DN property, and then next passes an empty option.
         */
        private JNDIBeanPropertyHandler dnHandler;
        protected String dnPropName;
        protected final BeanStoreSearchSpec<? extends R> searchSpec;
        final private NamingEnumeration<SearchResult> enumeration;
        private String dn;
        /**
         * These three lists are aligned by index. Entry i of attrsToReturn and handlers belongs to
         * propertiesToReturn entry i, and both stay null when no mapping names that property.
         */
        protected final List<PropertyName.Component> propertiesToReturn;
        protected final List<List<String>> attrsToReturn;
        protected final List<JNDIBeanPropertyHandler> handlers;
        protected boolean error = false;
        /**
         * Name of the property that receives the IDs of returned attributes that no mapping
         * claimed. It comes from the last mapping object that sets it.
         */
        protected String unexpectedAttrsProperty;

        FilterSearcher(BeanStoreSearchSpec<? extends R> searchSpec) throws NamingException {
            // Uses the factory's default mapping list for the class spec, with no bean for
            // expansions.
            this(searchSpec, factory.getDefaultJndiObjectList(searchSpec.getClassSpec()), null);
        }

        FilterSearcher(BeanStoreSearchSpec<? extends R> searchSpec, JNDIObjectType jndiObj, Object bean) throws NamingException{
            this(searchSpec, Collections.singletonList(jndiObj), bean);
        }

        /**
         * Mapping objects are examined from last to first. For the DN property, filter, base DN
         * and each property's attributes, the first hit, i.e. the latest object, wins.
         */
        private FilterSearcher(BeanStoreSearchSpec<? extends R> searchSpec, List<JNDIObjectType> jndiObjList, Object bean) throws NamingException {
            if(jndiObjList == null)
                throw new JNDIBeanStoreException("Mapping not found for class spec " + searchSpec.getClassSpec());
            for (ListIterator<JNDIObjectType> iter = jndiObjList.listIterator(jndiObjList.size()); iter.hasPrevious(); ) {
                JNDIObjectType jndiObj = iter.previous();
                unexpectedAttrsProperty = jndiObj.getUnexpectedAttrsProperty();
                if (unexpectedAttrsProperty != null) {
                    break;
                }
            }
            this.searchSpec = searchSpec;
            propertiesToReturn = CACollections.fixedList(searchSpec.getPropertiesToReturn());
            attrsToReturn = CACollections.fixedList(propertiesToReturn.size());
            handlers = CACollections.fixedList(propertiesToReturn.size());
            Collection<String> allAttrsToReturn = new ArrayList<String>(100);
            allAttrsToReturn.addAll(searchSpec.getExtraSearchAttributes());
            Filter jndiObjFilter = null;
            try {
                BeanPropertyMap propMap = BeanPropertyMap.getInstance(searchSpec.getClassSpec().baseClass);
                // One-level scope applies when no mapping object gives a base DN and the spec sets
                // no scope.
                int searchScope = SearchControls.ONELEVEL_SCOPE;

                // iterate the mappings in reverse order
                for (ListIterator<JNDIObjectType> iter1 = jndiObjList.listIterator(jndiObjList.size()); iter1.hasPrevious(); ){
                    JNDIObjectType jndiObj = iter1.previous();
                    DNPropertyType dnProperty = jndiObj.getDnproperty();
                    if(null == dnPropName && null != dnProperty){
                        dnPropName = dnProperty.getName();
                        dnHandler = factory.getHandler(dnProperty.getHandler(), propMap, dnPropName);
                    }
                    if(null == jndiObjFilter && jndiObj.isSetFilter())
                        jndiObjFilter = jndiObj.getFilter();
                    // isOverrideBase makes the search ignore every mapping's base DN and scope,
                    // leaving the spec's name suffix, or the root, as the base.
                    if(null == dn && null != jndiObj.getBasedn() && !searchSpec.isOverrideBase()){
                        dn = jndiObj.getBasedn();
                        searchScope = getSearchScope(jndiObj.getScope());
                    }
                    for(Iterator<MappingType> mapIter = jndiObj.getProperty().iterator(); mapIter.hasNext();){
                        MappingType mapping = mapIter.next();
                        if(mapping.getName() == null)
                            continue;
                        // Mappings forced to always read add their attributes to the request even
                        // if the caller did not ask for that property.
                        String forceRead = expand(mapping.getForceRead(), null, null, searchSpec.getClassSpec());
                        if(ALWAYS_READ_STRING.equals(forceRead))
                            allAttrsToReturn.addAll(factory.getAttrNames(mapping));
                        for(int i = 0; i < propertiesToReturn.size(); i++){
                            if(null == attrsToReturn.get(i) && mapping.getName().equals(propertiesToReturn.get(i).getName())){
                                // An indexed request such as phone[1] asks only for the attributes
                                // mapped to that index.
                                if(propertiesToReturn.get(i).isIndexed())
                                    attrsToReturn.set(i,
                                        factory.getAttrNames(mapping, propertiesToReturn.get(i).getIndex()));
                                else
                                    attrsToReturn.set(i, factory.getAttrNames(mapping));
                                handlers.set(i, factory.getHandler(mapping.getHandler(), propMap,
                                    propertiesToReturn.get(i).getName()));
                            }
                        }
                    }
                }
                if(searchSpec.hasScope())
                    searchScope = searchSpec.getScope();
                SearchControls controls = new SearchControls();
                controls.setSearchScope(searchScope);
                controls.setCountLimit(searchSpec.getCountLimit());
                for(int i = 0; i < attrsToReturn.size(); i++) {
                    if(null != attrsToReturn.get(i)){
                        allAttrsToReturn.addAll(attrsToReturn.get(i));
                    }
                }
                
                controls.setReturningAttributes(allAttrsToReturn.toArray(StringUtil.EMPTY_STRING_ARRAY));
                
                // The spec's suffix is appended after the mapping base; example: "ou=People" and
                // "dc=x" give "ou=People,dc=x". With no base, the suffix alone is used.
                String dnSuffix = searchSpec.getNameSuffix();
                if (!StringUtil.isStringEmpty(dnSuffix)) {
                    if (!StringUtil.isStringEmpty(dn)) {
                        dn = dn + ',' + dnSuffix;
                    } else {
                        dn = dnSuffix;
                    }
                }  
                
                // The base DN is expanded with the spec's arguments and the bean, which is null
                // for plain filter searches. With no base at all the search starts at the root.
                if(null == dn)
                    dn = "";
                else
                    dn = expand(dn, bean, searchSpec.getArgs(), searchSpec.getClassSpec());


                final Filter filter;
                // Action searches pass a filter already built from attribute names, so it is used
                // without translation.
                if (!searchSpec.isTranslateFilter()) {
                    filter = searchSpec.getFilter();
                } else {
                    // The translated filter is an AND of the mapping's own filter, if any, and a
                    // copy of the caller's filter in which property names are swapped for
                    // attribute names.
                    final FilterSet filterSet = dsmlFactory.createFilterSet();
                    if(null != jndiObjFilter)
                        filterSet.getFilterGroup().add(DSMLFilter.filterToElement(jndiObjFilter));

                    final class Visitor extends DSMLFilterVisitor.Adapter {
                        Option<JNDIBeanStoreException> exception = Option.none();
                        Option<String> matchFailed = Option.none();

                        /**
                         * Translates one filter term. Example: (fullName=Bob) with a mapping
                         * fullName onto cn becomes (cn=Bob), the value converted by the mapping's
                         * handler. A name that already equals a mapped attribute name is left as
                         * it is. A name found nowhere, or a configuration error, records
                         * matchFailed and aborts the walk.
                         */
                        private void process(final String name, Option<String> value, Effect<? super String> nameEffect, Effect<? super String> valueEffect) {
                            try {
                                for(ListIterator<JNDIObjectType> iter = jndiObjList.listIterator(jndiObjList.size()); iter.hasPrevious();){
                                    JNDIObjectType jndiObj = iter.previous();
                                    for(Iterator<MappingType> mapIter1 = jndiObj.getProperty().iterator(); mapIter1.hasNext();){
                                        MappingType mapping = mapIter1.next();
                                        if(name.equals(mapping.getName())){
                                            List<AttribMapType> attrEntries = mapping.getAttr();
                                            if(attrEntries.isEmpty())
                                                throw new JNDIBeanStoreException(String.format("Filter has property '%s' which is not mapped to attributes", name));
                                            // A property mapped to several attributes is filtered
                                            // on its first attribute, and only the handler's first
                                            // converted value is used.
                                            nameEffect.effect(factory.attribNameWithBinary(attrEntries.get(0)));
                                            if (value.isDefined()) {
                                                JNDIBeanPropertyHandler handler = factory.getHandler(mapping.getHandler(), propMap, name);
                                                valueEffect.effect(handler.getAttributeValues(value.get()).get(0).toString());
                                            }
                                            return;
                                        }
                                        for(Iterator attrsIter = mapping.getAttr().iterator(); attrsIter.hasNext();){
                                            final AttribMapType attrMap = (AttribMapType)attrsIter.next();
                                            if(name.equals(factory.attribNameWithBinary(attrMap)))
                                                return;
                                        }
                                    }
                                }
                            } catch (JNDIBeanStoreException e) {
                                exception = Option.some(e);
                            }

                            matchFailed = Option.some(name);
                            abort();
                        }

                        @Override
                        public void visitEqualityMatch(final AttributeValueAssertion equality) {
                            process(equality.getName(), Option.fromNullable(equality.getValue()), setAttribValueAssertionName(equality),
                                setAttribValueAssertionValue(equality));
                        }

                        /**
                         * objectClass presence terms are kept because objectClass is an attribute,
                         * not a property. Other presence terms only have their name translated.
                         */
                        public void visitPresent(final AttributeDescription desc) {
                            // presence filters on objectClass are left as they are
                            if (!"objectClass".equals(desc.getName())) {
                                process(desc.getName(), Option.<String>none(), new Effect<String>() {
                                    public void effect(@NotNull String s) {
                                        desc.setName(s);
                                    }
                                }, Effects.noop);
                            }
                        }

                        @Override
                        public void visitGreaterOrEqual(final AttributeValueAssertion goe) {
                            process(goe.getName(), Option.fromNullable(goe.getValue()), setAttribValueAssertionName(goe),
                                setAttribValueAssertionValue(goe));
                        }

                        @Override
                        public void visitLessOrEqual(final AttributeValueAssertion loe) {
                            process(loe.getName(), Option.fromNullable(loe.getValue()), setAttribValueAssertionName(loe),
                                setAttribValueAssertionValue(loe));
                        }

                        /**
                         * Substring terms are rebuilt as one value string so the handler can
                         * convert them as a whole. Example: initial "Bo", any ["b"] and no final
                         * give "Bo*b*". The parts are escaped with filterEscape, so a '*' inside a
                         * part is not mistaken for a wildcard.
                         */
                        @Override
                        public void visitSubstrings(final SubstringFilter substrings) {
                            // Build the value string, process it, parse it back into DSML and reset the values
                            final StringBuilder sb = new StringBuilder(100);

                            if (substrings.isSetInitial()) {
                                sb.append(JNDIUtil.filterEscape(substrings.getInitial()));
                            }
                            sb.append('*');
                            for (String any : substrings.getAny()) {
                                sb.append(JNDIUtil.filterEscape(any));
                                sb.append('*');
                            }
                            if (substrings.isSetFinal()) {
                                sb.append(JNDIUtil.filterEscape(substrings.getFinal()));
                            }
                            final String origValue = sb.toString();
                            final Mutable<String> convertedValue = Mutable.mutable(origValue);

                            process(substrings.getName(), Option.some(origValue), new Effect<String>() {
                                public void effect(@NotNull String s) {
                                    substrings.setName(s);
                                }
                            }, new Effect<String>() {
                                public void effect(@NotNull String s) {
                                    convertedValue.value(s);
                                }
                            });
                            // A failed translation has already aborted the walk and recorded the
                            // failure, so the term is left as it is.
                            if (isAborted()) {
                                return;
                            }
                            // The converted value is turned back into filter text and parsed
                            // again, so the initial, any and final parts reflect any change the
                            // handler made.
                            sb.setLength(0);
                            sb.append('(').append(substrings.getName()).
                                append('=').append(convertedValue.p1()).append(')');

                            try {
                                final SubstringFilter newSubstringFilter = DSMLFilter.getDSMLFilter(sb.toString()).getSubstrings();

                                substrings.setInitial(newSubstringFilter.getInitial());
                                substrings.getAny().clear();
                                substrings.getAny().addAll(newSubstringFilter.getAny());
                                substrings.setFinal(newSubstringFilter.getFinal());

                            } catch (FilterException e) {
                                assert false : "I somehow constructed an invalid filter: " + e;
                            }
                        }
                    }
                    final Visitor visitor = new Visitor();
                    final DSMLFilterVisitor.Copy copyVisitor = DSMLFilter.copyVisitor(visitor);
                    DSMLFilter.visitFilter(searchSpec.getFilter(), copyVisitor);
                    Option.optionThrow(visitor.exception);
                    // A filter naming an unmapped property cannot match any mapped entry, so the
                    // search is skipped and the enumeration is empty.
                    if (visitor.matchFailed.isDefined()) {
                        logger.fine(String.format("Did not find mapping for '%s' in filter", visitor.matchFailed.get()));
                        this.enumeration = JNDIUtil.emptyNamingEnum();
                        return;
                    }
                    filterSet.getFilterGroup().add(DSMLFilter.filterToElement(copyVisitor.getCopy()));

                    filter = dsmlFactory.createFilter();
                    filter.setAnd(filterSet);
                }

                // The context is borrowed only for the search call. The finally block gives it
                // back as soon as the search has been issued.
                final DirContext ctx = getContext();

                try {
                    Name composite = constructName(dn);
                    final String jndiFilter = DSMLFilter.getLDAPFilter(DSMLFilter.simplify(filter));
                    logOperationStart("Search", String.format("base=%s filter=%s controls=[%s]", composite, jndiFilter,
                        JNDIUtil.searchControlsToString(controls)));


                    // collapse escaped asterisks that directly precede a wildcard into the wildcard
                    final String s = jndiFilter;
                    String x = s.replace("\\2A*", "*");
                    x = x.replace("\\2a*", "*");

                    // The directory call happens here, during construction. next and hasMore only
                    // walk this result enumeration.
                    enumeration = ctx.search(composite, x, controls);
                    logOperationEnd(String.format("Results found = %b", enumeration.hasMore()));
                } 
                catch(NamingException e){
                    logException(e);
                    throw e;
                } 
                finally {
                    returnContext(ctx);    
                }
            }
            catch (IntrospectionException e) {
                throw new JNDIBeanStoreException(e);
            }
        }

        /**
         * Turns one result into an element. dnPropertyValue is empty when the mapping has no DN
         * property or the handler gives null.
         */
        protected abstract R processResult(SearchResult sr, Option<Object> dnPropertyValue) throws NamingException;

        /**
         * The DN of each result is built against the search base, so relative names become full
         * DNs before the DN handler converts them.
         */
        @Nullable
        public final R next() throws NamingException {
            SearchResult sr = enumeration.next();
            String srDN = getSrLDAPName(sr, dn);
            Option<Object> dnPropertyValue = Option.fromNullable(dnHandler != null ? getDNPropertyValue(srDN, dnHandler) : null);
            return processResult(sr, dnPropertyValue);
        }

        /**
         * After processResult has failed, error makes the enumeration report no more elements,
         * even if the directory has more.
         */
        public final boolean hasMore() throws NamingException {
            return !error && enumeration.hasMore();
        }

        public final void close() throws NamingException {
            enumeration.close();
        }

        /**
         * Enumeration-style access turns a naming failure into the end of the elements.
         */
        public final boolean hasMoreElements(){
            try {
                return hasMore();
            }
            catch (NamingException e) {
                return false;
            }
        }

        /**
         * A failure while converting a result comes back as a null element rather than an
         * exception.
         */
        @Nullable
        public final R nextElement(){
            try {
                return next();
            }
            catch (NamingException e) {
                return null;
            }
        }

    }

    /**
     * Builds one object per search result through the spec's result factory, then fills the DN
     * property, the requested properties and, optionally, the names of attributes that no mapping
     * claimed.
     */
    private final class ObjectFilterSearcher<O> extends FilterSearcher<O> {
        ObjectFilterSearcher(BeanStoreSearchSpec<? extends O> oBeanStoreSearchSpec) throws NamingException {
            super(oBeanStoreSearchSpec);
        }

        ObjectFilterSearcher(BeanStoreSearchSpec<? extends O> oBeanStoreSearchSpec, JNDIObjectType jndiObj, Object bean) throws NamingException {
            super(oBeanStoreSearchSpec, jndiObj, bean);
        }

        protected O processResult(SearchResult sr, Option<Object> dnPropertyValue) throws NamingException {
            try {
                // The spec's result factory builds the instance, from the DN property value when
                // there is one (the default factory calls the base class's no-argument constructor).
                O result = searchSpec.instantiateResult(dnPropertyValue.toNullable(), factory);
                final BeanPropertyMap propMap = BeanPropertyMap.getInstance(result.getClass());
                // The DN property is written only when the result class has a setter for it.
                if(null != dnPropName && propMap.isWritable(dnPropName))
                    setBeanProperty(PropertyName.propertyName(dnPropName), Collections.singletonList(dnPropertyValue.get()), result);
                Attributes attrs = sr.getAttributes();
                for(int i = 0; i < attrsToReturn.size(); i++){
                    if(null != attrsToReturn.get(i)){
                        int mappingAttrCount = attrsToReturn.get(i).size();
                        Attribute[] mappingAttrs = new Attribute[mappingAttrCount];
                        boolean attribReturned = false;
                        for(int j = 0; j < mappingAttrCount; j++){
                            String attrID = attrsToReturn.get(i).get(j);
                            mappingAttrs[j] = attrs.get(attrID);
                            if(null != mappingAttrs[j]){
                                attribReturned = true;
                                // Claimed attributes are removed from the result's set, so after
                                // the loop only unclaimed attributes remain for
                                // unexpectedAttrsProperty.
                                attrs.remove(attrID);
                            }
                        }
                        PropertyDescriptor propDesc = propMap.getDescription(propertiesToReturn.get(i));
                        // Properties the bean map does not describe (for example on HasProperties
                        // results) are still set. A described property without a setter is
                        // skipped.
                        if(null == propDesc || null != propDesc.getWriteMethod()){  //do not set properties with no write methods
                            if(attribReturned){
                                Object propertyValue = handlers.get(i).getPropertyValue(mappingAttrs);
                                // A list from the handler is used as the values, and any other
                                // value is wrapped as a single-element list. A property without
                                // returned attributes is set from an empty list.
                                List<?> l = propertyValue instanceof List ? (List)propertyValue : Collections.singletonList(propertyValue);
                                setBeanProperty(PropertyName.propertyName(propertiesToReturn.get(i)), l, result);
                            }
                            else // set a null/empty list value
                                setBeanProperty(PropertyName.propertyName(propertiesToReturn.get(i)), Collections.emptyList(), result);
                        }
                    }
                }
                if (unexpectedAttrsProperty != null) {
                    final NamingEnumeration<? extends Attribute> unexpectedAttrs = attrs.getAll();
                    final List<String> unexpectedAttrNames = new ArrayList<String>(attrs.size());
                    while (unexpectedAttrs.hasMore()) {
                        unexpectedAttrNames.add(unexpectedAttrs.next().getID());
                    }
                    setBeanProperty(unexpectedAttrsProperty, unexpectedAttrNames, result);
                }
                return result;
            }
            catch (IllegalAccessException e) {
                error = true;
                throw new JNDIBeanStoreException(e);
            }
            catch (InvalidAttributeValueException e) {
                throw e;
            }
            catch (NamingException e) {
                error = true;
                throw e;
            }
            catch (InvocationTargetException e) {
                error = true;
                throw new JNDIBeanStoreException(Util.exceptionCause(e));
            }
            catch (InstantiationException e) {
                error = true;
                throw new JNDIBeanStoreException(e);
            }
            catch (IntrospectionException e) {
                error = true;
                throw new JNDIBeanStoreException(e);
            }
        }
    }

    /**
     * Yields only each result's DN property value and fails when the mapping has no DN property.
     */
    private final class NameFilterSearcher extends FilterSearcher<Object> {
        NameFilterSearcher(BeanStoreSearchSpec<?> objectBeanStoreSearchSpec) throws NamingException {
            super(objectBeanStoreSearchSpec);
        }

        protected Object processResult(SearchResult sr, Option<Object> dnPropertyValue) throws NamingException {
            return dnPropertyValue.throwIfNone(new JNDIBeanStoreException("DN property value missing!"));
        }
    }

    /**
     * With no handler the DN string itself is returned. Otherwise the DN is wrapped as a single
     * "dn" attribute for the handler, and a list result yields its first element.
     */
    @Nullable
    private static Object getDNPropertyValue(String dn, JNDIBeanPropertyHandler handler) throws NamingException {
        if(null == handler)
            return dn;
        Object value = handler.getPropertyValue(new Attribute[]{new BasicAttribute("dn", dn)});
        if(value instanceof List)
            return ((List)value).get(0);
        else
            return value;
    }

    /**
     * A null or unrecognised scope falls back to one-level scope.
     */
    private static int getSearchScope(ScopeType scope){
        if(ScopeType.OBJECT == scope)
            return SearchControls.OBJECT_SCOPE;
        if(ScopeType.ONE_LEVEL == scope)
            return SearchControls.ONELEVEL_SCOPE;
        if(ScopeType.SUB_TREE == scope)
            return SearchControls.SUBTREE_SCOPE;
        return SearchControls.ONELEVEL_SCOPE;
    }


    /**
     * Parses the name into a PropertyName and delegates to the overload below.
     */
    @SuppressWarnings({"ConstantConditions"})
    private static void setBeanProperty(String propName, List<?> values, Object bean) throws JNDIBeanStoreException, IllegalAccessException, InvocationTargetException {
        setBeanProperty(PropertyName.propertyName(propName), values, bean);
    }


    /**
     * Sets a bean property from a list of values by the property's type. HasProperties beans
     * receive the list as it is. Sets get a HashSet and other collections an ArrayList. Indexed
     * arrays get a new array, and an empty list leaves them unchanged. A scalar takes the first
     * value. With no values, only String properties are set to null; other types keep their value.
     */
    @SuppressWarnings({"ConstantConditions"})
    private static void setBeanProperty(PropertyName propName, List<?> values, Object bean) throws JNDIBeanStoreException, IllegalAccessException, InvocationTargetException {
        assert propName.isBasic();
        if (bean instanceof HasProperties) {
            ((HasProperties) bean).setProperty(propName.toString(), values);
            return;
        }
        try {
            BeanPropertyMap beanPropMap = BeanPropertyMap.getInstance(bean.getClass());
            // Search results for a non-writable property are dropped, with a warning only when
            // there were values to lose.
            if(!beanPropMap.isWritable(propName)){
                if(!values.isEmpty())
                    logger.warning(String.format("Got a search result (%s) for non-writable property '%s'", values, propName));
                return;
            }
            Class<?> propertyType = beanPropMap.getPropertyType(propName.getLastComponent());
            assert propertyType != null;

            if(Set.class.isAssignableFrom(propertyType)){
                beanPropMap.set(propName, new HashSet(values), bean);
                return;
            }
            if(Collection.class.isAssignableFrom(propertyType)){
                beanPropMap.set(propName, new ArrayList(values), bean);
                return;
            }
            else if(propertyType.isArray() && beanPropMap.isIndexed(propName.getLastComponent())){
                if(!values.isEmpty()){
                    Object arrayValue = Array.newInstance(propertyType.getComponentType(), values.size());
                    Iterator<?> valueIter = values.iterator();
                    for(int i = 0; valueIter.hasNext(); i++){
                        Object v = valueIter.next();
                        // Skipping null keeps the default element from Array.newInstance, which is
                        // null for object arrays and zero or false for primitive arrays.
                        if(v != null)  // null values leave the array element unset
                            Array.set(arrayValue, i, v);
                    }
                    beanPropMap.set(propName, arrayValue, bean);
                }
                return;
            }
            if(values.size() > 1)
                logger.warning("Multiple values for non-collection property " + propName);
            if(values.size() >= 1)
                beanPropMap.set(propName, values.get(0), bean);
            else{
                // Only String properties are nulled when no value came back. Setting null on a
                // primitive property would fail.
                if(String.class.isAssignableFrom(propertyType))
                    beanPropMap.set(propName, null, bean);
            }
        }
        catch (IntrospectionException e) {
            throw new JNDIBeanStoreException(e);
        }
    }
}
