package com.ca.commons.datamodel;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A metadata class definition, as viewed from the perspective of a <a href="DataModel.html#worldview">world view</a>.
 * <p>
 * Note that if an implementation is itself thread safe, then it is permitted to
 * return the same object to all callers, although no requirement is specified by
 * this interface.
 * <p>
 * The same is true for the object returned by metaclasses of classes created by
 * this interface.
 *
 */
public interface DataModelClass extends DataModelItem {

    /**
     * Fetch all properties for this class.
     * <p>
     * If this is not an abstract class, then the set returned is the proper closure
     * under MUST/MAY.
     * <p>
     * For abstract classes the set returned is the union of all possible properties
     * that could be instantiated by subclasses.
     *
     * @return A static set containing the property definitions.
     */
    @NotNull
    Collection<? extends DataModelProperty> getDataModelProperties();

    /**
     * Get the specified name from this class.
     * <p>
     * This obeys the DataModel scoping rules properly, in that the name must
     * be fully qualified if this model is not the default namespace.
     *
     * @param name the name of the property to fetch ({@code ns:pn} or only {@code pn}
     *                              (if only pn is provided, as assumed then is the namespace in which this is invoked))
     * @return the property with the specified name, or null if there is no such property
     * @throws DataModelException if name is not legal or if name is intended to be foreign
     *                            and there is no such namespace defined (the error message includes "namespace" in its text.)
     */
    @Nullable
    DataModelProperty getDataModelProperty(String name) throws DataModelException;

    /**
     * Get a list of all the class names that this class extends.
     * <p/>
     * This method returns the fully qualified names of all the classes from which this class
     * inherits properties.
     * <p/>
     * The result may be empty.
     *
     * @return the list of all extended class names
     */
    @NotNull
    List<String> getExtends() ;

    /**
     * Get a list of all the classes that this class uses directly.
     *
     * This method returns all the classes from which this class
     * inherits properties.
     *
     * The result may be empty.
     *
     * @return the list of all extended classes
     */
    @NotNull
    List<? extends DataModelClass> getExtendsClasses();
}
