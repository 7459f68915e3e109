package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.Toast;

/**
 * The user's settings, kept in the app's preferences. The getters that take no context read the
 * preferences last opened with getPrefs; before that they give the defaults.
 */
public final class Settings2 {
    private Settings2() {
    }

    /** Whether built-in scenes are scaled from their 480x800 reference to the scene size. */
    public static final String PREF_SCALE_SCENES = "scaleScenes";
    /** The scene size, in pixels, portrait; the device's screen when unset. */
    public static final String PREF_SCENE_WIDTH = "sceneWidth";
    public static final String PREF_SCENE_HEIGHT = "sceneHeight";

    /** Built-in scenes are laid out in pixels of a 480x800 screen, 1.5 pixels to a dp. */
    private static final float REFERENCE_DENSITY = 1.5f;

    private static SharedPreferences prefs;

    public static SharedPreferences getPrefs(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        return prefs;
    }

    public static boolean shouldScaleScenes() {
        return prefs != null && prefs.getBoolean(PREF_SCALE_SCENES, false);
    }

    public static int getSceneWidth() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int def = Math.min(dm.widthPixels, dm.heightPixels);
        return prefs == null ? def : prefs.getInt(PREF_SCENE_WIDTH, def);
    }

    public static int getSceneHeight() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int def = Math.max(dm.widthPixels, dm.heightPixels);
        return prefs == null ? def : prefs.getInt(PREF_SCENE_HEIGHT, def);
    }

    /** Whether the user accepted the app's terms (util's showDisclaimer); imports need it. */
    public static final String PREF_TERMS_ACCEPTED = "termsAccepted";

    public static boolean isTermsAccepted(Context context) {
        return getPrefs(context).getBoolean(PREF_TERMS_ACCEPTED, false);
    }

    public static void setTermsAccepted(Context context, boolean accepted) {
        getPrefs(context).edit().putBoolean(PREF_TERMS_ACCEPTED, accepted).apply();
    }

    /** Shows an error's message to the user; on the main thread. */
    public static void showError(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** On the main thread. */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** The device's id (Android's ANDROID_ID). */
    public static String getDeviceId(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    /** A size in dp as pixels of the scene reference screen, truncated. */
    public static int getScaledSize(int size) {
        return (int) (REFERENCE_DENSITY * size);
    }
}
