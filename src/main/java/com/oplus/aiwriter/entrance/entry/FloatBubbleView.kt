/*
 * Shows a floating pill-shaped entry bubble with a glowing shader outline. Tapping the card
 * reports onCardClick, and tapping the close button reports onCancelClick. setShaderParams sizes
 * the shader view around the measured caps view once layout is done. It then hands the resulting
 * width to the listener so the host can resize its window. A "closeCount" preference counts
 * closes, and at the fifth close the user sees EntranceNotifyAlert instead. Night-mode
 * configuration changes and screen on/off events refresh the visuals and the visibility.
 */
package com.oplus.aiwriter.entrance.entry

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.entrance.setting.SettingsActivity
import com.oplus.aiwriter.utils.ActivityLauncher
import com.oplus.aiwriter.utils.CommonUtils
import com.oplus.aiwriter.utils.ScreenUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PreferenceUtils
import com.oplus.aiwriter.utils.SoftKeyboardUtil
import com.oplus.aiwriter.utils.animateScaleDown
import com.oplus.aiwriter.utils.animateScaleUp
import com.oplus.vfxsdk.common.shader.setupEffect
import com.oplus.vfxsdk.rsview.COERuntimeShaderView
import darkmode.DarkModeUtils
import databinding.FloatBubbleLayoutBinding
import java.io.IOException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONException

/**
 * Listeners are only wired when a listener is present, either from the constructor or later
 * through updateListener.
 */
