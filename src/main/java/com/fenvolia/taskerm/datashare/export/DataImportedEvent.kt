package com.fenvolia.taskerm.datashare.export

import net.ixletro.android.taskerm.Importable

/** Published on RxBus when an import was saved; [newlyAdded] is false when an item of that name was there before. */
class DataImportedEvent(val imported: Importable, val newlyAdded: Boolean)
