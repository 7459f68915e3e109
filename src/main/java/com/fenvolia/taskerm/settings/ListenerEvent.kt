package com.fenvolia.taskerm.settings

// The current value of a watched setting, for the listener registered at index
class ListenerEvent(val setting: SettingDefinition, val index: Int, val value: String)
