/*
 * Holds the state of one picker session: its selection limits, the chosen media and its key. The
 * image and video counters count selected items by mime type and return 0 when the selection is
 * null.
 */
package com.example.aima_image_picker

import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import java.util.UUID

class FlutterSelectorConfig(key: String?) {
    var allowOriginal:Boolean = false
    var isSingleCheck:Boolean = false
    var maxPicNum:Int = 9
    var maxVideoNum:Int = 0
    var selectMedias:List<LocalMedia>? = emptyList()
    /**
     * A null key is replaced by a random UUID, so every config has a non-null key.
     */
    var key:String = if(key != null) key else UUID.randomUUID().toString()

    fun getSelectPicCount():Int {
        return selectMedias?.count { PictureMimeType.isHasImage(it.mimeType) } ?: 0
    }
    fun getSelectVideoCount():Int {
        return selectMedias?.count { PictureMimeType.isHasVideo(it.mimeType) } ?: 0
    }

}
