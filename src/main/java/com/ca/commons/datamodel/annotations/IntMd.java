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
public @interface IntMd {
    String name();
    // Defaults to zero, which cannot be told apart from an omitted value.
    int value() default 0;
    int[] seqValue() default {};
}
