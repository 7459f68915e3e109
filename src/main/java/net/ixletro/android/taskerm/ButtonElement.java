package net.ixletro.android.taskerm;

import java.util.HashMap;
import java.util.Map;

/**
 * A button: a text, and icons each set under a number.
 */
public class ButtonElement extends TextElement {
    private final Map<Integer, IconArg> icons = new HashMap<>();

    @Override
    public ElementType getType() { return ElementType.BUTTON; }

    public void setIcon(int which, IconArg icon) { icons.put(which, icon); }
}
