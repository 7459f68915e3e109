/*
 * isOn is false for both Off and Toggle, so a Toggle has to be caught with isToggle first.
 */
package net.ixletro.android.taskerm;

/**
 * What to do with something that is on or off: switch it on, off, or to the other state.
 */
public enum OnOffToggle {
    On,
    Off,
    Toggle;

    public boolean isOn() {
        return this == On;
    }

    public boolean isToggle() {
        return this == Toggle;
    }
}
