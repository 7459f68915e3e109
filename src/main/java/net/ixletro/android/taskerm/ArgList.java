package net.ixletro.android.taskerm;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The args of an event, state or action, by index. Each index holds one kind of arg, told by
 * getArgType.
 */
public abstract class ArgList {
    public static final int ARG_INT = 0;
    public static final int ARG_STRING = 1;
    public static final int ARG_APP = 2;
    public static final int ARG_BOOL = 3;
    public static final int ARG_PLUGIN = 5;

    private final List<Object> args = new ArrayList<>();

    public abstract String getName(Context context);

    public final int getArgCount() {
        return args.size();
    }

    /** One of the ARG_* values; -1 for an index that holds no arg. */
    public final int getArgType(int index) {
        Object arg = args.get(index);
        if (arg instanceof TextArg) return ARG_INT;
        if (arg instanceof StringArg) return ARG_STRING;
        if (arg instanceof AppArg) return ARG_APP;
        if (arg instanceof BoolArg) return ARG_BOOL;
        if (arg instanceof PluginConfig) return ARG_PLUGIN;
        return -1;
    }

    public final BoolArg getBoolArg(int index) {
        return (BoolArg) args.get(index);
    }

    public final TextArg getIntArg(int index) {
        return (TextArg) args.get(index);
    }

    public final TextArg getTextArg(int index) {
        return getIntArg(index);
    }

    public final StringArg getStringArg(int index) {
        return (StringArg) args.get(index);
    }

    public final StringArg getVariableArg(int index) {
        return getStringArg(index);
    }

    public final AppArg getAppArg(int index) {
        return (AppArg) args.get(index);
    }

    public final PluginConfig getPluginConfig(int index) {
        return (PluginConfig) args.get(index);
    }

    public final void setArgText(int index, String value) {
        getStringArg(index).setValue(value);
    }

    public final void setArgInt(int index, int value) {
        getIntArg(index).setValue(value);
    }

    public final void setArgBool(int index, boolean value) {
        getBoolArg(index).setValue(value);
    }

    public final void setArgBundle(int index, Bundle value) {
        getPluginConfig(index).setBundle(value);
    }

    /** Puts a new, unset arg of that type at the index, growing the list to reach it. */
    public final Object newArg(int index, int type) {
        Object arg;
        switch (type) {
            case ARG_INT: arg = new TextArg(); break;
            case ARG_STRING: arg = new StringArg(); break;
            case ARG_APP: arg = new AppArg(); break;
            case ARG_BOOL: arg = new BoolArg(); break;
            case ARG_PLUGIN: arg = new PluginConfig(); break;
            default: throw new IllegalArgumentException("arg type " + type);
        }
        while (args.size() <= index) {
            args.add(null);
        }
        args.set(index, arg);
        return arg;
    }

    protected final void clearArgs() {
        args.clear();
    }

    /** Each arg as "arg<index>": a Bundle with its "type" and its value. */
    protected final void putArgs(Bundle bundle) {
        for (int i = 0; i < args.size(); i++) {
            Object arg = args.get(i);
            if (arg == null) continue;
            Bundle b = new Bundle();
            b.putInt("type", getArgType(i));
            if (arg instanceof TextArg) {
                TextArg t = (TextArg) arg;
                b.putBoolean("set", t.isSet());
                b.putInt("value", t.getIntValue());
                b.putString("text", t.getText());
            } else if (arg instanceof StringArg) {
                b.putString("value", ((StringArg) arg).getValue());
            } else if (arg instanceof AppArg) {
                b.putStringArrayList("value", new ArrayList<>(((AppArg) arg).getPackages()));
            } else if (arg instanceof BoolArg) {
                b.putBoolean("set", ((BoolArg) arg).isSet());
                b.putBoolean("value", ((BoolArg) arg).getValue());
            } else {
                b.putBundle("value", ((PluginConfig) arg).getBundle());
            }
            bundle.putBundle("arg" + i, b);
        }
    }

    /** Reads the args putArgs wrote, over the ones already there. */
    protected final void readArgs(Bundle bundle) {
        for (String key : bundle.keySet()) {
            if (!key.startsWith("arg")) continue;
            int index = Integer.parseInt(key.substring(3));
            Bundle b = bundle.getBundle(key);
            Object arg = newArg(index, b.getInt("type"));
            if (arg instanceof TextArg) {
                if (b.getString("text") != null) ((TextArg) arg).setText(b.getString("text"));
                else if (b.getBoolean("set")) ((TextArg) arg).setValue(b.getInt("value"));
            } else if (arg instanceof StringArg) {
                ((StringArg) arg).setValue(b.getString("value"));
            } else if (arg instanceof AppArg) {
                ((AppArg) arg).getPackages().addAll(b.getStringArrayList("value"));
            } else if (arg instanceof BoolArg) {
                if (b.getBoolean("set")) ((BoolArg) arg).setValue(b.getBoolean("value"));
            } else {
                ((PluginConfig) arg).setBundle(b.getBundle("value"));
            }
        }
    }

    /** The app arg at index takes the packages of the app list a picker gave ("packages"). */
    public final void setArgInt(int index, Bundles value) {
        AppArg arg = getAppArg(index);
        arg.clear();
        arg.getPackages().addAll(value.toBundle().getStringArrayList("packages"));
    }
}
