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
public @interface ClassMd {
    String name();
    // Object.class is the default; an explicit Object.class reads the same as none.
    Class<?> value() default Object.class;
    Class<?>[] seqValue() default {};
}
