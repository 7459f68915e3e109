/*
 * Keeps one wake lock per name in a static map, made on the first acquire and then reused, so
 * calls with one name act on one lock. Both methods lock the class, which guards the map.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Named wake locks: while one is held the device keeps running (and with screen its screen on).
 */
public final class Locks {
    /**
     * Entries are never removed, so the first acquire for a name fixes that lock's level and
     * counting mode.
     */
    private static final Map<String, PowerManager.WakeLock> locks = new HashMap<>();

    private Locks() {
    }

    /** Takes the lock unless it is held already; counted lets it be taken more than once. */
    public static synchronized void acquire(Context context, String name, boolean screen, boolean counted) {
        PowerManager.WakeLock lock = locks.get(name);
        if (lock == null) {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            int level = screen ? PowerManager.SCREEN_DIM_WAKE_LOCK : PowerManager.PARTIAL_WAKE_LOCK;
            lock = pm.newWakeLock(level, "TaskerM:" + name);
            lock.setReferenceCounted(counted);
            locks.put(name, lock);
        }
        // A counted lock is taken on every call and needs as many releases. An uncounted lock is
        // taken only when it is not held, so repeated calls don't stack.
        if (counted || !lock.isHeld())
            lock.acquire();
    }

    public static synchronized void release(Context context, String name) {
        PowerManager.WakeLock lock = locks.get(name);
        // Releasing an unknown or unheld name does nothing.
        if (lock != null && lock.isHeld())
            lock.release();
    }
}
