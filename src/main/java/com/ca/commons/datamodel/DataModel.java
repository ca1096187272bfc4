package com.ca.commons.datamodel;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An abstract top level interface for a data model tree implementation.
 * <p>
 * A data model can exist in a number of active namespaces. Each namespace is
 * identified by a name and may define classes, properties, enums, and sub
 * namespaces.
 * <p>
 * The default, toplevel namespace does not have a name.
 * <p>
 * A data model, and by extension its namespace collection, is immutable.
 * In addition, the classes, properties, etc. that it contains are also
 * immutable.
 */
public interface DataModel {

    /**
     * Enumerates the active namespace instances that are contained by this data model
     */
    @NotNull
    Collection<? extends DataModelNamespace> getDataModelNamespaces();

    /**
     * Fetch the top level namespace.
     * <p>
     * The <b>top level</b> namespace is the one without an explicitly declared name.
     *
     * @return The finished top level namespace, or null if no top level namespace exists
     */
    @Nullable
    DataModelNamespace getDataModelNamespace();

    /**
     * Fetch a finished namespace
     *
     * @param n The namespace name to fetch
     * @return the namespace of the specified name, or null if no such namespace exists
     * @throws DataModelException if the specified name is not valid DNS
     */
    @Nullable
    DataModelNamespace getDataModelNamespace(@NotNull String n) throws DataModelException;

    /**
     * Fetch an Enum Def.
     * <p>
     * An enum def is a special def type, in that it can only be fetched from the default
     * (top level) namespace.
     *
     * @param n name of the desired enum def
     * @return The enumdef with that name, or null is there is no enumdef with that name.
     * @throws DataModelException if the requested enum name is invalid for this data model
     *                            instance (does not exist in the world view of the model)
     */
    @Nullable
    DataModelEnumDef getDataModelEnumDef(@NotNull String n) throws DataModelException;

    /**
     * Find a metadata class in the <a href="#worldview">world view</a> of this object.
     *
     * @param mcName The fq name of the desired class
     * @return the class, or null if the name is valid but there is no such class
     * @throws DataModelException if the specified class name is illegal
     */
    @Nullable
    DataModelClass getMetadataClass(@NotNull String mcName) throws DataModelException;

    /**
     * Discover a DataModelClass instance.
     * <p/>
     * The DataModelClass instance corresponding to the fully qualified class name 'className'
     * is returned.
     * <p>
     * If the className is in a namespace, that namespace must have been created, because
     * a data model may not span separately created namespaces.
     *
     * @param className The string class name to search for (in the <a href="#worldview">world view</a>
     *                  of this object). This class name <i>must</i> be fully qualified (at least partially)
     *                  and must not be <code>null</code>.
     * @return The corresponding DM CLass instance, or null if no class with name className is reachable
     * @throws DataModelException if <code>className</code> is invalid or is not fully qualified
     */
    @Nullable
    DataModelClass getDataModelClass(@NotNull String className) throws DataModelException;

    /**
     * Return the data model property with the specified name, or null if not known to this
     * data model.
     *
     * @param name     prop name
     * @return the DM property that (might) have the key property name, or null if not found
     * @throws DataModelException if one or more names in name are illegal
     */
    @Nullable
    DataModelProperty getDataModelProperty(@NotNull String name) throws DataModelException;

    /**
     * Return the metadata property with the specified name, if any
     *
     * @param mpName name of the metadata property
     * @return the metadata property with that name, or null if there is none
     * @throws DataModelException if a name is not valid for the context that it occurs
     *                            in, or DNS requirements are not met
     */
    @Nullable
    DataModelProperty getMetadataProperty(@NotNull String mpName) throws DataModelException;

    /**
     * Fetch a data model item by name.
     * <p>
     * Any name can be passed: if the name is valid, then it will be converted to an item key,
     * and that item is found, if present. If not, null is returned.
     * <p>
     * This method is equivalient to the following pseudocode:
     * <code><pre>
     * try {
     * return mmw.getItem(nameToItemKey(name));
     * } catch (Exception ex) {
     * return null;
     * }
     * </pre></code>
     * @param name The name to find
     * @return the DM item with the given short name, or null if no such item exists
     */
    @Nullable
    DataModelItem getDataModelItem(@NotNull String name);
}
