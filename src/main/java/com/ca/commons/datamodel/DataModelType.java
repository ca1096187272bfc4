package com.ca.commons.datamodel;

import com.ca.commons.datamodel.xmlbind.ClassReference;

import java.util.Collections;
import java.util.Date;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;

import org.jetbrains.annotations.NotNull;

/**
 * All of the types that can be used in the datamodel.
 *
 */
public enum DataModelType {
    UNDEF("**UNDEFINED**", void.class), // Internal use only!
    BOOL("BOOL", Boolean.class),
    INT("INT", Integer.class),
    DBL("DBL", Double.class),
    STR("STR", String.class),
    DATE("DATE", Date.class),
    TIME("TIME", Date.class),
    ENUM("ENUM", DataModelEnumValue.class),
    FLEXI_STR("FLEXI_STR", DataModelFlexiStrValue.class),
    SEQ("SEQ", DataModelCollectionValue.class),
    SET("SET", DataModelCollectionValue.class),
    LONG("LONG", Long.class),
    DATE_TIME("DATETIME", Date.class),
    FLOAT("FLOAT", Float.class),
    DURATION("DURATION", Duration.class), // ISO 8601 Duration P[[[[[y]m]d]T[h]m]s]
    BINARY("BINARY", DataModelBinaryValue.class),
    ANY("ANY", Object.class),
    MAP("MAP", DataModelMapValue.class),
    COMPOUND_VALUE_CLASS_REF("COMPOUND_VALUE_CLASS_REF", ClassReference.class);


    /**
     * This string can differ from the constant name; for example, DATE_TIME is "DATETIME".
     */
    public final String name;
    public final Class<?> javaType;

    DataModelType(final String name, final Class<?> javaType) {
        this.name = name;
        this.javaType = javaType;
    }

    /**
     * all of the legacy values here are the old ordinal values of the DataModelType Enum ordinals
     *
     * @param legacyValue the legacy datamodel type value
     * @return return the new enum type for the legacy value ordinal
     */
    @Deprecated
    @NotNull
    public static DataModelType fromLegacyType(final int legacyValue) {
        // Codes 1 to 17 map to the constants declared after UNDEF, in declaration order.
        // COMPOUND_VALUE_CLASS_REF has no code, and 0 or any unknown code gives UNDEF.
        switch (legacyValue) {
        case 1:
            return BOOL;
        case 2:
            return INT;
        case 3:
            return DBL;
        case 4:
            return STR;
        case 5:
            return DATE;
        case 6:
            return TIME;
        case 7:
            return ENUM;
        case 8:
            return FLEXI_STR;
        case 9:
            return SEQ;
        case 10:
            return SET;
        case  11:
            return LONG;
        case  12:
            return DATE_TIME;
        case  13:
            return FLOAT;
        case  14:
            return DURATION;
        case  15:
            return BINARY;
        case  16:
            return ANY;
        case  17:
            return MAP;
        default:
            return UNDEF;
        }
    }

    /**
     * Return true if this value can be assigned to a variable of the given type.
     *
     * @param javaType the compatible java type to check
     * @return true iff the value of this type can be assigned to the given java type
     */
    public boolean canAssignTo(@NotNull final Class<?> javaType) {
        // Checks the wrapper class, so INT.canAssignTo(Number.class) is true but
        // INT.canAssignTo(int.class) is false. DATE, TIME and DATE_TIME all map to Date.
        return javaType.isAssignableFrom(this.javaType);
    }

    /**
     * Checks if this is a primitive type.
     *
     * @return true if this is a primitive type, false otherwise
     */
    public boolean isPrimitive() {
        return this == BOOL || this == INT || this == DBL || this == LONG || this == FLOAT;
    }

    /**
     * Checks if this is a time related type.
     *
     * @return true if this is a time related type, false otherwise.
     */
    public boolean isTimeRelated() {
        return this == DATE_TIME || this == DATE || this == TIME;
    }

    /**
     * Checks if the value of this type is represented as a string.
     *
     * @return true ifs the type is represented as a String, false otherwise.
     */
    public boolean isStringBased() {
        return this == STR || this == ENUM || this == FLEXI_STR || this == DURATION;
    }

