/*
 * Defines Retrofit-annotated Google Drive v3 metadata calls (list, get, update, create,
 * permissions) plus one shared helper that handles sign-in, scope choice, access tokens and raw
 * upload and download requests. The helper picks scopes from a stored full-access preference: the
 * full Drive scope when it is set, otherwise the file and app-folder scopes. That same choice
 * feeds getDriveService and getAccessToken, and so every upload and download. signInInteractive
 * can turn the preference on after asking the user, then signs in again so that later tokens carry
 * the wider scope. Uploads and downloads build their own HTTP request arguments with a token
 * Single instead of going through the interface methods.
 */
package com.fenvolia.taskerm.google.drive;

import android.app.Activity;
import android.content.Context;

import io.reactivex.Single;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.fenvolia.taskerm.dialog.TaskerDialogsKt;
import com.fenvolia.taskerm.google.GoogleApis;
import com.fenvolia.taskerm.google.drive.io.DriveCreationOptions;
import com.fenvolia.taskerm.google.drive.io.DriveMetadataV2;
import com.fenvolia.taskerm.google.drive.io.DriveMetadataV3;
import com.fenvolia.taskerm.google.drive.io.DriveMetadatasV3;
import com.fenvolia.taskerm.google.drive.io.DrivePermissionsV3Create;
import com.fenvolia.taskerm.google.drive.io.DrivePermissionsV3CreateResponse;
import com.fenvolia.taskerm.google.drive.io.ErrorPayloadGoogleDrive;
import com.fenvolia.taskerm.net.HttpRequest;
import com.fenvolia.taskerm.net.HttpUploadRequest;
import com.fenvolia.taskerm.net.RequestArgs;
import com.fenvolia.taskerm.net.UploadContent;
import com.fenvolia.taskerm.net.UploadRequestArgs;
import com.fenvolia.taskerm.rx.RxHelper;
import com.fenvolia.taskerm.signin.GoogleSignInHelper;
import com.fenvolia.taskerm.signin.SignInConfig;
import com.fenvolia.taskerm.util.AppPreferences;
import com.fenvolia.taskerm.util.ProgressListener;
import com.fenvolia.taskerm.util.ProgressReporter;

@SuppressWarnings({"NullableProblems", "unused", "unchecked"})
public interface DriveService {
    // Lets callers reach the single helper instance through the interface type.
    DriveServiceHelper companion = DriveServiceHelper.INSTANCE;

    final class DriveServiceHelper {
        static final DriveServiceHelper INSTANCE = new DriveServiceHelper();

        private DriveServiceHelper() {
        }

        // Full Drive scope or the file-only scopes, depending on the stored full access setting
        private String[] resolveScopes(Context context) {
            // getDriveService, getAccessToken and signInInteractive all read scopes through here,
            // so changing the stored preference changes the scopes of every later request and
            // token.
            return AppPreferences.isGoogleDriveFullAccess(context) ? getFullDriveScopes() : getFileScopes();
        }

        private String[] getFileScopes() {
            return new String[]{"https://www.googleapis.com/auth/drive.file", "https://www.googleapis.com/auth/drive.appfolder"};
        }

        private String[] getFullDriveScopes() {
            return new String[]{"https://www.googleapis.com/auth/drive"};
        }

        private SignInConfig createSignInConfig(Context context, String[] scopes, String account) {
            return new SignInConfig("Google Drive", null, false, scopes, account, false, 38, null);
        }

        /**
         * Signs in to Google with either the full Drive scope or the file-only scopes.
         */
        public Single<GoogleSignInAccount> signIn(Context context, boolean signInFull, boolean interactive, String account) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // Ignores the stored preference: only the caller's flag picks the scopes, so false
            // gives drive.file plus drive.appfolder even when full access is stored.
            String[] scopes = signInFull ? getFullDriveScopes() : getFileScopes();
            return GoogleSignInHelper.Companion.signIn(context, interactive, createSignInConfig(context, scopes, account));
        }

        /**
         * Default-argument bridge: when bit 2 of mask is set, the caller omitted interactive, so
         * it becomes false; for example, mask 2 always yields a non-interactive sign-in.
         */
        public static Single signInInteractive$default(DriveServiceHelper driveServiceHelper, Activity activity, boolean interactive, int mask, Object handler) {
            if ((mask & 2) != 0) {
                interactive = false;
            }
            return driveServiceHelper.signInInteractive(activity, interactive);
        }

