package net.ixletro.android.taskerm;

import java.util.ArrayList;
import java.util.List;

/**
 * An arg that holds a list of apps by package name.
 */
public final class AppArg {
    private final List<String> packages = new ArrayList<>();

    public List<String> getPackages() {
        return packages;
    }

    public boolean isSet() {
        return !packages.isEmpty();
    }

    public void clear() {
        packages.clear();
    }

    /** The apps' packages as one line. */
    public String getLabel() {
        return android.text.TextUtils.join(", ", packages);
    }

    /** The first app's icon; null when it is not installed. */
    public android.graphics.drawable.Drawable getIcon(android.content.pm.PackageManager packageManager) {
        try {
            return packageManager.getApplicationIcon(packages.get(0));
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
