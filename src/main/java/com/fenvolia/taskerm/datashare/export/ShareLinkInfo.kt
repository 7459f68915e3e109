package com.fenvolia.taskerm.datashare.export

/** A share link the share server resolved: the owner's account (as the link writes it), the share's id and its data URL. */
class ShareLinkInfo(val userId: String, val shareId: String, val dataUrl: String)
