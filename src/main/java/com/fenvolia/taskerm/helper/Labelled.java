/*
 * Contract for types that supply a label string through getLabel.
 */
package com.fenvolia.taskerm.helper;

public interface Labelled {
    String getLabel();
}
