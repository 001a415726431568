/*
 * Wraps a KitAITuneSeekBar with a title and a value label, and maps each progress step to an entry
 * of either valueIds (string resources) or values, preferring valueIds whenever it is non-empty.
 * CustomSeekBar XML attributes set the node count, the title and a thumb drawable, and the thumb
 * is swapped per position for two known icons. Callers fill the entries with setValueIds or
 * setValues, which also set the seek bar's max.
 */
package com.oplus.aiwriter.runtimeinterface.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.seekbar.COUISeekBar
import com.garberex.appcompat.textview.COUITextView
import com.oplus.aiwriter.runtimeinterface.R
import com.oplus.aiwriter.utils.KitLog

class KitStyleSeekBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val titleView: COUITextView
    private val valueView: COUITextView
    private val seekBar: KitAITuneSeekBar

    /**
     * Last progress seen by the change callback; value reads its entry through this index.
     */
    var position = 0
        private set

    private var values: MutableList<String> = ArrayList()
    private var valueIds: MutableList<Int> = ArrayList()

    private var thumbResourceId: Int

    init {
        KitLog.debug("KitStyleSeekBar", "init")

        LayoutInflater.from(context).inflate(R.layout.kit_seek_bar, this, true)

        // Defaults are nodeCount 3, no thumb (0) and an empty title; the typed array is recycled
        // once all three are read.
        val a = context.obtainStyledAttributes(attrs, R.styleable.CustomSeekBar)

        titleView = findViewById(R.id.tv_tile)
        valueView = findViewById(R.id.tv_value)
        seekBar = findViewById(R.id.seek_bar)

        val count = a.getInt(R.styleable.CustomSeekBar_nodeCount, 3)
        thumbResourceId = a.getResourceId(R.styleable.CustomSeekBar_thumbDrawable, 0)

        // Length 0 here makes length - 1 equal -1, so before any entries exist only position 0
        // picks a special icon.
        if (thumbResourceId != 0) {
            resolveThumbDrawable(thumbResourceId, seekBar, 0)
        }

        val title = a.getString(R.styleable.CustomSeekBar_title)

        a.recycle()
        titleView.text = title ?: ""

        setNodeCount(count)
        setupSeekBarListener()
    }

    private fun setupSeekBarListener() {
        seekBar.setEnableAdaptiveVibrator(true)
        seekBar.setOnSeekBarChangeListener(object : COUISeekBar.l_2 {
            override fun a(seekBar: COUISeekBar?) {
            }

            override fun b(
                seekBar: COUISeekBar?, progress: Int, fromUser: Boolean
            ) {
                // The label comes from valueIds by progress, else from values, where an
                // out-of-range progress leaves it empty. The content description is the title and
                // the label joined without a separator.
                valueView.text = seekBar?.progress?.let {
                    if (valueIds.isNotEmpty()) {
                        context.getString(valueIds[it])
                    } else {
                        values.getOrNull(it)
                    }
                }
                position = seekBar?.progress ?: 0
                val length = if (valueIds.isNotEmpty()) valueIds.size else values.size
                resolveThumbDrawable(thumbResourceId, seekBar, length)
                seekBar?.contentDescription = titleView.text.toString() + valueView.text
            }

            override fun c(seekBar: COUISeekBar?) {
            }
        })
    }

    private fun resolveThumbDrawable(thumbResId: Int, seekBar: COUISeekBar?, length: Int) {
        val position = seekBar?.progress ?: 0
        // Position 0 is checked first, so with a single entry the none icon wins. For 3 entries,
        // progress 2 picks the "more" variant and progress 1 the base icon. Any other resource id
        // is used unchanged.
        when (thumbResId) {
            R.drawable.ic_words -> when (position) {
                0 -> setThumbDrawable(R.drawable.ic_style_none)
                length - 1 -> setThumbDrawable(R.drawable.ic_words_more)
                else -> setThumbDrawable(R.drawable.ic_words)
            }
            R.drawable.ic_expression -> when (position) {
                0 -> setThumbDrawable(R.drawable.ic_style_none)
                length - 1 -> setThumbDrawable(R.drawable.ic_expression_more)
                else -> setThumbDrawable(R.drawable.ic_expression)
            }
            else -> setThumbDrawable(thumbResId)
        }
    }

    private fun setNodeCount(num: Int) {
        seekBar.setNodeCount(num)
    }

    private fun setThumbDrawable(resId: Int) {
        seekBar.setThumbDrawable(resId)
        // Re-applies the stored position after the thumb changes.
        setProgress(position)
    }

    val value: String
        get() = if (valueIds.isNotEmpty()) {
            context.getString(valueIds[position])
        } else {
            values[position]
        }

    val textValue: String
        get() = valueView.text.toString()

    fun setProgress(value: Int) {
        seekBar.setProgress(value)
    }

    fun setValueIds(list: List<Int>) {
        valueIds.clear()
        valueIds.addAll(list)

        if (valueIds.isNotEmpty()) {
            seekBar.max = list.size - 1
            // When position exceeds the new max, only the label falls back to index 0; position
            // itself is left unchanged.
            val validPosition = if (position in 0..seekBar.max) position else 0
            valueView.text = context.getString(valueIds[validPosition])
        }
    }

    fun setValues(list: List<String>) {
        values.clear()
        values.addAll(list)

        // An empty list sets max to -1 and leaves the label empty.
        seekBar.max = list.size - 1
        val validPosition = if (position in 0..seekBar.max) position else 0
        valueView.text = values.getOrNull(validPosition)
    }
}
