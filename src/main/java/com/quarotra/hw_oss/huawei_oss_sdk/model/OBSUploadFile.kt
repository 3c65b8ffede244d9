/*
 * Names the bucket, object key and local file for one upload.
 */
package com.quarotra.hw_oss.huawei_oss_sdk.model

data class OBSUploadFile(
    val bucketName: String?,
    val objectKey: String?,
    val filePath: String?
)
