/*
 * Registers property editors by type name and by property of a class, opens a BeanEditorPanel on a
 * bean, and drives each editor as a user would. It then checks that the bean's setters received
 * the values. A second test shows that a getter without a setter gets no editor, and that a class
 * listed as collapsed puts its own properties behind a show/hide button labelled from the bundle.
 * Registrations are static and made once before the tests, so both tests share them.
 */
package com.ca.commons.swing.beaneditor;

import static com.ca.commons.swing.Gui.all;
import static com.ca.commons.swing.Gui.edt;
import static com.ca.commons.swing.Gui.editorFor;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ListResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** Registered editors write what is typed or picked onto the bean. */
public class BeanEditorPanelTest
{
    public static class Person
    {
        private String name = "Ann", colour = "red";
        private Integer age = 41;
        private boolean admin;
        private List<String> tags = new ArrayList<String>(Arrays.asList("a"));
        private List<Object> roles = new ArrayList<Object>(Arrays.asList((Object) "x"));

        public String getName() { return name; }
        public void setName(String s) { name = s; }
        public Integer getAge() { return age; }
        public void setAge(Integer a) { age = a; }
        public boolean isAdmin() { return admin; }
        public void setAdmin(boolean b) { admin = b; }
        public List<String> getTags() { return tags; }
        public void setTags(List<String> t) { tags = t; }
        public String getColour() { return colour; }
        public void setColour(String c) { colour = c; }
        public List<Object> getRoles() { return roles; }
        public void setRoles(List<Object> r) { roles = r; }
        /**
         * Has no setter, so the second test expects no editor for fixed.
         */
        public String getFixed() { return "fixed"; }
    }

    /**
     * Adds dept on top of Person; when Employee is listed as collapsed, only dept is hidden while
     * the inherited name stays visible.
     */
    public static class Employee extends Person
    {
        private String dept = "R&D";

        public String getDept() { return dept; }
        public void setDept(String d) { dept = d; }
    }

    @BeforeClass
    public static void register()
    {
        // The type-name registrations cover name, age and admin; boolean uses the primitive name
        // because isAdmin returns a primitive.
        BeanEditorPanel.registerBeanPropertyEditor("java.lang.String", StringPropertyEditor.class.getName(), null);
        BeanEditorPanel.registerBeanPropertyEditor("java.lang.Integer", IntegerPropertyEditor.class.getName(), null);
        BeanEditorPanel.registerBeanPropertyEditor("boolean", BooleanPropertyEditor.class.getName(), null);
        String person = Person.class.getName();
        // Property-level registrations for Person take the place of the String editor for colour.
        // The last argument configures the editor: "red green" and "x y z" list the offered
        // choices.
        BeanEditorPanel.registerBeanPropertyEditor("tags", person, StringListPropertyEditor.class.getName(), "15");
        BeanEditorPanel.registerBeanPropertyEditor("colour", person, StringSelectPropertyEditor.class.getName(), "red green");
        BeanEditorPanel.registerBeanPropertyEditor("roles", person, StringsSelectPropertyEditor.class.getName(), "x y z");
    }

    /**
     * setText fires no key event, so a key release is delivered by hand to each key listener, as
     * if the user had typed.
     */
    private static void type(JComponent field, String text)
    {
        JTextField tf = (JTextField) field;
        tf.setText(text);
        for (KeyListener l : tf.getKeyListeners())
            l.keyReleased(new KeyEvent(tf, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
    }

    private static JButton button(JComponent c, String text)
    {
        // Takes the first button with exactly this text; get throws if there is none.
        return all(c, JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
    }

    @Test
    public void editorsWriteTheBean() throws Exception
    {
        final Person bean = new Person();
        edt(() -> {
            BeanEditorPanel p = new BeanEditorPanel(false, Collections.<String>emptySet(), null);
            p.edit(bean);
            type(editorFor(p, "name"), "Bob");
            type(editorFor(p, "age"), "42");
            // "p, q," ends up as [p, q]: the items are split at commas, spaces are trimmed and the
            // empty entry after the last comma is dropped.
            type(editorFor(p, "tags"), "p, q,");
            ((JCheckBox) editorFor(p, "admin")).doClick();
            ((JComboBox<?>) editorFor(p, "colour")).setSelectedItem("green");
            JComponent roles = editorFor(p, "roles");
            // The list at index 1 is the one offering z; after "<= Add" the roles read x then z.
            all(roles, JList.class).get(1).setSelectedValue("z", false);
            button(roles, "<= Add").doClick();
            return null;
        });
        assertEquals("Bob", bean.getName());
        assertEquals(Integer.valueOf(42), bean.getAge());
        assertEquals(Arrays.asList("p", "q"), bean.getTags());
        assertTrue(bean.isAdmin());
        assertEquals("green", bean.getColour());
        assertEquals(Arrays.asList("x", "z"), bean.getRoles());
    }

    /** A read-only property gets no editor; a collapsed class's editors show on its button. */
    @Test
    public void readOnlyAndCollapsedProperties() throws Exception
    {
        final ListResourceBundle bundle = new ListResourceBundle()
        {
            protected Object[][] getContents()
            {
                return new Object[][] {{"HideAttributes", "Hide"}, {"ShowAttributes", "Show"}};
            }
        };
        edt(() -> {
            JFrame f = new JFrame();
            BeanEditorPanel p = new BeanEditorPanel(false, Collections.singleton(Employee.class.getName()), bundle);
            p.edit(new Employee());
            f.add(p);
            f.pack();
            // The frame is shown so that isShowing reflects the collapse state; in a frame that is
            // never shown, every component reports false.
            f.setVisible(true);
            try {
                assertNull(editorFor(p, "fixed"));
                assertTrue(editorFor(p, "name").isShowing());
                JComponent dept = editorFor(p, "dept");
                assertFalse(dept.isShowing());
                // The collapsed section's button starts with the ShowAttributes text and switches
                // to the HideAttributes text once clicked.
                JButton toggle = button(p, "Show");
                toggle.doClick();
                assertTrue(dept.isShowing());
                assertEquals("Hide", toggle.getText());
            }
            finally {
                f.dispose();
            }
            return null;
        });
    }
}
