/*
 * Removes one leading copy of a fixed prefix from a string, returning other strings unchanged.
 */
package com.ca.commons.text;

import com.ca.commons.functional.Fn;

import org.jetbrains.annotations.NotNull;

public final class PrefixStringMapper implements Fn<String,String> {

    private final String prefix;

    public PrefixStringMapper(String prefix) { this.prefix = prefix; }

    @NotNull
    public String apply(@NotNull String s) {
        // With prefix "ab", "abab" becomes "ab".
        if (s.startsWith(prefix))
            return s.substring(prefix.length());
        else
            return s;
    }
}
