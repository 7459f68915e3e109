/*
 * Edits event arguments. Events come from the event registry, each event builds its own argument
 * helper, and NFC fields are filled in by scanning a tag. The two NFC methods differ only in the
 * target field index and the function that turns a tag into text. Both hand the scan to
 * NfcTagRunnable on a background thread. offerPixelSqueezeAssist writes the assist gesture setting
 * directly when permission allows; otherwise it shows a reminder that opens a help page on OK.
 */
package com.fenvolia.taskerm.helper.edit;

import io.reactivex.functions.Consumer;

import android.os.Build;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Spinner;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.fenvolia.taskerm.monitor.ConfigurableMap;
import com.fenvolia.taskerm.dialog.DialogMessageState;
import com.fenvolia.taskerm.dialog.TaskerDialogsKt;
import com.fenvolia.taskerm.event.EventBase;
import com.fenvolia.taskerm.event.AllEvents;
import com.fenvolia.taskerm.event.EventRegistry;
import com.fenvolia.taskerm.helper.ArgsEditHelper;
import com.fenvolia.taskerm.helper.EditHelper;
import com.fenvolia.taskerm.nfc.NFCTagTasker;
import com.fenvolia.taskerm.util.PermissionChecker;
import com.fenvolia.taskerm.util.ResourceMessageSource;
import com.fenvolia.taskerm.util.SystemServices;

import net.ixletro.android.taskerm.Event;
import net.ixletro.android.taskerm.EventEdit;
import net.ixletro.android.taskerm.EventSpec;
import net.ixletro.android.taskerm.R;

/**
 * Argument editing for events, backed by EventRegistry.getAllEvents.
 */
public final class EventHelper extends ArgsEditHelper<EventBase<?, ?, ?, ?>, Event, EventSpec, ConfigurableMap<EventBase<?, ?, ?, ?>, Event, EventSpec>, EventEdit> {
    public EventHelper(EventEdit activity) {
        super(activity);
        Intrinsics.checkParameterIsNotNull(activity, "activity");
    }

    @Override
    public ConfigurableMap getAllConfigurables() {
        return (ConfigurableMap) getResult();
    }

    public AllEvents getResult() {
        return EventRegistry.getAllEvents();
    }

    @Override
    public EditHelper<Event, ?, EventEdit> createArgHelper(EventEdit activity, EventBase<?, ?, ?, ?> configurable) {
        Intrinsics.checkParameterIsNotNull(activity, "receiver$0");
        Intrinsics.checkParameterIsNotNull(configurable, "configurable");
        // The event itself decides which helper edits its arguments.
        return configurable.createHelper(activity);
    }

    public final void bindArgViews(Spinner[] argSpinners, EditText[] argEditTextViews) {
        Intrinsics.checkParameterIsNotNull(argSpinners, "argSpinners");
        Intrinsics.checkParameterIsNotNull(argEditTextViews, "argEditTextViews");
        // Passes false and null for the remaining options of the shared binder.
        bindArgViews(argSpinners, argEditTextViews, false, null);
    }

    private final void runNfcAction(EditText[] editTextViews, int indexOfElement, Function1<? super NFCTagTasker, String> transform) {
        // Runs in the background because the scan blocks until a tag is read.
        runInBackground(new NfcTagRunnable(this, transform, editTextViews, indexOfElement));
    }

    public final void bindTagIds(EditText[] editTextViews) {
        Intrinsics.checkParameterIsNotNull(editTextViews, "argEditTextViews");
        // Tag ids go to field 0; descriptions, below, go to field 1.
        runNfcAction(editTextViews, 0, (Function1) TagIdLookup.INSTANCE);
    }

    public final void bindTagDescriptions(EditText[] editTextViews) {
        Intrinsics.checkParameterIsNotNull(editTextViews, "argEditTextViews");
        runNfcAction(editTextViews, 1, (Function1) TagDescriptionLookup.INSTANCE);
    }

    public final boolean isAssistGestureEnabled() {
        // Only the exact string "1" counts as enabled. A missing setting reads as null and gives
        // false.
        return Intrinsics.areEqual(Settings.Secure.getString(getActivity().getContentResolver(), "assist_gesture_any_assistant"), "1");
    }

    public final void offerPixelSqueezeAssist() {
        String MODEL = Build.MODEL;
        if (MODEL == null) {
            return;
        }
        // The model name match is case-sensitive because ignoreCase is false. Other devices, and a
        // gesture that is already enabled, leave everything unchanged.
        if (!StringsKt.contains(MODEL, "Pixel", false)) {
            return;
        }
        if (isAssistGestureEnabled()) {
            return;
        }
        // With permission granted, the setting is written directly and no dialog appears.
        // Otherwise the user is asked, and on OK a web page is opened.
        if (PermissionChecker.Companion.checkDefaults(PermissionChecker.Companion, getContext(), 0, 2, null).isGranted()) {
            Settings.Secure.putString(getActivity().getContentResolver(), "assist_gesture_any_assistant", "1");
            return;
        }
        subscribe(TaskerDialogsKt.showReminder(getActivity(), R.string.en_assist, R.string.dc_pixel_squeeze_assist, new ResourceMessageSource(getActivity(), R.string.dc_pixel_squeeze_assist)), new Consumer() {
            @Override
            public void accept(Object o) {
                accepts((DialogMessageState) o);
            }

            public final void accepts(DialogMessageState it) {
                Intrinsics.checkParameterIsNotNull(it, "result");
                if (!it.isOk()) {
                    return;
                }
                SystemServices.openUrl(getActivity(), "https://www.xda-developers.com/android-q-google-pixel-2-pixel-3-remap-active-edge/", false, false, false, 14, null);
            }
        });
    }
}
