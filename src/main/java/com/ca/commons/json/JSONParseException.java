package com.ca.commons.json;

import org.jetbrains.annotations.NotNull;

/**
 * Checked exception for JSON parse errors.
 * 
 */
public final class JSONParseException extends Exception {
  private static final long serialVersionUID = -510564725568552958L;
  /**
   * Line number in input text with parse error
   */
  public final int line;
  /**
   * Character offset in line with parse error
   */
  public final int column;


  /**
   * Create a new JSONParseException object
   * 
   * @param message Parse error message
   * @param line Line number in input text with parse error
   * @param column Character offset in line with parse error
   */
  public JSONParseException(@NotNull String message, int line, int column) {
    // The raw message is kept by the superclass; getMessage adds the position on each call.
    super(message);
    this.line = line;
    this.column = column;
  }

  @Override
  public String getMessage() {
    // Uses the default locale's grouping, e.g. line 1234, column 7 gives "... at line 1,234 column
    // 7" in a US locale.
    return String.format("%s at line %,d column %,d", super.getMessage(), line,column);
  }

}
