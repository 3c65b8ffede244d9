/*
 * Passes picker results on to an optional outer listener, after writing them onto the config held
 * in a shared reference.
 */
package com.example.aima_image_picker

import android.util.Log
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import kotlin.jvm.internal.Ref

class TakePhotoResultListener(
    private val picker: Ref.ObjectRef<FlutterSelectorConfig?>,
    private val resultListener: OnResultCallbackListener<LocalMedia>?
) : OnResultCallbackListener<LocalMedia> {

    override fun onResult(result: ArrayList<LocalMedia>?) {
        // Both calls are null-safe, so a missing config or a missing outer listener only skips
        // that step.
        picker.element?.selectMedias = result
        resultListener?.onResult(result)
    }

    override fun onCancel() {
        Log.i(ImagePickerMgr.tag, "你取消了图片选择")
        resultListener?.onCancel()
    }
}
