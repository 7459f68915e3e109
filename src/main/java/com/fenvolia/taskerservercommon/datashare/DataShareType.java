/*
 * Names the three kinds of item that a share can hold.
 */
package com.fenvolia.taskerservercommon.datashare;

/**
 * What a share holds: a task, a profile or a project.
 */
public enum DataShareType {
    Task, Profile, Project
}
