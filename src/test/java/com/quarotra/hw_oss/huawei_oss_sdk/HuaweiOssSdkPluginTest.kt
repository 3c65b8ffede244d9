/*
 * Checks the OBS upload plugin over its channel against a local HTTPS server that stores each PUT
 * under one folder per bucket. Each test gets a fresh DartSide and server, with the photos bucket
 * made as a folder before any call. initSDK must succeed before uploadFile, and uploadFile replies
 * only after the upload finishes, so the upload helper idles the main looper until the reply
 * arrives.
 */
package com.quarotra.hw_oss.huawei_oss_sdk

import com.renbenix.aima_tuanbiao.DartSide
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HuaweiOssSdkPluginTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private val channel = "huawei_oss_sdk"
    private lateinit var dart: DartSide
    private lateinit var obs: ObsStubServer

    @Before
    fun start() {
        dart = DartSide()
        obs = ObsStubServer(tmp.newFolder("obs"))
        File(obs.root, "photos").mkdir()
    }

    /**
     * Stops the server so its port is released between tests.
     */
    @After
    fun stop() = obs.close()

    /**
     * Each named key is sent with the value "key", so leaving one out exercises that argument's
     * check; endPoint always points at the local server.
     */
    private fun init(vararg keys: String = arrayOf("accessKey", "secretKey")) =
        dart.call(channel, "initSDK", keys.associateWith { "key" } + ("endPoint" to "https://${obs.endPoint}"))

    private fun upload(path: String?, bucket: String = "photos") =
        dart.call(channel, "uploadFile", mapOf("bucketName" to bucket, "objectKey" to "day/1.jpg", "filePath" to path))
            .also { reply -> dart.idleUntil { reply.done } }

    private fun file(bytes: ByteArray) = tmp.newFile().apply { writeBytes(bytes) }

    @Test
    fun initSDKAnswersTrueOrTheMissingArgument() {
        assertEquals(true, init().value)
        val noSecret = init("accessKey")
        assertEquals("-1", noSecret.code)
        assertEquals("sk required", noSecret.message)
        // A non-map argument answers false rather than an error.
        assertEquals(false, dart.call(channel, "initSDK", "key").value)
    }

    @Test
    fun uploadFileAnswersEachErrorWithItsCode() {
        val path = file(byteArrayOf(1)).path
        // Uploading before initSDK fails with NEED_INIT's code, sent as a string.
        assertEquals(ObsEnumError.NEED_INIT.code.toString(), upload(path).code)
        init()
        assertEquals(ObsEnumError.PARAM_ERROR.code.toString(), upload(null).code)
        assertEquals(ObsEnumError.fileNotFound.code.toString(), upload("$path.missing").code)
        // A bucket with no folder gets the server's NoSuchBucket, which the plugin reports as
        // obsError.
        assertEquals(ObsEnumError.obsError.code.toString(), upload(path, bucket = "nobucket").code)
        // A bare string argument is answered with -1, not one of the ObsEnumError codes.
        assertEquals("-1", dart.call(channel, "uploadFile", path).code)
    }

    @Test
    fun uploadFileAnswersTheUrlAndSendsProgress() {
        val events = ArrayList<Map<*, *>>()
        // Progress arrives on a separate event channel named after the method channel.
        dart.messenger.listen("$channel/progress", null) { events.add(it as Map<*, *>) }
        init()
        val bytes = ByteArray(200_000) { it.toByte() }
        val url = upload(file(bytes).path).value.toString()
        assertTrue(url, url.startsWith("https://${obs.endPoint}/photos/day"))
        assertArrayEquals(bytes, File(obs.root, "photos/day/1.jpg").readBytes())
        // The last event reports all 200,000 bytes as sent, with both sizes as Long.
        assertEquals(mapOf("objectKey" to "day/1.jpg", "sendSize" to 200_000L, "totalSize" to 200_000L), events.last())
    }

    @Test
    fun twoUploadsOfOneKeyEachAnswerTheirOwnCall() {
        init()
        assertTrue(upload(file(byteArrayOf(1)).path).value.toString().endsWith("1.jpg"))
        assertTrue(upload(file(byteArrayOf(2)).path).value.toString().endsWith("1.jpg"))
        // Both uploads use one object key, so the stored bytes are the second upload's, yet each
        // call got its own reply; Reply throws if answered twice.
        assertArrayEquals(byteArrayOf(2), File(obs.root, "photos/day/1.jpg").readBytes())
    }
}
