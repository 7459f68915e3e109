/*
 * A read-only content provider over files under the app's files directory. getIconUri builds the
 * URI string another app receives, and openFile maps that URI's path back onto a file there.
 * Query, insert, delete and update do nothing, so files can only be opened, never listed or
 * changed through it.
 */
package com.fenvolia.taskerm.navigationbar

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileNotFoundException

/**
 * Serves the icons saved in the app's files (Bitmaps.saveBitmapAsIcon) to other apps, read only.
 * A URI's path is the icon's directory under the app's files, if any, then its file name.
 */
class IconProvider : ContentProvider() {
    companion object {
        const val AUTHORITY = "net.ixletro.android.taskerm.iconprovider"

        /**
         * listOfNotNull drops a null directory, e.g. ("a.png", "icons") gives .../icons/a.png and
         * ("a.png", null) gives .../a.png; the parts are joined as given, not URL-encoded.
         */
        fun getIconUri(name: String, directory: String?): String =
            "content://$AUTHORITY/" + listOfNotNull(directory, name).joinToString("/")
    }

    /**
     * Nothing to set up; returning true reports the provider as loaded.
     */
    override fun onCreate() = true

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val filesDir = context!!.filesDir
        // A null path falls back to the files directory itself, which the isFile check below then
        // rejects.
        val file = File(filesDir, uri.path.orEmpty())
        // Only files under the app's files, so ".." can't reach elsewhere.
        if (!file.canonicalPath.startsWith(filesDir.canonicalPath + File.separator) || !file.isFile) {
            throw FileNotFoundException(uri.toString())
        }
        // Opened read only, whatever mode the caller asked for.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    /**
     * Every URI is reported as PNG, without looking at the file.
     */
    override fun getType(uri: Uri) = "image/png"

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
}