    /**
     * Checks if a value of this type can be converted to a string.
     *
     * @return true if the type can be converted to a String, false otherwise.
     */
    public boolean isConvertableToString() {
        // Collections, binary data, ANY and maps are excluded; every other type,
        // COMPOUND_VALUE_CLASS_REF included, counts as convertible.
        return !isCollection() && this != BINARY && this != ANY && this != MAP;
    }

    /**
     * Checks if a value of this type a collection such as SEQ or SET.
     *
     * @return true ifs the type is a collection, false otherwise.
     */
    public boolean isCollection() {
        return this == SEQ || this == SET;
    }

    /**
     * All legacy types,
     * @return - old ordinal value for this type
     */
    @Deprecated
    public int legacyType() {
        // The ordinal equals the legacy code only while the declaration order stays as it is (BOOL
        // is 1 ... MAP is 17). Reordering or inserting constants before MAP breaks the round trip
        // with fromLegacyType. COMPOUND_VALUE_CLASS_REF gives 18, which maps back to UNDEF.
        return super.ordinal();
    }


    /**
     * Get the 'null value' instance for this type.
     * It should not be assumed that the returned object is immutable or should be cached: it is not.
     *
     * @return a non-null instance of the java type for this datamodel type.
     */
    @NotNull
    public Object nullValue() {
        // Every call builds new objects, so callers may modify the result without affecting other
        // callers.
        try {
            switch (this) {
            case ANY:
                return new Object();
            case COMPOUND_VALUE_CLASS_REF:
                return new Object();
            case BINARY:
                return new DataModelBinaryValue("application/octet-stream", new byte[0]);
            case BOOL:
                return false;
            case DATE:
                // Date(0L) is the epoch, 1970-01-01T00:00:00Z.
                return new Date(0L);
            case DATE_TIME:
                return new Date(0L);
            case DBL:
                return 0.0D;
            case DURATION:
                return DatatypeFactory.newInstance().newDuration(0L);
            case ENUM:
                // With no definition passed, this value gets the "**unknown**" placeholder
                // definition.
                return new DataModelEnumValue("null", 0, null, null);
            case FLEXI_STR:
                return new DataModelFlexiStrValue("Null", "");
            case FLOAT:
                return 0.0F;
            case INT:
                return 0;
            case LONG:
                return (long) 0;
            case MAP:
                return new DataModelMapValue(new DataModelValue(STR, ""), new DataModelValue(STR, ""), Collections.<DataModelValue, DataModelValue>emptyMap());
            case SEQ:
                return new DataModelCollectionValue(true, new DataModelValue(STR, ""), Collections.emptyList());
            case SET:
                return new DataModelCollectionValue(false, new DataModelValue(STR, ""), Collections.emptySet());
            case STR:
                return "";
            case TIME:
                return new Date(0L);
            case UNDEF:
                // Fails only with assertions enabled; otherwise UNDEF yields a plain Object.
                assert false;
                return new Object();
            // Reached only if a constant is added without a case above.
            default:
                // never happens
                throw new AssertionError("Unreachable");
            }
        } catch (DatatypeConfigurationException e) {
            // Only the DURATION branch can raise DatatypeConfigurationException.
            throw new RuntimeException("The Data Model API requires the XML API to be working!", e);
        }
    }

    /**
     * Checks if a base type of collection is explicitly referenced.
     *
     * @param typeString type string to check
     * @return true if a collection is explicitly requested, false otherwise.
     */
    public static boolean isQualifiedType(final String typeString) {
        // A colon marks a qualified type; for example, "SEQ:INT" returns true. A null argument
        // throws NullPointerException.
        return typeString.indexOf(':') != -1;
    }

    /**
     * Returns the actual type string for a given string. If the type referenced a specific collection, look up the base
     * type. Otherwise, just use the type as is.
     *
     * @param typeString type string to process
     * @return the base type of the string
     */
    public static String getBaseType(final String typeString) {
        final int colonPos = typeString.indexOf(':');

        if (colonPos == -1) {
            return typeString;
        } else {
            // Keeps the text before the first colon: "SEQ:INT" gives "SEQ", and "A:B:C" gives "A".
            return typeString.substring(0, colonPos);
        }
    }
}
