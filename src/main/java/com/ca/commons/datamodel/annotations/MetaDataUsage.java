package com.ca.commons.datamodel.annotations;

import com.ca.commons.datamodel.DataModelType;
import com.ca.commons.datamodel.cfg.AssociationType;
import com.ca.commons.datamodel.cfg.MetaDataDefStatus;
import com.ca.commons.datamodel.cfg.MetaDataTarget;
import com.ca.commons.datamodel.cfg.SoftwareModule;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * MetaDataUsage.
 *
 */
@Documented
@Target(value = ElementType.FIELD)
@Retention(value = RetentionPolicy.RUNTIME)
public @interface MetaDataUsage {

    /**
     * Gets the data types.
     *
     * @return the data types
     */
    DataModelType[] dataType() default {};

    /**
     * Gets the description.
     *
     * @return the description
     */
    String description();

    /**
     * Gets the documentation.
     *
     * @return the documentation
     */
    String documentation() default "";

    /**
     * Gets the default value.
     *
     * @return the default value
     */
    String defaultValue() default "null";

    /**
     * Gets the enum names.
     *
     * @return the enum names
     */
    String enumName() default "";

    /**
     * Gets the interested modules.
     *
     * @return the interested modules
     */
    SoftwareModule[] interestedModules() default {};

    /**
     * Gets the status.
     *
     * @return the status
     */
    MetaDataDefStatus status() default MetaDataDefStatus.NORMAL;

    /**
     * Gets the targets.
     *
     * @return the targets
     */
    MetaDataTarget[] target();

    /**
     * Gets the target attribute type.
     *
     * @return the target attribute type
     */
    String[] targetAttributeType() default {};

    /**
     * Gets the target parent.
     *
     * @return the target parent
     */
    MetaDataTarget[] targetParent() default {};

    /**
     * Gets the target prequesite.
     *
     * @return the target prequesite
     */
    String[] targetPrequesiteMetaData() default {};

    /**
     * Gets the target incompatible meta data.
     *
     * @return the target incompatible meta data
     */
    String[] targetIncompatibleMetaData() default {};

    /**
     * Gets the see also meta data.
     *
     * @return the see also meta data
     */
    String[] seeAlsoMetaData() default {};

    /**
     * Gets the association restriction.
     *
     * @return the association restriction
     */
    AssociationType[] associationRestriction() default {};
}
