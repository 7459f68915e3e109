/*
 * Holds an ordered list of package names, built from a Bundles wrapper or an AppArg and turned
 * back into a Bundles wrapper under the key "packages".
 */
package net.ixletro.android.taskerm;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of apps by package, as the app picker takes and gives it: a Bundle whose "packages"
 * holds them.
 */
public final class VariableList {
    private final List<String> packages = new ArrayList<>();

    public VariableList(Bundles bundles) {
        Bundle bundle = bundles.toBundle();
        // A missing Bundle or key leaves the list empty rather than failing.
        if (bundle != null && bundle.getStringArrayList("packages") != null)
            packages.addAll(bundle.getStringArrayList("packages"));
    }

    public VariableList(AppArg appArg) {
        packages.addAll(appArg.getPackages());
    }

    public int getCount() {
        return packages.size();
    }

    public List<String> getPackages() {
        // Returns the live list, so a caller's changes alter this object.
        return packages;
    }

    /** The list as the Bundle the picker and an app arg take. */
    public Bundles toBundleValue() {
        Bundle bundle = new Bundle();
        // Copied, so later changes to this list don't reach the Bundle.
        bundle.putStringArrayList("packages", new ArrayList<>(packages));
        return new Bundles(bundle);
    }
}
