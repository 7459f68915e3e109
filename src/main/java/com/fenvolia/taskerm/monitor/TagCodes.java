/*
 * Pairs a tag string with a set of int codes and tests whether a given text occurs within the tag.
 */
package com.fenvolia.taskerm.monitor;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public class TagCodes {
    private final String tag;
    private final int[] codes;

    public TagCodes(String tag, int... codes) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        Intrinsics.checkParameterIsNotNull(codes, "codes");
        this.tag = tag;
        this.codes = codes;
    }

    public final int[] getCodes() {
        return this.codes;
    }

    public final boolean matchesTag(String match) {
        Intrinsics.checkParameterIsNotNull(match, "match");
        // Case-sensitive substring test: the tag "proximity_near" matches "near" but not "Near".
        return StringsKt.contains(this.tag, match, false);
    }
}
