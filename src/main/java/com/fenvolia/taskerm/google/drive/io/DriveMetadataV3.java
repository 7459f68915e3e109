/*
 * Metadata of one Drive v3 file exposed as a Tasker output object with variable prefix "gd". Name,
 * size, md5 checksum and modified time are output variables, and parents is an output array.
 * toString supplies a readable label even when the name is missing. The modified time is stored in
 * Drive's UTC text form and only converted on read, into Unix seconds as a string.
 */
package com.fenvolia.taskerm.google.drive.io;

import android.annotation.SuppressLint;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.fenvolia.taskerm.inputoutput.TaskerOutputArray;
import com.fenvolia.taskerm.inputoutput.TaskerOutputObject;
import com.fenvolia.taskerm.inputoutput.TaskerOutputVariable;
import com.fenvolia.taskerm.util.StringUtils;

import net.ixletro.android.taskerm.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@TaskerOutputObject(varPrefix = "gd")
public class DriveMetadataV3 extends DriveMetadata {
    private String name;
    private Long size;
    private DriveMetadatasV3[] parents;
    private String md5Checksum;
    private String modifiedTime;

    /**
     * Only id is checked for null; every other property may be null. The constructors leave
     * modifiedTime null.
     */
    public DriveMetadataV3(String id, String name, String kind, String mimeType, Long size, DriveMetadatasV3[] parents, String md5Checksum) {
        super(id, kind, mimeType);
        Intrinsics.checkParameterIsNotNull(id, "id");
        this.name = name;
        this.size = size;
        this.parents = parents;
        this.md5Checksum = md5Checksum;
    }

    public DriveMetadataV3(String id, String name, String kind, String mimeType, Long size, DriveMetadatasV3[] parents, String md5Checksum, int mask, DefaultConstructorMarker marker) {
        // Mask bits 2 through 64 null out, in order, name, kind, mimeType, size, parents and
        // md5Checksum; id is never defaulted.
        this(id, (mask & 2) != 0 ? null : name, (mask & 4) != 0 ? null : kind, (mask & 8) != 0 ? null : mimeType, (mask & 16) != 0 ? null : size, (mask & 32) != 0 ? null : parents, (mask & 64) != 0 ? null : md5Checksum);
    }

    @TaskerOutputVariable(htmlLabelResId = R.string.experiment_script_arg_24_label_html, labelResId = R.string.experiment_script_arg_20_label, name = "name")
    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    @TaskerOutputVariable(htmlLabelResId = R.string.responses_http_40x_description_html, labelResId = R.string.responses_401_description, name = "size")
    public final Long getSize() {
        return this.size;
    }

    public final void setSize(Long size) {
        this.size = size;
    }

    @TaskerOutputArray
    public final DriveMetadatasV3[] getParents() {
        return this.parents;
    }

    public final void setParents(DriveMetadatasV3[] parents) {
        this.parents = parents;
    }

    @TaskerOutputVariable(htmlLabelResId = R.string.experiment_script_arg_25_label_html, labelResId = R.string.experiment_script_arg_19_label, name = "md5")
    public final String getMd5Checksum() {
        return this.md5Checksum;
    }

    public final void setMd5Checksum(String md5Checksum) {
        this.md5Checksum = md5Checksum;
    }

    @Override
    public String toString() {
        String name = this.name;
        if (name == null) {
            // Fallback label so the file always has display text when it has no name.
            name = "Unknown Google Drive File";
        }
        return name;
    }

    public final void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    @TaskerOutputVariable(htmlLabelResId = R.string.experiment_script_arg_26_label_html, labelResId = R.string.experiment_script_arg_21_label, name = "time")
    @SuppressLint("SimpleDateFormat")
    public final String getModifiedTime() throws ParseException {
        Date dateFromATime;
        String modifiedTime = this.modifiedTime;
        // No time recorded yields no output value instead of an error.
        if (modifiedTime == null) {
            return null;
        }
        // Stripping the trailing Z and, below, swapping T for a space turns Drive's timestamp into
        // the "yyyy-MM-dd HH:mm:ss" pattern; any fraction after the seconds is left unparsed, so
        // milliseconds are dropped.
        String withoutZone = StringUtils.removeEnd(modifiedTime, "Z");
        // Drive times are in UTC
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // A string that does not match the pattern makes parse throw ParseException, which this
        // getter propagates; replace with false is case-sensitive and swaps every T.
        if (withoutZone != null && (dateFromATime = format.parse(StringsKt.replace(withoutZone, "T", " ", false))) != null) {
            // getTime is in milliseconds, so integer division gives whole seconds since the epoch;
            // for example, 1,700,999 ms becomes "1700".
            return String.valueOf(dateFromATime.getTime() / 1000);
        }
        return null;
    }
}
