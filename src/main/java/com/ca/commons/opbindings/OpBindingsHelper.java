/*
 * Holds static helpers for op-bindings XML: at class load it fills a per-operation table of
 * runtime context attribute names, loads the opbindings XSD and builds the JAXB context that every
 * marshal and unmarshal call uses. unmarshal parses and validates the XML, then rescans the raw
 * text to record where each script starts, matching the order of the script tags to the order of
 * the parsed script objects. splitObBindings separates method bindings from script bindings. The
 * operation methods read a class's data-model metadata to list the operations a method or script
 * binding may target, and getCommonOperations intersects those lists across several classes.
 */
package com.ca.commons.opbindings;

import com.ca.commons.datamodel.DataModel;
import com.ca.commons.datamodel.DataModelClass;
import com.ca.commons.datamodel.DataModelProperty;
import com.ca.commons.datamodel.DataModelUtil;
import com.ca.commons.logging.LogUtil;
import com.ca.commons.opbindings.xmlbind.ObjectFactory;
import com.ca.commons.opbindings.xmlbind.OpBindingType;
import com.ca.commons.opbindings.xmlbind.Opbindings;
import com.ca.commons.opbindings.xmlbind.Operation;
import com.ca.commons.opbindings.xmlbind.ScriptType;
import com.ca.commons.text.StringUtil;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.JAXBIntrospector;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.jetbrains.annotations.NotNull;
import org.xml.sax.SAXParseException;

/**
 * Provides some static constants/methods for Op Bindings XML Bindings -
 * marshaling & validation methods and utilities to interrogate the opbindings XML data model.
 */
public final class OpBindingsHelper {
    private static final Logger logger = LogUtil.getLogger(OpBindingsHelper.class);

    /** Op-Binding Type - method */
    public static final int METHOD_STYLE = 0;
    /** Op-Binding Type - script */
    public static final int SCRIPT_STYLE = 1;

    /**
     * Package passed to JAXBContext.newInstance below, so it must name the package holding
     * ObjectFactory and the bound classes.
     */
    public static final String OPBINDINGS_PACKAGE = "com.ca.commons.opbindings.xmlbind";

    /** Operations and the runtime context attributes that are available when running that 
     * operation's method or script.
     */
    public static final Map<Operation, List<String>> RUNTIME_CONTEXT_ATTRS = new EnumMap<Operation, List<String>>(Operation.class);
    
    /** What is used for prefix and suffix in runtime attributes obtained in current context */
    public static final String RUNTIME_ATTR_PREF_SUFF = "*";

    /**
     * Wraps a name in the marker on both sides, so attr("DN") gives "*DN*".
     */
    public static String attr(String base) { return RUNTIME_ATTR_PREF_SUFF + base + RUNTIME_ATTR_PREF_SUFF; }

    /** RUNTIME_ATTR_PREF_SUFF+NAME+RUNTIME_ATTR_PREF_SUFF */
    public static final String NAME_ATTR = attr("NAME");
    /**
     * Each of these attribute names is built by attr before the static block below puts them into
     * RUNTIME_CONTEXT_ATTRS; field initializers and static blocks run in textual order.
     */
    public static final String DN_ATTR = attr("DN");
    public static final String ERROR_STATUS_ATTR = attr("ErrorStatus");
    public static final String ADD_MODIFY_ATTRS_AS_XML_ATTR = attr("AddModify_AttrsAsXML");
    /** ADD, MODIFY, DELETE. MODIFY_RN */
    public static final String OPERATION_ATTR = attr("OPERATION");
    /** Name of the new rdn, available on modify-rn */
    public static final String MODIFYRN_NEW_RDN = attr("doModifyRn.newRdn");

    /** Directory object class; scripts bound to it only support ACTIVATE and DEACTIVATE */
    public static final String DIRECTORY_CLASS = "eTDYNDirectory";

    /** The sole object factory */
    public static final ObjectFactory JAXB_OBJ_FACTORY = new ObjectFactory();
    /** For Op-Bindings */
    public static final JAXBContext JAXB_CTX;
    
