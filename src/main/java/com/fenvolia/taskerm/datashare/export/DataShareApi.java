/*
 * Describes the Retrofit endpoints of the data-share service, plus a helper that builds share
 * requests and resolves share links. createRequest classifies the data string by its link type and
 * wraps it into the server request that addShare sends. fetchShareFromUri goes the other way. It
 * splits a share link into its host and first path segment, calls fetchShareData with them, and
 * checks that the returned data is again a task, profile or project link. The helper is a
 * stateless singleton reached through HELPER, and callers get a client from createClient and pass
 * it in.
 */
package com.fenvolia.taskerm.datashare.export;

import android.content.Context;
import android.net.Uri;

import com.fenvolia.taskerm.api.ApiClient;
import com.fenvolia.taskerm.util.StringUtils;
import com.fenvolia.taskerservercommon.datashare.DataShareData;
import com.fenvolia.taskerservercommon.datashare.DataShareInfo;
import com.fenvolia.taskerservercommon.datashare.DataShareType;
import com.fenvolia.taskerservercommon.datashare.RequestAddDataShare;
import com.fenvolia.taskerservercommon.response.ResponseAddDataShares;
import com.fenvolia.taskerservercommon.response.ResponseDataShareData;
import com.fenvolia.taskerservercommon.response.ResponseDataShareStats;

import io.reactivex.Single;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import net.ixletro.android.taskerm.ShareUrls;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DataShareApi {
    @POST(value = "shares")
    Single<ResponseAddDataShares> addShare(
            @Body RequestAddDataShare requestAddDataShare
    );

    /**
     * Retrofit fills path placeholders by name, not by parameter order, so shareId lands in the
     * second segment even though it is the first argument. Because encoded is set, both values are
     * inserted as given, without further URL-encoding.
     */
    @GET(value = "sharedata/{encryptedUserAccount}/{shareId}")
    Single<ResponseDataShareData> fetchShareData(
            @Path(value = "shareId", encoded = true) String shareId,
            @Path(value = "encryptedUserAccount", encoded = true) String encryptedUserAccount,
            @Query(value = "countDownload") Boolean countDownload
    );

    /**
     * Uses the same path layout as fetchShareData. Both flags go out as query parameters, and
     * Retrofit leaves out a query parameter whose value is null.
     */
    @POST(value = "sharestats/{encryptedUserAccount}/{shareId}")
    Single<ResponseDataShareStats> recordShareStats(
            @Path(value = "shareId", encoded = true) String shareId,
            @Path(value = "encryptedUserAccount", encoded = true) String encryptedUserAccount,
            @Query(value = "countViews") Boolean countViews, @Query(value = "countDownload") Boolean countDownload
    );

    final class DataShareHelper {
        public static final DataShareHelper INSTANCE = new DataShareHelper();

        private DataShareHelper() {
        }

        public final DataShareApi createClient(Context context) {
            return ApiClient.create(context, DataShareApi.class, "datashare", true);
        }

        public final boolean isTaskUrl(String url) {
            return ShareUrls.isTask(url);
        }

        public final boolean isProfileUrl(String url) {
            return ShareUrls.isProfile(url);
        }

        public final boolean isProjectUrl(String url) {
            return ShareUrls.isProject(url);
        }

        /**
         * Checks run in the order task, profile, project, and the first match wins. A string that
         * matches none throws, so callers that may get other input should test isImportUrl first.
         */
        public final DataShareType getTypeFromUrl(String url) {
            if (isTaskUrl(url)) return DataShareType.Task;
            if (isProfileUrl(url)) return DataShareType.Profile;
            if (isProjectUrl(url)) return DataShareType.Project;
            throw new RuntimeException("Invalid Import URL type");
        }

        public final boolean isImportUrl(String url) {
            return isTaskUrl(url) || isProjectUrl(url) || isProfileUrl(url);
        }

        public final RequestAddDataShare createRequest(String importableName, String description,
                                                       String importableData, Boolean allowDownload,
                                                       String[] tags) {
            // Throws through getTypeFromUrl when the data is not a task, profile or project link,
            // so no request is built for other content. For a task named Backup, the request name
            // is the Task type's string form followed by a colon and Backup.
            DataShareType type = getTypeFromUrl(importableData);
            // The trailing mask/marker pairs leave the remaining constructor arguments at their defaults
            return new RequestAddDataShare(
                    type + ":" + importableName,
                    new DataShareInfo(importableName, type, importableName, description, null, 16, null),
                    new DataShareData(importableName, importableData, null, 4, null),
                    null,
                    allowDownload,
                    tags != null ? ArraysKt.toList(tags) : null,
                    8,
                    null
            );
        }

        public final ShareLinkInfo fetchShareFromUri(Context context, String shareUri,
                                                     boolean countDownload, DataShareApi client
        ) {
            // Returns null, instead of throwing, when the string is not a share link at all;
            // malformed share links throw below.
            if (!ShareUrls.isShareLink(shareUri)) return null;

            Uri uri = Uri.parse(shareUri);
            // The cleaned host becomes the encryptedUserAccount path value, and the first path
            // segment becomes the shareId.
            String uriLowerAndCleaned = StringUtils.clean(uri.getHost());
            String shareId = CollectionsKt.getOrNull(uri.getPathSegments(), 0);
            if (shareId == null) throw new RuntimeException("No shareId");
            shareId = StringUtils.clean(shareId);
            // Checked twice: once for a missing segment and once for a segment that cleans to
            // null.
            if (shareId == null) throw new RuntimeException("No shareId");

            // blockingGet blocks the calling thread until the server answers, and it rethrows a
            // failed request as an exception.
            String shareData = client.fetchShareData(shareId, uriLowerAndCleaned, countDownload)
                    .blockingGet()
                    .getShareData();
            // The fetched content must itself be a task, profile or project link; anything else is
            // rejected.
            if (!isImportUrl(shareData))
                throw new RuntimeException("Is not valid share link");

            return new ShareLinkInfo(uriLowerAndCleaned, shareId, shareData);
        }
    }

    /**
     * Gives users of the interface the singleton helper without naming the nested class.
     */
    DataShareHelper HELPER = DataShareHelper.INSTANCE;
}
