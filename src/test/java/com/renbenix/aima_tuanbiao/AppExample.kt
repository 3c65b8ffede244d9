package com.renbenix.aima_tuanbiao

import android.graphics.Bitmap
import android.graphics.Color
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.quarotra.hw_oss.huawei_oss_sdk.ObsStubServer
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Runs the app once as its Dart side would, with `mvn test -Dtest=AppExample`, printing each call,
 * reply and progress event. PictureSelector's screens are not driven: the images that the example
 * makes are handed to the listener that PictureSelector holds, as a user's pick would be. Uploads go
 * to the OBS stand-in server of stubs/.
 */
@RunWith(RobolectricTestRunner::class)
class AppExample {
    @get:Rule
    val tmp = TemporaryFolder()
    private val dart = DartSide()

    private fun image(name: String, color: Int) = tmp.newFile(name).apply {
        outputStream().use { Bitmap.createBitmap(IntArray(64 * 64) { color }, 64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    /** Calls a method; a pick answers the screen that it opens, an empty one cancels it. */
    private fun run(channel: String, method: String, arguments: Any? = null, pick: List<File>? = null): Reply {
        println("-> $channel $method $arguments")
        val reply = if (pick == null) dart.call(channel, method, arguments) else dart.open(channel, method, arguments)
        val listener = SelectorProviders.getInstance().selectorConfig.onResultCallListener
        if (pick?.isEmpty() == true) {
            println("   the user cancels")
            listener.onCancel()
        } else if (pick != null) {
            println("   the user picks ${pick.map { it.name }}")
            listener.onResult(ArrayList(pick.map { LocalMedia.generateLocalMedia(dart.activity, it.path) }))
        }
        dart.idleUntil { reply.done }
        return reply.also { println("<- $it") }
    }

    @Test
    fun run() {
        val picker = "aima_image_picker"
        run(picker, "getPlatformVersion")
        val first = run(picker, "showImagePicker", mapOf("maxImageCount" to 9), listOf(image("red.jpg", Color.RED), image("blue.jpg", Color.BLUE)))
        val key = (first.value as Map<*, *>)["key"]
        run(picker, "showImagePicker", mapOf("key" to key, "maxImageCount" to 9, "maxVideoCount" to 1), emptyList())
        println("   it opened with ${SelectorProviders.getInstance().selectorConfig.selectedResult.size} preselected")
        run(picker, "deleteImage", mapOf("key" to key, "index" to 0))
        run(picker, "showCamera", mapOf("key" to "camera"), listOf(image("photo.jpg", Color.GREEN)))
        run(picker, "dispose", mapOf("key" to key))
        run(picker, "deleteImage", mapOf("key" to key, "index" to 0))

        val oss = "huawei_oss_sdk"
        ObsStubServer(tmp.newFolder("obs")).use { obs ->
            File(obs.root, "photos").mkdir()
            run(oss, "getPlatformVersion")
            dart.messenger.listen("$oss/progress", null) { println("   progress $it") }
            run(oss, "initSDK", mapOf("accessKey" to "ak", "secretKey" to "sk", "endPoint" to "https://${obs.endPoint}"))
            val file = tmp.newFile("upload.bin").apply { writeBytes(ByteArray(20_000)) }
            run(oss, "uploadFile", mapOf("bucketName" to "photos", "objectKey" to "day/upload.bin", "filePath" to file.path))
        }
    }
}
