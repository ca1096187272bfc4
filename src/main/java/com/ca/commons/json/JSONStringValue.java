package com.ca.commons.json;

import org.jetbrains.annotations.NotNull;

/**
 * JSON String value type. 
 * 
 */
final class JSONStringValue extends JSONValue {
  private static final long serialVersionUID = 4104448602770827269L;
  
  JSONStringValue(@NotNull JSONType type, @NotNull Object value) {
    // The value is stored as given; jsonString passes object.toString(), so it is always a String
    // there.
    super(type, value);
    assert type == JSONType.STRING;
  }

  /**
   * Returns the raw string, without the JSON quoting done by the superclass
   */
  @Override
  public String toString() {
    // Returns the string unquoted; the fallback text appears only if the type is not STRING, which
    // the constructor's assert rules out when assertions are on.
    return stringValue("*** Not A String!!!! ****");
  }

}
