package com.ca.commons.datamodel;

import com.ca.commons.text.StringUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;

/**
 * A writable source backed by an in-memory String,
 * which is replaced by the latest written revision of the data model.
 */
public class DataModelWritableStringSource
    extends ReaderWriterSource {
  private String content;
  /**
   * A fresh writer is made for each write. Written text stays in it until writeComplete
   * copies it into content.
   */
  private StringWriter writer;

  /**
   * ctor, takes the original source String for the data model.
   * @param name An arbitrary string used when reporting problems.
   * @param content source String containing a &lt;model...&gt; document.
   */
  public DataModelWritableStringSource(@NotNull final String name, @NotNull final String content) {
    super(name);
    this.content = content;
    this.writer = new StringWriter();
  }
  /** {@inheritDoc}. */
  @NotNull
  @Override
  protected Reader reader()
      throws IOException {
    // Each call returns a fresh reader over the current content, so a re-read starts at the
    // beginning and sees the last completed write.
    return new StringReader(StringUtil.nullToEmpty(this.content));
  }
  /** {@inheritDoc}. The 'writer' member accepts the written model data. */
  @NotNull
  @Override
  protected Writer writer()
      throws IOException {
    this.writer = new StringWriter();
    return this.writer;
  }
  /**
   * This object's 'content' member will be replaced with the data written to the 'writer' member.
   */
  @Override
  public void writeComplete() {
    // This is the only place content changes. Until it runs, getContent returns the constructor
    // string.
    this.content = this.writer.toString();
  }
  /** Use this place to grab the latest content.
   * @return result of {@link #writeComplete()} upon last write via {@link #writeJaxbModel(com.ca.commons.datamodel.xmlbind.ModelType)}  */
  public String getContent() {
    return this.content;
  }
}
