/*
 * Binds each string in items to a zoomable image page, loading it with Glide at a fixed 1280x720
 * size and preloading the neighbouring pages so swiping reaches them sooner. Each bind installs a
 * listener that reports back to the owner through onTitleVisibilityChanged. A confirmed single tap
 * passes true, and a transform matrix that differs from the first one recorded passes false. That
 * first matrix is kept in currentMatrix, a single field on the adapter shared by every view
 * holder, so whichever page reports first sets it and it is never reset.
 */
package com.oplus.aiwriter.subkit.ppt.outline

import app.ui.binding2.PreviewItemBinding
import android.content.Context
import android.graphics.Matrix
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.oplus.aiwriter.subkit.ppt.R
import com.oplus.aiwriter.subkit.ppt.widget.ScannerScaleImageView
import com.oplus.aiwriter.utils.KitLog

class PreviewPagerAdapter(
        private val context: Context,
        private var items: List<String>,
        private val onTitleVisibilityChanged: (singleTap: Boolean) -> Unit
) : androidx.recyclerview.widget.RecyclerView.Adapter<PreviewPagerAdapter.ViewHolder>() {

    companion object {
        private const val TAG = "PreviewViewpagerAdapter"
        /**
         * Fixed decode and preload size for every page, a 16:9 frame of 1280 by 720.
         */
        private const val WIDTH = 1280
        private const val HEIGHT = 720
    }

    inner class ViewHolder(binding: PreviewItemBinding) :
            androidx.recyclerview.widget.RecyclerView.ViewHolder(binding.root) {
        private val imageView = binding.image

        fun bind(position: Int) {
            val item = items[position]
            // A resource flag picks 32-bit ARGB_8888 for quality, otherwise RGB_565, which uses
            // half the memory per pixel and has no alpha.
            val format =
                    if (context.resources.getBoolean(R.bool.kit_ppt_template_high_quality)) {
                        DecodeFormat.PREFER_ARGB_8888
                    } else {
                        DecodeFormat.PREFER_RGB_565
                    }
            Glide.with(context)
                    .load(item)
                    .override(WIDTH, HEIGHT)
                    .format(format)
                    .fitCenter()
                    .into(imageView)
            // Warms Glide's cache for the previous and next pages. The bounds checks skip
            // neighbours that do not exist, so with three items position 0 preloads only index 1
            // and position 2 preloads only index 1.
            if (position - 1 >= 0) {
                Glide.with(context).load(items[position - 1]).format(format).preload(WIDTH, HEIGHT)
            }
            if (position + 1 < items.size) {
                Glide.with(context).load(items[position + 1]).format(format).preload(WIDTH, HEIGHT)
            }
            imageView.setConflictForParent(true)
            imageView.setMaxScaleSize(5f)
            imageView.setImageStatusListener(
                    object : ScannerScaleImageView.ImageStatusListener {
                        override fun onMatrixChanged(matrix: Matrix) {
                            // The first matrix seen is the reference; any differing one hides the title
                            if (currentMatrix == null) {
                                currentMatrix = matrix.toString()
                            }
                            // Matrices are compared by their toString text, so only an identical
                            // set of values counts as unchanged; any zoom or pan away from the
                            // baseline hides the title.
                            if (currentMatrix != matrix.toString()) {
                                KitLog.debug(
                                        TAG,
                                        "onMatrixChanged hide title"
                                )
                                onTitleVisibilityChanged(false)
                            } else {
                                KitLog.debug(
                                        TAG,
                                        "onMatrixChanged not change"
                                )
                            }
                        }

                        override fun onTapUp(event: MotionEvent?) {
                            KitLog.debug(TAG, "onSingleTapImage")
                        }

                        override fun onSingleTapConfirmed(event: MotionEvent?) {
                            KitLog.debug(
                                    TAG,
                                    "onSingleTapConfirmed"
                            )
                            onTitleVisibilityChanged(true)
                        }
                    }
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = PreviewItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int = items.size
    /**
     * Reference matrix text shared by all holders. It is assigned only while null, so the first
     * reported matrix stays the baseline for every page.
     */
    private var currentMatrix: String? = null
}
