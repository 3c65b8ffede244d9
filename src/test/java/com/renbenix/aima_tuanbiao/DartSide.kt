package com.renbenix.aima_tuanbiao

import android.os.Looper
import android.os.SystemClock
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Plays the Dart side of the app: starts MainActivity and calls methods on its channels.
 */
class DartSide {
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity: MainActivity get() = controller.get()
    val messenger get() = activity.flutterEngine!!.dartExecutor

    fun call(channel: String, method: String, arguments: Any? = null) =
        Reply().also { messenger.send(channel, MethodCall(method, arguments), it) }

    /**
     * Calls a method that opens a PictureSelector screen. PictureSelector ignores an open within
     * 600 ms of the last one, and keeps that time in a static that outlives a test while the clock
     * starts anew, so the clock moves on past every earlier open first.
     */
    fun open(channel: String, method: String, arguments: Any?): Reply {
        lastOpen = maxOf(lastOpen, SystemClock.elapsedRealtime()) + 1000
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(lastOpen - SystemClock.elapsedRealtime()))
        return call(channel, method, arguments)
    }

    /** Idles the main looper, where results from background threads arrive, until done holds. */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private companion object {
        var lastOpen = 0L
    }
}

/** One reply to a method call; a second reply throws, as Flutter's does. */
class Reply : MethodChannel.Result {
    var done = false
    var value: Any? = null
    var code: String? = null
    var message: String? = null
    var notImplemented = false

    override fun success(result: Any?) = answer { value = result }
    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = answer { code = errorCode; message = errorMessage }
    override fun notImplemented() = answer { notImplemented = true }

    private fun answer(set: () -> Unit) {
        check(!done) { "Reply already submitted" }
        done = true
        set()
    }

    override fun toString() = if (!done) "no reply" else if (notImplemented) "notImplemented" else if (code != null) "error($code, $message)" else "$value"
}
