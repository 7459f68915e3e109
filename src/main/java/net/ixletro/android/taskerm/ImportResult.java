/*
 * An immutable import outcome: the imported item plus a string resource id, where zero means no
 * error.
 */
package net.ixletro.android.taskerm;

import android.content.Context;

/**
 * What an import gave: the imported item, or the string resource saying why there is none.
 */
public final class ImportResult {
    private final Importable imported;
    private final int errorResId;

    public ImportResult(Importable imported, int errorResId) {
        this.imported = imported;
        this.errorResId = errorResId;
    }

    public Importable getImported() {
        return imported;
    }

    public boolean hasError() {
        return errorResId != 0;
    }

    /**
     * Resolves the stored id through the context, so call it only when hasError is true.
     */
    public String getErr(Context context) {
        return context.getString(errorResId);
    }
}
