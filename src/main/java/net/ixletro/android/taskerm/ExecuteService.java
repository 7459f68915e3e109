/*
 * Runs tasks and single actions in the background for callers that start it with runTask or
 * runAction. onStartCommand turns the intent into a list of actions, taken from the stored task or
 * from the one action's Bundle. It hands them to RxHelper.doInBackground with one shared variables
 * Bundle, and stops itself for that start when they are done. runAction looks up each action's
 * definition in ActionRegistry and runs its executor; the executors call back into the getters
 * below to read the action's args with variables replaced.
 */
package net.ixletro.android.taskerm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.action.ActionRegistry;
import com.fenvolia.taskerm.rx.RxHelper;

import java.util.List;

/**
 * The app's service that runs tasks and actions: started with the id of a task (EXTRA_TASK_ID) or
 * with one action (EXTRA_ACTION, the action's Bundle) and, when given, the task's variables
 * (EXTRA_VARIABLES), it runs the task's actions in order, or the action, off the main thread. Each
 * action runs through the executor its definition in ActionRegistry creates, which reads the
 * action's args through this service.
 */
public class ExecuteService extends Service {
    private static final String TAG = "ExecuteService";
    public static final String EXTRA_TASK_ID = "task";
    public static final String EXTRA_VARIABLES = "variables";
    public static final String EXTRA_ACTION = "action";

    public final Context context = this;
    private Handler handler;

    /** Starts the service for that task; variables may be null. */
    public static void runTask(Context context, int taskId, Bundle variables) {
        context.startService(new Intent(context, ExecuteService.class)
                .putExtra(EXTRA_TASK_ID, taskId)
                .putExtra(EXTRA_VARIABLES, variables));
    }

    /** Starts the service for one action; variables may be null. */
    public static void runAction(Context context, Action action, Bundle variables) {
        context.startService(new Intent(context, ExecuteService.class)
                .putExtra(EXTRA_ACTION, action.toBundle())
                .putExtra(EXTRA_VARIABLES, variables));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Main-thread handler; stopSelf is posted back here from the background work.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle actionBundle = intent.getBundleExtra(EXTRA_ACTION);
        // An action Bundle wins: the task is looked up only when no action was given, and a
        // missing task id reads as -1.
        TaskEntry task = actionBundle != null ? null : TaskerData.getRealData(this).getTaskById(intent.getIntExtra(EXTRA_TASK_ID, -1));
        List<Action> actions = task != null ? task.getActions() : actionBundle != null ? List.of(new Action(actionBundle)) : null;
        // With neither a task nor an action, the service logs, stops for this start only, and does
        // not ask to be restarted.
        if (actions == null) {
            Log2.log(TAG, "No task " + intent.getIntExtra(EXTRA_TASK_ID, -1));
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        Bundle given = intent.getBundleExtra(EXTRA_VARIABLES);
        // Every action of this run gets the same Bundle instance, or a new empty one when the
        // caller passed none.
        Bundle variables = given != null ? given : new Bundle();
        RxHelper.doInBackground(() -> {
            Log2.log(TAG, "Running " + (task != null ? "task " + task.getName() : "action"));
            for (Action action : actions) {
                // The task is null when a single action is run.
                action.setTask(task);
                // Each action runs in turn, whatever the previous one returned.
                runAction(action, variables);
            }
            // stopSelf(startId) stops the service only if no later start has arrived, so one run
            // finishing does not cut short another.
            handler.post(() -> stopSelf(startId));
        });
        return START_NOT_STICKY;
    }

    /**
     * Runs one action with the task's variables through its definition's executor; gives the
     * executor's result code (-5 done, -3 failed), or -3 for a code no action has.
     */
    protected int runAction(Action action, Bundle variables) {
        Log2.log(TAG, "Action " + action.getCode());
        ActionBase<?, ?, ?> definition = ActionRegistry.getAction(action.getCode());
        if (definition == null) {
            Log2.log(TAG, "No action " + action.getCode());
            return -3;
        }
        return definition.createExecutor(this, action, variables).execute();
    }

    /** The selected choice of the action's int arg (its stored number). */
    public int getSelectedIndex(Action action, int index) {
        return action.getIntArg(index).getIntValue();
    }

    /** The action's text arg with its variables replaced (local ones from taskVars). */
    public String getArgValue(Action action, int index, Bundle taskVars) {
        return VariableUtil.replaceVariables(this, action.getStringArg(index).getValue(), taskVars);
    }

    public Boolean getBooleanArg(Action action, int index) {
        return action.getBoolArg(index).getValue();
    }

    /**
     * Any arg as text: a text arg with its variables replaced, an app arg's packages separated by
     * commas, a number arg resolved.
     */
    public String getArgString(Action action, int index, Bundle taskVars) {
        switch (action.getArgType(index)) {
            case ArgList.ARG_STRING:
                return getArgValue(action, index, taskVars);
            case ArgList.ARG_APP:
                return String.join(",", action.getAppArg(index).getPackages());
            default:
                // Any other arg type is read as a number, resolved with the variables; the result
                // is null when it does not resolve.
                Integer value = action.getIntArg(index).resolveInt(this, taskVars);
                return value != null ? value.toString() : null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
