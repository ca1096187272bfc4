/*
 * Builds reusable function objects that read a named property from any HasProperties instance,
 * either converting the raw value with a caller-supplied partial function or testing it against a
 * predicate.
 */
package com.ca.commons.beans;

import com.ca.commons.functional.Fn;
import com.ca.commons.functional.Functions;
import com.ca.commons.functional.Option;
import com.ca.commons.functional.PartialFn;
import com.ca.commons.functional.Pred;

import org.jetbrains.annotations.NotNull;

public final class PropertyBagUtil {

    private PropertyBagUtil() { }

    public static <A> Fn<HasProperties,Option<A>> fnProperty(final String propertyName, final PartialFn<Object,A> promote) {
        return new Fn<HasProperties, Option<A>>() {

            @NotNull
            public Option<A> apply(@NotNull HasProperties hasProperties) {
                return hasProperties.property(propertyName, promote);
            }
        };
    }

    public static Pred<HasProperties> fnPropertyMatch(final String propertyName, final Fn<Object, Boolean> pred) {
        return new Pred<HasProperties>() {
            @NotNull
            public Boolean apply(@NotNull HasProperties o) {
                // Looks the property up with Functions.idPartial as the conversion, then leaves
                // the test to the Option's exists with pred.
                return o.property(propertyName, Functions.<Object>idPartial()).exists(pred);
            }
        };
    }
}
