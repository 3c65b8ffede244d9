/*
 * Builds FlutterParamData from an optional argument map, using defaults where values are absent.
 */
package com.example.aima_image_picker

object MapToObjUtils {

    fun parser(arguments: Map<String, Any?>?): FlutterParamData {
        if (arguments.isNullOrEmpty()) {
            // Null or empty maps get these fixed values, unlike the per-key fallbacks below.
            return FlutterParamData(9, 0, false, false, false)
        }
        // Missing keys become 0 or false; a wrongly typed value makes the cast throw.
        return FlutterParamData(
            maxImageCount = (arguments["maxImageCount"] ?: 0) as Int,
            maxVideoCount = (arguments["maxVideoCount"] ?: 0) as Int,
            allowSelecterOriginal = (arguments["allowSelecterOriginal"] ?: false) as Boolean,
            isSingleCheck = (arguments["isSingleCheck"] ?: false) as Boolean,
            isDisplayCamera = (arguments["isDisplayCamera"] ?: false) as Boolean,
        )
    }


}
