package io.flutter.plugins

import com.example.aima_image_picker.AimaImagePickerPlugin
import com.quarotra.hw_oss.huawei_oss_sdk.HuaweiOssSdkPlugin
import io.flutter.embedding.engine.FlutterEngine

/**
 * Registers the app's plugins with the engine; FlutterActivity calls it when it starts.
 */
object GeneratedPluginRegistrant {
    @JvmStatic
    fun registerWith(flutterEngine: FlutterEngine) {
        flutterEngine.plugins.add(AimaImagePickerPlugin())
        flutterEngine.plugins.add(HuaweiOssSdkPlugin())
    }
}