        /**
         * Signs in in the background. If the account lacks full Drive access, asks the user whether to grant it
         * and, if so, enables full access and signs in again.
         */
        public Single<GoogleSignInAccount> signInInteractive(final Activity activity, boolean interactive) {
            Intrinsics.checkParameterIsNotNull(activity, "context");
            // call() blocks on several Singles and waits for a dialog answer, so the whole
            // sequence is wrapped in one background result.
            return RxHelper.resultInBackground(new Function0() {

                @Override
                public Object invoke() {
                    return call();
                }

                public final GoogleSignInAccount call() {
                    // The first sign-in uses the preference-based scopes, so with full access
                    // already stored it requests the full Drive scope straight away.
                    Single<GoogleSignInAccount> googleAccount = GoogleSignInHelper.Companion.signIn(activity, interactive, createSignInConfig(activity, getScopes(DriveServiceHelper.this, activity), null));
                    GoogleSignInAccount account = googleAccount.blockingGet();
                    Intrinsics.checkExpressionValueIsNotNull(account, "account");
                    String email = account.getEmail();
                    // Without an email the full-scope check cannot run, so the account is returned
                    // as it was signed in.
                    if (email != null) {
                        Intrinsics.checkExpressionValueIsNotNull(email, "account.email ?: return@\u2026esultInBackground account");
                        // Tests for the full Drive scope specifically, whatever scopes the sign-in
                        // above requested.
                        Boolean signedInFull = GoogleSignInHelper.Companion.isSignedInWithScopes(activity, email, getDriveScopes(DriveServiceHelper.this)).blockingGet();
                        Intrinsics.checkExpressionValueIsNotNull(signedInFull, "signedInFull");
                        if (signedInFull) {
                            return account;
                        }
                        // Blocks until the user answers; declining returns the narrower-scoped
                        // account and leaves the preference off.
                        boolean isOk = TaskerDialogsKt.askYesNoById(activity, net.ixletro.android.taskerm.R.string.warning_dialog_title, net.ixletro.android.taskerm.R.string.tip_google_drive_full_access, -1).blockingGet().isOk();
                        if (!isOk) {
                            return account;
                        }
                        // Must be set before the recursive call, because that call reads its
                        // scopes from this preference; the recursion repeats the scope check, so
                        // if it still fails the user is asked again.
                        AppPreferences.setGoogleDriveFullAccess(activity, true);
                        return DriveServiceHelper.this.signInInteractive(activity, true).blockingGet();
                    }
                    return account;
                }
            });
        }

        /**
         * Default-argument bridge: bit 4 of mask means the account was omitted and becomes null.
         */
        static SignInConfig createSignInConfigDefaults$default(DriveServiceHelper driveServiceHelper, Context context, String[] scopes, String account, int mask, Object handler) {
            if ((mask & 4) != 0) {
                account = null;
            }
            return driveServiceHelper.createSignInConfig(context, scopes, account);
        }

