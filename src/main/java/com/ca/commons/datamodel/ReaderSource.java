package com.ca.commons.datamodel;

import com.ca.commons.datamodel.xmlbind.ModelType;

import java.io.IOException;
import java.io.Reader;

import javax.xml.bind.JAXBException;
import javax.xml.bind.JAXBIntrospector;

import org.jetbrains.annotations.NotNull;

/** A {@link DataModelSource} that loads the XML model from the reader supplied by {@link #reader()}. */
public abstract class ReaderSource extends DataModelSource {
  /** ctor, set my name.
   * @param name Arbitrary name for this source, used when reporting problems.
   */
  protected ReaderSource(@NotNull final String name) {
    super(name);
  }
  /**
   * @return A Reader.
   * @throws IOException upon problems in subclass implementation.
   */
  @NotNull
  protected abstract Reader reader() throws IOException;
  /** Unmarshals the model from {@link #reader()}.
   * @return ModelType.
   */
  @NotNull
  @Override
  public final ModelType readJaxbModelImpl() throws JAXBException, IOException {
    // getValue unwraps a JAXBElement root, and the cast expects a model document. The reader is
    // not closed here. Any validation event aborts with a JAXBException.
    return (ModelType) JAXBIntrospector.getValue(JAXBHelper.createUnmarshaller().unmarshal(reader()));
  }
}
