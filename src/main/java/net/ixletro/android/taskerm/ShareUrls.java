/*
 * Recognises and builds the app's URL prefixes. Each check is a startsWith that returns false for
 * null. getPrefix picks the scheme from an item's runtime type, and getData strips a data prefix
 * to leave the Base64 payload.
 */
package net.ixletro.android.taskerm;

/**
 * The app's links. A data URL is an item's data (Base64) after its type's prefix; a share link is
 * SHARE, the owner's account (as the share server writes it), "/" and the share's id.
 */
public final class ShareUrls {
    public static final String TASK = "taskermtask://";
    public static final String PROFILE = "taskermprofile://";
    public static final String PROJECT = "taskermproject://";
    public static final String SHARE = "taskermshare://";

    private ShareUrls() {
    }

    public static boolean isTask(String url) {
        return url != null && url.startsWith(TASK);
    }

    public static boolean isProfile(String url) {
        return url != null && url.startsWith(PROFILE);
    }

    public static boolean isProject(String url) {
        return url != null && url.startsWith(PROJECT);
    }

    public static boolean isShareLink(String url) {
        return url != null && url.startsWith(SHARE);
    }

    public static String getPrefix(Importable item) {
        // Anything that is neither a Project nor a Profile gets the task prefix, so a TaskEntry
        // and any other Importable share it.
        return item instanceof Project ? PROJECT : item instanceof Profile ? PROFILE : TASK;
    }

    /** The Base64 data of a data URL; null for any other text. */
    public static String getData(String url) {
        // SHARE is not in this list, so a share link gives null here rather than data.
        for (String prefix : new String[]{TASK, PROFILE, PROJECT}) {
            if (url != null && url.startsWith(prefix)) {
                return url.substring(prefix.length());
            }
        }
        return null;
    }
}
