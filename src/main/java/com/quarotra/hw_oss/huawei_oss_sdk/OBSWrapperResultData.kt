/*
 * Holds the optional progress callback and the required callback for the upload's outcome.
 */
package com.quarotra.hw_oss.huawei_oss_sdk

data class OBSWrapperResultData(
    val progressHandler: ((Long, Long)->Unit)?,
    val resultHandler: (url:String?, error:ObsEnumError?)->Unit,
)
