/*
 * Application that supplies Coil's singleton ImageLoader, built with default Builder settings and
 * no extra options.
 */
package com.minono.yamada.inaho

import android.app.Application
import android.content.Context
import coil3.ImageLoader
import coil3.SingletonImageLoader

class InahoApp : Application(), SingletonImageLoader.Factory {
    override fun newImageLoader(context: Context): ImageLoader =
        ImageLoader.Builder(context).build()

}
