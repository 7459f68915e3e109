/*
 * Keeps the enabled profiles in memory, switches on only the event and state monitors they use,
 * and runs tasks through ExecuteService when an event matches or a state turns true. Every start
 * command reloads profiles when needed, updates monitors, starts music tracking and drains queued
 * triggers, so refresh and restart only send start intents. A static instance, set in onCreate and
 * cleared in onDestroy, lets other code reach the running service.
 */
package net.ixletro.android.taskerm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.fenvolia.taskerm.event.EventBase;
import com.fenvolia.taskerm.event.EventRegistry;
import com.fenvolia.taskerm.event.TriggerResult;
import com.fenvolia.taskerm.event.media.MusicTrackEventsKt;
import com.fenvolia.taskerm.helper.MonitorRestartedEvent;
import com.fenvolia.taskerm.helper.MonitorServiceHelper;
import com.fenvolia.taskerm.helper.PendingEvents;
import com.fenvolia.taskerm.rx.RxBus;
import com.fenvolia.taskerm.state.StateBase;
import com.fenvolia.taskerm.state.StateRegistry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's background service. It runs the profiles: it starts the monitors their events and
 * states need, runs a profile's task through ExecuteService when its event happens or its state
 * turns true, and takes the event triggers queued in PendingEvents.
 */
public class MonitorService extends Service {
    private static final String TAG = "MonitorService";
    private static final String EXTRA_RELOAD = "reload";
    private static final String EXTRA_RESTARTED = "restarted";

    /**
     * Volatile so that threads other than the main one see the instance set or cleared.
     */
    private static volatile MonitorService instance;

    private Handler handler;
    /** Runs the music tracking (MusicTrackEvents). */
    private MonitorServiceHelper helper;
    /**
     * False in a new instance, which forces a load on its first start command even without the
     * reload extra.
     */
    private boolean loaded;
    /** The enabled profiles. */
    private volatile List<Profile> profiles = new ArrayList<>();
    /** The ids of the profiles whose state was true at its last check. */
    private final Set<Integer> activeStates = new HashSet<>();

    /** The running service; null while it is stopped. */
    public static MonitorService getInstance() {
        return instance;
    }

    public static boolean isRunning(Context context) {
        return instance != null;
    }

    /**
     * Has the service (starting it when stopped) update its monitors, first reading the user's
     * profiles again when reload.
     */
    public static void refresh(Context context, boolean reload) {
        // On a running service this only delivers another onStartCommand, so the same path both
        // starts and refreshes the service.
        context.startService(new Intent(context, MonitorService.class).putExtra(EXTRA_RELOAD, reload));
    }

