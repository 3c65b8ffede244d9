package com.quarotra.hw_oss.huawei_oss_sdk
