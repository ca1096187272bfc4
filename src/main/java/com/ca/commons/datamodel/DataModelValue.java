package com.ca.commons.datamodel;

import com.ca.commons.datamodel.xmlbind.ClassReference;
import com.ca.commons.functional.Fn;
import com.ca.commons.functional.Option;
import com.ca.commons.functional.Pred;
import com.ca.commons.logging.LogUtil;
import com.ca.commons.text.StringUtil;
import com.ca.commons.util.Util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.TimeZone;
import java.util.logging.Logger;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.ca.commons.datamodel.DataModelType.*;

/**
 * Representation of any typed value in DataModel
 * <p/>
 * Special String conversions: BOOL, ints, and enum values can be converted into both Strings and Integer "Strings". This
 * feature appeared ugly but it is very useful. So feature must be "disabled" in may DataModel-related extensions, and
 * these extensions can do it.
 */
@SuppressWarnings({"deprecation", "UnusedDeclaration"})
public final class DataModelValue {
    public static final Logger logger = LogUtil.getLogger(DataModelValue.class);

    // All XSD formats use UTC, so formatted and parsed text does not depend on the JVM's default
    // time zone.
    public static final TimeZone UTC_TIMEZONE = TimeZone.getTimeZone("UTC");

    // Legacy numeric type codes. The int overloads map them to DataModelType through
    // fromLegacyType.
    @Deprecated
    public static final int UNDEF_TYPE = 0;
    @Deprecated
    public static final int BOOL_TYPE = 1;
    @Deprecated
    public static final int INT_TYPE = 2;
    @Deprecated
    public static final int DBL_TYPE = 3;
    @Deprecated
    public static final int STR_TYPE = 4;
    @Deprecated
    public static final int DATE_TYPE = 5;
    @Deprecated
    public static final int TIME_TYPE = 6;
    @Deprecated
    public static final int ENUM_TYPE = 7;
    @Deprecated
    public static final int FLEXI_STR_TYPE = 8;
    @Deprecated
    public static final int SEQ_TYPE = 9;
    @Deprecated
    public static final int SET_TYPE = 10;
    @Deprecated
    public static final int LONG_TYPE = 11;
    @Deprecated
    public static final int DATE_TIME_TYPE = 12;
    @Deprecated
    public static final int FLOAT_TYPE = 13;
    @Deprecated
    public static final int DURATION_TYPE = 14;
    @Deprecated
    public static final int BINARY_TYPE = 15;
    @Deprecated
    public static final int ANY_TYPE = 16;
    @Deprecated
    public static final int MAP_TYPE = 17;

    /**
     * Create a DataModel String value.
     *
     * @param s the string value.
     * @return a new DataModel String value.
     */
    @NotNull
    public static DataModelValue newStringValue(@NotNull final String s) {
        return new DataModelValue(STR, s);
    }

    /**
     * Create a DataModel int value.
     *
     * @param i the int value.
     * @return a new DataModel int value.
     */
    @NotNull
    public static DataModelValue newIntValue(final int i) {
        return new DataModelValue(INT, i);
    }

    /**
     * Create a DataModel boolean value.
     *
     * @param b the boolean value.
     * @return a new DataModel boolean value.
     */
    @NotNull
    public static DataModelValue newBooleanValue(final boolean b) {
        return new DataModelValue(BOOL, b);
    }

    /**
     * Create a function that returns a value of a particular type from a DataModelValue, returning None if the requested Class does not match.
     *
     * @param type the Class to request.
     * @return a Function that will return Some value of the requested type, or None otherwise.
     */
    @NotNull
    public static <T> Fn<DataModelValue, Option<T>> fnValue(@NotNull final Class<? extends T> type) {
        return new Fn<DataModelValue, Option<T>>() {
            @NotNull
            public Option<T> apply(@NotNull final DataModelValue from) {
                return from.valueOpt(type);
            }
        };
    }