    /** Stops the service and starts it again; it then publishes MonitorRestartedEvent on RxBus. */
    public static void restart(Context context, boolean reload) {
        context.stopService(new Intent(context, MonitorService.class));
        context.startService(new Intent(context, MonitorService.class).putExtra(EXTRA_RELOAD, reload).putExtra(EXTRA_RESTARTED, true));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
        helper = new MonitorServiceHelper(this);
        EventNames.init(this);
        StateNames.init(this);
        // Assigned last, after the handler and helper exist, so getInstance never returns a
        // service whose post would meet a null handler.
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as in a sticky restart by the system, reloads only when nothing has been
        // loaded yet.
        if (!loaded || intent != null && intent.getBooleanExtra(EXTRA_RELOAD, false)) {
            loadProfiles();
        }
        updateMonitors();
        MusicTrackEventsKt.startMusicTracking(helper);
        // Drained after the monitor update, so queued triggers are checked against the current
        // profile list.
        runPendingEvents();
        if (intent != null && intent.getBooleanExtra(EXTRA_RESTARTED, false)) {
            RxBus.publish(new MonitorRestartedEvent());
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Cleared first so getInstance stops returning the service while its monitors are torn
        // down.
        instance = null;
        EventRegistry.getAllEvents().stopAll(this);
        StateRegistry.getAllStates().stopAll(this);
        MusicTrackEventsKt.stopMusicTracking();
        helper.dispose();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void loadProfiles() {
        List<Profile> enabled = new ArrayList<>();
        // Profiles are read from the stored data each time, and disabled profiles are left out, so
        // they never trigger.
        for (Profile profile : TaskerData.getRealData(this).getProfiles()) {
            if (profile.isEnabled()) {
                enabled.add(profile);
            }
        }
        // A new list replaces the old one on the volatile field, so loops on other threads keep
        // iterating a complete list.
        profiles = enabled;
        loaded = true;
        Log2.log(TAG, "Profiles enabled: " + enabled.size());
    }

    /** Starts the monitors of the events and states the enabled profiles use; stops the others. */
    private void updateMonitors() {
        // Disabling everything first and re-enabling only the codes in use means a code that no
        // profile uses stays disabled when startAll runs.
        EventRegistry.getAllEvents().disableAll();
        StateRegistry.getAllStates().disableAll();
        for (Profile profile : profiles) {
            if (profile.getEvent() != null) {
                EventBase<?, ?, ?, ?> event = EventRegistry.getEvent(profile.getEvent().getCode());
                // A code with no registered event or state is skipped.
                if (event != null) {
                    event.setEnabled(true);
                }
            }
            if (profile.getState() != null) {
                StateBase<?, ?, ?, ?, ?> state = StateRegistry.getState(profile.getState().getCode());
                if (state != null) {
                    state.setEnabled(true);
                }
            }
        }
        EventRegistry.getAllEvents().startAll(this);
        StateRegistry.getAllStates().startAll(this);
    }

    /** Runs each trigger queued in PendingEvents whose event an enabled profile uses. */
    public void runPendingEvents() {
        // Polls until the queue is empty. A trigger whose event no enabled profile uses is
        // dropped, not re-queued.
        for (TriggerResult result = PendingEvents.Companion.poll(); result != null; result = PendingEvents.Companion.poll()) {
            if (hasEvent(result.getEvent().getCode())) {
                // The -1 task lets each matching profile run its own task.
                triggerEvent(-1, result.getEvent(), result.getBundle());
            }
        }
    }

    /** Whether an enabled profile uses that event. */
    public boolean hasEvent(int code) {
        // Compares codes only, not the event's filter, which triggerEvent checks later.
        for (Profile profile : profiles) {
            if (profile.getEvent() != null && profile.getEvent().getCode() == code) {
                return true;
            }
        }
        return false;
    }

    /**
     * For each enabled profile whose event has the event's code and matches it (its args' filter),
     * runs the profile's task (or the task given, when it is 0 or more) with the bundle as the
     * task's variables.
     */
    public void triggerEvent(int task, Event event, Bundle bundle) {
        // The event is looked up once; if no event is registered for the code, no profile runs.
        EventBase<?, ?, ?, ?> registered = EventRegistry.getEvent(event.getCode());
        for (Profile profile : profiles) {
            if (profile.getEvent() != null && profile.getEvent().getCode() == event.getCode()
                    && registered != null && registered.matchesEvent(this, profile.getEvent(), event)) {
                Log2.log(TAG, "Event " + event.getCode() + " runs the task of profile " + profile.getName());
                // Example: two matching profiles with a given task 5 run task 5 twice, once per
                // profile.
                ExecuteService.runTask(this, task >= 0 ? task : profile.getTaskId(), bundle);
            }
        }
    }

    /**
     * Checks the states of that code of the enabled profiles; a profile whose state turns true runs
     * its task.
     */
    public void checkStates(Integer code) {
        StateBase<?, ?, ?, ?, ?> state = StateRegistry.getState(code);
        if (state == null) {
            return;
        }
        for (Profile profile : profiles) {
            StateTaskerContext configured = profile.getState();
            if (configured == null || configured.getCode() != code) {
                continue;
            }
            // Edge-triggered: add returns true only when the id was absent, so a state that stays
            // true runs its task once, and a false check clears the id. For example, checks of
            // true, true, false, true run the task twice.
            if (!state.checkState(this, configured)) {
                activeStates.remove(profile.getId());
            } else if (activeStates.add(profile.getId())) {
                Log2.log(TAG, "State " + code + " runs the task of profile " + profile.getName());
                ExecuteService.runTask(this, profile.getTaskId(), null);
            }
        }
    }

    /** Runs the runnable on the service's (main) thread. */
    public void post(Runnable runnable, String tag) {
        Log2.debug(TAG, "post from " + tag);
        // The tag only goes into the debug log line, and the runnable runs later on the main
        // looper.
        handler.post(runnable);
    }
}
