/*
 * Forwards picker callbacks to an optional outer listener, storing any result on the shared
 * reference's config so the config holds the latest selection.
 */
package com.example.aima_image_picker

import android.util.Log
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import kotlin.jvm.internal.Ref

class ChooseVideoResultListener(
    private val picker: Ref.ObjectRef<FlutterSelectorConfig?>,
    private val resultListener: OnResultCallbackListener<LocalMedia>?
) : OnResultCallbackListener<LocalMedia> {

    override fun onResult(result: ArrayList<LocalMedia>?) {
        // A null result is stored as it is, which clears the previous selection on the config.
        picker.element?.selectMedias = result
        resultListener?.onResult(result)
    }

    override fun onCancel() {
        Log.i(ImagePickerMgr.tag, "你取消了图片选择")
        resultListener?.onCancel()
    }
}
