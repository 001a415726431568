/*
 * Loads a drawable resource id into any ImageView through Glide.
 */
package app.image

import android.widget.ImageView

import com.bumptech.glide.Glide

object ImageViewLoader {

    fun ImageView.loadResource(res: Int?) {
        Glide.with(this.context).load(res).into(this)
    }
}
