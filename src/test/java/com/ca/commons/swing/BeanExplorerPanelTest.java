/*
 * Drives BeanExplorerPanel over small beans, reading its tree rows and property table through the
 * fields tree and propertyTable. A bean's simple properties appear in the table once its node is
 * expanded and selected, so each check first expands and selects on the event thread. The beans
 * return fresh objects from every getter, and two lists, one unsorted and one of mixed elements
 * with a null, show how collections are listed.
 */
package com.ca.commons.swing;

import static com.ca.commons.swing.Gui.edt;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.TableModel;

import org.junit.Test;

/** Expanding a bean's node lists its simple properties as rows and its beans as nodes. */
public class BeanExplorerPanelTest
{
    public static class Address
    {
        public String getStreet() { return "High St"; }
    }

    public static class Person
    {
        public String getName() { return "Ann"; }
        public int getAge() { return 41; }
        public Address getAddress() { return new Address(); }
        public List<String> getTags() { return new ArrayList<String>(Arrays.asList("b", "a")); }
    }

    public static class Bag
    {
        public List<Object> getItems() { return new ArrayList<Object>(Arrays.asList(2, "a", null)); }
    }

    /**
     * Joins columns 0 and 1 of every row as "name=value" and sorts the result, so checks do not
     * depend on table order; for Person this gives "[age=41, name=Ann]".
     */
    private static String rows(TableModel m)
    {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < m.getRowCount(); i++) rows.add(m.getValueAt(i, 0) + "=" + m.getValueAt(i, 1));
        java.util.Collections.sort(rows);
        return rows.toString();
    }

    @Test
    public void expandsBeans() throws Exception
    {
        final BeanExplorerPanel p = edt(() -> new BeanExplorerPanel("person", new Person(), null));
        // Row 1 is the bean's own node under the root; expanding it adds address and tags as rows
        // 2 and 3, the numbers the later expand calls rely on.
        edt(() -> { p.tree.expandRow(1); return null; });
        // Row 0 is the "Root" node; the bean shows its name property.
        assertEquals("[Root, Ann, address, tags]", edt(() -> {
            List<String> names = new ArrayList<String>();
            for (int i = 0; i < p.tree.getRowCount(); i++) names.add(p.tree.getPathForRow(i).getLastPathComponent().toString());
            return names.toString();
        }));
        assertEquals("[age=41, name=Ann]", rows(p.propertyTable.getModel()));

        // A collection's elements become sorted, indexed rows once its node is opened and selected.
        edt(() -> { p.tree.expandRow(3); p.tree.setSelectionRow(3); return null; });
        assertEquals("[tags[0]=a, tags[1]=b]", rows(p.propertyTable.getModel()));
        edt(() -> { p.tree.expandRow(2); p.tree.setSelectionRow(2); return null; });
        assertEquals("[street=High St]", rows(p.propertyTable.getModel()));
    }

    @Test
    public void expandsACollectionOfMixedElements() throws Exception
    {
        final BeanExplorerPanel p = edt(() -> new BeanExplorerPanel("bag", new Bag(), null));
        // Row 1 is the bag and, after that expand, row 2 is its items list; the null element
        // prints as "null" through string concatenation in rows.
        edt(() -> { p.tree.expandRow(1); p.tree.expandRow(2); p.tree.setSelectionRow(2); return null; });
        assertEquals("[items[0]=2, items[1]=a, items[2]=null]", rows(p.propertyTable.getModel()));
    }
}
