/*
 * Fifteen ordered levels; LevelRange compares them by declaration order, so Level1 ranks lowest
 * and Level15 highest.
 */
package com.fenvolia.taskerm.state;

public enum Level {
    Level1,
    Level2,
    Level3,
    Level4,
    Level5,
    Level6,
    Level7,
    Level8,
    Level9,
    Level10,
    Level11,
    Level12,
    Level13,
    Level14,
    Level15
}
