package com.ca.commons.opbindings.xmlbind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Container for scripts and operational bindings.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "script",
    "opbinding"
})
@XmlRootElement(name = "opbindings")
public class Opbindings {

    // On output, all script elements come before all opbinding elements, as propOrder sets,
    // regardless of the order in which they were read.
    protected List<ScriptType> script;
    // Entries keep document order within each list; both stay null when the document has none.
    protected List<OpBindingType> opbinding;

    /**
     * Gets the value of the script property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the script property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getScript().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ScriptType }
     * 
     * 
     */
    public List<ScriptType> getScript() {
        // Created on first access, so callers can add without a null check; isSetScript stays
        // false while the list is empty.
        if (script == null) {
            script = new ArrayList<ScriptType>();
        }
        return this.script;
    }

    /**
     * Returns true if {@link #getScript()} returns a non-empty list.
     * 
     */
    public boolean isSetScript() {
        return ((this.script!= null)&&(!this.script.isEmpty()));
    }

    /**
     * Unsets the {@link #getScript} field.
     * 
     * This method resets the field <code>script</code> to null.
     * 
     */
    public void unsetScript() {
        // Lists obtained earlier no longer belong to this object; the next getScript call starts
        // empty.
        this.script = null;
    }

    /**
     * Gets the value of the opbinding property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the opbinding property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getOpbinding().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link OpBindingType }
     * 
     * 
     */
    public List<OpBindingType> getOpbinding() {
        // Same lazy creation for opbindings; marshalling an empty or null list writes no opbinding
        // element.
        if (opbinding == null) {
            opbinding = new ArrayList<OpBindingType>();
        }
        return this.opbinding;
    }

    /**
     * Returns true if {@link #getOpbinding()} returns a non-empty list.
     * 
     */
    public boolean isSetOpbinding() {
        return ((this.opbinding!= null)&&(!this.opbinding.isEmpty()));
    }

    /**
     * Unsets the {@link #getOpbinding} field.
     * 
     * This method resets the field <code>opbinding</code> to null.
     * 
     */
    public void unsetOpbinding() {
        this.opbinding = null;
    }

}
