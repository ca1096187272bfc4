package com.ca.commons.datamodel;

import com.ca.commons.datamodel.xmlbind.ModelType;
import com.ca.commons.logging.LogUtil;

import java.io.IOException;
import java.util.logging.Logger;

import javax.xml.bind.JAXBException;

import org.jetbrains.annotations.NotNull;

/**
 * A source from which a {@link DataModel} may be constructed.
 * Sources must be bound (ie added) to models before use.
 *
 */
public abstract class DataModelSource {

    /**
     * Logger.
     */
    public static final Logger logger = LogUtil.getLogger(DataModelSource.class);

    /**
     * Constructs a datamodel source with the given name.
     *
     * @param name The name for this source.
     * Must exist (ie not null).
     */
    protected DataModelSource(@NotNull final String name) {
        // Checked only when assertions are enabled.
        assert name != null;
        this.name = name;
    }

    /**
     * Return true if the source is changed since the last time it was read.
     * Sources that do not report a last modified time are never considered changed.
     *
     * @return true if the source is changed since the last time it was read, false otherwise.
     */
    public final boolean isChanged() {
        final long lastModified = this.lastModified();

        // A source reporting Long.MIN_VALUE is never changed, even after invalidate. Otherwise it
        // counts as changed if invalidated, or if modified at or after the last read; >= also
        // catches a change in the same millisecond as the read.
        return lastModified > Long.MIN_VALUE && (invalidated || lastModified >= lastRead);
    }

    /**
     * Invalidate the segment regardless of the lastModified stamp.
     * Use {@link #override} if the purpose is to use the segment once only.
     */
    public final void invalidate() {
        invalidated = true;
    }

    /**
     * Return true if this segment is a substitute or override.
     *
     * @return true if this segment is an override, default true.
     */
    public boolean override() {
        return true;
    }

    /**
     * Get the unique name of this bound source.
     *
     * @return source name
     */
    @NotNull
    public final String getName() {
        return name;
    }

    /**
     * Get the jaxbModel that represents this source.
     * This should only be called once, ie per parse.
     * Exception will be thrown if this is violated.
     *
     * @return the jaxbModel object from this source, never null.
     * @throws JAXBException if there's a problem unmarshalling the XML.
     * @throws IOException if there's a problem reading the XML.
     */
    @NotNull
    public final ModelType readJaxbModel() throws JAXBException, IOException {
        // A second read is allowed only when isChanged is true. Sources without a modification
        // time therefore always throw here on a second call.
        if (readOnce && !isChanged()) {
            throw new IllegalStateException("Attempt to read a data model source more than once");
        }
        final ModelType result = readJaxbModelImpl();
        // State is updated only after readJaxbModelImpl returns, so a read that throws leaves
        // readOnce false and can be retried.
        lastRead = System.currentTimeMillis();
        invalidated = false;
        readOnce = true;
        // Runs after the bookkeeping above, so subclasses may discard their content here.
        readComplete();
        return result;
    }

// PRIVATE AND PROTECTED
    @NotNull
    protected abstract ModelType readJaxbModelImpl() throws JAXBException, IOException;

    /**
     * Called after the read is complete, thereby allowing the source to throw any state away now it's no longer required.
     */
    protected void readComplete() {
    }

    /**
     * Return the last modified date, or MIN_VALUE if not supported.
     *
     * @return  the last modified date according to {@link System#currentTimeMillis}.
     */
    protected long lastModified() {
        return Long.MIN_VALUE;
    }

    @Override
    public boolean equals(final Object o) {
        // Identity is the name alone; two sources with the same name are equal.
        return o instanceof DataModelSource && name.equals(((DataModelSource) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    private final String name;
    /**
     * Starts at the minimum, so any real modification time counts as changed before the first
     * read.
     */
    private long lastRead = Long.MIN_VALUE;
    /**
     * Volatile, so an invalidate from another thread is seen by isChanged.
     */
    private volatile boolean invalidated = false;
    private boolean readOnce = false;
}