    /**
     * Create a function that accepts an object value of suitable type and makes a DataModelValue of the specified DataModelType.
     *
     * @param dataModelType
     * @return a Function that accepts an object value of suitable type and makes a DataModelValue of the specified DataModelType.
     * @throws IllegalArgumentException if the supplied input is not of the suitable type.
     */
    @NotNull
    public static Fn<Object, DataModelValue> valueMaker(@NotNull final DataModelType dataModelType) {
        return new Fn<Object, DataModelValue>() {
            @NotNull
            public DataModelValue apply(@NotNull final Object from) {
                // Rejects unsuitable input with a message naming both the class and the model type
                // before the constructor runs.
                if (!dataModelType.canAssignTo(from.getClass()))
                    throw new IllegalArgumentException(String.format(
                            "Attempt to use value of class %s to create data model value of type %s",
                            from.getClass().getName(), dataModelType));
                return new DataModelValue(dataModelType, from);
            }
        };
    }

    public static Pred<DataModelValue> fnIsType(final DataModelType dmType) {
        return new Pred<DataModelValue>() {
            @NotNull
            public Boolean apply(@NotNull final DataModelValue dataModelValue) {
                return dataModelValue.isType(dmType);
            }
        };
    }

    // Flags that steer the text conversions in toString and fromString. The setters keep the two
    // bool flags mutually exclusive, and likewise the two enum flags: turning one on turns the
    // other off, while turning one off leaves the other alone.
    public static class ConversionSettings {
        private boolean convertBoolToInt = false;
        private boolean boolsAsIntStrings = false;
        private boolean convertNumericEnumToInt = true;
        private boolean numericEnumsAsIntStrings = false;
        private boolean millisecondsOnTimeStrings = false;

        public boolean isConvertBoolToInt() {
            return convertBoolToInt;
        }

        public void setConvertBoolToInt(boolean convertBoolToInt) {
            this.convertBoolToInt = convertBoolToInt;
            if (convertBoolToInt) {
                boolsAsIntStrings = false;
            }
        }

        public boolean getBoolsAsIntStrings() {
            return boolsAsIntStrings;
        }

        public void setBoolsAsIntStrings(boolean boolsAsIntStrings) {
            this.boolsAsIntStrings = boolsAsIntStrings;
            if (boolsAsIntStrings) {
                convertBoolToInt = false;
            }
        }

        public boolean getConvertNumericEnumToInt() {
            return convertNumericEnumToInt;
        }

        public void setConvertNumericEnumToInt(boolean convertNumericEnumToInt) {
            this.convertNumericEnumToInt = convertNumericEnumToInt;
            if (convertNumericEnumToInt) {
                numericEnumsAsIntStrings = false;
            }
        }

        public boolean getNumericEnumsAsIntStrings() {
            return numericEnumsAsIntStrings;
        }

        public void setNumericEnumsAsIntStrings(boolean numericEnumsAsIntStrings) {
            this.numericEnumsAsIntStrings = numericEnumsAsIntStrings;
            if (numericEnumsAsIntStrings) {
                convertNumericEnumToInt = false;
            }
        }

        public boolean isMillisecondsOnTimeStrings() {
            return millisecondsOnTimeStrings;
        }

        public void setMillisecondsOnTimeStrings(boolean millisecondsOnTimeStrings) {
            this.millisecondsOnTimeStrings = millisecondsOnTimeStrings;
        }
    }

    // GLOBAL ConversionSettings DEFAULT_CONVERSION_SETTINGS
    private static final ConversionSettings DEFAULT_CONVERSION_SETTINGS = new ConversionSettings();

    private final DataModelType type;
    private String typeString;
    private String baseTypeString;

    // true if this DataModelValue is the default value for this type.
    private final boolean isDefault;
    private final Object value;

