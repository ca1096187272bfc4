package com.ca.commons.datamodel.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * MapToDataModel.
 *
 */
@Target(value = {ElementType.TYPE, ElementType.PACKAGE})
@Retention(value = RetentionPolicy.RUNTIME)
public @interface MapToDataModel {
    /**
     * Gets the value.
     *
     * @return the value
     */
    String value();
}
