/*
 * Tests the functional types: Either's printed demo, mapping, folding and sequencing, function
 * composition and predicates, effects turned into functions and back, and ListMap updates. The
 * FBuffer tests check that removals of absent elements, runs of matches, the last cell and the
 * only cell leave a buffer that still appends at its end. They also check that lists taken with
 * toFList stay unchanged after the buffer is later appended to, removed from or cleared.
 */
package com.ca.commons.functional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.ca.commons.util.CACollections;
import org.junit.Test;

public class FunctionalTest {

    /** Either.main, then Either, Functions, Effects and ListMap together. */
    @Test
    public void functionalTypes() throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Captures Either.main's printing with autoflush; the finally restores the real stream.
        System.setOut(new PrintStream(out, true));
        try {
            Either.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        // trim drops the final line break and \R splits on any line break, so the platform
        // separator does not matter.
        assertEquals(Arrays.asList("number = 666", "exception = java.lang.IllegalArgumentException: test"),
                Arrays.asList(out.toString().trim().split("\\R")));

        Fn<Integer, Integer> twice = new Fn<Integer, Integer>() {
            public Integer apply(Integer n) { return n * 2; }
        };
        Either<String, Integer> right = Either.right(20);
        // compose applies twice first, then adds 1: 20 times 2 is 40, plus 1 gives 41.
        assertEquals(Integer.valueOf(41), Either.<String, Integer, Integer>fmapRight(Functions.compose(new Fn<Integer, Integer>() {
            public Integer apply(Integer n) { return n + 1; }
        }, twice)).apply(right).right().value());
        // fold applies its first function to a left value, so identity returns "oops".
        assertEquals("oops", Either.<String, Integer>left("oops").fold(Functions.<String>identity(), Functions.toString));
        // One left in the list makes sequence return that left.
        assertEquals("bad", Either.sequence(Arrays.asList(right, Either.<String, Integer>left("bad"))).left().value());

        final List<Object> seen = new ArrayList<Object>();
        Effect<Object> record = new Effect<Object>() {
            public void effect(Object o) { seen.add(o); }
        };
        // Both effects run; the second is record turned into a function and back, so "x" is
        // recorded twice.
        Effects.chainEffects(record, Effects.fromFunction(Effects.toFunction(record))).effect("x");
        assertEquals(Arrays.asList("x", "x"), seen);

        // update replaces a's value 1 with 2 and adds b, so the map holds two entries.
        ListMap<String, Integer> map = ListMap.<String, Integer>listMap(CACollections.mapEntry("a", 1)).update("a", 2).update("b", 3);
        assertEquals(Integer.valueOf(2), map.get("a"));
        assertEquals(2, map.size());
        assertFalse(map.getOption("c").isDefined());
        // 2 is not 1 and is in {2}, so both predicates hold.
        assertTrue(Functions.and(Functions.not(Functions.equality(1)), Functions.isIn(Collections.singleton(2))).apply(2));
    }

    /** FBuffer removals: absent elements, runs of matches and the last cell all leave a buffer that appends. */
    @Test
    public void fbufferRemovalsKeepTheBufferWhole() {
        FBuffer<Integer> b = FBuffer.<Integer>empty().append(Arrays.asList(1, 2, 3, 4));
        assertFalse(b.remove(9));
        // 4 is the last cell; appending 5 afterwards must still attach at the end, giving 1, 2, 3,
        // 5.
        assertTrue(b.remove(4));
        b.append(5);
        assertEquals(FList.flist(1, 2, 3, 5), b.toFList());

        b = FBuffer.<Integer>empty().append(Arrays.asList(1, 2, 3, 4));
        // Removes the run 1, 2 at the head and the last cell 4, leaving 3.
        assertTrue(b.removeAll(Arrays.asList(1, 2, 4)));
        b.append(6);
        assertEquals(FList.flist(3, 6), b.toFList());

        b = FBuffer.<Integer>empty().append(Arrays.asList(1, 2, 3, 4));
        assertTrue(b.retainAll(Arrays.asList(3)));
        // Nothing changes the second time, so retainAll returns false.
        assertFalse(b.retainAll(Arrays.asList(3)));
        b.append(7);
        assertEquals(FList.flist(3, 7), b.toFList());

        b = FBuffer.<Integer>empty().append(1);
        Iterator<Integer> it = b.iterator();
        it.next();
        // Removing through the iterator empties a one-element buffer; appending 8 then gives [8].
        it.remove();
        b.append(8);
        assertEquals(FList.flist(8), b.toFList());
    }

    /** A list taken with toFList is not changed by later appends or removals. */
    @Test
    public void fbufferExportIsUnchanged() {
        FBuffer<String> b = FBuffer.<String>empty().append("a").append("b");
        FList<String> taken = b.toFList();
        b.append("c");
        assertEquals(FList.flist("a", "b"), taken);
        taken = b.toFList();
        assertTrue(b.remove("b"));
        // The list taken before remove still holds b, while a new one does not.
        assertEquals(FList.flist("a", "b", "c"), taken);
        assertEquals(FList.flist("a", "c"), b.toFList());
    }

    /** After toFList and clear, the buffer appends again from empty. */
    @Test
    public void fbufferAppendsAfterExportAndClear() {
        FBuffer<String> b = FBuffer.<String>empty().append("a");
        FList<String> taken = b.toFList();
        // clear after an export must not touch the exported list, which still holds a.
        b.clear();
        b.append("b");
        assertEquals(FList.flist("b"), b.toFList());
        assertEquals(FList.flist("a"), taken);
    }
}
