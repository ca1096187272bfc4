package com.ca.commons.json;

/**
 * Lists JSON Values of different types.
 * 
 */
public enum JSONType {

  /**
   * This value represents an array of {JSONValue}s.
   */
  ARRAY,

  /**
   * This value represents a boolean value (true and false).
   */
  BOOLEAN,

  /**
   * This value represents a <code>null</code> value.
   */
  NULL,

  /**
   * This value represents a number.
   */
  NUMBER,

  /**
   * This value represents an object: a map of {String}s to {JSONValue}s that is unordered 
   */
  OBJECT,

  /**
   * This value represents an object: a map of {String}s to {JSONValue}s that is ordered
   */
  OBJECTORDERED,

  /**
   * This value represents a string.
   */
  STRING;
}
