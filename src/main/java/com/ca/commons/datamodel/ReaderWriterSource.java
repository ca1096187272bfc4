package com.ca.commons.datamodel;

import com.ca.commons.datamodel.xmlbind.ModelType;
import com.ca.commons.datamodel.xmlbind.ObjectFactory;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import javax.xml.bind.JAXBException;
import javax.xml.bind.JAXBIntrospector;

import org.jetbrains.annotations.NotNull;

/**
 * Extend {@link DataModelWritableSource} and hook up a reader and writer path.
 */
public abstract class ReaderWriterSource extends DataModelWritableSource {
  /**
   * ctor, set my name.
   *
   * @param name Arbitrary name for this source, used when reporting problems.
   */
  protected ReaderWriterSource(@NotNull final String name) {
    super(name);
  }
  /**
   * @return A Reader.
   * @throws IOException upon problems in subclass implementation.
   */
  @NotNull
  protected abstract Reader reader() throws IOException;
  /**
   * @return A Writer.
   */
  @NotNull
  protected abstract Writer writer() throws IOException;
  /**
   * Unmarshals the model from {@link #reader()}.
   *
   * @return the model.
   */
  @NotNull
  @Override
  public final ModelType readJaxbModelImpl() throws JAXBException, IOException {
    // getValue unwraps a JAXBElement root, and the cast expects a model document. The reader is
    // not closed here. A validation event aborts with a JAXBException.
    return (ModelType) JAXBIntrospector.getValue(JAXBHelper.createUnmarshaller().unmarshal(reader()));
  }
  /**
   * Marshals the model to {@link #writer()}.
   *
   * @param jaxbModel the model to write.
   * @throws JAXBException
   * @throws IOException
   */
  @Override
  public final void writeJaxbModelImpl(@NotNull final ModelType jaxbModel)
      throws JAXBException, IOException {
    ObjectFactory factory = new ObjectFactory();
    // ModelType is wrapped in the model root element to be marshalled. The writer is neither
    // flushed nor closed here. This method is final, so subclasses only supply the reader, the
    // writer and the writeComplete hook.
    newMarshaller().marshal(factory.createModel(jaxbModel), writer());
  }
}
