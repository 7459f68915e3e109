/*
 * Import activity whose import Single comes from DataShareExport.importFromIntent with this
 * activity as context; the base class runs it and closes the activity when it ends.
 */
package com.fenvolia.taskerm.datashare.import_;

import com.fenvolia.taskerm.datashare.export.DataShareExport;
import com.fenvolia.taskerm.util.ActionResult;

import io.reactivex.Single;

public final class ActivityImportTaskerDataFromXml extends ActivityImportTaskerDataBase {
    @Override
    public Single<ActionResult> createImportObservable() {
        return DataShareExport.importFromIntent(this);
    }
}
