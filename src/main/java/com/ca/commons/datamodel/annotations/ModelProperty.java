package com.ca.commons.datamodel.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Model Property Annotation.
 *
 */
@Target(value = { ElementType.METHOD})
@Retention(value = RetentionPolicy.SOURCE)
public @interface ModelProperty {

    /**
     * Model Name of the property (only needed if it differs from the derived name).
     *
     * @return the String
     */
    String name() default "";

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
