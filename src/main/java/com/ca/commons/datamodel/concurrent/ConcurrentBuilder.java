package com.ca.commons.datamodel.concurrent;

import com.ca.commons.datamodel.DataModelBuilder;
import com.ca.commons.datamodel.DataModelException;
import com.ca.commons.datamodel.DataModelItem;
import com.ca.commons.datamodel.DataModelSource;
import com.ca.commons.datamodel.xmlbind.ModelType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

import javax.xml.bind.JAXBException;

import org.jetbrains.annotations.NotNull;

/**
 * A concurrent implementation of a DataModel Builder which builds a ConcurrentDataModel.
 */
public final class ConcurrentBuilder implements DataModelBuilder {

    /**
     * Named after the DataModelBuilder interface, so logging settings for that name govern this
     * class.
     */
    public static final Logger logger = Logger.getLogger(DataModelBuilder.class.getName());


    /** The data model. */
    private volatile ConcurrentDataModel dataModel = new ConcurrentDataModel(this);

    /** The lock. */
    final ReentrantLock lock = new ReentrantLock();

    /** The current source. */
    private DataModelSource currentSource;

    /** The current changes. */
    private DataModelChanges currentChanges = null;

    /** The sources. */
    private final List<DataModelSource> sources = new ArrayList<>(5);

    /**
     * Gets the data model.
     *
     * @return the data model
     */
    @NotNull
    public ConcurrentDataModel getDataModel() {
        // Merges build a clone and swap it into this volatile field at the end, so callers see the
        // whole old or whole new model.
        return dataModel;
    }

    /**
     * Returns the current data model source.
     *
     * @return the model source
     */
    final DataModelSource currentSource() {
        // Read once into a local so the check and the return see the same value.
        DataModelSource src = currentSource;
        if (src == null) {
            // Only set while a merge is importing a source.
            throw new IllegalStateException("Asked for source when merge not in progress");
        }
        return src;
    }

    /**
     * Merge fragment Given a source reads the fragment and merge that with the current model.
     *
     * @param readSource the DataModelSource to read.
     * @throws DataModelException the data model error.
     * @throws IOException        if a source io error occurs.
     * @throws JAXBException      if a jaxb binding error occurs.
     */
    public void mergeFragment(@NotNull final DataModelSource readSource) throws DataModelException, IOException, JAXBException {
        // The changed-namespace set is discarded here.
        mergeFragments(readSource);
    }

    /**
     * Merge multiple fragments as though they were a single fragment.
     *
     * @param readSources Data model source.
     * @return the namespaces the merge changed.
     * @throws DataModelException the data model error.
     * @throws IOException        if a source io error occurs.
     * @throws JAXBException      if a jaxb binding error occurs.
     */
    @NotNull
    public Set<String> mergeFragments(@NotNull final DataModelSource... readSources) throws DataModelException, IOException,
        JAXBException {
        // Sources are read and imported in argument order.
        return mergeFragments(Arrays.asList(readSources));
    }

    /**
     * Merge multiple fragments as though they were a single fragment.
     *
     * @param readSources the sources to read
     * @return the namespaces in the changed by the merge.
     * @throws DataModelException the data model error.
     * @throws IOException        if a source io error occurs.
     * @throws JAXBException      if a jaxb binding error occurs.
     */
    @NotNull
    public Set<String> mergeFragments(@NotNull final Iterable<? extends DataModelSource> readSources)
        throws DataModelException, IOException, JAXBException {
        // false tells importDataModel this is not a refresh.
        return mergeFragments(readSources, false);
    }

    /**
     * Remove namespace type remove a named namespace from the model and rebuild the model.
     *
     * @param namespace the namespace name.
     */
    public void removeNamespaceType(@NotNull final String namespace) {
        dataModel.removeDataModelNamespace(namespace);
    }

    /**
     * Hook for a newly added model item; currently returns the item unchanged.
     *
     * @param newItem the component to be added to the model.
     * @param <T>     the generic model item.
     * @return the new component.
     */
    @NotNull
    <T extends DataModelItem> T recordNewItem(@NotNull final T newItem) {
        return newItem;
    }

    /**
     * Refresh the model to take account of changes in underlying data sources.
     *
     * @return the set of namespaces impacted by this refresh.
     * @throws IOException   if a data model i/o error occurs.
     * @throws JAXBException if a jaxb binding error occurs.
     */
    @NotNull
    public Set<String> refresh() throws IOException, JAXBException {
        // check no other thread is refreshing the model
        if (!lock.tryLock()) {
            // Another refresh or merge holds the lock; returns at once with no namespaces instead
            // of waiting.
            return Collections.emptySet();
        }
        // mergeFragments below locks again; the reentrant lock counts that hold and this finally
        // releases the outer one.
        try {
            final List<DataModelSource> changedSources = new ArrayList<>(5);
            final Iterator<DataModelSource> iterator = sources.iterator();
            while (iterator.hasNext()) {
                final DataModelSource element = iterator.next();
                if (element.isChanged()) {
                    changedSources.add(element);
                }
            }
            // The changed sources are added back at the end of the list by the merge.
            sources.removeAll(changedSources);
            // call merge fragments with a collection of the changed model sources
            try {
                return mergeFragments(changedSources, true);
            } catch (final Throwable e) {
                // keep tracking the sources, marked changed, so a later refresh reads them all again
                for (DataModelSource source : changedSources) {
                    source.invalidate();
                }
                sources.addAll(changedSources);
                throw e;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Merge fragments.
     *
     * @param readSources the read sources
     * @param isRefresh   the is refresh
     * @return the namespaces in the changed by the merge.
     * @throws DataModelException the data model error.
     * @throws IOException        if a source io error occurs.
     * @throws JAXBException      if a jaxb binding error occurs.
     */
    @NotNull
    private Set<String> mergeFragments(@NotNull final Iterable<? extends DataModelSource> readSources, final boolean isRefresh)
        throws DataModelException, IOException, JAXBException {
        final Set<String> loadedNamespaceNames = new HashSet<>(10);

        // A failing read or import leaves the live model as it was, since only the clone was
        // modified.
        try {
            // grab the lock
            lock.lock();
            // make a clone of the current data model
            final ConcurrentDataModel mergeDataModel = dataModel.clone();
            final List<DataModelSource> mergedSources = new ArrayList<>(5);
            // read and merge each source
            for (DataModelSource readSource : readSources) {
                // Lets currentSource() return this source while it is imported.
                this.currentSource = readSource;
                // read the jaxb fragments
                ModelType jaxbModel = readSource.readJaxbModel();
                // merge the fragment
                mergeDataModel.importDataModel(jaxbModel, loadedNamespaceNames, isRefresh);
                // remember the source for change detection
                mergedSources.add(readSource);
            }
            // everything successful at this point so replace the live model
            this.dataModel = mergeDataModel;
            // add the sources for change detection
            sources.addAll(mergedSources);
        } finally {
            // Cleared even on failure so currentSource() throws outside a merge.
            this.currentSource = null;
            // release the lock
            lock.unlock();
        }
        // Each namespace appears once across all sources; empty when no source was given.
        return loadedNamespaceNames;
    }

}
