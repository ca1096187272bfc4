package com.ca.commons.json;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON Object, i.e. mapping of property names to JSONValues.  This map does
 * preserve the insertion order of properties. 
 * 
 */
public final class JSONObjectOrdered extends LinkedHashMap<String, JSONValue> {
  /**
   * Distinct from JSONObject's identifier, so the two map types are not mistaken for each other
   * when deserialized.
   */
  private static final long serialVersionUID = -8765892549939327309L;

  /**
   * Create a new JSON object.  The <code>initialCapacity</code> parameter
   * is ignored.
   * 
   * @param initialCapacity Ignored
   */
  public JSONObjectOrdered(int initialCapacity) {
    // Capacity is dropped here too; the map keeps properties in the order they were first put.
    super();
  }
  
  /**
   * Create a new JSON object with default capacity.
   */
  public JSONObjectOrdered() {
    // The 10 is ignored by the constructor it calls.
    this(10);
  }

  /**
   * Create a new JSON object with properties from another map of JSON values.
   * 
   * @param src JSON property map 
   */
  public JSONObjectOrdered(Map<String, JSONValue> src) {
    // Copies src in its iteration order, so a LinkedHashMap source keeps its order.
    super(src);
  }
}
