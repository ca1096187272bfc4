/*
 * Builds a scrollable GridBag form of editor components for every read-write property of a bean,
 * with one section per class in its hierarchy. Editors come from two static registries shared by
 * all panels and filled by registerBeanPropertyEditor: one keyed by property type, and one keyed
 * by property name plus class, which takes precedence. Registration must therefore happen before
 * edit, and each edit call clears the form and rebuilds it for the new bean. The shared gbc row
 * counter advances as sections, editors and separators are appended, and a final filler keeps the
 * rows packed at the top.
 */
package com.ca.commons.swing.beaneditor;

import com.ca.commons.beans.BeanPropertyMap;
import com.ca.commons.logging.LogUtil;
import com.ca.commons.swing.HideShowPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

public class BeanEditorPanel extends JScrollPane
{
	private static final Logger logger = LogUtil.getLogger(BeanEditorPanel.class.getName());
	
	private static final long serialVersionUID = 1L;

	/*
	 * The following two keys can be used to provide text translations for the HideShowPanel.
	 * The keys reference the text on the panel links when they are state to hide or show
	 * contents.
	 */
	public static final String KEY_HIDE_ATTRIBUTES = "HideAttributes";
	public static final String KEY_SHOW_ATTRIBUTES = "ShowAttributes";
	
	// the bean currently being edited
    private Object bean;
    private final boolean readOnly;
    /**
     * Names of classes whose properties are put in a collapsible hide/show group instead of
     * directly on the form; must not be null once edit receives a bean with read-write properties.
     */
    private final Set<String> ignoreSet;
	/**
	 * Must supply KEY_HIDE_ATTRIBUTES and KEY_SHOW_ATTRIBUTES whenever ignoreSet names a class
	 * being shown.
	 */
	private final ResourceBundle bundle;
    
