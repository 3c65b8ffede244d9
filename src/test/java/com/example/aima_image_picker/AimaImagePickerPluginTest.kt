/*
 * Drives the image picker plugin through a Robolectric MainActivity as Dart would. Each test calls
 * the channel via DartSide and answers the PictureSelector screen by calling the listener held in
 * SelectorProviders' config. It then checks the reply or the options PictureSelector was given.
 * Picked media are empty files in a temporary folder, so their paths exist. A showImagePicker
 * reply carries the page key that later opens, deleteImage and dispose use to reach the same
 * stored selection.
 */
package com.example.aima_image_picker

import android.graphics.Bitmap
import android.net.Uri
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.renbenix.aima_tuanbiao.DartSide
import java.io.File
import kotlin.random.Random
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AimaImagePickerPluginTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private val channel = "aima_image_picker"
    private val dart = DartSide()
    /**
     * A getter, so each read gives whatever config SelectorProviders holds at that moment rather
     * than one captured when the test began.
     */
    private val selector get() = SelectorProviders.getInstance().selectorConfig

    /**
     * Goes through DartSide.open so PictureSelector's guard against quick repeat opens does not
     * drop the launch.
     */
    private fun open(method: String, arguments: Map<String, Any?>) = dart.open(channel, method, arguments)

    /** Answers the open screen as a user's pick of these files would. */
    private fun pick(vararg names: String): List<String> {
        // Each name becomes an empty file in tmp, so every LocalMedia points at a path that
        // exists.
        val media = names.map { LocalMedia.generateLocalMedia(dart.activity, tmp.newFile(it).path) }
        // Calls the listener that the plugin handed to PictureSelector, as a finished pick would;
        // the plugin builds its reply from this list.
        selector.onResultCallListener.onResult(ArrayList(media))
        return media.map { it.path }
    }

    /**
     * Returns only the reply's value, which stays null for an error or notImplemented reply.
     */
    private fun delete(key: Any?, index: Int) = dart.call(channel, "deleteImage", mapOf("key" to key, "index" to index)).value

    @Test
    fun pickAnswersKeyAndPathsAndIsPreselectedNextTime() {
        // No key is sent, so the plugin makes one and returns it alongside the paths.
        val reply = open("showImagePicker", mapOf("maxImageCount" to 3))
        val paths = pick("a.jpg", "b.jpg")
        val key = (reply.value as Map<*, *>)["key"] as String
        assertEquals(mapOf("key" to key, "paths" to paths), reply.value)
        // Reopening with the same key must preselect the earlier pick, which the page's stored
        // selection supplies.
        open("showImagePicker", mapOf("key" to key, "maxImageCount" to 3))
        assertEquals(paths, selector.selectedResult.map { it.path })
    }

    @Test
    fun galleryModeAndLimitsFollowTheCounts() {
        open("showImagePicker", mapOf("maxImageCount" to 4, "isDisplayCamera" to true))
        // maxVideoCount defaults to 0 here, so the image-only branch applies and the limit is 4.
        assertEquals(listOf(SelectMimeType.ofImage(), 4, true), listOf(selector.chooseMode, selector.maxSelectNum, selector.isDisplayCamera))
        open("showImagePicker", mapOf("maxVideoCount" to 2))
        // With only maxVideoCount given, the parser sets the image count to 0, so the video branch
        // applies and its limit of 2 becomes maxSelectNum.
        assertEquals(listOf(SelectMimeType.ofVideo(), 2), listOf(selector.chooseMode, selector.maxSelectNum))
        open("showImagePicker", mapOf("maxImageCount" to 5, "maxVideoCount" to 1))
        // Both counts are above 0, so both kinds are allowed: maxSelectNum takes the image limit
        // of 5, the video limit of 1 is set separately, and mixed selection is on.
        assertEquals(listOf(SelectMimeType.ofAll(), 5, 1, true), listOf(selector.chooseMode, selector.maxSelectNum, selector.maxVideoSelectNum, selector.isWithVideoImage))
    }

    @Test
    fun cancelAnswersErrorMinusOne() {
        val reply = open("showImagePicker", emptyMap())
        selector.onResultCallListener.onCancel()
        // A cancel answers an error whose code is the string "-1".
        assertEquals("-1", reply.code)
    }

    @Test
    fun deleteImageAnswersTheRemainingPathsUntilDispose() {
        open("showImagePicker", mapOf("key" to "page", "maxImageCount" to 9))
        val paths = pick("a.jpg", "b.jpg", "c.jpg")
        // Deleting index 1 of three leaves the first and third paths; the reply lists what
        // remains.
        assertEquals(mapOf("key" to "page", "paths" to listOf(paths[0], paths[2])), delete("page", 1))
        // An unknown key is not an error: the reply carries that key and no paths.
        assertEquals(mapOf("key" to "other", "paths" to emptyList<String>()), delete("other", 0))
        assertTrue(dart.call(channel, "dispose", mapOf("key" to "page")).done)
        // After dispose the page's config is gone, so the same key behaves like an unknown one.
        assertEquals(mapOf("key" to "page", "paths" to emptyList<String>()), delete("page", 0))
    }

    @Test
    fun showCameraAnswersThePhotoUnderTheKey() {
        val reply = open("showCamera", mapOf("key" to "page"))
        assertEquals(mapOf("key" to "page", "paths" to pick("photo.jpg")), reply.value)
    }

    @Test
    fun compressEngineWritesANewFileForALargeImage() {
        // Random pixels keep JPEG from shrinking much, so a 600 by 600 image at quality 100
        // exceeds the 100 KB that LubanCompressEngine leaves untouched.
        val pixels = IntArray(600 * 600) { Random.nextInt() }
        val image = tmp.newFile("large.jpg")
        image.outputStream().use { Bitmap.createBitmap(pixels, 600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, it) }
        assertTrue(image.length() > 100 * 1024)
        var compressed: String? = null
        // Luban reports through this callback after working off the main thread, so the test idles
        // the main looper until a path arrives.
        LubanCompressEngine.onStartCompress(dart.activity, arrayListOf(Uri.fromFile(image))) { _, path -> compressed = path }
        dart.idleUntil { compressed != null }
        // A different path shows that a new file was written rather than the source being handed
        // back.
        assertNotEquals(image.path, compressed)
        assertTrue(File(compressed!!).isFile)
    }

    @Test
    fun parserFillsDefaults() {
        // Null and an empty map give the same defaults: nine images, no videos and all three
        // booleans false.
        assertEquals(FlutterParamData(9, 0, false, false, false), MapToObjUtils.parser(null))
        assertEquals(FlutterParamData(9, 0, false, false, false), MapToObjUtils.parser(emptyMap()))
        // Giving maxVideoCount without maxImageCount drops the image count from 9 to 0.
        assertEquals(FlutterParamData(0, 2, false, true, false), MapToObjUtils.parser(mapOf("maxVideoCount" to 2, "isSingleCheck" to true)))
    }
}
