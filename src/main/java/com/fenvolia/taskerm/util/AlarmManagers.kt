package com.fenvolia.taskerm.util

import android.app.AlarmManager
import android.content.Context

/** The device's alarm manager; null where it has none. */
val Context.alarmManager: AlarmManager?
    get() = getSystemService(Context.ALARM_SERVICE) as AlarmManager?
