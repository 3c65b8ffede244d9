package com.example.aima_image_picker.tools

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object UriUtils {
    /**
     * A content:// uri is resolved through the ContentResolver's _data column, a file:// uri gives
     * its path, and a plain path is returned as it is.
     */
    fun getFilePathByUri(context: Context?, path: String?): String? {
        if (path == null) return null
        val uri = Uri.parse(path)
        return when (uri.scheme) {
            ContentResolver.SCHEME_CONTENT -> context?.contentResolver
                ?.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
                ?.use { if (it.moveToFirst()) it.getString(0) else null }
            ContentResolver.SCHEME_FILE -> uri.path
            else -> path
        }
    }
}
