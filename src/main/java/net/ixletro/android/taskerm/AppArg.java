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
}
