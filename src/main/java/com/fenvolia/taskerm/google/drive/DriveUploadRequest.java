/*
 * Immutable value holding one Drive upload: the content, the target file name, the parent folder,
 * whether to create missing folders, the content name, and whether to replace an existing file.
 * The second constructor is a default-argument bridge that fills omitted values from a bit mask
 * before delegating to the first.
 */
package com.fenvolia.taskerm.google.drive;

import kotlin.jvm.internal.Intrinsics;

import com.fenvolia.taskerm.net.UploadContent;

public final class DriveUploadRequest {
    private final UploadContent content;
    private final String fileName;

    public final UploadContent getContent() {
        return content;
    }

    public final String getFileName() {
        return fileName;
    }

    public final DriveFolder getParent() {
        return parent;
    }

    public final boolean getAutoCreate() {
        return autoCreate;
    }

    public final String getContentName() {
        return contentName;
    }

    public final boolean getReplaceExisting() {
        return replaceExisting;
    }

    private final DriveFolder parent;
    private final boolean autoCreate;
    private final String contentName;
    private final boolean replaceExisting;

    /**
     * Content, fileName, parent and contentName must be non-null and are checked before any field
     * is assigned; the two flags are free.
     */
    public DriveUploadRequest(UploadContent content, String fileName, DriveFolder parent, boolean autoCreate, String contentName, boolean replaceExisting) {
        Intrinsics.checkParameterIsNotNull(content, "content");
        Intrinsics.checkParameterIsNotNull(fileName, "fileName");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Intrinsics.checkParameterIsNotNull(contentName, "contenName");
        this.content = content;
        this.fileName = fileName;
        this.parent = parent;
        this.autoCreate = autoCreate;
        this.contentName = contentName;
        this.replaceExisting = replaceExisting;
    }

    public DriveUploadRequest(UploadContent content, String fileName, DriveFolder parent, boolean autoCreate, String contentName, boolean replaceExisting, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Mask bits: 8 makes autoCreate true, 16 reuses fileName as contentName, 32 makes
        // replaceExisting false; for example, mask 48 with fileName "a.txt" gives contentName
        // "a.txt" and replaceExisting false, keeping the passed autoCreate.
        this(content, fileName, parent, (mask & 8) != 0 ? true : autoCreate, (mask & 16) != 0 ? fileName : contentName, (mask & 32) != 0 ? false : replaceExisting);
    }
}
