package com.ca.commons.swing;

import com.ca.commons.beans.BeanPropertyMap;
import com.ca.commons.logging.LogUtil;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

/**
 * This is a panel which explore the properties of JavaBeans.
 * Inline collections are expanded if they are Collection extensions.
 */
public class BeanExplorerPanel extends JPanel implements TreeSelectionListener,
                                                         TreeWillExpandListener
{
    private static final Logger logger = LogUtil.getLogger (BeanExplorerPanel.class.getName ());
    private static final long serialVersionUID = 1L;        
    public static final String KEY_ROOT = "Root"; // Root node name and resource key
    
    final JTree tree;
    /**
     * Sizes the scroll viewport to the whole table rather than the JTable default.
     */
    final JTable propertyTable = new JTable () 
    {
        private static final long serialVersionUID = 1L;
        
        public Dimension getPreferredScrollableViewportSize() 
        {
            return getPreferredSize ();
        }
    };
        
    /**
     * This is the bean node used for introspection and information gathering
     */
    private static final class BeanNode extends DefaultMutableTreeNode 
    {
		/**
		 * Tree node for one bean whose children and table rows are loaded lazily on first
		 * expansion.
		 */
		private static final long serialVersionUID = -7667059999875952688L;
		private static final String PROP_NAME = "name";
        private static final Set<String> ignoredPropertyNames = new HashSet<String> ();
        private static final String[] ignoreList = {
            "class","primaryInterface" // do not add properties with these names to the table model
            };
        
        private final String name;
        private final Object bean;
        /**
         * Non-null until the first expand, which then sets it to null; isLeaf and expand both test
         * this.
         */
        private DefaultMutableTreeNode defaultChild; // dummy node
        
        public BeanNode (String name, Object bean) 
        {
            defaultChild = new DefaultMutableTreeNode("dummyChildNode");
            this.name = name;
            this.bean = bean;
            add (defaultChild);
        }

        /**
         * Shows the bean's "name" property when it can be read. Any failure, including a null bean
         * or a null name value, falls back to the name given to the constructor.
         */
        public String toString () 
        {
            try 
            {
                Object namePropertyValue = BeanPropertyMap.getInstance (bean.getClass ())
                                                          .get (PROP_NAME, bean);
                return namePropertyValue.toString ();
            } 
            catch (Exception e) 
            {
                return name;
            }
        }
        
        /**
         * Used to check the node type before adding the node to the tree. If it is not a bean node,
         * it is a property node and is added to a table.
         * @param propertyValue - Tested to determine if it is a bean node.
         * @return Returns true, if propertyValue should become a BeanNode
         */
        private boolean isPropertyABeanNode(Object propertyValue)
        {
            // Null, wrapper types, arrays, strings and Class objects become table rows; any other
            // value becomes a child node. Because the test is runtimeClass.isAssignableFrom(X), a
            // plain Object instance also counts as a row value.
            return propertyValue != null &&
                !propertyValue.getClass ().isPrimitive() &&
                !propertyValue.getClass ().isAssignableFrom (Boolean.class) &&
                !propertyValue.getClass ().isAssignableFrom (Character.class) &&
                !propertyValue.getClass ().isAssignableFrom (Byte.class) &&
                !propertyValue.getClass ().isAssignableFrom (Short.class) &&
                !propertyValue.getClass ().isAssignableFrom (Integer.class) &&
                !propertyValue.getClass ().isAssignableFrom (Long.class) &&
                !propertyValue.getClass ().isAssignableFrom (Float.class) &&
                !propertyValue.getClass ().isAssignableFrom (Double.class) &&
                !propertyValue.getClass ().isAssignableFrom (Void.class) &&
                !propertyValue.getClass ().isArray() &&
                !propertyValue.getClass ().isAssignableFrom (String.class) &&
                !propertyValue.getClass ().isAssignableFrom (Class.class);
        }  

        /**
         * Checks if children of this node have been defined in explore.
         * @return Return true if this node is a leaf node.
         */
        public boolean isLeaf () 
        {
            // While the dummy child is present the node reports itself as a non-leaf, so the tree
            // shows an expand handle before children are loaded.
            if (defaultChild != null ) return false;
            return super.isLeaf ();
        }
        
        /**
         * Defines the children of this node the first time it is expanded.
         * Collection node members are explored differently from other kinds of beans:
         * their elements are sorted and either added as child nodes or as rows of the table model.
         */
        public void expand() 
        {
            // Runs once per node. With a null bean nothing is loaded and the dummy child stays.
            if (defaultChild == null || bean == null) return;
            if (bean instanceof Collection) 
            {
                // Sorts a copy, so the bean's own collection is never reordered.
                List<Object> elements = new ArrayList<Object> ((Collection<?>)bean);            
                Collections.sort (elements, new Comparator<Object> () 
                {
                    public int compare (Object o1, Object o2) 
                    {
                        // Comparable elements use their natural order. Other elements compare by
                        // their "name" properties. Any failure counts as equal.
                       try 
                       {
                        if (o1 instanceof Comparable) 
                        {
                            return ((Comparable)o1).compareTo(o2);
                        }                        
                           Object o1NamePropertyValue = BeanPropertyMap.getInstance (o1.getClass ())
                                                                       .get (PROP_NAME, o1);
                           Object o2NamePropertyValue = BeanPropertyMap.getInstance (o2.getClass())
                                                                       .get (PROP_NAME, o2);
                           return  o1NamePropertyValue.toString().compareTo(o2NamePropertyValue.toString());
                       } 
                       catch (Exception e) 
                       {
                           return 0;
                       }
                    }                    
                });
                int index = 0;
                for (Iterator<?> iter = elements.iterator (); iter.hasNext();) 
                {                    
                    Object collectionElement = iter.next();
                    if (isPropertyABeanNode(collectionElement)) // test collection elements to determine if they are bean properties
                    {
                        // The index counts positions in sorted order and is shared by nodes and
                        // rows, e.g. items[0], items[1].
                        add (new BeanNode (name +'[' + index++ + ']', collectionElement));     
                    }
                    else // add the element and its value as a row of the table model
                    {
                        addPropRow(name +'[' + index++ + ']', collectionElement);
                    }                                                    
                }
            }
            else 
            {
                exploreMe();
            }
            // The dummy is removed only after the real children are added. Clearing defaultChild
            // marks the node as expanded.
            if (isNodeChild(defaultChild)) remove (defaultChild);
            defaultChild = null;            
        }
        
        /**
         * A property that fails to read is logged and skipped. A failure to introspect the class
         * is rethrown as RuntimeException and leaves the dummy child in place.
         */
        private void exploreMe() 
        {
            try 
            {
                BeanPropertyMap pmap = BeanPropertyMap.getInstance (bean.getClass ());
                for (Iterator<String> iter = pmap.getReadablePropertyNames().iterator (); iter.hasNext ();) 
                {
                    String nextPropName = iter.next();
                    try
                    {
                        Object nextPropValue = pmap.get (nextPropName, bean);
                        if (!isPropertyABeanNode(nextPropValue)) // test to determine if property  a bean property
                        {
                            addPropRow (nextPropName, nextPropValue); // Update the model with this property and its value.
                            continue;
                        }
                        add(new BeanNode (nextPropName, nextPropValue)); // Define a new node and add it to the tree.
                    } 
                    catch (InvocationTargetException e)
                    {
                    	logger.log (Level.WARNING, "Ignore error retrieving bean property: ", e);
                    }
                    catch (IllegalAccessException e)
                    {
                    	logger.log (Level.WARNING, "Ignore error retrieving bean property: ", e);
                    }
                }
            }
            catch (IntrospectionException e)
            {
            	logger.log (Level.SEVERE, "Could not introspect bean: ", e);
            	throw new RuntimeException (e);
            }
        }
        
        /**
         * Runs after ignoreList and ignoredPropertyNames are set up, because static initializers
         * run in textual order.
         */
        static 
        {
            for (int i = 0; i < ignoreList.length; i++) 
            {
                ignoredPropertyNames.add(ignoreList[i]);
            }
        }

        private void addPropRow(String propName, Object propValue) 
        {
            // Only rows are filtered. Collection element names like x[0] never match an ignored
            // name.
            if (!ignoredPropertyNames.contains(propName)) 
            {
                propertyTableModel.addRow(new Object[]{propName, propValue});
            }
        }
        
        /**
         * Each node keeps its own two-column model, starting with no rows.
         */
        private DefaultTableModel propertyTableModel = new DefaultTableModel(new Object[]{"property","value"},0);
        
        public DefaultTableModel getPropertyTableModel() 
        {
            return propertyTableModel;
        }
    }


    public void treeWillCollapse (TreeExpansionEvent event) 
    {
        // no-op
    }

    /**
     * Children are loaded just before the node opens. The finally block restores the cursor even
     * when expand throws.
     */
    public void treeWillExpand (TreeExpansionEvent event) 
    {
        try 
        {
            setCursor(Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
            TreeNode node = (TreeNode) event.getPath().getLastPathComponent();            
            if (node instanceof BeanNode) ((BeanNode)node).expand();
        }
        finally 
        {
            setCursor(Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
        }
    }

    public void valueChanged (TreeSelectionEvent e) 
    {
        TreeNode node = (TreeNode) tree.getLastSelectedPathComponent ();
        // The top root is a plain DefaultMutableTreeNode, so selecting it leaves the table as it
        // was.
        if (node != null && node instanceof BeanNode) 
        {
            propertyTable.setModel(((BeanNode) node).getPropertyTableModel ());
            revalidate();
            repaint();
        }
    }

    /**
     * Construct an explorer with the given bean at the top root.
     * @param name      the name of the object at the root
     * @param bean      the bean for the root node
     * @param resourceBundle the bundle used to look up the root name, may be null
     */
    public BeanExplorerPanel (String name, Object bean, ResourceBundle resourceBundle) 
    {
        // Two equal columns: the tree on the left and the property table on the right.
        setLayout(new GridLayout(1, 2));
        BeanNode root = new BeanNode(name, bean);
        // With a null bundle the root label is the literal "Root"; otherwise KEY_ROOT must be
        // present in the bundle.
        DefaultMutableTreeNode topRoot = new DefaultMutableTreeNode(resourceBundle == null ? KEY_ROOT : resourceBundle.getString (KEY_ROOT));
        topRoot.add(root);
        tree = new JTree(topRoot);
        tree.getSelectionModel().setSelectionMode (TreeSelectionModel.SINGLE_TREE_SELECTION);        
        add (new JScrollPane((tree)));
        add (new JScrollPane(propertyTable));       
        tree.addTreeSelectionListener(this);
        tree.addTreeWillExpandListener(this);        
        tree.getSelectionModel().setSelectionMode (TreeSelectionModel.SINGLE_TREE_SELECTION);
        // The root bean's table stays empty until its node is first expanded.
        propertyTable.setModel(root.getPropertyTableModel());
    }
    
}
