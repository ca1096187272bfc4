package com.ca.commons.json;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A JSON array of JSON values
 * 
 */
public final class JSONArray extends ArrayList<JSONValue> {
  /**
   * Serialized form identifier; instances serialize as an ArrayList of JSONValue elements.
   */
  private static final long serialVersionUID = -7825199293085134323L;

  /**
   * Create a new JSON array with specified initial capacity
   * @param initialCapacity The initial capacity
   */
  public JSONArray(int initialCapacity) {
    // Only sizes the backing storage; the array starts empty whatever the capacity.
    super(initialCapacity);
  }

  /**
   * Create a new JSON array with default capacity
   */
  public JSONArray() {
    // Default capacity of 20 slots before the list first grows.
    this(20);
  }

  /**
   * Create a new JSON array with elements from collection
   * @param c JSON collection
   */
  public JSONArray(Collection<JSONValue> c) {
    // Copies the elements of c in its iteration order; later changes to c are not seen here.
    super(c);
  }
}