    /**
     * Every member of SEARCH_OPS is also in QUERY_OPS, so isSearchVariantOp returning true implies
     * isQueryOp returns true.
     */
    public static final Set<Operation> QUERY_OPS = EnumSet.of(Operation.LOOKUP, Operation.SEARCH, Operation.LOOKUP_ASSOCS, 
            Operation.SEARCH_ASSOCS, Operation.ASSOC_SEARCH_FOR_REFERENCES_TO, Operation.PROCESS_POST_QUERY_ATTRIBUTES, 
            Operation.PROCESS_POST_QUERY_SEARCH_RESULT );
    public static final Set<Operation> SEARCH_OPS = EnumSet.of(Operation.SEARCH, Operation.SEARCH_ASSOCS, 
            Operation.ASSOC_SEARCH_FOR_REFERENCES_TO);

    /**
     * Matched literally by indexOf in unmarshal, so only the exact text "<script>" counts as a
     * script start; a tag written with attributes or a prefix is not found.
     */
    private static final String SCRIPT_TAG = "<script>";

    static {
        /* UGLY CONTEXT-ATTRIBUTES USE-KNOWLEDGE SECTION !!! */

        ArrayList<String> common = new ArrayList<String>(5);
        // These four names come first in every list below, in this order.
        common.add(NAME_ATTR);
        common.add(DN_ATTR);
        common.add(ERROR_STATUS_ATTR);
        common.add(OPERATION_ATTR);

        // A fresh list is created before each put so each operation owns its own list; reusing one
        // list would make all four operations share every added name.
        ArrayList<String> attrIds = new ArrayList<String>(10);
        attrIds.addAll(common);
        
        attrIds.add(ADD_MODIFY_ATTRS_AS_XML_ATTR);
        // ADD gets NAME, DN, ErrorStatus, OPERATION and AddModify_AttrsAsXML; DELETE gets only the
        // four common names.
        RUNTIME_CONTEXT_ATTRS.put(Operation.ADD, attrIds);
        attrIds = new ArrayList<String>(10);

        attrIds.addAll(common);
        RUNTIME_CONTEXT_ATTRS.put(Operation.DELETE, attrIds);
        attrIds = new ArrayList<String>(10);

        attrIds.addAll(common);
        attrIds.add(ADD_MODIFY_ATTRS_AS_XML_ATTR);
        RUNTIME_CONTEXT_ATTRS.put(Operation.MODIFY, attrIds);
        attrIds = new ArrayList<String>(10);

        attrIds.addAll(common);
        attrIds.add(MODIFYRN_NEW_RDN);
        // MODIFY_RN gets the common names plus the new RDN name; operations not put here have no
        // entry.
        RUNTIME_CONTEXT_ATTRS.put(Operation.MODIFY_RN, attrIds);
    }

    private OpBindingsHelper() {
    }

    public static boolean isQueryOp(Operation op) {
        return QUERY_OPS.contains(op);
    }

    public static boolean isSearchVariantOp(Operation op) {
        return SEARCH_OPS.contains(op);
    }

    /**
     * Returns null for any operation other than ADD, DELETE, MODIFY and MODIFY_RN; the returned
     * list is the one held in the map, not a copy.
     */
    public static List<String> getRuntimeContextAttrs(Operation op) {
        return RUNTIME_CONTEXT_ATTRS.get(op);
    }

    /**
     * Creates a Marshaller &amp; writes the Opbindings object to the specified OutputStream,
     * with script elements written as CDATA.
     */
    public static void marshal(Opbindings opbindings, OutputStream out, boolean pretty) throws JAXBException {
        // Uses the context built in the static block further down; if building it failed, JAXB_CTX
        // is null here.
        Marshaller marshaller = JAXB_CTX.createMarshaller();

        OutputFormat of = new OutputFormat();
        // Names the script element of the opbindings namespace in the serializer's
        // namespace^localName form, so script bodies are written as CDATA and need no escaping of
        // characters such as < and &.
        of.setCDataElements(new String[] { "http://www.ca.com/xml/commons/opbindings^script" });
        // Keeps whitespace inside elements, so the line layout of script text survives
        // marshalling.
        of.setPreserveSpace(true);
        of.setIndenting(pretty);

        XMLSerializer serializer = new XMLSerializer(of);
        serializer.setOutputByteStream(out);

        // Pretty output needs both the serializer's indenting, set above, and the JAXB
        // formatted-output property.
        if (pretty) {
            marshaller.setProperty( Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE );
        }

        try {
            marshaller.marshal( opbindings, serializer.asContentHandler() );
        } catch( IOException e) {
            // The content handler can throw IOException from the output stream; it is wrapped so
            // callers only handle JAXBException.
            throw new JAXBException("chained exception", e);
        }
    }

