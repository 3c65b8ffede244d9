/*
 * Runs OBS uploads on background threads and routes their progress, result and failure back to the
 * main looper through one Handler. upload stores the caller's OBSWrapperResultData in
 * waitResultMap and starts a thread that calls putObject. That thread posts messages whose
 * what-code selects the main-thread method that invokes the callbacks and removes the pending
 * entry. initSDK must succeed before upload, or upload reports NEED_INIT.
 */
package com.quarotra.hw_oss.huawei_oss_sdk

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log

import com.quarotra.hw_oss.huawei_oss_sdk.model.OBSInitParams
import com.quarotra.hw_oss.huawei_oss_sdk.model.OBSUploadFile
import com.obs.services.ObsClient
import com.obs.services.exception.ObsException
import com.obs.services.model.ProgressListener
import com.obs.services.model.PutObjectRequest
import com.obs.services.model.PutObjectResult

import java.io.File
import java.io.IOException

class OBSManager() {
    private var client: ObsClient? = null

    private var endPoint: String? = null

    val tag: String = javaClass.simpleName
    val msgSendFileSuccess = 32
    val msgSendProgressNotify = 33
    val msgObsErrorNotify = 34

    private val waitResultMap = HashMap<OBSUploadFile, OBSWrapperResultData?>(8)

    private var mHandler: Handler? = null

