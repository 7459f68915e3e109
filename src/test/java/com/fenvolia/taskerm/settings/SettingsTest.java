/*
 * Exercises the settings helpers through both of their access paths. Reads and writes are blocking
 * Rx calls, and the third SettingDefinition argument picks the path: false uses Robolectric's
 * content resolver, true runs the shell stubs. The tests check several behaviours: each path keeps
 * its own store, a deleted key reads differently per path, and the toggle marker flips only 0 and
 * 1. They also check that SDK ranges make a definition unavailable, that listing and diffing work,
 * and that a listener re-registers when the variable naming its key changes.
 */
package com.fenvolia.taskerm.settings;

import static com.fenvolia.taskerm.settings.SecureSettingsKt.getSettingBoolean;
import static com.fenvolia.taskerm.settings.SecureSettingsKt.getSettingString;
import static com.fenvolia.taskerm.settings.SecureSettingsKt.isSettingPresent;
import static com.fenvolia.taskerm.settings.SecureSettingsKt.setSecureSetting;
import static com.fenvolia.taskerm.settings.SettingsAccessorsKt.create;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import net.ixletro.android.taskerm.VariableUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The content path runs on Robolectric's settings; the shell path (isFlag, or a rooted list) runs
 * stubs/bin's su and settings, which the surefire run puts on PATH.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * blockingGet returns the stored string, or rethrows the Single's error.
     */
    private String read(SettingDefinition definition) {
        return getSettingString(context, definition).blockingGet();
    }

    /**
     * Returns whether the write succeeded. A failed Single is rethrown here, which the toggle
     * tests catch with assertThrows.
     */
    private boolean write(SettingDefinition definition, String value) {
        return setSecureSetting(context, new Setting(definition, value)).blockingGet();
    }

    @Test
    public void readsWritesTestsAndDeletesEachNamespaceThroughContentResolverAndShell() {
        // Every namespace is run first through the content resolver and then through the shell.
        for (boolean root : new boolean[]{false, true}) {
            for (SettingsNamespace namespace : SettingsNamespace.values()) {
                // The apostrophe and space in the key, and the space, semicolon and dollar in the
                // value, must all survive the shell path unchanged.
                SettingDefinition definition = new SettingDefinition(namespace, "tm key's", root);
                assertTrue(write(definition, "a b;$x"));
                assertEquals("a b;$x", read(definition));
                // each path keeps its own store: the shell's write is not in the content resolver
                assertEquals(root ? "" : "a b;$x", read(new SettingDefinition(namespace, "tm key's")));
                // A non-numeric value reads as false.
                assertFalse(getSettingBoolean(context, definition).blockingGet());
                // Presence is asked with an empty value and still answered true, since the key
                // holds a value.
                assertTrue(isSettingPresent(context, new Setting(definition, "")).blockingGet());
                // Reading again after the boolean and presence checks returns the same value, so
                // those checks leave it alone.
                assertEquals("a b;$x", read(definition));
                write(definition, "1");
                // After "1" is written, the same key reads as true.
                assertTrue(getSettingBoolean(context, definition).blockingGet());
                create(context, namespace, root).deleteSetting(definition.getKey()).blockingGet();
                // After deletion the content path reads an empty string, while the shell path
                // reads the text "null".
                assertEquals(root ? "null" : "", read(definition));
                assertFalse(isSettingPresent(context, new Setting(definition, "")).blockingGet());
            }
        }
    }

    @Test
    public void toggleFlipsZeroAndOneAndRefusesAnyOtherValue() {
        // Writing this marker instead of a value flips the stored 0 or 1.
        String toggle = SecureSettingsKt.getToggleMarker();
        for (boolean root : new boolean[]{false, true}) {
            SettingDefinition definition = new SettingDefinition(SettingsNamespace.Secure, "tm_toggle", root);
            // Starting from "0", one toggle gives "1" and the next gives "0" again.
            write(definition, "0");
            assertTrue(write(definition, toggle));
            assertEquals("1", read(definition));
            write(definition, toggle);
            assertEquals("0", read(definition));
            // With "2" stored the toggle throws SettingToggleException and leaves "2" in place.
            write(definition, "2");
            assertThrows(SettingToggleException.class, () -> write(definition, toggle));
            assertEquals("2", read(definition));
            // A missing key is refused the same way.
            create(context, SettingsNamespace.Secure, root).deleteSetting("tm_toggle").blockingGet();
            assertThrows(SettingToggleException.class, () -> write(definition, toggle));
            assertEquals(root ? "null" : "", read(definition));
        }
    }

    @Test
    public void definitionOutsideItsSdkRangeIsUnavailable() {
        // Bounds are inclusive. The run's SDK level is outside 36 and up and outside 0 to 34, but
        // is accepted by 35 to 35, as the last assertion shows.
        SettingDefinition newer = new SettingDefinition(SettingsNamespace.Global, "tm_sdk", false, 36, Integer.MAX_VALUE);
        SettingDefinition older = new SettingDefinition(SettingsNamespace.Global, "tm_sdk", true, 0, 34);
        // An unavailable definition throws at the call itself, before any Single exists, for both
        // reads and writes.
        assertThrows(SecureSettingUnavailableException.class, () -> getSettingString(context, newer));
        assertThrows(SecureSettingUnavailableException.class, () -> setSecureSetting(context, new Setting(older, "1")));
        // The boolean read is the exception: it answers false instead of throwing.
        assertFalse(getSettingBoolean(context, older).blockingGet());
        assertTrue(write(new SettingDefinition(SettingsNamespace.Global, "tm_sdk", false, 35, 35), "1"));
    }

    @Test
    public void listsOneNamespaceOrAllMergedSortedAndReportsChanges() {
        // All three writes use the shell path, so the rooted listings below see them.
        write(new SettingDefinition(SettingsNamespace.Global, "tm_b", true), "1");
        write(new SettingDefinition(SettingsNamespace.Secure, "tm_a", true), "x");
        SettingDefinition system = new SettingDefinition(SettingsNamespace.System, "tm_c", true);
        write(system, "2");

        // rooted (the su stub runs): the shell's lists
        SettingList secure = SettingList.Companion.loadSettings(context, SettingsNamespace.Secure).blockingGet();
        assertTrue(secure.contains(new Setting(SettingsNamespace.Secure, "tm_a", "x", true, 0, 0, 48, null)));
        // Loading a single namespace returns only that namespace's settings.
        for (Setting setting : secure) assertEquals(SettingsNamespace.Secure, setting.getType());

        // A null namespace loads and merges all three. Since tm_a, tm_b and tm_c sort by key, both
        // the namespace order and the key sort checked below hold together.
        SettingList all = SettingList.Companion.loadSettings(context, null).blockingGet();
        List<String> names = new ArrayList<>();
        for (Setting setting : all) names.add(setting.getType() + ":" + setting.getKey());
        assertTrue(names.indexOf("Secure:tm_a") < names.indexOf("Global:tm_b"));
        assertTrue(names.indexOf("Global:tm_b") < names.indexOf("System:tm_c"));
        // Every adjacent pair of keys in the merged list is in order, whatever namespace each came
        // from.
        for (int i = 1; i < all.size(); i++) assertTrue(all.get(i - 1).getKey().compareTo(all.get(i).getKey()) <= 0);

        write(system, "3");
        // changesFrom compares the fresh load against the earlier list. Only tm_c changed, from
        // "2" to "3", so there is exactly one difference, quoted in its text.
        SettingsDifferences changes = SettingList.Companion.loadSettings(context, null).blockingGet().changesFrom(all).blockingGet();
        assertEquals(1, changes.size());
        assertEquals("'tm_c': from '2' to '3'", changes.get(0).toString());

        // not rooted: the content resolver lists the namespace's known keys that have a value
        Settings.System.putString(context.getContentResolver(), "screen_off_timeout", "60000");
        SettingList content = SettingsAccessorsKt.create(context, SettingsNamespace.System, false).getAllSettings().blockingGet();
        assertTrue(content.contains(new Setting(SettingsNamespace.System, "screen_off_timeout", "60000", false, 0, 0, 48, null)));
        // Keys without a value are left out of the content listing.
        for (Setting setting : content) assertFalse(setting.getValue().isEmpty());
    }

    @Test
    public void watchedChangesReachCallbackAndVariableNamesReRegister() {
        ContentResolver resolver = context.getContentResolver();
        // The listener is keyed through %TMKEY, which holds the setting's name.
        Settings.System.putString(resolver, "tm_watch_a", "1");
        VariableUtil.setVariable(context, "%TMKEY", "tm_watch_a", true, null, "test");
        SettingListener listener = new SettingListener(context);
        List<String> events = new ArrayList<>();
        listener.addListener(new SettingDefinition(SettingsNamespace.System, VariableUtil.replaceVariables(context, "%TMKEY"), false), 0, "%TMKEY");
        // Starting reports the current value at once with the listener's index, as
        // "tm_watch_a=1@0", and every later change reports again.
        listener.startListening(event -> {
            events.add(event.getSetting().getKey() + "=" + event.getValue() + "@" + event.getIndex());
            return Unit.INSTANCE;
        }, error -> Unit.INSTANCE);
        assertEquals(List.of("tm_watch_a=1@0"), events);
        Settings.System.putString(resolver, "tm_watch_a", "2");
        assertEquals("tm_watch_a=2@0", events.get(events.size() - 1));

        VariableUtil.setVariable(context, "%TMKEY", "tm_watch_b", true, null, "test");
        // After %TMKEY names tm_watch_b, refreshListenersFor moves the one listener to the new
        // key. From then on tm_watch_a's changes are ignored and tm_watch_b's are reported.
        listener.refreshListenersFor("%TMKEY");
        assertEquals(1, listener.getSize());
        Settings.System.putString(resolver, "tm_watch_b", "b");
        Settings.System.putString(resolver, "tm_watch_a", "3");
        assertEquals(List.of("tm_watch_a=1@0", "tm_watch_a=2@0", "tm_watch_b=b@0"), events);

        // Removal by definition and index succeeds and leaves no listeners.
        assertTrue(listener.removeListener(new SettingDefinition(SettingsNamespace.System, "tm_watch_b"), 0));
        assertFalse(listener.getHasListeners());
        listener.addListener(new SettingDefinition(SettingsNamespace.System, "tm_watch_a"), 1, "tm_watch_a");
        // clearListeners also drops the listener just added, so neither of the next writes reaches
        // the callback and only the three earlier events remain.
        listener.clearListeners();
        Settings.System.putString(resolver, "tm_watch_b", "c");
        Settings.System.putString(resolver, "tm_watch_a", "4");
        assertEquals(3, events.size());
    }
}