    /**
     * Builds a one-line description of a binding for the assertion message in unmarshal, adding
     * only the parts that are present: guard, timing, then the first of method, script or
     * script-function payload.
     */
    private static String dumpOpBinding(OpBindingType opbinding) {
        StringBuilder sb = new StringBuilder(50);

        sb.append("Op-Binding [");
        if (opbinding.getGuard()!=null) {
            List<String> objectClass = opbinding.getGuard().getObjectClass();
            String operation = opbinding.getGuard().getOperation().toString();
            boolean isLdap = opbinding.getGuard().isLdap();

            sb.append("Operation=").append(operation).append(", ");
            sb.append(isLdap ? "LDAP objectClass=" : "objectClass=");
            sb.append(Arrays.toString(objectClass.toArray())).append(", ");
        }

        if (opbinding.getTiming()!=null)
            sb.append("Timing=").append(opbinding.getTiming().value()).append(", ");

        if (opbinding.getMethodPayload()!=null)
            sb.append("Method=").append(opbinding.getMethodPayload().getMethod()).append("(").append(opbinding.getMethodPayload().getParameter().size()).append(")");
        else if (opbinding.getScriptPayload()!=null)
            sb.append("Script=").append(opbinding.getScriptPayload().getScript()).append(", executedDirectly=").append(opbinding.getScriptPayload().isExecutedDirectly());
        else if (opbinding.getScriptFunctionPayload()!=null)
            sb.append("ScriptFunction=").append(opbinding.getScriptFunctionPayload().getParentScriptName()).append(".").append(opbinding.getScriptFunctionPayload().getFunction()).append(", executedDirectly=").append(opbinding.getScriptFunctionPayload().isExecutedDirectly());

        sb.append("]");

        return sb.toString();
    }

    /**
     * Stays null when the XSD cannot be loaded; unmarshal then parses without validation.
     */
    public static Schema OPBINDINGS_SCHEMA;

    static {
        SchemaFactory sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);

