/*
 * Relays picker results to an optional outer listener, after first saving them on the config held
 * in a shared reference.
 */
package com.example.aima_image_picker

import android.util.Log
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import kotlin.jvm.internal.Ref

class ChooseImageResultListener(
    private val picker: Ref.ObjectRef<FlutterSelectorConfig?>,
    private val resultListener: OnResultCallbackListener<LocalMedia>?
) : OnResultCallbackListener<LocalMedia> {

    override fun onResult(result: ArrayList<LocalMedia>?) {
        // When the reference holds no config, nothing is saved, but the result is still forwarded
        // below.
        picker.element?.selectMedias = result
        resultListener?.onResult(result)
    }

    override fun onCancel() {
        Log.i(ImagePickerMgr.tag, "你取消了图片选择")
        resultListener?.onCancel()
    }
}
