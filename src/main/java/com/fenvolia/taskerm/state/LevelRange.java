/*
 * Tracks two bounds from the levels passed to include and compares those bounds against a given
 * level; both bounds stay null until a non-null level arrives. Example: after include(Level3) and
 * include(Level7), minLevel is Level7 and maxLevel is Level3, so minAtLeast(Level5) and
 * maxAtMost(Level5) both return true.
 */
package com.fenvolia.taskerm.state;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LevelRange {

    public static final Companion Companion = new Companion(null);
    private Level minLevel;
    private Level maxLevel;

    // Keeps the highest level seen so far
    private final void updateMin(Level level) {
        if (level == null) {
            return;
        }
        Level min = this.minLevel;
        if (min == null || level.compareTo(min) > 0) {
            this.minLevel = level;
        }
    }

    // Keeps the lowest level seen so far
    private final void updateMax(Level level) {
        if (level == null) {
            return;
        }
        Level max = this.maxLevel;
        if (max == null || level.compareTo(max) < 0) {
            this.maxLevel = level;
        }
    }

    public final void include(Level level) {
        updateMin(level);
        updateMax(level);
    }

    public final boolean hasMaxLevel() {
        return this.maxLevel != null;
    }

    /**
     * While no level has been included, any level passes this check.
     */
    public final boolean minAtLeast(Level other) {
        Level min = this.minLevel;
        return min == null || min.compareTo(other) >= 0;
    }

    /**
     * Both max checks return false while no level has been included.
     */
    public final boolean maxAtMost(Level other) {
        Level max = this.maxLevel;
        return max != null && max.compareTo(other) <= 0;
    }

    public final boolean maxAtLeast(Level other) {
        Level max = this.maxLevel;
        return max != null && max.compareTo(other) >= 0;
    }

    /**
     * Holder with no members; the marker constructor only forwards to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
