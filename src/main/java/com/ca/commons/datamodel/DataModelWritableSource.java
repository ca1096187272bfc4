package com.ca.commons.datamodel;

import com.ca.commons.datamodel.xmlbind.ModelType;

import java.io.IOException;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.jetbrains.annotations.NotNull;

/**
 * Extend {@link DataModelSource} so that a JAXB model can be written back to the source. <ol>
 * <li>{@link #writeJaxbModel(ModelType)} calls the implementation {@link #writeJaxbModelImpl(ModelType)}</li>
 * <li>and then {@link #writeComplete()}.</li>
 * </ol>
 */
public abstract class DataModelWritableSource extends DataModelSource {
  
  
  /**
   * @return A new <code>javax.xml.bind.Marshaller</code> that can be used by subclass implementations of {@link #writeJaxbModelImpl(ModelType)}.
   * @throws javax.xml.bind.JAXBException if the marshaller cannot be created
   */
  @NotNull
  protected static Marshaller newMarshaller() throws JAXBException {
    // Each call returns a new marshaller from the shared data model context. JAXB marshallers are
    // not thread-safe, so a subclass should not keep one in a field that several threads use.
    return JAXBHelper.createMarshaller();
  }
  /**
   * @param name an arbitrary string used when reporting problems.
   */
  protected DataModelWritableSource(@NotNull final String name) {
    super(name);
  }
  /**
   * Write the model to this source.
   * Will call into an implementation of {@link #writeJaxbModelImpl(ModelType)} and {@link #writeComplete()}.
   * @param jaxbModel the model to write
   * @throws javax.xml.bind.JAXBException upon various configuration and model errors
   * @throws java.io.IOException upon errors writing to the source
   */
  public final void writeJaxbModel(@NotNull final ModelType jaxbModel)
      throws JAXBException, IOException {
    // writeComplete only runs if this returns normally. If it throws, the hook is skipped, so a
    // buffering subclass keeps its previous content.
    writeJaxbModelImpl(jaxbModel);
    writeComplete();
  }
  /**
   * Writes the model to this particular {@link DataModelSource} instance.
   *
   * @param jaxbModel the model to write
   * @throws javax.xml.bind.JAXBException upon various configuration and model errors
   * @throws java.io.IOException upon errors writing to the source
   */
  protected abstract void writeJaxbModelImpl(@NotNull final ModelType jaxbModel)
      throws JAXBException, IOException;
  /**
   * Called after the model has been written.  By default, do nothing; subclasses can override this
   * as a hook point, e.g. to take over buffered content.
   */
  protected void writeComplete() {
  }
}