    // general components
    private JPanel me = new JPanel();
    /**
     * Shared constraints whose gridy is the next free row; edit resets it and each appended row
     * advances it.
     */
    private GridBagConstraints gbc = new GridBagConstraints(
        0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
    
    /**
     * Editor prototypes keyed by property type, used when no name-specific editor matches.
     */
    private static Map<Class<?>, BeanPropertyEditor> editorForType = new HashMap<Class<?>, BeanPropertyEditor>();
    /**
     * Editor prototypes keyed by property name and the hierarchy class it is shown under; checked
     * before editorForType.
     */
    private static Map<PropertyClass, BeanPropertyEditor> editorForPropertyForClass;
    
    static
    {
    	editorForPropertyForClass = new HashMap<PropertyClass, BeanPropertyEditor>();
    }
    
    /**
     * Composite map key; hashCode and equals both treat a null name or class as a valid value, so
     * two keys match exactly when each field is equal or both are null.
     */
    private static final class PropertyClass
    {
        private final String propertyName;
        private final Class objectClass;
        
        public PropertyClass(String propertyName, Class objectClass)
        {
            this.propertyName = propertyName;
            this.objectClass = objectClass;
        }
        
        public int hashCode()
        {
            int result = (null != propertyName) ? propertyName.hashCode() : 0;
            
            result = result * 29 + ((null != objectClass) ? objectClass.hashCode() : 0);

            return result;
        }
        
        public boolean equals(Object o)
        {
            if (this == o)
            {
                return(true);
            }
            
            if (!(o instanceof PropertyClass))
            {
                return(false);
            }
            
            PropertyClass other = (PropertyClass)o;
            
            if ((null != propertyName) ? !propertyName.equals(other.propertyName) : (null != other.propertyName))
            {
                return(false);
            }
            
            if ((null != objectClass) ? !objectClass.equals(other.objectClass) : (null != other.objectClass))
            {
                return(false);
            }
            
            return(true);
        }
    }

    /**
     * Registers by type name; primitive names such as 'int' are resolved first because
     * Class.forName does not resolve them. A later registration for the same type replaces the
     * earlier one, and any failure is logged and rethrown as a RuntimeException.
     */
    public static void registerBeanPropertyEditor(String propertyType, String editorClassName,
        String arguments)
    {
        Class<?> propertyClass;
        BeanPropertyEditor editor;

        try
        {
            propertyClass = getPrimitiveClass(propertyType);
            if (propertyClass == null)
            {
                propertyClass = Class.forName(propertyType);
            }
            editor = getEditor(editorClassName, arguments);
            editorForType.put(propertyClass, editor);
        }
        catch (Exception e)
        {
        	
        	logger.log(Level.SEVERE, "Error registering bean property editor", e);
            throw new RuntimeException("Error registering bean property editor: " + e);
        }
    }
    
    public static void registerBeanPropertyEditor(String propertyName, String beanClassName,
        String editorClassName, String arguments)
    {
        BeanPropertyEditor editor;
        
        try
        {
            editor = getEditor(editorClassName, arguments);
            // The bean class named must be the class whose section shows the property, because
            // lookup uses that section's class, not the bean's runtime class.
            editorForPropertyForClass.put(new PropertyClass(propertyName, Class.forName(beanClassName)), editor);
        }
        catch (Exception e)
        {
        	logger.log(Level.SEVERE, "Error registering bean property editor", e);
            throw new RuntimeException("Error registering bean property editor: " + e);            
        }
    }
    
    private static final Class<?>[] PRIMITIVE_CLASSES = new Class<?>[]
    {
        boolean.class, byte.class, char.class, double.class,
        float.class, int.class, long.class, short.class,
        void.class
    };
    
    private static Class<?> getPrimitiveClass(String className)
    {
        for (int i = 0; i < PRIMITIVE_CLASSES.length; i++)
        {
            if (PRIMITIVE_CLASSES[i].getName().equals(className))
            {
                return(PRIMITIVE_CLASSES[i]);
            }
        }
        
        return(null);
    }
    
    @SuppressWarnings( "unchecked" )
    private static BeanPropertyEditor getEditor(String editorClassName, String arguments)
        throws ClassNotFoundException
        , InstantiationException, IllegalAccessException
        , NoSuchMethodException, InvocationTargetException
    {
        // With null arguments the editor needs a public no-argument constructor; otherwise a
        // public constructor taking a single String receives the arguments.
        Class<?> editorClass = Class.forName(editorClassName);
        
        if (null == arguments)
        {
            return((BeanPropertyEditor)editorClass.newInstance());
        }
        else
        {
            Class<?>[] paramTypes = new Class[]{String.class};
            Object[] params = new Object[]{arguments};
            Constructor<?> ctor = editorClass.getConstructor(paramTypes);

            return((BeanPropertyEditor)ctor.newInstance(params));
        }
    }
    
    // constructors
    public BeanEditorPanel(final boolean readOnly, Set<String> ignoreSet, ResourceBundle bundle)
    {
        this.readOnly = readOnly; // setting this to true disables all editing fields
        this.ignoreSet = ignoreSet;
        this.bundle = bundle;

    	// init JScrollPane properties
        setPreferredSize(new Dimension(700, 230));
        setMinimumSize(new Dimension(100, 100));
        
        // set JPanel properties
        me.setLayout(new GridBagLayout());
        
        setViewportView(me);

        // faster vertical scrolling
        getVerticalScrollBar().setUnitIncrement(20);
    }

    /**
     * Adds an empty panel with horizontal and vertical weight in a new last row, so it soaks up
     * spare space and the earlier rows stay packed at the top.
     */
    private void pushUp()
    {
        gbc.gridy++;
        
        GridBagConstraints separatorConstraints = (GridBagConstraints)gbc.clone();
        separatorConstraints.weightx = 1;
        separatorConstraints.weighty = 1;
        separatorConstraints.fill = GridBagConstraints.BOTH;
        separatorConstraints.insets = new Insets(0, 0, 0, 0);
        me.add(new JPanel(), separatorConstraints);
    }
    
    public void edit(Object bean)
    throws IntrospectionException, InvocationTargetException, IllegalAccessException
    {
        this.bean = bean;
        
        // Row 0 is reserved for the stretching filler added next, which sets the column width;
        // editor rows start after it.
        gbc.gridy = 1;
        me.removeAll();
        me.add(new JPanel(), new GridBagConstraints(
            0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,
            0));
        
        // A null bean leaves just the filler, giving an empty form.
        if (null == bean)
        {
            repaint();
            return;
        }
        
        List<Class<?>> superClasses = getSuperClasses(this.bean.getClass());
        // Each class section gets only the read-write properties its class adds over its direct
        // superclass: for A with {name} and B extends A with {name, size}, A shows name and B
        // shows size. Starting from Object's set keeps Object's own properties out.
        Set<String> lastRWProperties = getRWProperties(Object.class);
        
        Iterator<Class<?>> iter = superClasses.iterator();
        
        while (iter.hasNext())
        {
            Class<?> nextSuperClass = iter.next();
            
            Set<String> nextClassRWProperties = getRWProperties(nextSuperClass);
            
            // Copied before removeAll changes the set, so the next class is compared with this
            // class's full set.
            Set<String> clone = new HashSet<String>(nextClassRWProperties);
            
            nextClassRWProperties.removeAll(lastRWProperties);
            
            addEditors(nextClassRWProperties, nextSuperClass);

             lastRWProperties = clone;
        }

        pushUp();
        
        revalidate();
        repaint();
    }
    
    /**
     * Returns the hierarchy from the topmost class below Object down to objectClass; for ArrayList
     * that is AbstractCollection, AbstractList, ArrayList. Object itself yields an empty list.
     */
    private static List<Class<?>> getSuperClasses(Class<?> objectClass)
    {
        List<Class<?>> superClasses = new LinkedList<Class<?>>();
        
        while (!objectClass.isAssignableFrom(Object.class))
        {
            superClasses.add(0, objectClass);
            objectClass = objectClass.getSuperclass();
        }
        
        return(superClasses);
    }
    
    /**
     * Properties that have both a read and a write method in the class's property map.
     */
    private static Set<String> getRWProperties(Class<?> beanClass)
    throws IntrospectionException
    {
        BeanPropertyMap pmap = BeanPropertyMap.getInstance(beanClass);
        Set<String> readablePropNames = pmap.getReadablePropertyNames();
        Set<String> writablePropNames = pmap.getWritablePropertyNames();
        Set<String> rwProperties = new HashSet<String>();
        
        Iterator<String> iter = readablePropNames.iterator();
        
        while (iter.hasNext())
        {
            String nextPropName = iter.next();
            
            if (writablePropNames.contains(nextPropName))
            {
                rwProperties.add(nextPropName);
            }
        }
        
        return(rwProperties);
    }
    
    /**
     * A horizontal line in a new row that closes a class section.
     */
    private void addSeparator()
    {
        gbc.gridy++;
        
        GridBagConstraints separatorConstraints = (GridBagConstraints)gbc.clone();
        separatorConstraints.weightx = 1;
        separatorConstraints.fill = GridBagConstraints.HORIZONTAL;
        separatorConstraints.insets = new Insets(2, 5, 2, 5);
        me.add(new JSeparator(), separatorConstraints);
    }
    
    private void addEditors(Set<String> propertyNames, Class<?> nextClass)
    throws IntrospectionException, InvocationTargetException, IllegalAccessException
    {
        // A class that adds no properties gets no section and no separator.
        if (propertyNames.size() <= 0)
        {
            return;
        }

    	logger.fine("++++++" + nextClass.getName() + "++++++");

    	HideShowPanel.GridBagHideShowPanel hideShow = null;
        // The group takes its own row, and this class's editors go inside it rather than onto the
        // form.
        if (ignoreSet.contains(nextClass.getName()))
		{
        	hideShow = new HideShowPanel.GridBagHideShowPanel(
        			bundle.getString(KEY_HIDE_ATTRIBUTES),
        			bundle.getString(KEY_SHOW_ATTRIBUTES)
        			);
			gbc.gridy++;
			GridBagConstraints gbcModified = (GridBagConstraints) gbc.clone();
			gbcModified.insets.left = 5;
			gbcModified.insets.bottom = 5;

			me.add(hideShow, gbcModified);
		}

        // The names are sorted, then 'identifier' is moved last; the loop below walks backwards,
        // so {age, identifier, name} is shown as identifier, name, age.
        List<String> orderedNames = new ArrayList<String>(propertyNames);
        Collections.sort(orderedNames);
        String identifierFieldName = "identifier";
        if (orderedNames.contains(identifierFieldName)){
        	orderedNames.remove(identifierFieldName);
        	orderedNames.add(orderedNames.size(), identifierFieldName);
        }
        
        for (int index = orderedNames.size() - 1; index >= 0; index--)
        {
            String nextPropertyName = orderedNames.get(index);
            
            BeanPropertyEditor editor = getEditor(nextPropertyName, nextClass);
            
            if (null != editor)
            {
                // The row advances only when an editor exists, so properties without one leave no
                // row; it also advances for editors placed in the hide/show group.
                gbc.gridy++;
                
                JComponent nextFieldEditor =
                    editor.getNewEditor(bean, nextPropertyName, readOnly);
                
				if (hideShow != null)
				{
					hideShow.addNextChild(nextFieldEditor, gbc);
				}
				else
				{
					me.add(nextFieldEditor, gbc);
				}
            }
            else
            {
            	// With no editor, the property details are logged at fine level and the property
            	// is skipped.
            	PropertyDescriptor pdesc =
            		BeanPropertyMap.getInstance(bean.getClass()).getDescription(nextPropertyName);
				String type = (pdesc == null) ? null : pdesc.getPropertyType().getName();

                logger.fine("Couldn't find an editor for property '" + 
					nextPropertyName + "'\n" + "\tof bean class '" + bean.getClass() +
					"'\n" + "\twhen introspecting super class '" + nextClass + "'\n\tproperty type: " + type);

            }
        }
		
		addSeparator();
    }
    
	/**
	 * A name-plus-class registration wins; otherwise the type from the descriptor of the bean's
	 * runtime class selects a type editor. A property missing from the descriptor map gets null,
	 * so it gets no editor.
	 */
	private BeanPropertyEditor getEditor(String propertyName, Class<?> superClass)
    throws IntrospectionException
    {
        BeanPropertyMap pmap = BeanPropertyMap.getInstance(bean.getClass());
        Object editor =
            editorForPropertyForClass.get(new PropertyClass(propertyName, superClass));
        
        if (null == editor)
        {
            PropertyDescriptor pdesc = pmap.getDescription(propertyName);

            if (null == pdesc)
            {
                return(null);
            }
            
            editor = editorForType.get(pdesc.getPropertyType());
        }
        
        if ((null != editor) && (editor instanceof BeanPropertyEditor))
        {
            return((BeanPropertyEditor)editor);
        }
        else
        {
            return(null);
        }
    }

    /**
     * Empties the form without resetting the bean or the row counter; the next edit resets both.
     */
    public void clearPanel()
    {
        me.removeAll();

    	repaint();
    }
    
}
