package com.ca.commons.json;

import com.ca.commons.beans.HasProperties;
import com.ca.commons.functional.Fn;
import com.ca.commons.functional.Option;
import com.ca.commons.util.ArrayStack;
import com.ca.commons.util.CACollections;
import com.ca.commons.util.Util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable JSON value with a type discriminator.
 * The underlying value can be retrieved via one of 
 * the type-specific value getters. Construction is via the static factory methods of this class.
 * <br>
 * Unparsing (putting values back into JSON strings) uses the
 * fairly loose syntax of {@link PrintWriter#printf(Locale, String, Object...)}
 * 
 */
public class JSONValue implements Serializable {
  private static final long serialVersionUID = 6247583435845839010L;

  /**
   * Function to take {@link com.ca.commons.json.JSONValue}s to their JSON string representation. 
   * String JSON values are translated directly to the string without quoting. All other types 
   * are printed using {@link com.ca.commons.json.JSONValue#toJSONString()}
   */
  public static final Fn<JSONValue, String> fnToJSONString = new Fn<JSONValue, String>() {@NotNull @Override
  public String apply(@NotNull JSONValue v) {
    // Strings come back bare, so "a" yields a, while every other type yields JSON text, e.g. a
    // JSON string nested in an array stays quoted.
    if (v.getType() == JSONType.STRING) {
      return v.stringValue().get();
    } else {
      return v.toJSONString();
    }
  }};

  /**
   * The singleton JSON "true" value
   */
  @NotNull
  public static final JSONValue jsonTrue = new JSONValue(JSONType.BOOLEAN, Boolean.TRUE);

  /**
   * The singleton JSON "false" value
   */
  @NotNull
  public static final JSONValue jsonFalse = new JSONValue(JSONType.BOOLEAN, Boolean.FALSE);

  /**
   * The singleton JSON null value
   */
  @NotNull
  public static final JSONValue jsonNull = new JSONValue(JSONType.NULL, "null");

  /**
   * Construct a JSON boolean value.
   * 
   * @param value The boolean value.
   * @return the value
   */
  @NotNull
  public static JSONValue jsonBoolean(boolean value) {
    // Every boolean maps to one of two shared instances, so no new value is made per call.
    return value ? jsonTrue : jsonFalse;
  }

  /**
   * Construct a JSON number value.
   * 
   * @param number The number.
   * @return the value
   */
  @NotNull
  public static JSONValue jsonNumber(@NotNull Number number) {
    return new JSONValue(JSONType.NUMBER, number);
  }

  /**
   * Construct a JSON string value.
   * 
   * @param object The string.
   * @return the value
   */
  @NotNull
  public static JSONValue jsonString(@NotNull Object object) {
    // Any object is stored by its toString() text, so a later change to the object is not
    // reflected.
    return new JSONStringValue(JSONType.STRING, object.toString());
  }

  /**
   * Converts a {@link String} to a {@link JSONValue} as a JSON String value.
   * 
   * @return Function<String, JSONValue>
   */
  public static Fn<String, JSONValue> fnJSONString() {
    return new Fn<String, JSONValue>() {
      @Override
      public @NotNull JSONValue apply(@NotNull String s) {
        return jsonString(s);
      }
    };
  }

  /**
   * Construct a JSON array value.
   * 
   * @param values The values of the array.
   * @return the new JSON array
   */
  @NotNull
  public static JSONValue jsonArray(@NotNull Iterable<JSONValue> values) {
    // Elements are copied into a new JSONArray, so later changes to the source iterable are not
    // seen.
    return new JSONValue(JSONType.ARRAY, CACollections.addAll(new JSONArray(),values));
  }

  /**
   * Construct a JSON array value.
   * 
   * @param values The values of the array.
   * @return the new JSON array
   */
  public static JSONValue jsonArray(JSONValue... values) {
    return jsonArray(Arrays.asList(values));
  }

  /**
   * Construct a JSON object value.
   * 
   * @param values the elements of the object as a map of names to values
   * @return The new JSON object value
   */
  @NotNull
  public static JSONValue jsonObject(@NotNull Map<String, JSONValue> values) {
    // A LinkedHashMap source, including a JSONObjectOrdered, gives an ordered object; any other
    // map is re-sorted by key.
    return (values instanceof LinkedHashMap)
        ? new JSONValue(JSONType.OBJECTORDERED, new JSONObjectOrdered(values))
        : new JSONValue(JSONType.OBJECT, new JSONObject(values));
  }

  /**
   * Construct a JSON object value.
   * 
   * @param values the elements of the object as a set of elements
   * @return The new JSON object value
   */
  public static JSONValue jsonObject(Map.Entry<String, JSONValue>... values) {
    // The length only satisfies the constructor; the result is always a sorted OBJECT, never
    // ordered.
    Map<String, JSONValue> map = new JSONObject(values.length);
    return new JSONValue(JSONType.OBJECT, CACollections.addArrayToMap(map, values));
  }

  /**
   * Construct a JSON object value.
   * 
   * @param values the elements of the object as an iterable set of elements
   * @return The new JSON object value
   */
  public static JSONValue jsonObject(Iterable<? extends Map.Entry<String, JSONValue>> values) {
    // The initial capacity is somewhat arbitrary
    Map<String, JSONValue> map = new JSONObject(40);  
    return new JSONValue(JSONType.OBJECT, CACollections.addToMap(map, values));
  }

  /**
   * Converts any Java value to its best equivalent JSON Value.  Bean, Map and Collection 
   * objects are recursively converted to JSON Values. So, for example if you wanted to create
   * a JSON value of the current java JVM system properties, one way of doing that would be
   * <pre>
  JSONValue jsonProperties = JSONValue.javaToJSON(System.getProperties());
   * </pre>
   * <br/>
   * 
   * @param from Object to be converted to a JSONValue
   * @return resulting JSONValue
   *  
   */
  @NotNull
  public static JSONValue javaToJSON(@Nullable Object from) {
    // Java null and an empty Option both become jsonNull.
    if (from == null)
      return jsonNull;
    else if (from instanceof Option<?>) {
      // Option is checked first, so a defined Option is unwrapped and its content converted, not
      // the Option itself.
      Option<?> option = (Option<?>) from;
      if (!option.isDefined()) {
        return jsonNull;
      } else {
        return javaToJSON(option.get());
      }
    } else if (from instanceof HasProperties) {
      // HasProperties is tested before Map, so an object that is both is converted through its
      // properties and always gives a sorted OBJECT.
      HasProperties props = (HasProperties) from;
      Map<String, JSONValue> toMap = new JSONObject((props).propertyNames().size());
      for (String propName : props.propertyNames()) {
        toMap.put(propName, javaToJSON(props.property(propName)));
      }
      return new JSONValue(JSONType.OBJECT, toMap);

    } else if (from instanceof Map) {
      Map<?, ?> fromMap;
      Map<String, JSONValue> toMap;
      // The same test is repeated after the loop so the type tag matches the map class chosen
      // here.
      if (from instanceof LinkedHashMap) {
        fromMap = (LinkedHashMap<?, ?>) from;
        toMap = new JSONObjectOrdered(fromMap.size());
      } else {
        fromMap = (Map<?, ?>) from;
        toMap = new JSONObject(fromMap.size());
      }
      for (Map.Entry<?, ?> entry : fromMap.entrySet()) {
        // Keys become their toString() text; two keys with the same text collapse to one entry,
        // the later one winning.
        toMap.put(entry.getKey().toString(), javaToJSON(entry.getValue()));
      }
      if (from instanceof LinkedHashMap) {
        return new JSONValue(JSONType.OBJECTORDERED, toMap);
      } else {
        return new JSONValue(JSONType.OBJECT, toMap);
      }

    } else if (from instanceof JSONValue) {
      // An existing JSONValue is returned as is, not converted again.
      return (JSONValue) from;
    } else if ((from instanceof List) || (from instanceof Set)) {
      // Only List and Set are treated as arrays; other collections fall through to the string
      // case.
      Collection<?> fromList = (Collection<?>) from;
      List<JSONValue> toList = new JSONArray(fromList.size());
      for (Object o : fromList) {
        toList.add(javaToJSON(o));
      }
      return new JSONValue(JSONType.ARRAY, toList);
    } else if (from instanceof Number) {
      return jsonNumber((Number) from);
    } else if (from instanceof Boolean) {
      return jsonBoolean((Boolean) from);
    } else {
      // Everything not matched above, Java arrays included, becomes a string of its toString()
      // text.
      return jsonString(from);
    }
  }

  /**
   * Function that converts objects to equivalent JSONValues.
   * @see JSONValue#javaToJSON(Object)
   */
  @NotNull
  public static final Fn<Object, JSONValue> fnJavaToJSON = new Fn<Object, JSONValue>() {

    @NotNull
    @Override
    public JSONValue apply(@NotNull Object from) {
      return javaToJSON(from);
    }
  };

  /**
   * The JSON type.
   */
  private final JSONType type;

  /**
   * The underlying Java value holder.
   */
  private final Object value;

  /**
   * The indentation when rendering JSON objects and arrays.
   */
  private static final int INDENT_BY = 4;

  /**
   * Parse the input text into a JSON value. Objects are unordered
   * 
   * @param in Provides the text input
   * @return The JSONValue representation of the parsed input
   * @throws JSONParseException If the text is not valid JSON
   * @throws java.io.IOException If there is an I/O error reading the source
   */
  @NotNull
  public static JSONValue jsonParse(@NotNull Reader in) throws JSONParseException,IOException {
    return jsonParse(in,false);
  }


  /**
   * Parse the input text into a JSON value. Objects are created as insertion-ordered if <code>ordered</code> is true
   * 
   * @param in Provides the text input
   * @param ordered Parse objects as insertion-ordered maps.
   * @return The JSONValue representation of the parsed input
   * @throws JSONParseException If the text is not valid JSON
   * @throws java.io.IOException If there is an I/O error reading the source
   */
  @NotNull
  public static JSONValue jsonParse(@NotNull Reader in, @NotNull boolean ordered) throws JSONParseException,IOException {
    // The ordered flag must be set before lexing starts, since it decides the map type of each
    // parsed object.
    JSONLexer lexer = new JSONLexer(in);
    lexer.setOrdered(ordered);
    while (lexer.yylex() != -1);
    // The value is read only after yylex has returned -1 and all input is consumed.
    return lexer.value();
  }

  /**
   * Parse the JSON string into a JSON value
   * 
   * @param s The JSON string
   * @return The JSONValue representation of the parsed input
   * @throws JSONParseException If the text is not valid JSON
   */
  @NotNull
  public static JSONValue jsonParse(@NotNull String s) throws JSONParseException {
    return jsonParse(s,false);
  }


  /**
   * Parse the JSON string into a JSON value. Objects are created as insertion-ordered if <code>ordered</code> is true
   * 
   * @param s The JSON string
   * @param ordered Parse objects as insertion-ordered maps.
   * @return The JSONValue representation of the parsed input
   * @throws JSONParseException If the text is not valid JSON
   */
  @NotNull
  public static JSONValue jsonParse(@NotNull String s,boolean ordered) throws JSONParseException {
    try {
      return jsonParse(new StringReader(s),ordered);
    } catch (IOException e) {
      // A StringReader over an in-memory String does not raise I/O errors, so this branch is
      // treated as unreachable.
      throw new AssertionError("Can't happen with String source");
    }
  }
  

  /**
   * Constructor
   * 
   * @param type The JSON type of the value.
   * @param value The Java representation of the value.
   */
  JSONValue(@NotNull JSONType type, @NotNull Object value) {
    this.type = type;
    this.value = value;
  }


  /**
   * The type of the JSON value.
   * 
   * @return the JSON type
   */
  @NotNull
  final public JSONType getType() {
    return type;
  }

  /**
   * Return the raw underlying value of this JSONValue.  If the value is an Array or Object, a
   * copy is returned.
   * @return raw underlying value of this JSONValue.
   */
  @Nullable
  final public Object getValue() {
    // For NULL the stored "null" placeholder is hidden and Java null returned.
    return (type == JSONType.NULL) ? null : Util.tryClone(value);
  }

  /**
   * Visits this value with the appropriate type specific method of the visitor.
   * @param visitor The visitor
   */
  final public void visit(@NotNull JSONValueVisitor visitor) {
    // OBJECT and OBJECTORDERED both go to visitObject, so visitors need not tell them apart.
    switch (type) {
      case ARRAY:
        visitor.visitArray(arrayValue());
        break;
      case OBJECT:
      case OBJECTORDERED:
        visitor.visitObject(objectValue());
        break;
      case BOOLEAN:
        visitor.visitBoolean((Boolean) value);
        break;
      case NULL:
        visitor.visitNull();
        break;
      case NUMBER:
        visitor.visitNumber((Number) value);
        break;
      case STRING:
        visitor.visitString((String) value);
        break;
    }
  }

  /**
   * Return the JSON value as a number.
   * 
   * @param defaultValue The value to return is this JSON value is not a number.
   * @return the JSON value as a number or defaultValue if this is not a number
   */
  @NotNull
  final public Number numberValue(@NotNull Number defaultValue) {
    return (type == JSONType.NUMBER) ? (Number) value : defaultValue;
  }

  /**
   * Returns Option with value as a number or None if not a number.
   * 
   * @return the JSON value as a number or none if this is not a number
   */
  final public Option<Number> numberValue() {
    return (type == JSONType.NUMBER) ? Option.some((Number) value) : Option.<Number>none();
  }

  /**
   * Return the JSON value as a String.
   * 
   * @param defaultValue The value to return is this JSON value is not a String.
   * @return the JSON value as a String or defaultValue if this is not a String
   */
  @NotNull
  final public String stringValue(@NotNull String defaultValue) {
    return (type == JSONType.STRING) ? (String) value : defaultValue;
  }


  /**
   * Return an Option of this value assuming that it is a String.
   * 
   * @return the JSON value as a String or none if this is not a String
   */
  final public Option<String> stringValue() {
    return (type == JSONType.STRING) ? Option.some((String) value) : Option.<String>none();
  }

  /**
   * Return the JSON value as a Boolean.
   * 
   * @param defaultValue The value to return is this JSON value is not a Boolean.
   * @return the JSON value as a Boolean or defaultValue if it is not a Boolean.
   */
  final public boolean booleanValue(boolean defaultValue) {
    // The stored Boolean is unboxed; the type check ensures it is a Boolean.
    return (type == JSONType.BOOLEAN) ? (Boolean) value : defaultValue;
  }

  /**
   * Return the JSON value as a Boolean
   * 
   * @return the JSON value as a Boolean or false if it is not a Boolean.
   */
  final public boolean booleanValue() {
    return booleanValue(false);
  }

  /**
   * Predicate for testing if this value is JSON null.
   * 
   * @return <code>true</code> if this JSON value is null, and <code>false</code>
   * otherwise.
   */
  final public boolean isNull() {
    return (type == JSONType.NULL);
  }

  /**
   * Return the JSON value as an array.
   * 
   * @param defaultValue The value to return is this JSON value is not an array.
   * @return the JSON value as an array or defaultValue if it is not an array.
   */
  @NotNull
  final public JSONArray arrayValue(@NotNull JSONArray defaultValue) {
    return (type == JSONType.ARRAY) ? (JSONArray) value : defaultValue;
  }

  /**
   * Return the JSON value as an array.
   * 
   * @return the JSON value as an array or an empty array if the JSON value
   * is not an array.
   */
  @NotNull
  final public JSONArray arrayValue() {
    // Other types get a fresh empty array each call, so changes made to it are not kept.
    return (type == JSONType.ARRAY) ? (JSONArray) value : new JSONArray();
  }

  /**
   * Return the JSON value as an object.
   * 
   * @param defaultValue The value to return is this JSON value is not an object.
   * @return the JSON value as an object or defaultValue if it is not an object.
   */
  @NotNull
  final public Map<String, JSONValue> objectValue(@NotNull JSONObject defaultValue) {
    if (type==JSONType.OBJECT)
      return (JSONObject)value;
    else
      if (type==JSONType.OBJECTORDERED)
        return  (JSONObjectOrdered)value;
      else
        return defaultValue;
  }

  /**
   * Return the JSON value as an object.
   * 
   * @return the JSON value as an object or an empty object if it is not an object.
   */
  @NotNull
  final public Map<String, JSONValue> objectValue() {
    // Both object types are accepted; anything else gets a fresh empty sorted object each call.
    if (type==JSONType.OBJECT)
      return (JSONObject)value;
    else
      if (type==JSONType.OBJECTORDERED)
        return  (JSONObjectOrdered)value;
      else
        return new JSONObject();
  }


  /**
   * Write the contents of a JSONValue to a writer. The output will be destined
   * for consumption by a machine so the content will be as small as possible 
   * with no extra whitespace.
   * 
   * @param writer The writer to write the contents to
   */
  final public void write(@NotNull PrintWriter writer) {
    write(writer,false);
  }
  
  
  /**
   * Write the contents of a JSONValue to a writer. 
   * 
   * @param writer The writer to write the contents to
   * @param pretty If <code>true</code>, then the JSON is pretty-printed with
   * whitespace and newlines, otherwise the content will be as small as 
   * possible with no extra whitespace.
   */
  final public void write(@NotNull PrintWriter writer, boolean pretty) {
    // Both printers walk the whole tree; pretty output differs only in whitespace.
    if (pretty) {
      new PrettyJSONPrinter(writer,this).print();
    } else {
      new JSONPrinter(writer,this).print();
    }
  }

  
  /**
   * A variant of {@link JSONValue#write(PrintWriter)} that doesn't print
   * any nested objects, but just writes "&lt;type...&gt;"
   * 
   * @param writer the Writer
   */
  final public void writeShallow(@NotNull PrintWriter writer) {
    new ShallowJSONPrinter(writer,this).print();
  }


  /**
   * Return the JSON representation of this JSON Value.  The 
   * result is as small as possible without any extra whitespace.
   * 
   * @return the JSON representation of the value
   */
  final public String toJSONString() {
    // Closing the PrintWriter flushes it into the StringWriter before the text is read; 10000 is
    // only the starting buffer size.
    StringWriter sw = new StringWriter(10000);
    PrintWriter pw = new PrintWriter(sw);
    write(pw);
    pw.close();
    return sw.toString();
  }

  /**
   * Return a shallow JSON representation of this JSON Value.
   * 
   * @return a string description of the object
   */
  @Override
  public String toString() {
    // Shallow output: nested arrays and objects show as a type tag, which keeps log text
    // short for large trees.
    StringWriter sw = new StringWriter(1000);
    PrintWriter pw = new PrintWriter(sw);
    writeShallow(pw);
    pw.close();
    return sw.toString();
  }

  @Override
  public final boolean equals(Object obj) {
    if (!(obj instanceof JSONValue))
      return false;
    JSONValue val = (JSONValue) obj;
    // jsonNull holds the string "null" so value is never null here; the type is compared too, so
    // jsonString("null") is not equal to jsonNull.
    return ((type == val.type) && value.equals(val.value));
  }

  @Override
  public final int hashCode() {
    // Uses the same two fields as equals, so equal values give equal hash codes.
    return (type.hashCode()^(31*(value.hashCode())));
  }

  /**
   * Writes a JSON Value to a PrintWriter
   * 
   */
  private static class JSONPrinter {


    /**
     * The destination for the JSON printing.
     */
    final PrintWriter writer;


    /**
     * The stack of JSON values being printed.
     */
    private final Queue<JSONValue> valueStack = ArrayStack.newInstance(10);


    /**
     * Constructs a JSONPrinter
     * 
     * @param writer The writer to write to.
     * @param initValue The initial value to write.
     */
    JSONPrinter(@NotNull PrintWriter writer, @NotNull JSONValue initValue) {
      this.writer = writer;
      // The root is pushed first because print() always renders whatever is at the head of the
      // stack.
      valueStack.add(initValue);
    }

    /**
     * Override in subclasses to change whitespace printing
     */
    void printIndent() {

    }


    /**
     * Override in subclasses to change whitespace printing
     */
    void println() {

    }

    /**
     * Override in subclasses to change whitespace printing
     */
    void printSpace() {

    }

    /**
     * Prints a JSON Value. Override in subclasses to deviate from printing the contents
     * 
     * @param value The JSON value to print to the writer.
     */
    void printJSONValue(@NotNull JSONValue value) {
      // print() reads the head of the stack, so the child is pushed before printing and popped
      // afterwards; the assert checks the same value comes back off.
      valueStack.add(value);
      print();
      JSONValue v = valueStack.remove();
      assert v == value;
    }

    /**
     * Encode a string value as a quoted JSON string.
     * 
     * @param s The string to print.
     */
    private void printJSONString(@NotNull CharSequence s) {
      writer.print('"');
      int length = s.length();
      for (int i = 0; i < length; i++) {
        char c = s.charAt(i);
        // Quote and backslash are escaped first; the named escapes below cover the common control
        // characters.
        if ((c == '"') || (c == '\\')) {
          writer.print('\\');
          writer.print(c);
        } else if (c == '\b') {
          writer.print("\\b");
        } else if (c == '\f') {
          writer.print("\\f");
        } else if (c == '\n') {
          writer.print("\\n");
        } else if (c == '\r') {
          writer.print("\\r");
        } else if (c == '\t') {
          writer.print("\\t");
        } else if (c <= 0x1F) {
          writer.print("\\u");

          char hexChar = Character.forDigit((c & 0xF000) >>> 12, 16);
          assert (hexChar > 0);
          writer.print(hexChar);

          hexChar = Character.forDigit((c & 0xF00) >>> 8, 16);
          assert (hexChar > 0);
          writer.print(hexChar);

          hexChar = Character.forDigit((c & 0xF0) >>> 4, 16);
          assert (hexChar > 0);
          writer.print(hexChar);

          hexChar = Character.forDigit(c & 0xF, 16);
          assert (hexChar > 0);
          writer.print(hexChar);
        } else {
          writer.print(c);
        }
      }
      writer.print('"');
    }

    /**
     * Override in subclasses to increase indenting
     */
    void indent() {

    }

    /**
     * Override in subclasses desiring pretty printing
     */
    void outdent() {

    }


    /**
     * Print the contents of the top-most JSON value on the stack.
     */
    final void print() {
      // Prints the head value; nested values recurse through printJSONValue, so subclasses can
      // intercept every child but not the root.
      JSONValue value = valueStack.element();
      switch (value.type) {
        case ARRAY:
          writer.print('[');
          println();
          indent();
          // A comma follows an element only when another one comes, so no trailing comma is
          // written and an empty array gives "[]" in compact form.
          for (Iterator<JSONValue> iter = value.arrayValue().iterator(); iter.hasNext(); ) {
            JSONValue nextValue = iter.next();
            printIndent();
            printJSONValue(nextValue);
            if (iter.hasNext()) {
              writer.print(',');
            }
            println();
          }
          // Outdent comes before printing the closing bracket so it lines up with the line that
          // opened it.
          outdent();
          printIndent();
          writer.print(']');
          break;
        case OBJECT:
        case OBJECTORDERED:
          writer.print('{');
          println();
          indent();
          for (Iterator<Map.Entry<String, JSONValue>> iter = value.objectValue().entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry<String,JSONValue> entry = iter.next();
            printIndent();
            // Keys always go through string escaping, whatever characters they contain.
            printJSONString(entry.getKey());
            writer.print(':');
            printSpace();
            printJSONValue(entry.getValue());
            if (iter.hasNext()) {
              writer.print(',');
            }
            println();
          }
          outdent();
          printIndent();
          writer.print('}');
          break;
        case BOOLEAN:
          writer.print((((Boolean) value.value).booleanValue()) ? "true" : "false");
          break;
        case NULL:
          writer.print("null");
          break;
        case NUMBER:
          Number n = (Number) value.value;
          // Float, Double, BigDecimal and BigInteger print their own text, which keeps every digit
          // and does not depend on the locale; other Numbers are written as their long value.
          if ((n instanceof Float) || (n instanceof Double) || (n instanceof BigDecimal) || (n instanceof BigInteger)) {
            writer.print(n.toString());
          } else {
            writer.printf(Locale.US, "%d", n.longValue());
          }
          break;
        case STRING:
          printJSONString((CharSequence)value.value);
          break;
      }
    }
  }

  /**
   * {@link JSONPrinter} that adds newlines, indentations, etc. to the output
   * to make it prettier
   */
  private final static class PrettyJSONPrinter extends JSONPrinter {
    /**
     * The current level of indentation.
     */
    private int indent = 0;


    /**
     * Constructs a PrettyJSONPrinter.
     * @param writer The destination for the printer.
     * @param initValue The initial JSON value to print.
     */
    PrettyJSONPrinter(@NotNull PrintWriter writer, @NotNull JSONValue initValue) {
      super(writer,initValue);
    }


    /* (non-Javadoc)
     * @see com.ca.commons.json.JSONValue.JSONPrinter#printIndent()
     */
    @Override
    void printIndent() {
      // Writes one space per indent level unit; with INDENT_BY 4, a first-level element starts
      // after 4 spaces.
      for (int i = 0; i < indent; i++) {
        writer.print(' ');
      }
    }

    /* (non-Javadoc)
     * @see com.ca.commons.json.JSONValue.JSONPrinter#println()
     */
    @Override
    void println() {
      writer.println();
    }

    /* (non-Javadoc)
     * @see com.ca.commons.json.JSONValue.JSONPrinter#printSpace()
     */
    @Override
    void printSpace() {
      writer.print(' ');
    }

    /* (non-Javadoc)
     * @see com.ca.commons.json.JSONValue.JSONPrinter#indent()
     */
    @Override
    void indent() {
      // Called once per array or object opened and matched by outdent, so indent returns to 0
      // after the root closes.
      indent += INDENT_BY;
    }

    /* (non-Javadoc)
     * @see com.ca.commons.json.JSONValue.JSONPrinter#outdent()
     */
    @Override
    void outdent() {
      // Undoes the matching indent() call made when the array or object was opened.
      indent -= INDENT_BY;
    }
  }


  /**
   * Like {@link JSONPrinter} but prints short descriptions
   */
  private final static class ShallowJSONPrinter extends JSONPrinter {
    
    ShallowJSONPrinter(@NotNull PrintWriter writer, @NotNull JSONValue initValue) {
      super(writer,initValue);
    }
    
    @Override
    void printJSONValue(@NotNull JSONValue value) {
      // Only nested values come through here; the root value is still printed one level deep by
      // print().
      switch (value.getType()) {
        case ARRAY:
        case OBJECT:
        case OBJECTORDERED:
          // Only ARRAY, OBJECT and OBJECTORDERED are shortened, e.g. <ARRAY…>; other types go
          // through the full printer.
          writer.printf("<%s\u2026>",value.type);
          break;
        default:
          super.printJSONValue(value);
      }
    }
    
    @Override
    void printSpace() {
      // Adds a space after each colon, as the pretty printer does, but without any newlines.
      writer.print(' ');
    }
    @Override
    void println() {
      // Newlines become spaces so the shallow output stays on a single line.
      printSpace();
    }
    
  }
}
