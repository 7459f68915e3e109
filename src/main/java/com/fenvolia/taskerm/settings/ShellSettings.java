/*
 * Implements settings access by running the settings command-line tool through ShellExecutor, with
 * the table chosen by the subclass's getNamespace string. Every key and value is single-quoted
 * before it is joined into the command line. Put and delete map any command result to true, and
 * get returns the command's string output as runWithStringResult gives it. Listing runs settings
 * list and parses each output line into a Setting.
 */
package com.fenvolia.taskerm.settings;

import android.content.Context;

import com.fenvolia.taskerm.util.ShellCommand;
import com.fenvolia.taskerm.util.ShellExecutor;
import com.fenvolia.taskerm.util.ShellResult;

import java.util.ArrayList;
import java.util.Collection;

import io.reactivex.Single;
import io.reactivex.functions.Function;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class ShellSettings extends SettingsAccessor {
    public abstract String getNamespace();

    public ShellSettings(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    @Override
    protected Single<Boolean> putSetting(String key, String value) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(value, "value");
        // Success means only that a ShellResult arrived, because PutResultToTrue ignores its
        // contents.
        Single single = ShellExecutor.INSTANCE.run(new ShellCommand("settings put " + getNamespace() + ' ' + shellQuote(key) + " " + shellQuote(value), true, 3000L)).map(PutResultToTrue.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(single, "Shell.run(ArgsShellComma\u2026true, 3000)).map { true }");
        return single;
    }

    @Override
    public Single<String> getSetting(String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        // The output is returned as runWithStringResult gives it, with no mapping of a missing
        // value to "" as in ContentResolverSettings.
        Single<String> runWithStringResult = ShellExecutor.INSTANCE.runWithStringResult(new ShellCommand("settings get " + getNamespace() + ' ' + shellQuote(key), true, 3000L));
        Intrinsics.checkExpressionValueIsNotNull(runWithStringResult, "Shell.runWithStringResul\u2026Table $key\", true, 3000))");
        return runWithStringResult;
    }

    @Override
    public Single<Boolean> deleteSetting(String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        Single single = ShellExecutor.INSTANCE.run(new ShellCommand("settings delete " + getNamespace() + ' ' + shellQuote(key), true, 3000L)).map(DeleteResultToTrue.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(single, "Shell.run(ArgsShellComma\u2026true, 3000)).map { true }");
        return single;
    }

    private static String shellQuote(String arg) {
        // Wraps the argument in single quotes and turns each embedded quote into '\'' (close,
        // escaped quote, reopen); for example, it's becomes 'it'\''s', so the shell passes it as
        // one word.
        return "'" + arg.replace("'", "'\\''") + "'";
    }

    public final String getListCommand() {
        return "settings list " + getNamespace();
    }

    @Override
    public Single<SettingList> getAllSettings() {
        Single single = ShellExecutor.INSTANCE.run(new ShellCommand(getListCommand(), true, 10000L)).map(new Function<ShellResult, SettingList>() {
            @Override
            public SettingList apply(ShellResult it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                SettingList settings = new SettingList();
                Iterable<String> lines = it.getLines();
                Collection<Setting> collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(lines, 10));
                // Every output line goes through parseSetting; lines it rejects become null and
                // are dropped by filterNotNull below.
                for (String line : lines) {
                    collection.add(ShellSettings.this.parseSetting(line));
                }
                settings.addAll(CollectionsKt.filterNotNull(collection));
                return settings;
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(single, "Shell.run(ArgsShellComma\u2026      }\n                }");
        return single;
    }

    // Parses a "key=value" line from "settings list"; lines without '=' give null
    public final Setting parseSetting(String line) {
        Intrinsics.checkParameterIsNotNull(line, "receiver$0");
        if (!StringsKt.contains(line, "=", false)) {
            return null;
        }
        // Splits at the first '=', so a=b=c gives key a and value b=c, and =x gives an empty key.
        int index = StringsKt.indexOf(line, "=", 0, false);
        String key = line.substring(0, index);
        Intrinsics.checkExpressionValueIsNotNull(key, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
        String value = line.substring(index + 1);
        Intrinsics.checkExpressionValueIsNotNull(value, "(this as java.lang.String).substring(startIndex)");
        // Mask 48 forces min 0 and max Integer.MAX_VALUE, and every listed entry is marked as a
        // flag whatever its value.
        return new Setting(getType(), key, value, true, 0, 0, 48, null);
    }
}
