package com.example.aima_image_picker

import android.app.Activity
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import kotlin.jvm.internal.Ref

/**
 * Keeps each page's FlutterSelectorConfig under its key and opens PictureSelector with it. The
 * result listeners store the selection back on the page's config.
 */
object ImagePickerMgr {
    const val tag = "ImagePickerMgr"

    private val pickers = HashMap<String, FlutterSelectorConfig>()

    /**
     * A null or unknown key gets a new config; a null key is replaced by the config's UUID.
     */
    fun autoInitPageKey(originKey: String?): String {
        val picker = originKey?.let { pickers[it] } ?: FlutterSelectorConfig(originKey)
        pickers[picker.key] = picker
        return picker.key
    }

    fun getPicker(key: String): FlutterSelectorConfig? = pickers[key]

    fun deleteImage(key: String, index: Int) {
        val picker = pickers[key] ?: return
        picker.selectMedias = picker.selectMedias?.filterIndexed { i, _ -> i != index }
    }

    fun dispose(key: String) {
        pickers.remove(key)
    }

    /**
     * Images only when no video is allowed, videos only when no image is, else both, each with its
     * own limit. The page's current selection is preselected.
     */
    fun chooseImage(activity: Activity, key: String, data: FlutterParamData, listener: OnResultCallbackListener<LocalMedia>) {
        val picker = configure(key, data)
        val (mimeType, resultListener) = when {
            picker.maxVideoNum <= 0 -> SelectMimeType.ofImage() to ChooseImageResultListener(holder(picker), listener)
            picker.maxPicNum <= 0 -> SelectMimeType.ofVideo() to ChooseVideoResultListener(holder(picker), listener)
            else -> SelectMimeType.ofAll() to ChooseVideoAndPicResultListener(holder(picker), listener)
        }
        PictureSelector.create(activity).openGallery(mimeType)
            .setImageEngine(ImageLoaderEngine)
            .setCompressEngine(LubanCompressEngine)
            .setSelectionMode(if (picker.isSingleCheck) SelectModeConfig.SINGLE else SelectModeConfig.MULTIPLE)
            .isWithSelectVideoImage(mimeType == SelectMimeType.ofAll())
            .setMaxSelectNum(if (mimeType == SelectMimeType.ofVideo()) picker.maxVideoNum else picker.maxPicNum)
            .setMaxVideoSelectNum(picker.maxVideoNum)
            .isOriginalControl(picker.allowOriginal)
            .isDisplayCamera(data.isDisplayCamera)
            .setSelectedData(picker.selectMedias)
            .forResult(resultListener)
    }

    fun takePhoto(activity: Activity, key: String, data: FlutterParamData, listener: OnResultCallbackListener<LocalMedia>) {
        val picker = configure(key, data)
        PictureSelector.create(activity).openCamera(SelectMimeType.ofImage())
            .setCompressEngine(LubanCompressEngine)
            .isOriginalControl(picker.allowOriginal)
            .forResultActivity(TakePhotoResultListener(holder(picker), listener))
    }

    private fun configure(key: String, data: FlutterParamData): FlutterSelectorConfig {
        val picker = pickers.getOrPut(key) { FlutterSelectorConfig(key) }
        picker.maxPicNum = data.maxImageCount
        picker.maxVideoNum = data.maxVideoCount
        picker.allowOriginal = data.allowSelecterOriginal
        picker.isSingleCheck = data.isSingleCheck
        return picker
    }

    private fun holder(picker: FlutterSelectorConfig) = Ref.ObjectRef<FlutterSelectorConfig?>().apply { element = picker }
}
