/*
 * Shows a form for sharing one item. The item arrives as text under dataExtraKey, is parsed with
 * TaskerData.read, and sets the share type and the title. On OK, the form's fields become a
 * ShareParams that is returned as the result under typeExtraKey; leaving the form any other way
 * sets no result here.
 */
package com.fenvolia.taskerm.datashare.export

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.fenvolia.taskerservercommon.datashare.DataShareType
import net.ixletro.android.taskerm.Profile
import net.ixletro.android.taskerm.Project
import net.ixletro.android.taskerm.R
import net.ixletro.android.taskerm.TaskEntry
import net.ixletro.android.taskerm.TaskerData

/**
 * The share settings of the item in the intent (dataExtraKey, in the data format): its
 * description, tags (comma separated) and, for a project, its launch task. OK gives them back as
 * ShareParams under typeExtraKey.
 */
class ShareDataConfig : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.share_data_config)
        // The !! makes the extra required: without it, onCreate throws.
        val item = TaskerData.read(intent.getStringExtra(dataExtraKey)!!.byteInputStream()).sharedItem
        // Any other kind of item, or no item, leaves type null, and that null still goes into
        // ShareParams.
        val type = when (item) {
            is Project -> DataShareType.Project
            is Profile -> DataShareType.Profile
            is TaskEntry -> DataShareType.Task
            else -> null
        }
        title = item?.name
        val launchTask = findViewById<EditText>(R.id.share_launch_task)!!
        launchTask.visibility = if (type == DataShareType.Project) View.VISIBLE else View.GONE
        findViewById<View>(R.id.share_ok)!!.setOnClickListener {
            // Empty pieces are dropped, so "a, ,b," gives the tags a and b.
            val tags = findViewById<EditText>(R.id.share_tags)!!.text.split(",").map { it.trim() }.filter { it.isNotEmpty() }
            val description = findViewById<EditText>(R.id.share_description)!!.text.toString()
            // An empty launch task becomes null, and the field is read even when it is hidden for
            // items that are not projects.
            val params = ShareParams(type, tags.toTypedArray(), description, launchTask.text.toString().ifEmpty { null })
            setResult(RESULT_OK, Intent().putExtra(typeExtraKey, params))
            finish()
        }
    }
}
