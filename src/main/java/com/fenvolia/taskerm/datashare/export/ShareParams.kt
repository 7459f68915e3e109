package com.fenvolia.taskerm.datashare.export

import com.fenvolia.taskerservercommon.datashare.DataShareType
import java.io.Serializable

/** How an item is shared (ShareDataConfig): its type, tags, description and, for a project, the task that launches it. */
class ShareParams(
    val type: DataShareType?,
    val tags: Array<String>?,
    val description: String?,
    val launchTaskName: String?
) : Serializable
