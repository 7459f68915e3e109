/*
 * For a given package, asks the package manager for the services in that package that handle the
 * voice interaction action or the speech recognition action. Each getter returns the first match
 * as a flattened component name, in package/class form.
 */
package com.fenvolia.taskerm.action.system;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.service.voice.VoiceInteractionService;
import android.speech.RecognitionService;

import java.util.List;

/**
 * Finds, among the installed packages, the services that make an app the device's assistant: its
 * voice interaction service and its speech recognizer, each as a flattened component name.
 */
public final class AssistantLookup {
    private final Context context;
    private final String app;

    public AssistantLookup(Context context, String app) {
        this.context = context;
        this.app = app;
    }

    /** The app's voice interaction service; null when it has none. */
    public String getAssistantService() {
        return find(VoiceInteractionService.SERVICE_INTERFACE);
    }

    /** The app's speech recognition service; null when it has none. */
    public String getVoiceService() {
        return find(RecognitionService.SERVICE_INTERFACE);
    }

    private String find(String serviceInterface) {
        // setPackage limits the query to the chosen app, and flags 0 asks for no extra detail.
        // When several services match, only the first one in the order the package manager returns
        // is used.
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(new Intent(serviceInterface).setPackage(app), 0);
        if (services.isEmpty()) {
            return null;
        }
        return services.get(0).serviceInfo.getComponentName().flattenToString();
    }
}
