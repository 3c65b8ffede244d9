// Stand-in for the Flutter engine (no registry serves it): it runs no Dart, it holds the messenger
// and the plugins, and hands the activity to those that are ActivityAware.
package io.flutter.embedding.engine

import android.app.Activity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger

class FlutterEngine {
    val dartExecutor = BinaryMessenger()
    val plugins = Plugins()

    inner class Plugins {
        private val all = ArrayList<FlutterPlugin>()
        private val binding = FlutterPlugin.FlutterPluginBinding(dartExecutor)

        fun add(plugin: FlutterPlugin) {
            all.add(plugin)
            plugin.onAttachedToEngine(binding)
        }

        internal fun attachToActivity(activity: Activity) {
            all.filterIsInstance<ActivityAware>().forEach { it.onAttachedToActivity(ActivityPluginBinding(activity)) }
        }

        internal fun destroy() {
            all.filterIsInstance<ActivityAware>().forEach { it.onDetachedFromActivity() }
            all.forEach { it.onDetachedFromEngine(binding) }
            all.clear()
        }
    }
}
