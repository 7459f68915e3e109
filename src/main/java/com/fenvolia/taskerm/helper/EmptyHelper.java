/*
 * A final class with no members, so it cannot be subclassed.
 */
package com.fenvolia.taskerm.helper;

public final class EmptyHelper {
}
