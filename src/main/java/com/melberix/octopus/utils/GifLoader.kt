/*
 * Loads a GIF into an ImageView with Glide and fires a listener after about one pass of the
 * animation. When the resource is ready, reflection walks into Glide's internal GIF objects to
 * reach the decoder and add up every frame's delay. The drawable is then limited to a single loop,
 * and the listener is posted on the view after that total time. Both callbacks return false, so
 * Glide still applies its normal handling to the target.
 */
package com.melberix.octopus.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.melberix.im.listener.ExecuteListener

// 设置结束回调
fun loadGif(context: Context, url: Any?, imageView: ImageView, listener: ExecuteListener?) {
    Glide.with(context)
        .asGif()
        .load(url)
        .listener(object : com.bumptech.glide.request.RequestListener<GifDrawable> {
            // Returning false leaves failure handling to Glide. The listener is never called when
            // loading fails.
            override fun onLoadFailed(
                e: com.bumptech.glide.load.engine.GlideException?,
                model: Any?,
                target: com.bumptech.glide.request.target.Target<GifDrawable>?,
                isFirstResource: Boolean,
            ): Boolean {
                return false
            }

            override fun onResourceReady(
                resource: GifDrawable?,
                model: Any?,
                target: com.bumptech.glide.request.target.Target<GifDrawable>?,
                dataSource: com.bumptech.glide.load.DataSource?,
                isFirstResource: Boolean,
            ): Boolean {
                try {
                    // The chain reads GifDrawable.state, then GifState.frameLoader, then
                    // GifFrameLoader.gifDecoder, and finally looks up GifDecoder.getDelay(int). If
                    // any of these names does not resolve, the exception is printed and the
                    // listener never fires.
                    val stateField = GifDrawable::class.java.getDeclaredField("state")
                    stateField.isAccessible = true
                    val state = stateField.get(resource)

                    val frameLoaderField = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable\$GifState")
                        .getDeclaredField("frameLoader")
                    frameLoaderField.isAccessible = true
                    val frameLoader = frameLoaderField.get(state)

                    val gifDecoderField = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader")
                        .getDeclaredField("gifDecoder")
                    gifDecoderField.isAccessible = true
                    val gifDecoder = gifDecoderField.get(frameLoader)

                    val getDelayMethod = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder")
                        .getDeclaredMethod("getDelay", Int::class.javaPrimitiveType)
                    getDelayMethod.isAccessible = true

                    // A single loop makes playback stop after one pass, which lines up with the
                    // summed frame delays.
                    resource?.setLoopCount(1)

                    var totalDurationMs: Long = 0
                    var i = 0
                    val frameCount = resource?.frameCount ?: 0
                    while (i < frameCount) {
                        // getDelay returns one frame's delay in milliseconds. For example, 10
                        // frames of 100 ms give a total of 1000 ms.
                        totalDurationMs += (getDelayMethod.invoke(gifDecoder, i) as Int).toLong()
                        i++
                    }

                    // The callback runs on the view's message queue after the total delay. A null
                    // listener makes it do nothing.
                    imageView.postDelayed({ listener?.execute() }, totalDurationMs)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Returning false lets Glide go on and put the drawable into the view.
                return false
            }

        })
        .into(imageView)
}
