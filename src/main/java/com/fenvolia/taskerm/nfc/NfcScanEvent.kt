package com.fenvolia.taskerm.nfc

// Published on the app's bus when a tag is scanned; a scan that ends without a tag has no tasker
class NfcScanEvent(val tasker: NFCTagTasker?)
