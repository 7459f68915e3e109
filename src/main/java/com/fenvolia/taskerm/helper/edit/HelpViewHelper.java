/*
 * Reacts to failed help page loads in an HTMLView. handleLoadError reads the "url" intent extra,
 * acts only on relative "help/" pages, and then either redirects a missing local file to the
 * English online page, offers to report a missing English page, or, when the caller's isError test
 * passes, falls back to English. isFileNotFound is an error test that a caller can pass as isError
 * for WebResourceError values.
 */
package com.fenvolia.taskerm.helper.edit;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.fenvolia.taskerm.dialog.DialogMessageState;
import com.fenvolia.taskerm.dialog.TaskerDialogsKt;
import com.fenvolia.taskerm.helper.SensorRxHelper;
import com.fenvolia.taskerm.util.StringUtils;
import com.fenvolia.taskerm.util.SystemServices;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import net.ixletro.android.taskerm.HTMLView;
import net.ixletro.android.taskerm.R;

public final class HelpViewHelper extends SensorRxHelper {
    /**
     * The hosting screen supplies the intent extra, URL building and the context used for toasts
     * and dialogs.
     */
    private final HTMLView htmlView;

    public HelpViewHelper(HTMLView htmlView) {
        super(htmlView);
        this.htmlView = htmlView;
    }

    /**
     * Static accessor that gives the nested dialog handler access to the private htmlView.
     */
    public static final HTMLView access$getHtmlView$p(HelpViewHelper $this) {
        return $this.htmlView;
    }

    /**
     * Does nothing if the intent has no "url" extra, so the page only changes when a help path was
     * requested.
     */
    private final void loadEnglishUrl(WebView webView) {
        String url = this.htmlView.getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(this.htmlView.buildUrl("en", url));
        }
    }

    /**
     * The generic t and isError pair lets callers pass different error objects (for example a
     * WebResourceError with isFileNotFound) while sharing one redirect policy.
     */
    public final <T> void handleLoadError(WebView webView, WebResourceRequest request, T t, Function1<? super T, Boolean> isError) {
        String helpUrl = this.htmlView.getIntent().getStringExtra("url");
        // Null, empty, or non-help URLs fall through with no action.
        if (helpUrl != null && !TextUtils.isEmpty(helpUrl)) {
            if (StringsKt.startsWith(helpUrl, "help/", false)) {
                String requestUrl = null;
                if (request != null) {
                    Uri url = request.getUrl();
                    if (url != null) {
                        requestUrl = url.toString();
                    }
                }
                // Without a request URL the failing resource is unknown, so nothing is done.
                if (requestUrl != null) {
                    // A missing bundled file is redirected straight away, without consulting
                    // isError.
                    if (StringsKt.startsWith(requestUrl, "file://", false)) {
                        StringUtils.showToast("Local help file not found, redirecting to online help.", this.htmlView);
                        loadEnglishUrl(webView);
                        return;
                    }
                    // A failure on an English page has no further fallback, so the user is asked
                    // instead; this check runs before isError, so English failures never reach the
                    // redirect branch.
                    if (StringsKt.contains(requestUrl, "/en/", false)) {
                        // Asks the user to report the missing help page if they confirm the dialog.
                        final class MissingHelpHandler extends Lambda implements Function1 {
                            MissingHelpHandler() {
                                super(1);
                            }

                            @Override
                            public Object invoke(Object obj) {
                                showMissingHelpDialog((DialogMessageState) obj);
                                return Unit.INSTANCE;
                            }

                            public final void showMissingHelpDialog(DialogMessageState result) {
                                // Cancelling the dialog ends the flow without showing the alert.
                                if (!result.isOk()) {
                                    return;
                                }
                                SystemServices.showAlert(HelpViewHelper.access$getHtmlView$p(HelpViewHelper.this), "Missing Help", "Please add the help file for '" + helpUrl + "'.\n\nThanks in advance!", null, 4, null);
                            }
                        }
                        // The dialog's result is delivered asynchronously to MissingHelpHandler
                        // through showDialog.
                        showDialog(TaskerDialogsKt.dialogOkCancel(this.htmlView, R.string.ml_help_this_screen, R.string.dc_help_doesnt_exist_contact_developer), (Function1) new MissingHelpHandler());
                        return;
                    } else if (isError.invoke(t).booleanValue()) {
                        StringUtils.showToast("Help not found, redirecting to english.", this.htmlView);
                        webView.loadUrl(this.htmlView.buildUrl("en", helpUrl));
                        loadEnglishUrl(webView);
                        return;
                    } else {
                        return;
                    }
                }
                return;
            }
        }
    }

    /**
     * Returns true only when the error description exists and contains "ERR_FILE_NOT_FOUND"; a
     * null description gives false.
     */
    public final boolean isFileNotFound(WebResourceError error) {
        CharSequence description = error.getDescription();
        boolean notFound = false;
        if (!(description == null || (description = description.toString()) == null)) {
            if (StringsKt.contains(description, (CharSequence) "ERR_FILE_NOT_FOUND", false)) {
                notFound = true;
            }
        }
        return notFound;
    }
}
