/*
 * Holds the credentials and endpoint needed to initialise an OBS client.
 */
package com.quarotra.hw_oss.huawei_oss_sdk.model

data class OBSInitParams(
    val accessKey: String?,
    val secretKey: String?,
    val endPoint: String?
)
