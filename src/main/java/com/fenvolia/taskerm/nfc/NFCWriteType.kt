package com.fenvolia.taskerm.nfc

// What the written text is stored as on a tag: an NDEF text record or an NDEF URI record
enum class NFCWriteType { Text, Uri }
