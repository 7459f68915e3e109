/*
 * A static map of the latest media info per package, kept in update order. The newest update is
 * last, and a playing entry wins over a more recent one.
 */
package net.ixletro.android.taskerm;

import com.fenvolia.taskerm.notification.NotificationMediaInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The media the players' notifications last showed, one per app (kept by MediaNotification.refresh).
 */
public final class MediaInfoProvider {
    private static final Map<String, NotificationMediaInfo> mediaByPackage = new LinkedHashMap<>();

    private MediaInfoProvider() {
    }

    public static synchronized void setMediaInfo(NotificationMediaInfo mediaInfo) {
        // Removing first moves the package to the end; a plain put would keep the package in its
        // old place.
        mediaByPackage.remove(mediaInfo.getPackageName());
        mediaByPackage.put(mediaInfo.getPackageName(), mediaInfo);
    }

    /** The media of an app that plays now, else the one kept last; null when none was kept. */
    public static synchronized NotificationMediaInfo getCurrentMediaInfo() {
        List<NotificationMediaInfo> kept = new ArrayList<>(mediaByPackage.values());
        for (NotificationMediaInfo mediaInfo : kept) {
            if (mediaInfo.isPlaying()) {
                return mediaInfo;
            }
        }
        // Example: updates from A, then B, then A give the order B, A, so A is returned when
        // nothing plays. If both are playing, B wins because it is found first.
        return kept.isEmpty() ? null : kept.get(kept.size() - 1);
    }
}
