package net.ixletro.android.taskerm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvolia.taskerm.helper.edit.HelpViewHelper;

/**
 * Shows an HTML document from the app's assets; the "url" extra is its path there.
 */
public class HTMLView extends Activity {
    /** How the screen shows: over the whole screen or as a dialog. */
    public enum Style {
        Normal,
        Dialog
    }

    public static Intent createIntent(Context context, String docName, Style style) {
        return new Intent(context, HTMLView.class).putExtra("url", docName).putExtra("style", style.name());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and before any view exists, so the window takes
        // the dialog style.
        if (Style.Dialog.name().equals(getIntent().getStringExtra("style"))) {
            setTheme(android.R.style.Theme_DeviceDefault_Dialog);
        }
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        final HelpViewHelper helper = new HelpViewHelper(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The helper decides what to show, using isFileNotFound to tell a missing asset
                // apart from other errors.
                helper.handleLoadError(view, request, error, helper::isFileNotFound);
            }
        });
        webView.loadUrl("file:///android_asset/" + getIntent().getStringExtra("url"));
    }

    /** What a page shown with show is for. */
    public enum Level {
        Inform
    }

    /** Shows the page from the app's assets (e.g. "help/eh_index.html"); requestCode -1 asks no result. */
    public static void show(Activity activity, String docName, int requestCode, Level level) {
        activity.startActivityForResult(createIntent(activity, docName, Style.Normal).putExtra("level", level.name()), requestCode);
    }

    /** The page online, in that language: the help site (help_base_url) + lang + "/" + docName. */
    public String buildUrl(String lang, String docName) {
        // E.g. lang "de" and docName "index.html" give the base url followed by "de/index.html".
        return getString(R.string.help_base_url) + lang + "/" + docName;
    }
}
