package com.ca.commons.datamodel.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * Instances of this annotation will be added to the DataModel for the class annotation
 */

@Target(value = {})
@Retention(value = RetentionPolicy.SOURCE)
public @interface BooleanMd {
    String name();
    // An entry that gives only a name carries the value true.
    boolean value() default true;
}
