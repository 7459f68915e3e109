/*
 * A contract for items that can be exported and imported: a name, a type word, a data string and a
 * description shown before import.
 */
package net.ixletro.android.taskerm;

import android.content.Context;

/**
 * A task, profile or project: what the user shares, exports and imports (datashare).
 */
public interface Importable {
    String getName();

    /** "task", "profile" or "project", as the user reads it. */
    String getTypeName();

    /** The item alone in the data format (TaskerData.of). */
    default String toDataString() {
        // Wraps only this item, with null as the second argument, and serializes the result to
        // XML.
        return TaskerData.of(this, null).toXml();
    }

    /** What the item holds, for the user to read before importing it; data is the data it came in. */
    String getDescription(Context context, TaskerData data);
}
