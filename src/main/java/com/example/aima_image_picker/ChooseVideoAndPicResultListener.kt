/*
 * Saves chosen media on the config held in a shared reference, then passes the result or the
 * cancel on to an optional outer listener.
 */
package com.example.aima_image_picker

import android.util.Log
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import kotlin.jvm.internal.Ref

class ChooseVideoAndPicResultListener(
   private val picker: Ref.ObjectRef<FlutterSelectorConfig?>,
    private val resultListener: OnResultCallbackListener<LocalMedia>?
): OnResultCallbackListener<LocalMedia> {

    override fun onResult(result: ArrayList<LocalMedia>?) {
        picker.element?.selectMedias = result
        resultListener?.onResult(result)
    }

    override fun onCancel() {
        // A cancel is logged and passed on, and the selection already saved on the config is left
        // as it was.
        Log.i(ImagePickerMgr.tag, "你取消了图片选择")
        resultListener?.onCancel()
    }
}