        Schema schema = null;
        InputStream iss1 = null, iss2 = null;
        try {
            // The schema is read from <jcsroot>/conf/xsd/opbindings.xsd, or from
            // ../conf/xsd/opbindings.xsd relative to the working directory when the jcsroot system
            // property is unset.
            String confDir = System.getProperty("jcsroot") != null ? System.getProperty("jcsroot") : "..";
            confDir += "/conf";
            schema = sf.newSchema(new File(confDir + "/xsd/opbindings.xsd"));
        } catch (Exception e) {
            logger.log(Level.SEVERE, "failed getting opbindings schema", e);
            System.err.print(OpBindingsHelper.class.getSimpleName() + ": failed getting opbindings schema: ");
            e.printStackTrace();
            // Only fails when assertions are enabled; otherwise loading continues with a null
            // schema.
            assert false;      // shouldnt happen
        }
        OPBINDINGS_SCHEMA = schema;
    }

    static {
        JAXBContext ctx = null;
        try {
            // Builds the context from the package name, using this class's loader to find
            // ObjectFactory.
            ctx = JAXBContext.newInstance(OPBINDINGS_PACKAGE, OpBindingsHelper.class.getClassLoader());
        } catch (JAXBException e) {
            logger.log( Level.SEVERE, "failed getting JAXBContext", e);
            System.err.print(OpBindingsHelper.class.getSimpleName() + ": failed getting JAXBContext: ");
            e.printStackTrace();
            // With assertions disabled a failure leaves JAXB_CTX null.
            assert false; // shouldnt happen
        }
        JAXB_CTX = ctx;
    }

   /**
    * Creates an Unmarshaller &amp; extracts the Opbindings object from the passed <code>metadata</code> string,
    * validated against the opbindings schema when it is available. The source line and column of each
    * script are recorded on the script objects.
    *
    * @param metaData contains the opBindings element in XML form
    * @return JAXB object model
    * @throws javax.xml.bind.JAXBException when unmarshalling fails
    */
    public static Opbindings unmarshal(String metaData) throws JAXBException {
        Unmarshaller u = JAXB_CTX.createUnmarshaller();

        Opbindings opBindings;
        try {
            if (OPBINDINGS_SCHEMA!=null) u.setSchema(OPBINDINGS_SCHEMA);
            // getValue unwraps the result when the unmarshaller returns the root wrapped in a
            // JAXBElement, so the cast works either way.
            opBindings = (Opbindings) JAXBIntrospector.getValue(u.unmarshal(new StringReader(metaData)));
        } catch( JAXBException e) {
            String msg="";
            // Only SAX parse errors carry a position; for other causes the log message stays empty
            // and the exception is still rethrown unchanged.
            if (e.getCause()!=null && e.getCause() instanceof SAXParseException) {
                SAXParseException se = (SAXParseException) e.getCause();
                msg = "Error parsing Operation Bindings around line="+se.getLineNumber()+", column="+se.getColumnNumber();
            }
            logger.log(Level.SEVERE, msg, e);
            throw e;
        }

        /* ugly script-line-number diagnosis extraction section */
        LineNumberReader lr = new LineNumberReader(new StringReader(metaData));
        String line;

        // Both iterators advance once per script tag found below, so the nth "<script>" in the
        // text is paired with the nth parsed script.
        Iterator<ScriptType> scriptsIter = opBindings.getScript().iterator();
        Iterator<OpBindingType> opBindingIter = opBindings.getOpbinding().iterator();

        boolean inQuotes = false;
        // Matches one leading line made only of spaces and tabs and ending in a newline; lookingAt
        // applies it at the start of the script text.
        Pattern whiteSpaceLine = Pattern.compile("[ \t]*\n", Pattern.MULTILINE);
        
        try {
            while( (line=lr.readLine())!=null) {
                // A line counts as opening or closing a comment only when it holds exactly one of
                // the two markers; a line holding both leaves inQuotes as it was.
                int i=0, openComment = line.indexOf("<!--"), closeComment = line.indexOf("-->");
                if ((openComment!=-1||closeComment!=-1) && (openComment==-1||closeComment==-1)) {
                    if (!inQuotes && openComment!=-1)
                        inQuotes = true;
                    else if (inQuotes && closeComment!=-1)
                        inQuotes = false;
                }
                // Lines inside a comment that spans several lines are skipped, so script tags in
                // them are not paired with any script.
                if (inQuotes) continue;
                // Finds each tag on the line in turn; the i++ at the end of the loop moves the
                // search past the tag just handled.
                while( (i=line.indexOf(SCRIPT_TAG, i))!=-1) {
                    OpBindingType opBinding = null;
                    ScriptType script;
                    
                    // Assumes the unmarshalled scripts and script payloads keep their document order:
                    // top-level scripts are matched first, then script payloads of op-bindings
                    // that have no source position yet.
                    if (scriptsIter.hasNext()) {
                        script = scriptsIter.next();
                    } else {
                        // Skips op-bindings that cannot own this tag: method bindings and bindings
                        // without a script payload. With assertions off, running out of bindings makes next()
                        // throw NoSuchElementException.
                        do {
                            assert opBindingIter.hasNext() : "found more <script>s then scripts/script-payloads in opbindings metadata, XML comments may be causing a problem";
                            opBinding = opBindingIter.next();
                        } while (opBinding.getMethodPayload()!=null || opBinding.getScriptPayload()==null);
                        
                        script = opBinding.getScriptPayload();
                    }
                    
                    if (script!=null) {
                        String scriptText = script.getScript();
                        // Column is the zero-based index just past the tag: for "  <script>foo", i
                        // is 2 and col is 10.
                        int col = i+SCRIPT_TAG.length();

                        Matcher matcher = whiteSpaceLine.matcher(scriptText);
                        assert !StringUtil.isStringEmpty(scriptText): "Empty script reference in "+dumpOpBinding(opBinding);

                        while(matcher.lookingAt()) {
                            lr.readLine();
                            col=1;
                            scriptText = scriptText.substring(matcher.end());
                            // The stored script text is changed here, so callers get the text
                            // without its leading blank lines.
                            script.setScript(scriptText);
                            matcher = whiteSpaceLine.matcher(scriptText);
                        }
                        // After readLine, getLineNumber equals the number of lines read, which is
                        // the 1-based number of the current line.
                        script.setSourceLineNumber(lr.getLineNumber());
                        script.setSourceColumnNumber(col);
                    }
                    i++;
                }
            }
        } catch( IOException e) {
            // The reader wraps an in-memory string, so only an assertion reports this.
            assert false : "failed reading stream";
        } finally {
            try {
                lr.close();
            } catch (IOException ex) {
                assert false : "failed closing stream";
            }
        }

        return opBindings;
     }

    /** Splits a traditional opBindings file into method &amp; script Bindings helper object.
     * @return [0] is Method-Bindings
     * <br>[1] is Script-Bindings
     */
    public static Opbindings[] splitObBindings(Opbindings opBindings) {
        // Slot [METHOD_STYLE] stays null when there are no method bindings, and slot
        // [SCRIPT_STYLE] stays null when there are neither top-level scripts nor script bindings,
        // so callers must check both entries for null.
        Opbindings[] splitOpBindings = new Opbindings[2];

        if (!opBindings.getScript().isEmpty()) {
            splitOpBindings[SCRIPT_STYLE] = JAXB_OBJ_FACTORY.createOpbindings();
            // Top-level scripts always go to the script group, since script bindings may refer to
            // them.
            splitOpBindings[SCRIPT_STYLE].getScript().addAll(opBindings.getScript());
        }

        for(OpBindingType opBinding : opBindings.getOpbinding()) {
            // Any binding without a method payload, including script-function bindings, goes to
            // the script group. With two method bindings and one script binding, [0] holds two and
            // [1] holds one.
            boolean isMethod = opBinding.getMethodPayload() != null;
            int idx = isMethod ? METHOD_STYLE : SCRIPT_STYLE;
            if (splitOpBindings[idx] == null) {
                Opbindings opb = JAXB_OBJ_FACTORY.createOpbindings();
                splitOpBindings[idx] = opb;
            }
            // The same binding objects are added to the new lists, so they are shared with the
            // input.
            splitOpBindings[idx].getOpbinding().add(opBinding);
        }
        return splitOpBindings;
    }

    
    public static String toString(ScriptType scr) {
        StringBuilder sb = new StringBuilder(200);
        sb.append("script");
        if (scr.isSetSourceLineNumber())
            sb.append(" @(line ").append(scr.getSourceLineNumber()).append(":column ").append(scr.getSourceColumnNumber()).append(")");
        sb.append(": ");
        if (scr.getName()!=null)
            sb.append("name=").append(scr.getName());
        sb.append(", language=").append(scr.getScriptLanguage());
        return sb.toString();
    }
    
    public static String toString(OpBindingType b) {
        StringBuilder sb = new StringBuilder(200);
        sb.append("OpBinding: ").append(b.getGuard().isLdap() ? "LDAP-speak" : "connector-speak");
        sb.append(" objectClass=");

        int i=0;
        // An empty objectClass list in the guard is shown as <ALL>.
        if (b.getGuard().getObjectClass().isEmpty()) {
            sb.append("<ALL>");
        } else
            for(String objClass : b.getGuard().getObjectClass()) {
                if (i++>0)
                    sb.append('|');
                sb.append(objClass);
                i++;
            }
        sb.append(", operation=").append(b.getGuard().getOperation()).append(", timing=").append(b.getTiming()).append(" [");
        if (b.getMethodPayload()!=null)
            sb.append("method=").append(b.getMethodPayload().getMethod());
        else if (b.getScriptPayload()!=null)
            sb.append(toString(b.getScriptPayload()));
        else
            sb.append("scriptFunction: parentScriptName=").append(b.getScriptFunctionPayload().getParentScriptName()).append(", function=").append(b.getScriptFunctionPayload().getFunction());
        sb.append(']');
        return sb.toString();
    }
    
    /**
     * Returns the operations that appear in every named class's list, in the order of the first
     * class's list, comparing them by value(). If class A gives [ADD, DELETE, MODIFY] and class B
     * gives [MODIFY, ADD], the result is [ADD, MODIFY]. Null or empty classNames gives an empty
     * list, and a single class gives its own list.
     */
    public static List<Operation> getCommonOperations(DataModel model, Object[] classNames, boolean isMethod) {
        List<Operation> ops = new ArrayList<Operation>(0);
        List<List<Operation>> listOfList = new ArrayList<List<Operation>>();
        List<Operation> list;
        if (classNames == null || classNames.length == 0)
            return ops;
        for (Object object : classNames) {
            if (isMethod) {
                // Each element's toString is used as the class name.
                list = getMethodOperations(model, object.toString());
            } else {
                list = getScriptOperations(model, object.toString());
            }
            listOfList.add(list);
        }
        if (listOfList.size() == 1) {
            return listOfList.get(0);
        }
        for (Operation originalOp : listOfList.get(0)) {
            boolean foundInAll = true;
            for (int i = 1; i < listOfList.size(); ++i) {
                boolean firstRoundFound = false;
                for (Operation op : listOfList.get(i)) {
                    if (originalOp.value().equals(op.value())) {
                        firstRoundFound = true;
                        break;
                    }
                }
                if (!firstRoundFound) {
                    foundInAll = false;
                    break;
                }
            }
            if (foundInAll) {
                ops.add(originalOp);
            }
        }
        return ops;
    }

    @NotNull
    public static List<Operation> getMethodOperations(DataModel model, String className) {
        // The list is built in the order ADD, DELETE, MODIFY, MODIFY_RN, MOVE; an unknown class
        // gives an empty list.
        List<Operation> ops = new ArrayList<Operation>(20);
        DataModelClass cls = model.getDataModelClass(className);
        if (cls == null) {
            return ops;
        }
        // Each flag is read with a fallback argument: true for the four capability flags and false
        // for isReadOnly, whose result is negated. A class with isReadOnly true and isMoveable
        // false gives [ADD, DELETE, MODIFY_RN].
        if (DataModelUtil.getBooleanMetaData(cls, "isCreatable", true)) {
            ops.add(Operation.ADD);
        }
        if (DataModelUtil.getBooleanMetaData(cls, "isDeletable", true)) {
            ops.add(Operation.DELETE);
        }
        if (!DataModelUtil.getBooleanMetaData(cls, "isReadOnly", false)) {
            ops.add(Operation.MODIFY);
        }
        if (DataModelUtil.getBooleanMetaData(cls, "isRenameable", true)) {
            ops.add(Operation.MODIFY_RN);
        }
        if (DataModelUtil.getBooleanMetaData(cls, "isMoveable", true)) {
            ops.add(Operation.MOVE);
        }
        return ops;
    }

    @NotNull
    public static List<Operation> getScriptOperations(DataModel model, String className) {
        boolean hasDirectAssocs = false;
        boolean hasIndirectAssocs = false;

        // The directory class gets only ACTIVATE and DEACTIVATE and is not looked up in the model.
        if (className.equals(DIRECTORY_CLASS)) {
            List<Operation> ops = new ArrayList<Operation>();
            ops.add(Operation.ACTIVATE);
            ops.add(Operation.DEACTIVATE);
            return ops;
        } else {
            DataModelClass cls = model.getDataModelClass(className);
            if (cls == null) {
                return new ArrayList<Operation>(0);
            }
            // Script bindings start from the same operations as method bindings and add to that
            // list.
            List<Operation> ops = getMethodOperations(model, className);

            if (DataModelUtil.getBooleanMetaData(cls, "isSearchable", true)) {
                ops.add(Operation.SEARCH);
                ops.add(Operation.LOOKUP);
            }
            for (DataModelProperty prop : cls.getDataModelProperties()) {
                DataModelProperty refClassProp = prop.getMetaDataProperty("assocRefObjectClass");
                DataModelProperty objClassProp = prop.getMetaDataProperty("DNLdapObjectClass");
                DataModelProperty assocTableProp = prop.getMetaDataProperty("assocTable");
                // A property marks direct associations when assocRefObjectClass or
                // DNLdapObjectClass has a non-null string value, or when the DNLdapObjectClasses
                // collection lookup is non-null.
                if ((!hasDirectAssocs && ((refClassProp != null && refClassProp.getValue().getStr() != null) ||
                        (objClassProp != null && objClassProp.getValue().getStr() != null))) ||
                        (DataModelUtil.getItemPropertyCollectionValues(prop, "DNLdapObjectClasses") != null)) {
                    hasDirectAssocs = true;
                }
                // Indirect associations are set only once a direct association has been seen, on
                // this or an earlier property, so hasIndirectAssocs implies hasDirectAssocs.
                if (hasDirectAssocs && assocTableProp != null && assocTableProp.getValue().getStr() != null) {
                    hasIndirectAssocs = true;
                }
                if (hasDirectAssocs && hasIndirectAssocs) {
                    break;
                }
            }
            // Each association operation is added only when its base operation is already in the
            // list, so the MODIFY, DELETE and similar flags read above decide which of these
            // appear.
            if (hasIndirectAssocs) {
                if (ops.contains(Operation.MODIFY)) {
                    ops.add(Operation.MODIFY_ASSOCS);
                }
                if (ops.contains(Operation.MODIFY_RN)) {
                    ops.add(Operation.MODIFY_RN_ASSOCS);
                }
                if (ops.contains(Operation.MOVE)) {
                    ops.add(Operation.MOVE_ASSOCS);
                }
                if (ops.contains(Operation.DELETE)) {
                    ops.add(Operation.DELETE_ASSOCS);
                }
                if (ops.contains(Operation.MODIFY) || ops.contains(Operation.ADD)) {
                    ops.add(Operation.ADD_ATTR_ASSOCS);
                }
                if (ops.contains(Operation.MODIFY) || ops.contains(Operation.DELETE)) {
                    ops.add(Operation.REMOVE_ATTR_ASSOCS);
                }
                if (ops.contains(Operation.LOOKUP)) {
                    ops.add(Operation.LOOKUP_ASSOCS);
                }
                if (ops.contains(Operation.SEARCH)) {
                    ops.add(Operation.SEARCH_ASSOCS);
                }
            }
            // Must run after the indirect block: every test here needs an operation that only that
            // block adds, so these operations appear only when hasIndirectAssocs is set.
            // ASSOC_UPDATE_REFERENCES_TO is added before ASSOC_SEARCH_FOR_REFERENCES_TO because
            // the last test checks for it.
            if (hasDirectAssocs) {
                if (ops.contains(Operation.ADD_ATTR_ASSOCS) || ops.contains(Operation.REMOVE_ATTR_ASSOCS)) {
                    ops.add(Operation.MODIFY_UPDATE_ATTRS_ASSOCS);
                }
                if (ops.contains(Operation.DELETE_ASSOCS) || ops.contains(Operation.MODIFY_RN_ASSOCS) || ops.contains(Operation.MOVE_ASSOCS)) {
                    ops.add(Operation.ASSOC_UPDATE_REFERENCES_TO);
                }
                if (ops.contains(Operation.LOOKUP_ASSOCS) || ops.contains(Operation.ASSOC_UPDATE_REFERENCES_TO)) {
                    ops.add(Operation.ASSOC_SEARCH_FOR_REFERENCES_TO);
                }
            }
            // Every class found in the model ends with these four operations, whatever its
            // metadata says.
            ops.add(Operation.ACTIVATE);
            ops.add(Operation.DEACTIVATE);
            ops.add(Operation.PROCESS_POST_QUERY_ATTRIBUTES);
            ops.add(Operation.PROCESS_POST_QUERY_SEARCH_RESULT);
            return ops;
        }
    }
}
