package com.quarotra.hw_oss.huawei_oss_sdk

/**
 * The errors that OBSManager reports to its callers; the plugin answers Dart with code and msg.
 */
enum class ObsEnumError(val code: Int, val msg: String) {
    NEED_INIT(1001, "请先调用initSDK初始化"),
    PARAM_ERROR(1002, "参数错误"),
    fileNotFound(1003, "文件不存在"),
    obsError(1004, "上传到OBS失败"),
}
