package com.renbenix.aima_tuanbiao

import android.os.Looper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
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

    /** Idles the main looper, where replies from background threads arrive, until the reply comes. */
    fun await(reply: Reply): Reply {
        val end = System.currentTimeMillis() + 30_000
        while (!reply.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return reply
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

    override fun toString() = if (notImplemented) "notImplemented" else if (code != null) "error($code, $message)" else "$value"
}