    public DataModelValue(@NotNull final DataModelType type, @NotNull Object value, boolean isDefault) {
        // Any Number is converted to fit a numeric type. A Long 5 for INT is stored as Integer 5,
        // a Double 3.9 becomes 3, and a Long 4294967296 wraps to 0. Other mismatches, and numbers
        // given for non-numeric types, end in IllegalArgumentException.
        if (!type.javaType.isInstance(value)) {
            if (value instanceof Number) {
                switch (type) {
                    case INT:
                        value = ((Number) value).intValue();
                        break;
                    case LONG:
                        value = ((Number) value).longValue();
                        break;
                    case FLOAT:
                        value = ((Number) value).floatValue();
                        break;
                    case DBL:
                        value = ((Number) value).doubleValue();
                        break;
                    default: //fall through and try to produce a more useful error message
                }
            }
            if (!type.javaType.isInstance(value))
                throw new IllegalArgumentException(String.format("Value of class %s is not suitable for model type %s", value.getClass(), type));
        }

        this.type = type;
        //noinspection ConstantConditions
        this.value = Util.tryClone(value);
        this.isDefault = isDefault;
        // Must run last, because it reads type and value through the typed getters.
        initTypeString();
    }

    public DataModelValue(@NotNull final DataModelType type, @NotNull final Object value) {
        this(type, value, false);
    }

    // Leaves value null, so the primitive getters return false, 0, 0L, 0.0 or 0.0F.
    public DataModelValue(@NotNull final DataModelType type) {
        this.type = type;
        this.value = null;
        this.isDefault = false;
        initTypeString();
    }

    /**
     * Get the object-semantic copy of this DataModelValue.
     *
     * @return a copy of this DataModelValue.
     */
    public DataModelValue copy() {
        // Goes through the checking constructor with the same type and isDefault flag. A value
        // built with the type-only constructor (null value) is copied through that constructor.
        if (value == null) return new DataModelValue(type);
        return new DataModelValue(type, value, isDefault);
    }

    /**
     * Clone this value, replacing the value with the supplied value.
     *
     * @param newValue New value to attach.
     * @return a new DataModelValue with the same DataModelType, and value as supplied.
     */
    @NotNull
    public DataModelValue changeValue(@NotNull Object newValue) {
        // Keeps isDefault and reruns the constructor's checks and numeric conversion on the new
        // value.
        return new DataModelValue(type, newValue, this.isDefault);
    }

    @NotNull
    public final DataModelType getType() {
        return type;
    }

    public final boolean isType(@Nullable final DataModelType type) {
        return this.type == type;
    }

    @Nullable
    public final Object getValue() {
        // A non-null value is always an instance of the type's Java class, as the constructor
        // enforces.
        assert value == null || type.javaType.isAssignableFrom(value.getClass());
        return Util.tryClone(value);
    }

    /*
     * convert value to string
     */
    @Nullable
    public String getValueAsString(final ConversionSettings convSettings) {
        // DATE and TIME always use second-precision formats here, whatever convSettings says. Only
        // DATE_TIME consults the settings.
        switch (type) {
            case ENUM:
                return getEnum().getName();
            case FLEXI_STR:
                return getFlexiStr().getValue();
            case DATE:
                return newXsdDateFormat().format(getDate());
            case TIME:
                return newXsdTimeFormat().format(getTime());
            case DATE_TIME:
                try {
                    // toString declares ParseException. If it is raised, the failure is logged and
                    // the raw value's toString is returned instead.
                    return toString(type, value, convSettings);
                } catch (ParseException e) {
                    logger.severe("failed to parse '" + value + "' of type " + type);
                    //fall back to standard toString which will at least give some tangible output
                    return value.toString();
                }
            case COMPOUND_VALUE_CLASS_REF: {
                final ClassReference ref = getCompoundValueClassRef();
                // A class reference without a classRef yields null rather than its value text.
                if (ref.getClassRef() != null)
                    return ref.getValue();
                return null;
            }
            default: {
                // Types not convertible to text yield null rather than throwing.
                if (type.isConvertableToString())
                    return value.toString();
                return null;
            }
        }
    }

