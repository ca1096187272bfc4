/*
 * Checks DataModelValue and its compound parts. It covers equality by content, text conversion to
 * and from typed values under ConversionSettings, rejection of input that does not fit a type, and
 * enum values that represent none. The seq helper wraps int values in a SEQ whose base value fixes
 * the element type.
 */
package com.ca.commons.datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import org.junit.Test;

public class DataModelValueTest {

    private static DataModelValue seq(int... ints) {
        DataModelValue[] values = new DataModelValue[ints.length];
        for (int i = 0; i < ints.length; i++) {
            values[i] = DataModelValue.newIntValue(ints[i]);
        }
        // The first argument is true here and false for the collection that makeSet's result is
        // compared with below. The int 0 base value gives the element type that prints as
        // SEQ[INT].
        return new DataModelValue(DataModelType.SEQ,
                new DataModelCollectionValue(true, DataModelValue.newIntValue(0), Arrays.asList(values)));
    }

    @Test
    public void compoundValuesCompareByContent() {
        assertEquals(seq(1, 2), seq(1, 2));
        // Element order counts: the sequence 1,2 differs from 2,1.
        assertNotEquals(seq(1, 2), seq(2, 1));
        assertEquals("SEQ[INT]", seq(1).getTypeString());
        // Two binary values with equal type strings and equal bytes compare equal, even though
        // their arrays are distinct objects.
        assertEquals(new DataModelValue(DataModelType.BINARY, new DataModelBinaryValue("a/b", new byte[] {1, 2})),
                new DataModelValue(DataModelType.BINARY, new DataModelBinaryValue("a/b", new byte[] {1, 2})));
        DataModelValue flexi = new DataModelValue(DataModelType.FLEXI_STR, new DataModelFlexiStrValue("DN", "cn=a"));
        assertEquals(new DataModelValue(DataModelType.FLEXI_STR, new DataModelFlexiStrValue("DN", "cn=a")), flexi);
        assertEquals("FLEXI_STR:DN", flexi.getTypeString());
        // a flexi string without its optional type compares and hashes too
        assertTrue(new HashSet<DataModelFlexiStrValue>(Arrays.asList(new DataModelFlexiStrValue(null, "cn=a")))
                .contains(new DataModelFlexiStrValue(null, "cn=a")));
        assertEquals(new DataModelCollectionValue(false, DataModelValue.newIntValue(0),
                Arrays.asList(DataModelValue.newIntValue(4), DataModelValue.newIntValue(8))),
                DataModelCollectionValue.makeSet(DataModelType.INT, 4, 8));
        DataModelValue map = new DataModelValue(DataModelType.MAP, new DataModelMapValue(DataModelValue.newStringValue(""),
                DataModelValue.newIntValue(0), Collections.singletonMap(DataModelValue.newStringValue("k"), DataModelValue.newIntValue(5))));
        // The map is keyed by DataModelValue, so a new but equal string value finds the entry.
        assertEquals(5, map.getMap().getValues().get(DataModelValue.newStringValue("k")).getInt());
        // a number given for a numeric type is converted to that type's Java class
        assertEquals(Integer.valueOf(5), new DataModelValue(DataModelType.INT, 5L).getValue());
    }

    @Test
    public void textConversions() throws Exception {
        assertEquals(9007199254740993L, DataModelValue.fromString(DataModelType.LONG, "9007199254740993"));
        assertEquals(12, DataModelValue.fromString(DataModelType.INT, "12"));
        // The fraction is dropped, not rounded: 3.7 gives 3.
        assertEquals(3, DataModelValue.fromString(DataModelType.INT, "3.7"));
        Date time = (Date) DataModelValue.fromString(DataModelType.TIME, "12:34:56.789");
        // The time is counted in milliseconds from midnight: (12*60+34)*60+56 is 45296 seconds,
        // and times 1000 plus 789 gives 45296789.
        assertEquals(((12 * 60 + 34) * 60 + 56) * 1000L + 789, time.getTime());
        DataModelValue.ConversionSettings millis = new DataModelValue.ConversionSettings();
        millis.setMillisecondsOnTimeStrings(true);
        // Milliseconds are printed only when the settings ask for them; with null settings the
        // .789 is left off.
        assertEquals("12:34:56.789", DataModelValue.toString(DataModelType.TIME, time, millis));
        assertEquals("12:34:56", DataModelValue.toString(DataModelType.TIME, time, null));
        // A date-time keeps its fractional seconds: .007 at the epoch gives 7 ms.
        assertEquals(7L, ((Date) DataModelValue.fromString(DataModelType.DATE_TIME, "1970-01-01T00:00:00.007")).getTime());
        DataModelValue.ConversionSettings boolToInt = new DataModelValue.ConversionSettings();
        boolToInt.setConvertBoolToInt(true);
        // With convertBoolToInt set, true comes back as the int 1.
        assertEquals(1, DataModelValue.fromString(DataModelType.BOOL, "true", boolToInt));
    }

    @Test
    public void textThatDoesNotFitTheTypeIsRejected() throws Exception {
        for (DataModelType type : new DataModelType[] {DataModelType.BOOL, DataModelType.MAP, DataModelType.DURATION}) {
            try {
                DataModelValue.fromString(type, "maybe");
                fail(type.name);
            } catch (IllegalArgumentException expected) {
            }
        }
        try {
            // A numeric type accepts a number of another width, as with 5L for INT above, but BOOL
            // refuses a number.
            new DataModelValue(DataModelType.BOOL, 1);
            fail("number for BOOL");
        } catch (IllegalArgumentException expected) {
        }
        try {
            DataModelCollectionValue.makeSet(DataModelType.INT, "x");
            fail("text in an INT set");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void enumValuesKeepRepresentsNone() {
        DataModelEnumValue none = new DataModelEnumValue("none", -1, null, "None", true);
        // Changing the ordinal keeps the represents-none flag on the value returned.
        assertTrue(none.changeOrdinal(3).isRepresentsNone());
        // Although it was built with a null enum definition, the value still reports a definition
        // that finds it by name.
        assertTrue(none.getEnumDef().getValueByName("none").isRepresentsNone());
        assertEquals("None", none.getEnumDef().getValueByName("none").getDisplayName());
    }
}
