package com.ca.commons.datamodel;

import java.io.IOException;
import java.util.logging.Logger;

import javax.xml.bind.JAXBException;

import org.jetbrains.annotations.NotNull;

/**
 * A builder of data models.
 * <p/>
 * This interface does not surface any information about how construction
 * details (such as the definition of namespace boundaries).
 *
 * @see DataModel
 */
public interface DataModelBuilder {

    /**
     * A logger that is configured to report <b>metadata mismatches</b>.
     *
     * The specific nature of the logging depends on the logger configuration.
     */
    static Logger metadataMismatchLogger = Logger.getLogger("com.ca.commons.datamodel.mismatch");

    /**
     * Returns the currently finished data model.
     *
     * @return an object representing the current model
     */
    @NotNull DataModel getDataModel();

    /**
     * Merges the data model in DataModelSource into this data model.
     * <p>
     * It is possible that this database already has classes with the same short
     * name (cn) in different namespaces. To prevent these conflicts, qualifiers
     * can be used (ie policy:login, directory:login, DYN:login, etc.). The naming
     * must be identical to their namespaces. This ensures that this database is
     * only accessible through its corresponding namespaces.
     * <p>
     * If this database already has the classes that are merged, then they will be
     * overwritten by the new classes.
     *
     * @param databaseSource, The DataModelSource that needs to be merged
     * @throws DataModelException, When there is miss matches with the classes that
     * already exists in this database
     * @throws JAXBException, When some kind of error occurs during the unmarshalling
     * @throws IOException If there is an I/O error reading the source
     */
    void mergeFragment(@NotNull DataModelSource databaseSource)
                     throws DataModelException, IOException, JAXBException;
}
