/*
 * Makes a chosen app the device assistant by writing secure settings. run reads the app from the
 * first action variable and finds its assistant and voice services through AssistantLookup. It
 * then passes those services to applyAssistantSettings. The assistant service is written to both
 * the assistant key and the voice interaction key. The voice recognition key is written only if
 * that first write succeeds and a voice service was found.
 */
package com.fenvolia.taskerm.action.system;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.helper.action.ActionHelper;
import com.fenvolia.taskerm.helper.action.base.AssistantInput;
import com.fenvolia.taskerm.helper.action.base.SettingsActionBase;
import com.fenvolia.taskerm.settings.Setting;
import com.fenvolia.taskerm.settings.SettingsNamespace;
import com.fenvolia.taskerm.util.ActionResult;
import com.fenvolia.taskerm.util.ActionResults;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;

public final class SetAssistantAction extends SettingsActionBase<AssistantInput> {
    // Making an app the assistant turns it on.
    private boolean enabled = true;

    public SetAssistantAction(ExecuteService service, Action action, ActionBase<AssistantInput, ?, ?> actionBase) {
        // The null fourth argument is paired with mask 8, whose bit marks that argument to take
        // the base class's default.
        super(service, action, actionBase, null, 8, null);
    }

    @Override
    public ActionResult run(AssistantInput input) {
        String app = getVar(0, String.class, false);
        // A null or empty app name stops here, before any lookup or settings write.
        if (app == null || app.length() == 0) {
            return ActionResults.error("Have to provide an app to be an assistant");
        }

        final AssistantLookup assistantLookup = new AssistantLookup(getService(), app);
        final String assistantService = assistantLookup.getAssistantService();
        if (assistantService != null) {
           return applyAssistantSettings(assistantService, assistantLookup.getVoiceService());
        } else {
            return ActionResults.error("Couldn't find assistant for the selected app");
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    private ActionResult applyAssistantSettings(String assistantService, String voiceService) {
        getService().getContentResolver();
        // Both keys get the same service value. If this write fails, its result is returned and
        // the recognition key is not written.
        ActionResult assistantSetResult = applySettings(new Setting[]{
                new Setting(SettingsNamespace.Secure, "assistant", assistantService, false, 0, 0, 48, null),
                new Setting(SettingsNamespace.Secure, "voice_interaction_service", assistantService, false, 0, 0, 48, null)
        }, false);

        if (!assistantSetResult.isSuccess()) {
            return assistantSetResult;
        }

        // An app without a voice service still succeeds, with only the two assistant keys written.
        if(voiceService == null) return assistantSetResult;

        return applySettings(new Setting[]{
                new Setting(SettingsNamespace.Secure, "voice_recognition_service", voiceService, false, 0, 0, 48, null)
        }, false);
    }
}