    /*
     * convert value to string using default conversion settings
     */
    @Nullable
    public String getValueAsString() {
        return getValueAsString(DEFAULT_CONVERSION_SETTINGS);
    }

    public boolean isDefault() {
        return isDefault;
    }

    /*
     * Returns the deeply nested value. Thus if this object represents a type that can only hold one defined value (i.e. ENUM or
     * FLEXI_STR types) then that value is returned. If a collection type is passed in then the base value of that collection is returned.
     * If a simple type is passed in then that value is returned.
     */
    public DataModelValue getNestedValue() {
        // Non-collection values are their own nested value. A collection whose value is not a
        // DataModelCollectionValue falls back to the base value of DataModelCollectionValue.EMPTY.
        if (!type.isCollection()) return this;
        return value(DataModelCollectionValue.EMPTY).getBaseValue();
    }

    // Types are compared by identity. The getting flag only changes the message, and any mismatch
    // throws ClassCastException rather than IllegalArgumentException.
    private final void checkType(final boolean getting, final DataModelType type) {
        if (this.type == type) {
            return;
        }
        final String err;
        if (getting) {
            err = "trying to get " + type.name + " from " + this.type.name + " value";
        } else {
            err = "trying to set " + type.name + " into " + this.type.name + " value";
        }
        throw new ClassCastException(err);
    }

    // Only SEQ and SET are accepted as collection types.
    private final void checkCollectionType(final boolean getting) {
        if (this.type == SEQ || this.type == SET) {
            return;
        }
        final String err;
        if (getting) {
            err = "trying to get collection from " + this.type.name + " value";
        } else {
            err = "trying to set collection into " + this.type.name + " value";
        }
        throw new ClassCastException(err);
    }

    // =============== getters ===============

    public ClassReference getCompoundValueClassRef() {
        checkType(true, COMPOUND_VALUE_CLASS_REF);
        return ((ClassReference) value);
    }

    public String getCompoundValueClassRefClass() {
        final ClassReference ref = getCompoundValueClassRef();
        return getClassRefClass(ref);
    }

    public static String getClassRefClass(final ClassReference ref) {
        // A null or empty classRef falls back to the reference's value text.
        if (ref.getClassRef() == null || ref.getClassRef().length() <= 0) {
            return ref.getValue();
        }
        return ref.getClassRef();
    }

    // Returns '<ns>.<class>', or just '<class>' if there is no namespace
    public String getCompoundValueClassRefStr() {
        final ClassReference ref = getCompoundValueClassRef();
        final String cls = getCompoundValueClassRefClass();
        // Namespace "a" and class "B" give "a.B". An empty but non-null namespace still adds the
        // dot, giving ".B".
        if (ref.getNamespace() != null) {
            return ref.getNamespace() + "." + cls;
        } else {
            return cls;
        }
    }

    @SuppressWarnings({"SimplifiableIfStatement"})
    public boolean getBool() {
        checkType(true, BOOL);
        // A null value reads as false, matching the zero results of the numeric getters.
        return value != null && ((Boolean) value);
    }

    public int getInt() {
        checkType(true, INT);
        return (value == null) ? 0 : ((Integer) value);
    }

    public double getDbl() {
        checkType(true, DBL);
        return (value == null) ? 0.0 : ((Double) value);
    }

    public String getStr() {
        checkType(true, STR);
        return (String) value;
    }

    public Date getDate() {
        checkType(true, DATE);
        // Returns a copy, so callers cannot change the stored Date through it.
        return (Date) ((Date) value).clone();
    }

    public Date getDateTime() {
        checkType(true, DATE_TIME);
        return (Date) ((Date) value).clone();
    }

    public long getLong() {
        checkType(true, LONG);
        return (value == null) ? 0L : ((Long) value);
    }

    public Date getTime() {
        checkType(true, TIME);
        return (Date) ((Date) value).clone();
    }

    public float getFloat() {
        checkType(true, FLOAT);
        return (value == null) ? 0.0F : ((Float) value);
    }

