/*
 * Serves PictureSelector's image engine by handing each url to ImageView.setImageURI; every other
 * load variant funnels into the first loadImage, and pausing or resuming does nothing.
 */
package com.example.aima_image_picker

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import com.luck.picture.lib.engine.ImageEngine

/**
 * Loads PictureSelector's thumbnails and previews with ImageView's own uri loading.
 */
object ImageLoaderEngine : ImageEngine {
    override fun loadImage(context: Context, url: String, imageView: ImageView) = imageView.setImageURI(Uri.parse(url))

    /**
     * maxWidth and maxHeight are dropped on the way to the plain load.
     */
    override fun loadImage(context: Context, imageView: ImageView, url: String, maxWidth: Int, maxHeight: Int) =
        loadImage(context, url, imageView)

    override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) = loadImage(context, url, imageView)

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) = loadImage(context, url, imageView)

    /**
     * Empty because setImageURI reads and decodes on the calling thread, leaving nothing queued to
     * pause or resume.
     */
    override fun pauseRequests(context: Context) {}

    override fun resumeRequests(context: Context) {}
}
