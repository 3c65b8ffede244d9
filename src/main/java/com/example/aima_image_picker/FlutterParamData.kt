/*
 * Holds selection limits and flags parsed from Flutter call arguments.
 */
package com.example.aima_image_picker

data class FlutterParamData(val maxImageCount:Int,val maxVideoCount:Int,val allowSelecterOriginal:Boolean,val isSingleCheck:Boolean,val isDisplayCamera:Boolean)
