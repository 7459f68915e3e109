package net.ixletro.android.taskerm;

/**
 * The definition of an action type: code, name, category, flags and help name, then the action's
 * args, four values for each in the order of the arg indexes (its arg type ArgList.ARG_*, label
 * string id, type name and flag, as in EventSpec), and last the lowest Android API level the
 * action runs on.
 */
public class ActionSpec extends Spec {
    private final int[] argTypes;
    private final int[] argLabelResIds;
    private final String[] argTypeNames;
    private final int minApi;

    public ActionSpec(int code, int nameResId, int category, int flags, String helpName, Object... args) {
        super(code, nameResId);
        argTypes = new int[(args.length - 1) / 4];
        argLabelResIds = new int[argTypes.length];
        argTypeNames = new String[argTypes.length];
        for (int i = 0; i < argTypes.length; i++) {
            argTypes[i] = (Integer) args[i * 4];
            argLabelResIds[i] = (Integer) args[i * 4 + 1];
            argTypeNames[i] = (String) args[i * 4 + 2];
        }
        minApi = (Integer) args[args.length - 1];
    }

    public final int getArgCount() {
        return argTypes.length;
    }

    public final int getArgType(int index) {
        return argTypes[index];
    }

    public final int getArgLabelResId(int index) {
        return argLabelResIds[index];
    }

    /** The kind of value the arg holds, which says the picker its row offers (e.g. "adbcmd"). */
    public final String getArgTypeName(int index) {
        return argTypeNames[index];
    }

    public final int getMinApi() {
        return minApi;
    }
}
