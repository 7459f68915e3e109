/*
 * Each subclass implements execute; every call receives the shared KeyboardState and that call's
 * text.
 */
package com.fenvolia.taskerm.keyboard;

/**
 * A function the keyboard runs on its state with the function's text; true when it succeeded.
 */
public abstract class KeyboardFunction {
   public abstract boolean execute(KeyboardState state, String text);
}
