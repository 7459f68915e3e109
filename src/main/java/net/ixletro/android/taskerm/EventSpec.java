/*
 * Holds one event type's fixed values and its args. The constructor unpacks the args from a flat
 * varargs list into four parallel arrays indexed by arg index. Every getter only reads these
 * arrays, so an arg index must be below getArgCount.
 */
package net.ixletro.android.taskerm;

/**
 * The definition of an event type. After the fixed values come the event's args, four values for
 * each in the order of the arg indexes: its arg type (ArgList.ARG_*), label string id, type name
 * (e.g. "apppakc") and flag.
 */
public class EventSpec extends Spec {
    private final int category;
    private final String helpName;
    private final String defaultName;
    private final boolean abortOption;
    private final int[] argTypes;
    private final int[] argLabelResIds;
    private final String[] argTypeNames;
    private final int[] argFlags;

    /**
     * Args come in groups of four, and count is args.length / 4; e.g. eight values give two args,
     * with arg 1's type at args[4]. A group whose values are not Integer, Integer, String, Integer
     * in that order throws ClassCastException while the spec is built.
     */
    public EventSpec(int code, int nameResId, int category, String helpName,
                     String defaultName, String extra2, boolean abortOption, boolean flag2, Object... args) {
        super(code, nameResId);
        this.category = category;
        this.helpName = helpName;
        this.defaultName = defaultName;
        this.abortOption = abortOption;
        // Values left over past the last whole group of four are ignored.
        int count = args.length / 4;
        argTypes = new int[count];
        argLabelResIds = new int[count];
        argTypeNames = new String[count];
        argFlags = new int[count];
        for (int i = 0; i < count; i++) {
            argTypes[i] = (Integer) args[i * 4];
            argLabelResIds[i] = (Integer) args[i * 4 + 1];
            argTypeNames[i] = (String) args[i * 4 + 2];
            argFlags[i] = (Integer) args[i * 4 + 3];
        }
    }

    public final int getCategory() {
        return category;
    }

    public final String getHelpName() {
        return helpName;
    }

    /** The name a new event of this type gets; null for none. */
    public final String getDefaultName() {
        return defaultName;
    }

    /** Whether the event can stop lower-priority profiles from seeing it. */
    public final boolean hasAbortOption() {
        return abortOption;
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

    public final String getArgTypeName(int index) {
        return argTypeNames[index];
    }

    public final int getArgFlag(int index) {
        return argFlags[index];
    }
}
