/*
 * Bridges Flutter to the OBS upload code: calls on the main channel go to handlers that build
 * model objects from map arguments and call OBSManager, while upload progress is pushed to Dart on
 * a second event channel. onAttachedToEngine must run first, since it creates the channels and the
 * manager held in the lateinit fields. Each upload answers its MethodChannel result once the
 * manager invokes the wrapper's result callback, and progress reaches Dart only while a listener
 * holds eventSink.
 */
package com.quarotra.hw_oss.huawei_oss_sdk

import android.text.TextUtils
import android.util.Log

import com.quarotra.hw_oss.huawei_oss_sdk.model.OBSInitParams
import com.quarotra.hw_oss.huawei_oss_sdk.model.OBSUploadFile

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class HuaweiOssSdkPlugin: FlutterPlugin, MethodCallHandler, EventChannel.StreamHandler {

  val mainChannelName = "huawei_oss_sdk"
  private lateinit var channel : MethodChannel
  private lateinit var eventChannel : EventChannel
  private lateinit var obsManager: OBSManager
  val tag = mainChannelName

  /**
   * Set by onListen and cleared by onCancel; while it is null, progress updates are dropped rather
   * than queued.
   */
  private var eventSink: EventChannel.EventSink? = null

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, mainChannelName)
    channel.setMethodCallHandler(this)
    eventChannel = EventChannel(flutterPluginBinding.binaryMessenger, "${mainChannelName}/progress")
    eventChannel.setStreamHandler(this)
    obsManager = OBSManager()
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
      "getPlatformVersion" -> {
        result.success("Android ${android.os.Build.VERSION.RELEASE}")
      }
      "initSDK" -> {
        onInitSDK(result, call.arguments)
      }
      "uploadFile" -> {
        onUploadFile(result, call.arguments)
      }
      else -> {
        result.notImplemented()
      }
    }
  }
  /**
   * Missing keys become null fields, which OBSManager.initSDK rejects with
   * IllegalArgumentException, reported to Dart as error code -1; a non-map argument answers false
   * instead of an error.
   */
  private fun onInitSDK(result: Result, arguments: Any?) {
    if (arguments is Map<*,*>) {
      val params = OBSInitParams(
        arguments["accessKey"]?.toString(),
        arguments["secretKey"]?.toString(),
        arguments["endPoint"]?.toString(),
      )
      try {
        obsManager.initSDK(params)
        result.success(true)
      }catch (e: IllegalArgumentException) {
        result.error("-1", e.message, e.stackTraceToString())
      }
    }else {
      result.success(false)
    }
  }
  private fun onUploadFile(result: Result, arguments: Any?) {
    if (arguments is Map<*, *>) {
      val params = OBSUploadFile(
        bucketName = arguments["bucketName"]?.toString(),
        objectKey = arguments["objectKey"]?.toString(),
        filePath = arguments["filePath"]?.toString(),
      )
      // Each progress event carries the objectKey from the call, so Dart can tell concurrent
      // uploads apart on the shared event stream.
      val wrapper = OBSWrapperResultData(progressHandler = { sendSize, totalSize ->
        Log.i(tag, "文件传输进度: $sendSize/$totalSize")
        val map = mapOf(
          "objectKey" to arguments["objectKey"],
          "sendSize" to sendSize,
          "totalSize" to totalSize,
        )
        eventSink?.success(map)
      }, resultHandler = { url, error ->
        Log.i(tag, "url=${url}; error=$error")
        if (!TextUtils.isEmpty(url)) {
          result.success(url)
        }else {
          // A failure answers with the ObsEnumError code as the error code and its msg as the
          // message.
          try {
            error?.let {
              result.error(error.code?.toString() ?: "-1", error.msg, "")
            }

          }catch (e: Exception) {
            e.printStackTrace()
          }
        }
      })
      // Returns at once; the callbacks above run later on the main looper, or right away if the
      // manager rejects the request before starting a thread.
      obsManager.upload(params, wrapper)
    }else {
      result.error("-1", "参数错误", "参数类型必须为Map对象")
    }

  }
  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
    obsManager.dispose()
  }

  override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
    eventSink = events
  }

  override fun onCancel(arguments: Any?) {
    eventSink = null
  }
}
