// Stand-in for the R class that PictureSelector's AAR leaves to the app's build (aapt can't build
// its resources here): only the fields that it reads, each 0 as in the AAR's R.txt.
package com.luck.picture.lib

object R {
    object anim {
        const val ps_anim_fade_in = 0
        const val ps_anim_enter = 0
        const val ps_anim_exit = 0
    }
}
