/*
 * Turns licence check callbacks into OperationResult values pushed onto the Subject given at
 * construction, so subscribers receive each outcome as a stream item. Each callback maps its code
 * to a LicenseError or LicenseFailure and emits one result.
 */
package com.fenvolia.taskerm.license;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.subjects.Subject;

import com.fenvolia.taskerm.util.ErrorInfo;
import com.fenvolia.taskerm.util.ErrorInfo2;
import com.fenvolia.taskerm.util.OperationResult;
import com.fenvolia.taskerm.util.OperationResults;

final class LicenseResultListener implements com.google.android.vending.licensing.e_2 {
   private final Subject<OperationResult<LicenseResponse, ErrorInfo>> publisher;

   public LicenseResultListener(Subject<OperationResult<LicenseResponse, ErrorInfo>> publisher) {
      Intrinsics.checkParameterIsNotNull(publisher, "publisher");
      this.publisher = publisher;
   }

   private final LicenseError createLicenseError(int code) {
      return new LicenseError(code);
   }

   private final LicenseFailure createFailureError(int code) {
      return new LicenseFailure(code);
   }

   @Override
   public void a(int code) {
      // Published as a successful result carrying the LicenseError for the code.
      this.publisher.onNext(OperationResults.success(this.createLicenseError(code)));
   }

   @Override
   public void a(int code, String message) {
      LicenseError licenseError = this.createLicenseError(code);
      Subject<OperationResult<LicenseResponse, ErrorInfo>> publisher = this.publisher;
      // A null message falls back to the error's own description, so the ErrorInfo gets text from
      // one of the two.
      if(message == null) {
         message = licenseError.getDescription();
      }

      publisher.onNext(new OperationResult(false, licenseError, (ErrorInfo2)(new ErrorInfo(message))));
   }

   @Override
   public void b(int code) {
      // The LicenseFailure for the code goes out as an unsuccessful result.
      this.publisher.onNext(new OperationResult(false, this.createFailureError(code), null, 4, null));
   }
}
