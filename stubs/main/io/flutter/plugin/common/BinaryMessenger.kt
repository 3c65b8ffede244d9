// Stand-in for the Flutter engine's messenger (no registry serves the engine). Messages pass as
// objects, with no codec; the caller that plays the Dart side uses send, listen and cancel.
package io.flutter.plugin.common

class BinaryMessenger {
    internal val methodHandlers = HashMap<String, MethodChannel.MethodCallHandler>()
    internal val streamHandlers = HashMap<String, EventChannel.StreamHandler>()

    /** Dart calls a method on a channel; a channel with no handler answers notImplemented. */
    fun send(channel: String, call: MethodCall, result: MethodChannel.Result) {
        methodHandlers[channel]?.onMethodCall(call, result) ?: result.notImplemented()
    }

    /** Dart listens on an event channel: the platform side's events go to sink. */
    fun listen(channel: String, arguments: Any?, sink: EventChannel.EventSink) {
        streamHandlers[channel]?.onListen(arguments, sink)
    }

    fun cancel(channel: String, arguments: Any?) {
        streamHandlers[channel]?.onCancel(arguments)
    }
}
