package net.ixletro.android.taskerm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.fenvolia.taskerm.rx.RxHelper;

/**
 * The app's service that runs tasks: started with the id of a task (EXTRA_TASK_ID) and, when
 * given, the task's variables (EXTRA_VARIABLES), it runs the task's actions in order off the main
 * thread.
 */
public class ExecuteService extends Service {
    private static final String TAG = "ExecuteService";
    public static final String EXTRA_TASK_ID = "task";
    public static final String EXTRA_VARIABLES = "variables";

    private Handler handler;

    /** Starts the service for that task; variables may be null. */
    public static void runTask(Context context, int taskId, Bundle variables) {
        context.startService(new Intent(context, ExecuteService.class)
                .putExtra(EXTRA_TASK_ID, taskId)
                .putExtra(EXTRA_VARIABLES, variables));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TaskEntry task = TaskerData.getRealData(this).getTaskById(intent.getIntExtra(EXTRA_TASK_ID, -1));
        if (task == null) {
            Log2.log(TAG, "No task " + intent.getIntExtra(EXTRA_TASK_ID, -1));
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        Bundle given = intent.getBundleExtra(EXTRA_VARIABLES);
        Bundle variables = given != null ? given : new Bundle();
        RxHelper.doInBackground(() -> {
            Log2.log(TAG, "Running task " + task.getName());
            for (Action action : task.getActions()) {
                runAction(action, variables);
            }
            handler.post(() -> stopSelf(startId));
        });
        return START_NOT_STICKY;
    }

    /** Runs one action of a task, with the task's variables. */
    protected void runAction(Action action, Bundle variables) {
        Log2.log(TAG, "Action " + action.getCode());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
