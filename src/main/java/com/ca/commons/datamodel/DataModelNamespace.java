package com.ca.commons.datamodel;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Interface to represent a namespace in the datamodel.
 *
 */
public interface DataModelNamespace extends DataModelItem {

    /**
     * Gets all the enum definitions held in this namespace.
     *
     * @return a (possibly empty or immutable) collection of the definitions
     */
    @NotNull
    Collection<? extends DataModelEnumDef> getEnumDefs();

    /**
     * Gets the enum definition with the specified name.
     *
     * @param name enum def name.
     * @return the enum if found, otherwise null.
     * @throws DataModelException if invalid
     */
    @Nullable
    DataModelEnumDef getEnumDef(@NotNull final String name) throws DataModelException;

    /**
     * Gets all the class definitions held directly in this namespace.
     *
     * @return a (possibly empty or immutable) collection of the classes
     */
    @NotNull
    Collection<? extends DataModelClass> getDataModelClasses();

    /**
     * Gets the class with the specified name.
     *
     * @param name class name.
     * @return the value if found, otherwise null.
     * @throws DataModelException if invalid
     */
    @Nullable
    DataModelClass getDataModelClass(@NotNull final String name) throws DataModelException;

    /**
     * Gets all the metadata classes held directly in this namespace.
     *
     * @return a (possibly empty or immutable) collection of the MetaDataClasses
     */
    @NotNull
    Collection<? extends DataModelClass> getMetadataClasses();

    /**
     * Gets the metadataclass with the specified name.
     *
     * @param name metadataclass name.
     * @return the value if found, otherwise null.
     * @throws DataModelException if invalid
     */
    @Nullable
    DataModelClass getMetadataClass(final String name) throws DataModelException;
}
