package com.ca.commons.json;

import java.io.IOException;
import java.io.Reader;
import java.math.BigInteger;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Scanner that parses JSON text while reading it. Each call of {@link #yylex()} reads one token
 * and adds it to the value being built; it returns -1 once the input is used up and a whole
 * value was read, which {@link #value()} then gives.
 * Lines and columns in errors count from 1.
 */
final class JSONLexer {

  private static final int YYEOF = -1;
  private static final int STRUCTURE = 1;
  private static final int SCALAR = 2;

  /** What the parser accepts next. */
  private enum Expect { VALUE, VALUE_OR_END, KEY_OR_END, KEY, COLON, COMMA_OR_END, NOTHING }

  /** An array or object still open, with the key of the member being read. */
  private static final class Open {
    final JSONArray array;
    final Map<String, JSONValue> object;
    String key;

    Open(JSONArray array, Map<String, JSONValue> object) {
      this.array = array;
      this.object = object;
    }
  }

  private final Reader in;
  private boolean ordered;
  private final Deque<Open> open = new ArrayDeque<Open>();
  private Expect expect = Expect.VALUE;
  private JSONValue root;

  /** Next character, read ahead; -2 when none is read ahead yet. */
  private int next = -2;
  private int line = 1;
  private int column = 0;
  /** True after a '\r', so a '\n' right after it does not count as a second line end. */
  private boolean afterCR;
  private int tokenLine;
  private int tokenColumn;

  JSONLexer(@NotNull Reader in) {
    this.in = in;
  }

  /**
   * Objects are made as insertion-ordered maps when true, else sorted by key.
   * Call before the first {@link #yylex()}.
   */
  void setOrdered(boolean ordered) {
    this.ordered = ordered;
  }

  /**
   * The value parsed, once {@link #yylex()} has returned -1.
   */
  JSONValue value() {
    return root;
  }

  /**
   * Reads the next token and adds it to the value being built.
   *
   * @return -1 at the end of a complete input, else a positive token kind
   * @throws JSONParseException at the first token or character that is not valid JSON there
   */
  int yylex() throws IOException, JSONParseException {
    int c = read();
    while (c == ' ' || c == '\t' || c == '\n' || c == '\r') {
      c = read();
    }
    tokenLine = line;
    tokenColumn = column;
    switch (c) {
      case -1:
        if (expect != Expect.NOTHING) {
          throw new JSONParseException("Unexpected end of input", line, column + 1);
        }
        return YYEOF;
      case '{':
        checkValueAllowed(c);
        openValue(new Open(null, ordered ? new JSONObjectOrdered() : new JSONObject()));
        expect = Expect.KEY_OR_END;
        return STRUCTURE;
      case '[':
        checkValueAllowed(c);
        openValue(new Open(new JSONArray(), null));
        expect = Expect.VALUE_OR_END;
        return STRUCTURE;
      case '}':
      case ']':
        closeValue((char) c);
        return STRUCTURE;
      case ':':
        if (expect != Expect.COLON) {
          throw unexpected(c);
        }
        expect = Expect.VALUE;
        return STRUCTURE;
      case ',':
        if (expect != Expect.COMMA_OR_END) {
          throw unexpected(c);
        }
        expect = (open.peek().array != null) ? Expect.VALUE : Expect.KEY;
        return STRUCTURE;
      case '"':
        if (expect == Expect.KEY || expect == Expect.KEY_OR_END) {
          open.peek().key = readString();
          expect = Expect.COLON;
        } else {
          checkValueAllowed(c);
          addValue(JSONValue.jsonString(readString()));
        }
        return SCALAR;
      case 't':
        checkValueAllowed(c);
        readWord("true");
        addValue(JSONValue.jsonTrue);
        return SCALAR;
      case 'f':
        checkValueAllowed(c);
        readWord("false");
        addValue(JSONValue.jsonFalse);
        return SCALAR;
      case 'n':
        checkValueAllowed(c);
        readWord("null");
        addValue(JSONValue.jsonNull);
        return SCALAR;
      default:
        if (c == '-' || (c >= '0' && c <= '9')) {
          checkValueAllowed(c);
          addValue(JSONValue.jsonNumber(readNumber(c)));
          return SCALAR;
        }
        throw unexpected(c);
    }
  }

  /** Checks that a value may stand here. */
  private void checkValueAllowed(int c) throws JSONParseException {
    if (expect != Expect.VALUE && expect != Expect.VALUE_OR_END) {
      throw unexpected(c);
    }
  }

  /** Puts a finished value into the open array or object, or makes it the root. */
  private void addValue(JSONValue value) {
    Open top = open.peek();
    if (top == null) {
      root = value;
      expect = Expect.NOTHING;
    } else {
      if (top.array != null) {
        top.array.add(value);
      } else {
        top.object.put(top.key, value);
      }
      expect = Expect.COMMA_OR_END;
    }
  }

  private void openValue(Open value) {
    open.push(value);
  }

  private void closeValue(char c) throws JSONParseException {
    Open top = open.peek();
    boolean isArray = (c == ']');
    if (top == null || (top.array != null) != isArray) {
      throw unexpected(c);
    }
    if (expect != Expect.COMMA_OR_END && expect != (isArray ? Expect.VALUE_OR_END : Expect.KEY_OR_END)) {
      throw unexpected(c);
    }
    open.pop();
    addValue(isArray
        ? new JSONValue(JSONType.ARRAY, top.array)
        : new JSONValue(ordered ? JSONType.OBJECTORDERED : JSONType.OBJECT, top.object));
  }

  /** Reads the rest of a string after its opening quote, undoing the escapes. */
  private String readString() throws IOException, JSONParseException {
    StringBuilder sb = new StringBuilder();
    while (true) {
      if (peek() >= 0 && peek() < 0x20) {
        // Given before it is read, so a line end is not yet counted.
        throw new JSONParseException(
            String.format("Control character U+%04X in string", peek()), line, column + 1);
      }
      int c = read();
      if (c == '"') {
        return sb.toString();
      } else if (c == -1) {
        throw error("Unterminated string");
      } else if (c == '\\') {
        c = read();
        switch (c) {
          case '"':
          case '\\':
          case '/':
            sb.append((char) c);
            break;
          case 'b':
            sb.append('\b');
            break;
          case 'f':
            sb.append('\f');
            break;
          case 'n':
            sb.append('\n');
            break;
          case 'r':
            sb.append('\r');
            break;
          case 't':
            sb.append('\t');
            break;
          case 'u':
            int code = 0;
            for (int i = 0; i < 4; i++) {
              int digit = Character.digit(read(), 16);
              if (digit < 0) {
                throw errorHere("Bad \\u escape in string");
              }
              code = code * 16 + digit;
            }
            sb.append((char) code);
            break;
          default:
            throw errorHere("Bad escape in string");
        }
      } else {
        sb.append((char) c);
      }
    }
  }

  /**
   * Reads a number from its first character. Whole numbers become a Long, or a BigInteger when
   * too big for a long; numbers with a fraction or exponent become a Double.
   */
  private Number readNumber(int first) throws IOException, JSONParseException {
    StringBuilder sb = new StringBuilder();
    sb.append((char) first);
    int c = first;
    if (c == '-') {
      c = read();
      sb.append((char) c);
      if (c < '0' || c > '9') {
        throw errorHere("Bad number");
      }
    }
    if (c != '0') {
      readDigits(sb);
    }
    boolean whole = true;
    if (peek() == '.') {
      whole = false;
      sb.append((char) read());
      if (readDigits(sb) == 0) {
        throw errorHere("Bad number");
      }
    }
    if (peek() == 'e' || peek() == 'E') {
      whole = false;
      sb.append((char) read());
      if (peek() == '+' || peek() == '-') {
        sb.append((char) read());
      }
      if (readDigits(sb) == 0) {
        throw errorHere("Bad number");
      }
    }
    String text = sb.toString();
    if (!whole) {
      return Double.valueOf(text);
    }
    BigInteger n = new BigInteger(text);
    return (n.bitLength() < 64) ? (Number) n.longValue() : n;
  }

  /** Reads the digits that follow, returning how many. */
  private int readDigits(StringBuilder sb) throws IOException {
    int count = 0;
    while (peek() >= '0' && peek() <= '9') {
      sb.append((char) read());
      count++;
    }
    return count;
  }

  /** Reads the rest of a literal whose first character was read. */
  private void readWord(String word) throws IOException, JSONParseException {
    for (int i = 1; i < word.length(); i++) {
      if (read() != word.charAt(i)) {
        throw errorHere("Bad literal, expected " + word);
      }
    }
  }

  private int peek() throws IOException {
    if (next == -2) {
      next = in.read();
    }
    return next;
  }

  /** Reads one character, counting lines and columns; -1 at the end of input. */
  private int read() throws IOException {
    int c = peek();
    next = -2;
    if (c == '\n' && afterCR) {
      afterCR = false;
    } else if (c == '\n' || c == '\r') {
      line++;
      column = 0;
      afterCR = (c == '\r');
    } else if (c != -1) {
      column++;
      afterCR = false;
    }
    return c;
  }

  private JSONParseException unexpected(int c) {
    return error(String.format("Unexpected '%c'", (char) c));
  }

  /** An error at the start of the current token. */
  private JSONParseException error(String message) {
    return new JSONParseException(message, tokenLine, tokenColumn);
  }

  /** An error at the character just read. */
  private JSONParseException errorHere(String message) {
    return new JSONParseException(message, line, column);
  }
}
