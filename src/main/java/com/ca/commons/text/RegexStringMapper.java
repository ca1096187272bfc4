/*
 * Rewrites a character sequence by replacing every match of one compiled pattern with a fixed
 * replacement, as a reusable function.
 */
package com.ca.commons.text;

import com.ca.commons.functional.Fn;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public final class RegexStringMapper implements Fn<CharSequence,String> {

    private final Pattern pattern;
    private final String replacement;

    public RegexStringMapper(Pattern pattern, String replacement) {
        this.pattern = pattern;
        this.replacement = replacement;
    }

    @NotNull
    public String apply(@NotNull CharSequence s) {
        final Matcher matcher = pattern.matcher(s);
        // Dollar signs and backslashes in the replacement act as group references and escapes.
        return matcher.replaceAll(replacement);
    }
}