    public DataModelEnumValue getEnum() {
        checkType(true, ENUM);
        return (DataModelEnumValue) value;
    }

    public DataModelFlexiStrValue getFlexiStr() {
        checkType(true, FLEXI_STR);
        return (DataModelFlexiStrValue) value;
    }

    public DataModelCollectionValue getCollection() {
        checkCollectionType(true);
        return (DataModelCollectionValue) value;
    }

    public Collection<DataModelValue> getSeq() {
        checkType(true, SEQ);
        return ((DataModelCollectionValue) value).getValues();
    }

    public Collection<DataModelValue> getSet() {
        checkType(true, SET);
        return ((DataModelCollectionValue) value).getValues();
    }

    public DataModelMapValue getMap() {
        checkType(true, MAP);
        return (DataModelMapValue) value;
    }

    public DataModelBinaryValue getBinary() {
        checkType(true, BINARY);
        return (DataModelBinaryValue) value;
    }

    public Duration getDuration() {
        checkType(true, DURATION);
        return (Duration) value;
    }

    /**
     * Returns a clone of the internal value specified by an ANY type.
     *
     * @return clone of the internal value regardless of the object type
     */
    public Object getAny() {
        checkType(true, ANY);
        final Object cloned = Util.tryClone(value);
        assert cloned != null;
        return cloned;
    }

    @SuppressWarnings({"RedundantIfStatement"})
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final DataModelValue that = (DataModelValue) o;