@SuppressLint("ClickableViewAccessibility")
class FloatBubbleView @JvmOverloads constructor(
    context: Context,
    private var listener: OperationListener? = null,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    companion object {
        /**
         * Delays before the bubble becomes visible again after the screen turns on; pad devices
         * wait 1500 ms and other devices wait 1000 ms.
         */
        private const val DELAY_DURATION_PAD = 1500L
        private const val DELAY_DURATION = 1000L
        private const val SHADER_MARGIN_PAD = 50f
        private const val SHADER_MARGIN = 55f
        private const val SHADER_ROTATE_OFFSET = 270f
        private const val SHADER_SHAPE_ROUND = 0
        /**
         * The shader view grows beyond the caps view by margin times these multiples: on a phone
         * with caps 300x100, that gives 300+55*2=410 wide and 100+55*8=540 high.
         */
        private const val SHADER_EXT_WIDTH_MULTIPLE = 2
        private const val SHADER_EXT_HEIGHT_MULTIPLE = 8
        private const val SHADER_GLOW = 0.02f
        private const val SHADER_LINE_ALPHA = 0f
        private const val SHADER_MARGIN_ALPHA = 0.3f
        private const val SHADER_ROTATE_SPEED = 0f
        private const val SHADER_LINE_WIDTH = 0f
        private const val SHADER_VIEW_ALPHA = 1f
        /**
         * Used to place the shader rectangle at the centre of the enlarged view.
         */
        private const val OME_HALF = 0.5f
    }

    /**
     * Night-mode bits captured at construction; onConfigurationChanged compares against this to
     * detect a theme switch.
     */
    private var isNightMode: Int
    private val binding: FloatBubbleLayoutBinding
    /**
     * Kept as one instance so isShowing and dismiss in the lifecycle callbacks act on the same
     * alert that was shown.
     */
    private val entranceNotifyAlert =
        EntranceNotifyAlert(context)

    interface OperationListener {
        // Receives true only from the alert's only-close option; the plain close button and the
        // settings option use the default false.
        fun onCancelClick(onlyClose: Boolean? = false)
        fun onCardClick()
        fun updateWindowLayout(width: Int, height: Int)
    }

    init {
        // Inflated without attaching so that addView below is the single point where the root
        // joins this FrameLayout.
        binding = FloatBubbleLayoutBinding.inflate(LayoutInflater.from(context), this, false)
        isNightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        addView(binding.root)
        setupListeners()
    }

    fun getCurrentListener(): OperationListener? {
        return listener
    }

    private fun getShaderMargin(): Float {
        return if (ScreenUtils.isPadDevice(context)) {
            SHADER_MARGIN_PAD
        } else {
            SHADER_MARGIN
        }
    }

    @Throws(IOException::class, JSONException::class)
    fun setShaderParams(height: Int) {
        binding.effectView.load("ColorFulRect.coz")
        binding.effectView.start()
        setShaderParams(binding.effectView) { animWidth ->
            listener?.updateWindowLayout(animWidth.toInt(), height)
            binding.effectView.stop()
        }
        updateUI()
    }

    /**
     * Other callers pass no callback, so re-sizing after theme or screen changes does not report a
     * new window size.
     */
    private fun setShaderParams(
        shaderView: COERuntimeShaderView,
        updateWindowLayout: ((Float) -> Unit)? = null,
    ) {
        // Posted so that capsView has been measured; before layout its measured size would be 0
        // and the shader would collapse.
        shaderView.post {
            val context = shaderView.context
            shaderView.paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)

            val margin = getShaderMargin()
            val capsWidth = binding.capsView.measuredWidth.toFloat()
            val capsHeight = binding.capsView.measuredHeight.toFloat()
            val width = capsWidth + margin * SHADER_EXT_WIDTH_MULTIPLE
            val height = capsHeight + margin * SHADER_EXT_HEIGHT_MULTIPLE
            // One dp is taken off the caps size so the drawn rectangle sits just inside the caps
            // view's edge.
            val diffDimen = context.resources.getDimension(com.oplus.aiwriter.entrance.R.dimen.dp_1)
            KitLog.debug(
                "FloatBubbleManager",
                "setShaderParams, capsWidth:$capsWidth, capsHeight:$capsHeight, " +
                        "width:$width, height:$height"
            )

            shaderView.setupEffect("button", true)

            shaderView.setParameter("rectCenter", arrayOf(width * OME_HALF, height * OME_HALF))
            shaderView.setParameter("rectSize", arrayOf(capsWidth - diffDimen, capsHeight - diffDimen))
            shaderView.setParameter("viewAlpha", arrayOf(SHADER_VIEW_ALPHA))
            shaderView.setParameter("lineAlpha", arrayOf(SHADER_LINE_ALPHA))
            shaderView.setParameter("marginAlpha", arrayOf(SHADER_MARGIN_ALPHA))
            shaderView.setParameter("glow", arrayOf(SHADER_GLOW))
            shaderView.setParameter("margin", arrayOf(margin))
            // A corner radius of half the reduced height turns both short ends into full
            // semicircles, e.g. height 99 gives radius 49.5.
            shaderView.setParameter(
                "rectCorner",
                arrayOf((capsHeight - diffDimen) / 2f)
            ) // for oval like
            shaderView.setParameter("rotateSpeed", arrayOf(SHADER_ROTATE_SPEED))
            shaderView.setParameter("rotateOffset", arrayOf(SHADER_ROTATE_OFFSET))
            shaderView.setParameter("lineWidth", arrayOf(SHADER_LINE_WIDTH))
            shaderView.setParameter("isSquircle", arrayOf(SHADER_SHAPE_ROUND))
            // Writing the params back resizes the shader view to the enlarged box; the float sizes
            // are truncated to whole pixels.
            val layoutParams = shaderView.layoutParams
            layoutParams.width = width.toInt()
            layoutParams.height = height.toInt()
            shaderView.layoutParams = layoutParams

            updateWindowLayout?.invoke(width)
        }
    }

    private fun setupListeners() {
        // With no listener nothing is wired, so the bubble ignores taps until updateListener
        // supplies one.
        if (listener == null) {
            return
        }

        binding.capsView.setOnTouchListener { _, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> animateScaleDown()

                MotionEvent.ACTION_UP -> {
                    animateScaleUp()
                }
            }
            // Returning false leaves the event unconsumed, so the click listener below still fires
            // after the scale animations.
            return@setOnTouchListener false
        }

        binding.capsView.setOnClickListener {
            KitLog.debug("FloatBubbleManager", "onCardClick")
            // Opening the card resets the close counter, so the alert threshold counts only
            // consecutive closes.
            PreferenceUtils.put(context, "closeCount", 0)
            SoftKeyboardUtil.hideSoftKeyboardView(context, this@FloatBubbleView)
            // The listener is read when the coroutine runs, so a listener swapped in by
            // updateListener before then receives the call.
            AppContextProvider.mainScope.launch { listener?.onCardClick() }
        }

        binding.cancelButton.setOnClickListener {
            // A missing preference reads as 0.
            val curCount = PreferenceUtils.get(context, "closeCount", 0)
            KitLog.debug("FloatBubbleManager", "closeFloatCheck count:${curCount}")
            // The fifth tap on close shows the alert instead of closing: the counter goes 0..4
            // across earlier closes, and at 4 the user is asked whether to only close or open
            // settings. The counter is not bumped on this path; closing the alert resets it, so
            // the next four closes close the bubble again.
            if (curCount >= 4) {
                showEntranceNotifyAlert()
            } else {
                listener?.onCancelClick()
                PreferenceUtils.put(context, "closeCount", curCount + 1)
            }
        }
    }

    /**
     * Shows the alert with three outcomes: close only, close and open settings, or dismiss without
     * touching the bubble.
     */
    private fun showEntranceNotifyAlert() {
        entranceNotifyAlert.show(object : EntranceNotifyAlert.AlertClickListener {
            override fun onOnlyClick() {
                listener?.onCancelClick(true)
            }

            override fun onSettingClick() {
                listener?.onCancelClick()
                val intent = Intent(context, SettingsActivity::class.java)
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that
                // is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ActivityLauncher.startActivity(context, intent, null)
            }

            override fun onCancelClick() {
                // do nothing
            }
        })
    }

    /**
     * Reapplies every theme-dependent resource. Dark or light drawables are chosen from
     * DarkModeUtils, and the caps direction follows the app's RTL setting.
     */
    private fun updateUI() {
        binding.icon.setImageResource(com.oplus.aiwriter.common.resources.R.drawable.kit_entry)
        binding.titleText.setTextColor(
            resources.getColor(
                com.oplus.aiwriter.common.resources.R.color.float_buddle_text_color
            )
        )
        if (DarkModeUtils.isDarkMode(context.applicationContext)) {
            binding.cancelButton.setBackgroundResource(com.oplus.aiwriter.entrance.R.drawable.entrance_float_cancel_night)
            binding.bubbleBackground.setImageResource(
                com.oplus.aiwriter.common.resources.R.drawable.entrance_float_bubble_night_bg
            )
        } else {
            binding.cancelButton.setBackgroundResource(com.oplus.aiwriter.entrance.R.drawable.entrance_float_cancel)
            binding.bubbleBackground.setImageResource(
                com.oplus.aiwriter.common.resources.R.drawable.entrance_float_bubble_bg
            )
        }
        binding.titleText.text =
            resources.getString(com.oplus.aiwriter.common.resources.R.string.ai_writing)
        binding.capsView.layoutDirection =
            if (CommonUtils.isRtlLayout()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Failures are only logged; isNightMode is updated after updateUI and the shader resize
        // succeed, so a failed refresh is retried on the next configuration change.
        runCatching {
            val currentNightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            if (currentNightMode != isNightMode) {
                updateUI()
                setShaderParams(binding.effectView)
                isNightMode = currentNightMode
                // An open alert is dismissed and shown again so it picks up the new theme.
                if (entranceNotifyAlert.isShowing()) {
                    entranceNotifyAlert.dismiss()
                    showEntranceNotifyAlert()
                }
            }
        }.onFailure {
            KitLog.error("FloatBubbleManager", "onConfigurationChanged, error:${it.message}")
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Dismissing here keeps the alert from staying on screen once the bubble has left its
        // window.
        if (entranceNotifyAlert.isShowing()) {
            entranceNotifyAlert.dismiss()
        }
    }

    override fun onScreenStateChanged(screenState: Int) {
        super.onScreenStateChanged(screenState)
        // On screen-on the shader is re-sized immediately while visibility returns only after the
        // delay; any other state hides the bubble at once.
        if (screenState == SCREEN_STATE_ON) {
            AppContextProvider.mainScope.launch {
                delay(
                    if (ScreenUtils.isPadDevice(context)) DELAY_DURATION_PAD else DELAY_DURATION
                )
                visibility = View.VISIBLE
            }
            setShaderParams(binding.effectView)
        } else {
            visibility = View.INVISIBLE
        }
    }

    fun updateListener(newListener: OperationListener?) {
        KitLog.debug("FloatBubbleManager", "updateListener: old=${listener}, new=${newListener}")
        listener = newListener
        // 清除旧的监听器
        binding.capsView.setOnTouchListener(null)
        binding.capsView.setOnClickListener(null)
        binding.cancelButton.setOnClickListener(null)
        setupListeners()
    }
}
