package com.ca.commons.json;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Interface for visiting a JSON Value in a type-specific way via.
 * {@link JSONValue#visit(JSONValueVisitor)}.  This allows extracting a value from a possibly
 * polymorphic JSONValue without doing a type switch, which can be difficult
 * to code as you must "paint yourself into a corner" writing the code with
 * no return value.
 */
public interface JSONValueVisitor {
  
  /**
   * Visit a <code>null</code> value
   */
  public void visitNull();
  
  /**
   * Visit a boolean value
   * @param value The boolean value
   */
  public void visitBoolean(boolean value);
  
  /**
   * Visit a number value
   * @param value The number value
   */
  public void visitNumber(@NotNull Number value);

  /**
   * Visit a string value
   * @param value String value
   */
  public void visitString(@NotNull String value); 
  
  /**
   * Visit a JSONArray  value
   * @param value The array value
   */
  public void visitArray(@NotNull JSONArray value);

  /**
   * Visit a JSONObject value
   * @param value Value of the JSON Object
   */
  public void visitObject(@NotNull Map<String, JSONValue> value);

  /**
   * Adapter for {@link JSONValueVisitor} so that users don't have to define visitors 
   * that do nothing on some type-specific visits.
   */
  public static abstract class Adapter implements JSONValueVisitor {

    /**
     * Default empty array visitor
     * @param value ignored
     */
    @Override
    public void visitArray(@NotNull JSONArray value) {
    }

    /**
     * Default empty boolean visitor
     * @param value ignored
     */
    @Override
    public void visitBoolean(boolean value) {
    }

    /**
     * Default empty null visitor
     */
    @Override
    public void visitNull() {
    }
    
    /**
     * Default empty number visitor
     * @param value ignored
     */
    @Override
    public void visitNumber(@NotNull Number value) {
    }

    /**
     * Default empty object visitor
     * @param value ignored
     */
    @Override
    public void visitObject(@NotNull Map<String, JSONValue> value) {
    }

    /**
     * Default empty string visitor
     * @param value ignored
     */
    @Override
    public void visitString(@NotNull String value) {
    }
  }

  /**
   * A {@link JSONValueVisitor} implementation that throws an {@link AssertionError}
   * for every visit that is not overridden
   */
  public static abstract class AssertAdapter implements JSONValueVisitor {
    /**
     * Asserts false
     * @param value ignored
     */
    @Override
    public void visitArray(@NotNull JSONArray value) {
      // Thrown directly rather than through an assert, so it fires even with assertions disabled;
      // subclasses override just the visits they expect.
      throw new AssertionError("Did not expect JSON array");
    }

    /**
     * Asserts false
     * @param value ignored
     */
    @Override
    public void visitBoolean(boolean value) {
      // A boolean reaching a visitor that did not override this method fails at once.
      throw new AssertionError("Did not expect JSON boolean");
    }

    /**
     * asserts false
     */
    @Override
    public void visitNull() {
      // JSON null counts as unexpected unless visitNull is overridden.
      throw new AssertionError("Did not expect JSON null");
    }

    /**
     * Asserts false
     * @param value ignored
     */
    @Override
    public void visitNumber(@NotNull Number value) {
      // Numbers of every kind, integral or floating, end up here unless visitNumber is overridden.
      throw new AssertionError("Did not expect JSON number");
    }

    /**
     * Asserts false
     */
    @Override
    public void visitObject(@NotNull Map<String, JSONValue> value) {
      // Reached for both sorted and insertion-ordered objects, since visit sends both kinds here.
      throw new AssertionError("Did not expect JSON object");
    }

    /**
     * Asserts false
     * @param value ignored
     */
    @Override
    public void visitString(@NotNull String value) {
      // Strings are rejected like every other type unless visitString is overridden.
      throw new AssertionError("Did not expect JSON string");
    }
    
    
  }
  
  /**
   * A {@link JSONValueVisitor} implementation that throws an {@link IllegalArgumentException}
   * for every visit that is not overridden
   */
  public static abstract class IllegalArgumentAdapter implements JSONValueVisitor {
    /**
     * Throw an {@link IllegalArgumentException}
     * @param value ignored
     */
    @Override
    public void visitArray(@NotNull JSONArray value) {
      // An unchecked exception, so it needs no throws clause and reaches the caller of visit for
      // any array the subclass did not allow.
      throw new IllegalArgumentException("JSON array not allowed");
    }

    /**
     * Throw an {@link IllegalArgumentException}
     */
    @Override
    public void visitNull() {
      // Input whose shape is wrong is reported as a bad argument rather than an internal error,
      // unlike AssertAdapter.
      throw new IllegalArgumentException("JSON null not allowed");
    }

    /**
     * Throw an {@link IllegalArgumentException}
     * @param value The value
     */
    @Override
    public void visitBoolean(boolean value) {
      // Rejects booleans unless visitBoolean is overridden.
      throw new IllegalArgumentException("JSON boolean not allowed");
    }

    /**
     * Throw an {@link IllegalArgumentException}
     * @param value ignored
     */
    @Override
    public void visitNumber(@NotNull Number value) {
      // Rejects numbers of every kind unless visitNumber is overridden.
      throw new IllegalArgumentException("JSON number not allowed");
    }

    /**
     * Throw an {@link IllegalArgumentException}
     * @param value ignored
     */
    @Override
    public void visitString(@NotNull String value) {
      // Rejects strings unless visitString is overridden.
      throw new IllegalArgumentException("JSON string not allowed");
    }

    /**
     * Throw an {@link IllegalArgumentException}
     */
    @Override
    public void visitObject(@NotNull Map<String, JSONValue> value) {
      // Reached for both object kinds, because visit routes OBJECT and OBJECTORDERED alike.
      throw new IllegalArgumentException("JSON object not allowed");
    }
  }




}
