package com.fenvolia.taskerm.util

// A thread of its own, of that name, that work is handed to through its scheduler
fun namedWorker(name: String): LooperThread = LooperThreads.create(name)
