package net.ixletro.android.taskerm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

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
        if (Style.Dialog.name().equals(getIntent().getStringExtra("style"))) {
            setTheme(android.R.style.Theme_DeviceDefault_Dialog);
        }
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl("file:///android_asset/" + getIntent().getStringExtra("url"));
    }
}
