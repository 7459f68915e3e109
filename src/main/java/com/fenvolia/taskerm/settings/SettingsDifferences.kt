package com.fenvolia.taskerm.settings

// The settings whose value differs between two lists
class SettingsDifferences : ArrayList<SettingChange>()