    /**
     * The handler is bound to the main looper, so the callbacks, and the map reads and removals
     * they trigger, run on the main thread whichever worker thread posted the message.
     */
    init {
        val looper = Looper.getMainLooper()
        mHandler = object : Handler(looper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val obj: Any? = msg.obj
                // The three what-codes only need to differ; a message whose obj has an unexpected
                // type is ignored.
                if (msgSendFileSuccess == msg.what) {
                    if (obj is PutObjectResult) {
                        sendOssResultToBiz(obj)
                    }
                } else if (msgSendProgressNotify == msg.what) {
                    if (obj is Triple<*, *, *>) {
                        onProgressNotify(obj as Triple<OBSUploadFile, Long, Long>)
                    }
                } else if (msgObsErrorNotify == msg.what) {
                    if (obj is Pair<*, *>) {
                        onOBSErrorNotify(obj as Pair<OBSUploadFile, ObsException>)
                    }
                }
            }
        }
    }

    fun initSDK(initParams: OBSInitParams) {
        val ak = initParams.accessKey
        // require throws IllegalArgumentException, which the plugin reports to Dart; because
        // client is assigned last, it keeps its previous value when any parameter is null.
        require(ak != null) {
            "ak required"
        }
        val sk = initParams.secretKey
        require(sk != null) {
            "sk required"
        }
        val point = initParams.endPoint
        require(point != null) {
            "endPoint required"
        }
        endPoint = point.removePrefix("https://")
        endPoint = endPoint?.removePrefix("http://")
        client = ObsClient(ak, sk, "https://$endPoint")
    }

    private fun sendOssResultToBiz(result: PutObjectResult?) {
        val objKey: String? = result?.objectKey
        if (TextUtils.isEmpty(objKey)) {
            return
        }
        // PutObjectResult carries no request parameters, so the pending entry is found by object
        // key; if two pending uploads share a key, the first one the map yields gets this result.
        val mapKey = waitResultMap.keys.find { it.objectKey == objKey }
        mapKey ?: return
        // An IllegalStateException from the result callback is only printed, and the entry is
        // still removed afterwards.
        try {
            waitResultMap[mapKey]?.resultHandler?.invoke(result?.objectUrl, null)
        } catch (ex: IllegalStateException) {
            ex.printStackTrace()
        }
        waitResultMap.remove(mapKey)
        Log.i(tag, "目标图片的返回结果已找到，并执行了结果通知")
    }

    private fun onProgressNotify(triple: Triple<OBSUploadFile, Long, Long>?) {
        if (triple == null) {
            return
        }
        val model = triple.first
        waitResultMap[model]?.progressHandler?.invoke(triple.second, triple.third)
        Log.i(tag, "上传进度已通知出去")
    }

    private fun onOBSErrorNotify(pair: Pair<OBSUploadFile, ObsException>?) {
        if (pair == null) {
            return
        }
        val e: ObsException = pair.second
        Log.e(tag, "Response Code: " + e.responseCode)
        Log.e(tag, "Error Message: " + e.errorMessage)
        Log.e(tag, "Error Code:       " + e.errorCode)
        Log.e(tag, "Request ID:      " + e.errorRequestId)
        Log.e(tag, "Host ID: " + e.errorHostId)
        // Every OBS failure reaches the caller as the single obsError value; the fields logged
        // above are the only detail kept.
        waitResultMap[pair.first]?.resultHandler?.invoke(null, ObsEnumError.obsError)
        waitResultMap.remove(pair.first)
    }

    fun dispose() {
        try {
            client?.close()
            client = null
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Dropping queued messages discards results and progress not yet delivered, and with
        // mHandler null, later posts from worker threads do nothing.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
    }

    fun upload(params: OBSUploadFile, wrapperResult: OBSWrapperResultData?) {
        if (client == null) {
            wrapperResult?.resultHandler?.invoke(null, ObsEnumError.NEED_INIT)
            return
        }
        val filePath: String? = params.filePath
        val bucketName: String? = params.bucketName
        // These checks run before the entry is stored, so early failures call the result callback
        // directly without touching waitResultMap.
        if (filePath == null || bucketName == null) {
            wrapperResult?.resultHandler?.invoke(null, ObsEnumError.PARAM_ERROR)
            return
        }
        val file = File(filePath)
        if (!file.exists()) {
            wrapperResult?.resultHandler?.invoke(null, ObsEnumError.fileNotFound)
            return
        }
        try {
            val req = PutObjectRequest(bucketName, params.objectKey, File(filePath))
            req.progressInterval = 300
            // Runs on the upload thread, so it only posts a Triple of params, transferred bytes
            // and total bytes for onProgressNotify to deliver on the main thread.
            req.progressListener = ProgressListener { status ->
                Log.i(tag, "transferPercentage=" + status.transferPercentage)
                val msg = Message.obtain()
                msg.what = msgSendProgressNotify
                msg.obj = Triple(params, status.transferredBytes, status.totalBytes)
                mHandler?.sendMessage(msg)
            }
            // Stored before the thread starts, so a fast success or failure message already finds
            // its entry.
            waitResultMap[params] = wrapperResult
            bootSubThreadToJob(req, params)
        } catch (e: IllegalThreadStateException) {
            onMainThreadError(params, wrapperResult, ObsEnumError.obsError)
        }
    }

    @Throws(IllegalThreadStateException::class)
    private fun bootSubThreadToJob(req: PutObjectRequest, k: OBSUploadFile) {
        try {
            // An ObsException from putObject is posted paired with the params key, which
            // onOBSErrorNotify uses to find the callback.
            Thread {
                try {
                    realJob(req)
                } catch (e: ObsException) {
                    val msg = Message.obtain()
                    msg.what = msgObsErrorNotify
                    msg.obj = Pair(k, e)
                    mHandler?.sendMessage(msg)
                }
            }.start()
        } catch (ex: IllegalThreadStateException) {
            throw ex
        }
    }

    @Throws(ObsException::class)
    private fun realJob(req: PutObjectRequest) {
        try {
            val putResult = client!!.putObject(req)
            val msg = Message.obtain()
            msg.obj = putResult
            msg.what = msgSendFileSuccess
            mHandler?.sendMessage(msg)
        } catch (obsError: ObsException) {
            throw obsError
        }
    }

    fun onMainThreadError(
        mapKey: OBSUploadFile,
        wrapperResult: OBSWrapperResultData?,
        error: ObsEnumError,
    ) {
        wrapperResult?.resultHandler?.invoke(null, error)
        waitResultMap.remove(mapKey)
    }
}
