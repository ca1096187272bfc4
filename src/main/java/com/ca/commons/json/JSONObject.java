package com.ca.commons.json;

import java.util.Map;
import java.util.TreeMap;

/**
 * A JSON Object, i.e. a mapping of property names to JSONValues.  This map does not 
 * preserve the insertion order but is sorted. 
 * 
 */
public final class JSONObject extends TreeMap<String, JSONValue> {
  /**
   * Kept apart from JSONObjectOrdered's identifier, so each map type deserializes only as itself.
   */
  private static final long serialVersionUID = -8765892549939327308L;

  /**
   * Create a new JSON object.  The <code>initialCapacity</code> parameter
   * is ignored by this map implementation.
   * 
   * @param initialCapacity Ignored
   */
  public JSONObject(int initialCapacity) {
    // A TreeMap has no capacity, so the argument is dropped; keys are kept sorted in natural
    // String order, not insertion order.
    super();
  }
  
  /**
   * Create a new JSON object with default capacity.
   */
  public JSONObject() {
    // The 10 is passed only to reach the single constructor and has no effect.
    this(10);
  }

  /**
   * Create a new JSON object with properties from another map of JSON values.
   * 
   * @param src JSON property map 
   */
  public JSONObject(Map<String, JSONValue> src) {
    // Entries are re-sorted by key, so any order in src is lost.
    super(src);
  }
}
