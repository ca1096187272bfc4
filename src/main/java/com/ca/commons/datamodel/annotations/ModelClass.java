package com.ca.commons.datamodel.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Model Class Annotation.
 *
 */
@Target(value = ElementType.TYPE)
@Retention(value = RetentionPolicy.SOURCE)
public @interface ModelClass {

    /**
     * Gets the namespace.
     *
     * @return the namespace
     */
    String namespace();

    /**
     * Gets the extends.
     *
     * @return the extends
     */
    String[] dmExtends() default {};

    /**
     * Instances of this annotation will be added to the DataModel for the class annotation.
     *
     * @return the StringMd[]
     */
    StringMd[] stringMd() default {};

    /**
     * Instances of this annotation will be added to the DataModel for the class annotation.
     *
     * @return the IntMd[]
     */
    IntMd[] intMd() default {};

    /**
     * Instances of this annotation will be added to the DataModel for the class annotation.
     *
     * @return the BooleanMd[]
     */
    BooleanMd[] booleanMd() default {};

    /**
     * Instances of this annotation will be added to the DataModel for the class annotation.
     *
     * @return the ClassMd[]
     */
    ClassMd[] classMd() default {};
}
