package com.fenvolia.taskerm.util

/** What a share intent carries: the subject, the text and the chooser's title (a string resource). */
class ShareArgs(val subject: String?, val text: String?, val chooserTitle: Int)
