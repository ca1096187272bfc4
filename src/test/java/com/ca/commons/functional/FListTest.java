/*
 * Checks that FList.findFirst returns an option holding the first element equal to the argument,
 * or an undefined option whose getOrElse gives the fallback.
 */
package com.ca.commons.functional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class FListTest {

    @Test
    public void findFirstGivesAnOption() {
        FList<Integer> list = FList.flist(1, 4, 9);
        assertEquals(Integer.valueOf(4), list.findFirst(Functions.equality(4)).get());
        assertFalse(list.findFirst(Functions.equality(5)).isDefined());
        assertEquals(Integer.valueOf(0), list.findFirst(Functions.equality(5)).getOrElse(0));
    }
}
