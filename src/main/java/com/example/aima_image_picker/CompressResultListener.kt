/*
 * Adapts compression callbacks to a key-value callback that maps each source path to its
 * compressed file path.
 */
package com.example.aima_image_picker

import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import java.io.File
import top.zibin.luban.OnNewCompressListener

class CompressResultListener(
    private val call: OnKeyValueResultCallbackListener?,
) : OnNewCompressListener {
    override fun onStart() {

    }

    override fun onSuccess(source: String?, compressFile: File) {
        call?.onCallback(source, compressFile.absolutePath)
    }

    override fun onError(source: String, e: Throwable) {
        // A failed compression is still reported, with null in place of a path.
        call?.onCallback(source, null)
    }
}
