/*
 * Connects the "aima_image_picker" Flutter method channel to native image picking. Each incoming
 * call is routed by its name to a handler that works through ImagePickerMgr and answers on that
 * call's Result. Picker and camera requests first resolve a page key and open the UI on the bound
 * Activity. They reply later with a map holding that key and the resolved file paths. The Activity
 * reference is shared state, set and cleared by the ActivityAware callbacks, so UI requests run
 * only while an Activity is attached.
 */
package com.example.aima_image_picker

import android.app.Activity
import android.os.Build
import com.example.aima_image_picker.tools.UriUtils
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.util.ArrayList
import java.util.HashMap

class AimaImagePickerPlugin: FlutterPlugin, MethodCallHandler, ActivityAware {
  private lateinit var channel : MethodChannel
  /**
   * Set when an Activity attaches or reattaches and nulled on every detach; both UI handlers and
   * getRealPath read it.
   */
  private var mActivity: Activity? = null
  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "aima_image_picker")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    // getPlatformVersion is answered here; every other method name is handed to handleNativeAction
    // with its arguments treated as a nullable string-keyed map.
    if (call.method == "getPlatformVersion") {
      result.success("Android ${Build.VERSION.RELEASE}")
    } else {
      handleNativeAction(call.method,call.arguments as Map<String,Any>?,result)
    }
  }

  private fun handleNativeAction(method:String,arguments:Map<String,Any>?,result:Result){
    when(method){
      "deleteImage"-> {
        deleteImage(arguments,result)
      }
      "showImagePicker"->{
        showImagePicker(arguments,result)
      }
      "showCamera"->{
        showCamera(arguments,result)
      }
      "dispose"->{
        dispose(arguments,result)
      }
      else->{
        // Unrecognised method names are reported back to Dart as not implemented.
        result.notImplemented()
      }
    }
  }

  private fun dispose(arguments:Map<String,Any>?,flutterCallRet:Result){
    // Any value type is accepted as the key, because it is converted with toString, so a numeric
    // key also works.
    val key = arguments?.get("key")?.let { it.toString() }
    if(key!=null){
      ImagePickerMgr.dispose(key)
    }
    // Replies with a null success whether or not a key was supplied.
    flutterCallRet.success(null)
  }

  private fun deleteImage(arguments:Map<String,Any>?,flutterCallRet:Result){

    val index = arguments?.get("index") as Int?


    val key = arguments?.get("key")?.let {it.toString()}


    if(index == null || key == null) return

    ImagePickerMgr.deleteImage(key,index)

    val resultMap = HashMap<String,Any>()
    resultMap["key"] = key
    // The paths describe the selection after the removal; when no picker is stored for the key, an
    // empty list is sent instead.
    resultMap["paths"] = ImagePickerMgr.getPicker(key)?.selectMedias?.map { getRealPath(it) } ?: ArrayList<String?>()

    flutterCallRet.success(resultMap)
  }

  private fun showImagePicker(arguments:Map<String,Any>?,flutterCallRet:Result){
    val flutterParamData = MapToObjUtils.parser(arguments)
    val originKey = arguments?.get("key") as String?
    val pageKey = ImagePickerMgr.autoInitPageKey(originKey)
    mActivity?.let{
      ImagePickerMgr.chooseImage(it,pageKey,flutterParamData,object : OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: java.util.ArrayList<LocalMedia>?) {
          val ret = result?.map { getRealPath(it) }
          val resultMap = HashMap<String,Any?>()
          resultMap ["key"] = pageKey
          resultMap ["paths"] = ret
          flutterCallRet.success(resultMap)
        }

        override fun onCancel() {
          // A cancelled picker is reported as an error with code "-1", not as an empty success.
          flutterCallRet.error("-1", "用户取消选择", "您没做任何操作")
        }
      })
    }
  }

  /**
   * Chooses originalPath when the user kept the original; otherwise it takes compressPath, falling
   * back to path. For example, a non-original item with a null compressPath uses path. The chosen
   * value is then turned into a file path through UriUtils with the current Activity.
   */
  fun getRealPath(media:LocalMedia?):String?{
    if(media == null) return  null
    var path:String?;
    if (media.isOriginal) {
      path = media.originalPath
    } else {
      path = if(media.compressPath != null) media.compressPath else media.path
    }
    return UriUtils.getFilePathByUri(mActivity,path)
  }

  private fun showCamera(arguments:Map<String,Any>?,flutterCallRet:Result){
    val flutterParamData = MapToObjUtils.parser(arguments)
    val originKey = arguments?.get("key") as String?
    val pageKey = ImagePickerMgr.autoInitPageKey(originKey)
    mActivity?.let{
      ImagePickerMgr.takePhoto(it,pageKey,flutterParamData,object : OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: java.util.ArrayList<LocalMedia>?) {
          val ret = result?.map { getRealPath(it) }
          val resultMap = HashMap<String,Any?>()
          resultMap ["key"] = pageKey
          resultMap ["paths"] = ret
          flutterCallRet.success(resultMap)
        }

        override fun onCancel() {
          flutterCallRet.error("-1", "用户取消选择", "您没做任何操作")
        }
      })
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Removing the handler stops this instance from receiving channel calls after the engine
    // detaches.
    channel.setMethodCallHandler(null)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    this.mActivity = binding.activity;
  }

  override fun onDetachedFromActivityForConfigChanges() {
    this.mActivity = null
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    this.mActivity = binding.activity
  }

  override fun onDetachedFromActivity() {
    this.mActivity = null
  }
}
