/*
 * Starts MainActivity through DartSide and checks that both plugins are registered: each channel
 * answers getPlatformVersion with Android and the release, and answers an unknown method with
 * notImplemented.
 */
package com.renbenix.aima_tuanbiao

import android.os.Build
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startsWithBothPluginsAnswering() {
        val dart = DartSide()
        assertEquals("com.renbenix.aima_tuanbiao", dart.activity.packageName)
        for (channel in listOf("aima_image_picker", "huawei_oss_sdk")) {
            assertEquals("Android ${Build.VERSION.RELEASE}", dart.call(channel, "getPlatformVersion").value)
            assertTrue(dart.call(channel, "noSuchMethod").notImplemented)
        }
    }
}
