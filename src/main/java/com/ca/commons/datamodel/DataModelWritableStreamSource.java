package com.ca.commons.datamodel;

import com.ca.commons.datamodel.xmlbind.ModelType;
import com.ca.commons.datamodel.xmlbind.ObjectFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.bind.JAXBException;
import javax.xml.bind.JAXBIntrospector;

import org.jetbrains.annotations.NotNull;

/**
 * A writable {@link DataModelSource} that reads the model from an input stream
 * and writes it to an output stream supplied by the subclass.
 */
public abstract class DataModelWritableStreamSource extends DataModelWritableSource {
  /**
   * ctor.
   * @param name source name, used when reporting problems.
   */
  protected DataModelWritableStreamSource(@NotNull final String name) {
    super(name);
  }
  /**
   * @return the stream the model is read from.
   * @throws IOException due to problems in subclass implementation
   */
  @NotNull
  protected abstract InputStream inputStream() throws IOException;
  /** {@inheritDoc}. */
  @NotNull
  @Override
  public ModelType readJaxbModelImpl()
      throws JAXBException, IOException {
    // JAXBIntrospector.getValue unwraps a JAXBElement root into its value, and the cast expects a
    // model document. The stream is not closed here. A validation event aborts the unmarshal with
    // a JAXBException.
    return (ModelType) JAXBIntrospector.getValue(JAXBHelper.createUnmarshaller().unmarshal(inputStream()));
  }
  /**
   * @return A output stream.
   * @throws IOException due to problems in subclass implementation
   */
  @NotNull
  protected abstract OutputStream outputStream() throws IOException;
  /** {@inheritDoc}. Marshals the model to {@link #outputStream()}.
   * @param jaxbModel the model to write.
   */
  @Override
  public void writeJaxbModelImpl(@NotNull final ModelType jaxbModel)
      throws JAXBException, IOException {
    ObjectFactory factory = new ObjectFactory();
    // ModelType is wrapped by factory.createModel to get the model root element it lacks on its
    // own. The output stream is closed when the write ends.
    try (OutputStream out = outputStream()) {
      JAXBHelper.createMarshaller().marshal(factory.createModel(jaxbModel), out);
    }
  }
}