        // isDefault takes part in equality, so a default and an explicit value with the same type
        // and content are not equal. hashCode mixes the same three fields to stay consistent.
        if (isDefault != that.isDefault) return false;
        if (type != that.type) return false;
        if (value != null ? !value.equals(that.value) : that.value != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = type.hashCode();
        result = 31 * result + (isDefault ? 1 : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Collections print only their type string, not their elements.
        if (type == SEQ || type == SET) {
            return typeString;
        } else if (type == COMPOUND_VALUE_CLASS_REF) {
            return typeString + " (=" + getCompoundValueClassRefStr() + ")";
        } else {
            return typeString + " (=" + value + ")";
        }
    }

    // Builds the type text: "<name>:<enum def name>" for ENUM, or "<name>[<base type string>]" for
    // SEQ and SET, with "???" when the collection has no base value. baseTypeString stays null for
    // all other types.
    public void initTypeString() {
        final StringBuilder sb = new StringBuilder(100);
        sb.append(type.name);
        baseTypeString = null;
        switch (type) {
            case ENUM:
                baseTypeString = type.name;
                sb.append(':');
                sb.append(getEnum().getEnumDef().getName());
                break;
            case FLEXI_STR:
                baseTypeString = type.name;
                sb.append(':');
                sb.append(getFlexiStr().getType());
                break;
            case COMPOUND_VALUE_CLASS_REF:
                baseTypeString = type.name;
                sb.append(':');
                sb.append(getCompoundValueClassRefClass());
                break;
            case SEQ:
            case SET:
                baseTypeString = type.name;
                sb.append('[');
                if (getCollection().getBaseValue() != null) {
                    sb.append(getCollection().getBaseValue().getTypeString());
                } else {
                    sb.append("???");
                }
                sb.append(']');
                break;
        }
        typeString = sb.toString();
    }

    public String getTypeString() {
        return typeString;
    }

    /**
     * @deprecated use getTypeString()
     */
    @Deprecated
    public String toTypeString() {
        return getTypeString();
    }

    /**
     * Returns null for types other than ENUM, FLEXI_STR, COMPOUND_VALUE_CLASS_REF, SEQ and SET
     */
    public String getBaseTypeString() {
        return baseTypeString;
    }

    // ========== static methods ===============

    /*
     * convert value of given type to string
     */
    public static String toString(final DataModelType type, final Object obj, ConversionSettings convSettings) throws ParseException {
        // A null or an object that is already a String is returned unchanged whatever the type, so
        // a String is never reformatted or validated here.
        if (obj == null || obj instanceof String) {
            return (String) obj;
        }
        if (convSettings == null) {
            convSettings = DEFAULT_CONVERSION_SETTINGS;
        }
        final DateFormat dateFormat;
        switch (type) {
            case INT:
                return Integer.toString(((Number) obj).intValue());
            case LONG:
                return Long.toString(((Number) obj).longValue());
            case FLOAT:
                return Float.toString(((Number) obj).floatValue());
            case DBL:
                return Double.toString(((Number) obj).doubleValue());
            case ENUM:
            case FLEXI_STR:
                if (obj instanceof Number) {
                    return Integer.toString(((Number) obj).intValue());
                } else {
                    return obj.toString();
                }
            case BOOL: {
                String str;
                if (obj instanceof Number) {
                    str = Integer.toString(((Number) obj).intValue());
                } else {
                    str = obj.toString();
                }
                // Number input is first turned into its int text, so Integer 1 becomes "1", before
                // strict parsing. With boolsAsIntStrings the result is "1" or "0", otherwise
                // "true" or "false".
                final Boolean b = StringUtil.strictBooleanValueOf(str);
                if (!convSettings.boolsAsIntStrings) {
                    return b.toString();
                } else {
                    return b.booleanValue() ? "1" : "0";
                }
            }
            case DATE:
                dateFormat = newXsdDateFormat();
                break;
            case DATE_TIME:
                if (convSettings.millisecondsOnTimeStrings) {
                    dateFormat = newXsdDateTimeMillisFormat();
                } else {
                    dateFormat = newXsdDateTimeFormat();
                }
                break;
            case TIME:
                if (convSettings.millisecondsOnTimeStrings) {
                    dateFormat = newXsdTimeMillisFormat();
                } else {
                    dateFormat = newXsdTimeFormat();
                }
                break;
            default:
                return obj.toString();
        }
        // Only DATE, DATE_TIME and TIME reach here, so obj must be a Date. For epoch 0, DATE gives
        // "1970-01-01" and DATE_TIME gives "1970-01-01T00:00:00", or "1970-01-01T00:00:00.000"
        // with millisecondsOnTimeStrings.
        return dateFormat.format((Date) obj);
    }

    // Each call builds a new format because SimpleDateFormat is not thread-safe. Non-lenient
    // parsing rejects out-of-range fields such as "2001-02-30" instead of rolling them over.
    public static DateFormat newXsdDateFormat() {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        df.setLenient(false);
        df.setTimeZone(UTC_TIMEZONE);
        return df;
    }

    public static DateFormat newXsdDateTimeFormat() {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        df.setLenient(false);
        df.setTimeZone(UTC_TIMEZONE);
        return df;
    }

    public static DateFormat newXsdDateTimeMillisFormat() {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.'SSS");
        df.setLenient(false);
        df.setTimeZone(UTC_TIMEZONE);
        return df;
    }

    public static DateFormat newXsdTimeFormat() {
        DateFormat df = new SimpleDateFormat("HH:mm:ss");
        df.setLenient(false);
        df.setTimeZone(UTC_TIMEZONE);
        return df;
    }

    public static DateFormat newXsdTimeMillisFormat() {
        DateFormat df = new SimpleDateFormat("HH:mm:ss'.'SSS");
        df.setLenient(false);
        df.setTimeZone(UTC_TIMEZONE);
        return df;
    }

    /*
     * returns string representation for specified object and type
     */
    @Deprecated
    public static String toString(final int legacyType, final Object obj, final ConversionSettings convSettings) {
        try {
            return toString(DataModelType.fromLegacyType(legacyType), obj, convSettings);
        } catch (ParseException e) {
            // The ParseException becomes an unchecked IllegalArgumentException that keeps it as
            // its cause.
            final RuntimeException ex = new IllegalArgumentException(e.toString());
            ex.initCause(e);
            throw ex;
        }
    }

    /*
     * returns string representation for specified object and type using default conversion settings
     */
    public static String toString(final int type, final Object obj) {
        // Passing null settings selects the default conversion settings.
        return toString(type, obj, null);
    }

    /*
     * convert value (string rep) of given type to string representation containing native Java object
     */
    @SuppressWarnings({"deprecation", "UnnecessaryBoxing"})
    public static Object fromString(final DataModelType type, final String value, ConversionSettings convSettings) throws ParseException {
        // Null settings fall back to the shared defaults, as in toString.
        if (convSettings == null) {
            convSettings = DEFAULT_CONVERSION_SETTINGS;
        }
        switch (type) {
            case INT:
                if (value.indexOf('.') != -1) {
                    return Double.valueOf(value).intValue();
                }
                return Integer.valueOf(value);
            case LONG:
                if (value.indexOf('.') != -1) {
                    return Double.valueOf(value).longValue();
                }
                return Long.valueOf(value);
            case FLOAT:
                return Float.valueOf(value);
            case DBL:
                return new Double(value);
            case ENUM: {
                // All-digit enum values may be converted to an Integer or an integer string
                if (convSettings.convertNumericEnumToInt || convSettings.numericEnumsAsIntStrings) {
                    boolean allDigits = true;
                    for (int i = 0; i < value.length(); i++) {
                        if (!Character.isDigit(value.charAt(i))) {
                            allDigits = false;
                            break;
                        }
                    }
                    if (allDigits && value.length() > 0) {
                        final Integer intVal = new Integer(value);
                        if (convSettings.convertNumericEnumToInt) {
                            return intVal;
                        } else {
                            return intVal.toString();
                        }
                    } else {
                        return value;
                    }
                } else {
                    return value;
                }
            }
            case FLEXI_STR:
            case STR:
                return value;
            case DURATION:
                // Text that is not an xs:duration is refused with IllegalArgumentException.
                try {
                    return DatatypeFactory.newInstance().newDuration(value);
                } catch (DatatypeConfigurationException e) {
                    throw new RuntimeException("The Data Model API requires the XML API to be working!", e);
                }
            case DATE_TIME: {
                // A '.' in the text picks the format. "1970-01-01T00:00:00" parses at second
                // precision, and "1970-01-01T00:00:00.123" gives 123 ms after the epoch. Both are
                // read as UTC.
                if (value.indexOf('.') == -1) {
                    return newXsdDateTimeFormat().parse(value);
                } else {
                    return newXsdDateTimeMillisFormat().parse(value);
                }
            }
            case DATE:
                return newXsdDateFormat().parse(value);
            case TIME: {
                // Text without ':' is read as a number and returned as a Long, not a Date.
                if (value.indexOf(':') == -1) {
                    return Long.valueOf(value);
                } else if (value.indexOf('.') == -1) {
                    return newXsdTimeFormat().parse(value);
                } else {
                    return newXsdTimeMillisFormat().parse(value);
                }
            }
            case BOOL: {
                Boolean bool;
                // Any failure, from strict parsing or later, ends as IllegalArgumentException
                // naming the input text. The outer catch replaces the inner message.
                try {
                    try {
                        bool = StringUtil.strictBooleanValueOf(value);
                    } catch (Exception e) {
                        final String err = "can't convert " + type + " to Boolean";
                        logger.severe(err);
                        throw new IllegalArgumentException(err);
                    }
                    // The setters never leave boolsAsIntStrings and convertBoolToInt both true, so
                    // one of the first three branches decides: the string "1"/"0", the Integer
                    // 1/0, or the Boolean itself.
                    if (convSettings.boolsAsIntStrings && !convSettings.convertBoolToInt) {
                        return bool.booleanValue() ? "1" : "0";
                    } else if (!convSettings.boolsAsIntStrings && convSettings.convertBoolToInt) {
                        return bool.booleanValue() ? 1 : 0;
                    } else if (!convSettings.boolsAsIntStrings && !convSettings.convertBoolToInt) {
                        return bool;
                    } else {
                        return value;
                    }
                } catch (Exception e) {
                    final String err = "can't convert " + value + " to Boolean";
                    logger.severe(err);
                    throw new IllegalArgumentException(err);
                }
            }
            case ANY:
            case BINARY:
            case MAP:
            case SEQ:
            case SET: {
                // Structured types have no text conversion here and are rejected with
                // IllegalArgumentException.
                final String err = "can't convert " + type.name + " to String";
                logger.severe(err);
                throw new IllegalArgumentException(err);
            }
            default:
                return value;
        }
    }

    /**
     * Returns this DataModel's String value, or the supplied default value if the DataModelValue does not have a String value.
     *
     * @param defaultValue the default String to use if the value is not a String
     * @return the String value or the default
     */
    @Nullable
    public String stringValue(@Nullable final String defaultValue) {
        return value(defaultValue, String.class);
    }

    /**
     * Returns this DataModel's value, or the supplied default value if the DataModelValue does not have a value assignable to the supplied value's type.
     *
     * @param defaultValue the default value to use if the value is not assignable to the defaultValue's type.
     * @return the value or the default
     */
    @NotNull
    public <T> T value(@NotNull final T defaultValue) {
        // The target class is the default's runtime class, so a default of a subclass only matches
        // values of that subclass.
        final T value = value(defaultValue, (Class<? extends T>)defaultValue.getClass());
        assert value != null;
        return value;
    }

    /**
     * Returns this DataModel's value as the supplied Class, or the supplied default value if the DataModelValue does not have an assignable value.
     *
     * @param defaultValue the default value to use if the value is not assignable the specified type
     * @param type the Class to use
     * @return the value or the default
     */
    @Nullable
    public <T> T value(@Nullable final T defaultValue, @NotNull final Class<? extends T> type) {
        // A null value fails isInstance and yields the default. Mismatches are logged at FINE
        // level only.
        if (!type.isInstance(this.value)) {
            DataModelBuilder.metadataMismatchLogger.fine("Requested value of type '" + type.getName() + "' but found type '" + this.getType().javaType.getName());
            return defaultValue;
        }
        return Util.tryClone(type.cast(this.value));
    }

    /**
     * Returns this DataModel's value or null if the DataModelValue does not have an assignable value.
     *
     * @param type the Class to use
     * @return the value or null if the value is not assignable to the specified type
     */
    @Nullable
    public <T> T value(@NotNull final Class<? extends T> type) {
        return value(null, type);
    }
    /**
     * Returns this DataModel's value or None if the DataModelValue does not have an assignable value.
     *
     * @param type the Class to use
     * @return the value or None
     */
    @NotNull
    public <T> Option<T> valueOpt(@NotNull final Class<? extends T> type) {
        // Same check as value(T, Class): a null or mismatched value gives none instead of a
        // default.
        if (!type.isInstance(this.value)) {
            DataModelBuilder.metadataMismatchLogger.fine("Requested value of type '" + type.getName() + "' but found type '" + this.getType().javaType.getName());
            return Option.none();
        }
        return Option.some(Util.checkNull(Util.tryClone(type.cast(this.value))));
    }

    /*
     * returns value from str for the given type
     */
    public static Object fromString(final DataModelType type, final String str) throws ParseException {
        return fromString(type, str, null);
    }

    /*
     * returns value from str for the given type using default conversion settings
     */
    @Deprecated
    public static Object fromString(final int type, final String str) {
        return fromString(type, str, null);
    }

    @Deprecated
    public static Object fromString(final int legacyType, final String value, final ConversionSettings convSettings) {
        try {
            return fromString(DataModelType.fromLegacyType(legacyType), value, convSettings);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * @deprecated
     * @see fromString
     */
    @Deprecated
    public static Object getValue(final int legacyType, final String value) {
        return fromString(legacyType, value);
    }

    /**
     * @deprecated
     * @see fromString
     */
    @Deprecated
    public static Object getValue(final DataModelType type, final String value) {
        return fromString(type.legacyType(),value);
    }
}
