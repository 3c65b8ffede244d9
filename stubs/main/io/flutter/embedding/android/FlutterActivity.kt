// Stand-in for Flutter's FlutterActivity (no registry serves the engine): it makes an engine,
// registers the app's plugins through GeneratedPluginRegistrant as Flutter does, and attaches them
// to this activity; onDestroy detaches them.
package io.flutter.embedding.android

import android.app.Activity
import android.os.Bundle
import io.flutter.embedding.engine.FlutterEngine

open class FlutterActivity : Activity() {
    var flutterEngine: FlutterEngine? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val engine = FlutterEngine()
        flutterEngine = engine
        Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
            .getMethod("registerWith", FlutterEngine::class.java).invoke(null, engine)
        engine.plugins.attachToActivity(this)
    }

    override fun onDestroy() {
        flutterEngine?.plugins?.destroy()
        flutterEngine = null
        super.onDestroy()
    }
}