        public DriveService getDriveService(Context context, String account) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(account, "account");
            // Relative paths in the annotations below resolve against this base, so
            // "files/{fileId}" becomes drive/v3/files/<id>.
            return GoogleApis.createService(context, DriveService.class, "https://www.googleapis.com/drive/v3/", account, resolveScopes(context));
        }

        public Single<DriveMetadataV3> uploadFile(Context context, String account, UploadContent inputStreamOpened, DriveCreationOptions options, ProgressReporter progressReporter) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(account, "account");
            Intrinsics.checkParameterIsNotNull(inputStreamOpened, "content");
            Intrinsics.checkParameterIsNotNull(options, "options");
            Intrinsics.checkParameterIsNotNull(progressReporter, "progressReporter");
            // Multipart POST to the v3 upload endpoint, which creates a new file; the token is
            // passed as a Single and is not resolved here, and error bodies are parsed as
            // ErrorPayloadGoogleDrive.
            return new HttpUploadRequest(new UploadRequestArgs(inputStreamOpened, options, "https://www.googleapis.com/upload/drive/v3/files?uploadType=multipart", "POST", DriveMetadataV3.class, ErrorPayloadGoogleDrive.class, getAccessToken(context, account), progressReporter, null, 256, null)).doHttp(null);
        }

        public Single<DriveMetadataV2> updateFileV2(Context context, String account, String existingFileId, UploadContent inputStreamOpened, DriveCreationOptions options, ProgressReporter progressReporter) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(account, "account");
            Intrinsics.checkParameterIsNotNull(existingFileId, "existingFileId");
            Intrinsics.checkParameterIsNotNull(inputStreamOpened, "content");
            Intrinsics.checkParameterIsNotNull(options, "options");
            Intrinsics.checkParameterIsNotNull(progressReporter, "progressReporter");
            // Replaces the content of an existing file through a PUT to the v2 endpoint, which is
            // why the result type is DriveMetadataV2 and not V3; existingFileId is concatenated
            // into the URL as given.
            UploadRequestArgs fileRequest = new UploadRequestArgs(inputStreamOpened, options, "https://www.googleapis.com/upload/drive/v2/files/" + existingFileId + "?uploadType=multipart", "PUT", DriveMetadataV2.class, ErrorPayloadGoogleDrive.class, getAccessToken(context, account), progressReporter, null, 256, null);
            return new HttpUploadRequest(fileRequest).doHttp(null);
        }

        public Single<String> getAccessToken(Context context, String account) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(account, "account");
            // Uses the same preference-based scopes as getDriveService, so tokens match the
            // service's scopes.
            return GoogleSignInHelper.Companion.getAccessToken(context, account, true, resolveScopes(context));
        }

        public <T> Single<T> downloadFile(Context context, String account, Class<T> resultClass, String fileId, ProgressListener progressReporter, T defaultValue) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(account, "account");
            Intrinsics.checkParameterIsNotNull(resultClass, "resultClass");
            Intrinsics.checkParameterIsNotNull(fileId, "fileId");
            Intrinsics.checkParameterIsNotNull(progressReporter, "progressReporter");
            // alt=media asks Drive for the file's content instead of its metadata; the body is
            // read as resultClass, and defaultValue is handed to the request with it.
            RequestArgs requestArgs = new RequestArgs("https://www.googleapis.com/drive/v3/files/" + fileId + "?alt=media", "GET", resultClass, ErrorPayloadGoogleDrive.class, defaultValue, getAccessToken(context, account), null, progressReporter, null, null, false, false, 3904, null);
            return new HttpRequest(requestArgs).doHttp(null);
        }

        /**
         * Value for the spaces parameter of list that selects the user's regular Drive files.
         */
        public final String getDriveFolderId() {
            return "drive";
        }

        /**
         * Drive's alias for the app-data space, also usable as the spaces value for list.
         */
        public final String getAppDataFolderId() {
            return "appDataFolder";
        }

        /**
         * Always the full scope, whatever the preference says; signInInteractive uses it to test
         * for full access.
         */
        public static final String[] getDriveScopes(DriveServiceHelper receiver) {
            return receiver.getFullDriveScopes();
        }

        public static final String[] getScopes(DriveServiceHelper receiver, Context context) {
            return receiver.resolveScopes(context);
        }
    }

    // The fields parameter limits each entry to the listed properties (%2C is an encoded comma);
    // since no page token is requested or returned, one call yields a single page of at most
    // pageSize files.
    @GET("files?fields=files(id%2Ckind%2Cname%2CmimeType%2Csize%2Cmd5Checksum%2CmodifiedTime)")
    Single<DriveMetadatasV3> list(@Query("q") String query, @Query("spaces") String spaces, @Query("pageSize") int pageSize);

    public final class DefaultImpls {
        // The page size defaults to 1000
        @GET("files?fields=files(id%2Ckind%2Cname%2CmimeType%2Csize%2Cmd5Checksum%2CmodifiedTime)")
        public static Single list$default(DriveService driveService, String query, String spaces, int pageSize, int mask, Object handler) {
            // A non-null handler marks a super call with defaults, which this bridge rejects.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: list");
            } else {
                // Bit 4 of mask means pageSize was omitted; for example, mask 4 calls list(query,
                // spaces, 1000).
                return driveService.list(query, spaces, (mask & 4) != 0 ? 1000 : pageSize);
            }
        }
    }

    // Returns the same property set as one entry of list.
    @GET("files/{fileId}?fields=id%2Ckind%2Cname%2CmimeType%2Csize%2Cmd5Checksum%2CmodifiedTime")
    Single<DriveMetadataV3> get(@Path("fileId") String fileId);

    // PATCH changes only the metadata carried in the options body; file content is changed through
    // updateFileV2.
    @PATCH("files/{fileId}")
    Single<DriveMetadataV3> update(@Path("fileId") String fileId, @Body DriveCreationOptions driveCreationOptions);

    @POST("files")
    Single<DriveMetadataV3> create(@Body DriveCreationOptions driveCreationOptions);

    // sendNotificationEmail is sent as a query flag telling Drive whether to email the new
    // grantee.
    @POST("files/{fileId}/permissions")
    Single<DrivePermissionsV3CreateResponse> createPermissions(@Path("fileId") String fileId, @Query("sendNotificationEmail") boolean sendNotificationEmail, @Body DrivePermissionsV3Create drivePermissionsV3Create);
}
