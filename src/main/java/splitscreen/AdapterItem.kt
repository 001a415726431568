package splitscreen

import android.content.ComponentName
import com.oplus.aiwriter.runtimeinterface.splitscreen.ScreenState

/**
 * 单窗口分屏设置数据类
 * 动态分屏时需要根据指定 ComponentName 和分屏状态做比例动态调整
 *
 * @param componentName 组件名
 * @param screenState 分屏窗口状态
 * @param splitRatio 分屏比例
 */
data class AdapterItem(
    val componentName: ComponentName,
    val screenState: ScreenState,
    val splitRatio: Pair<Float, Float>,
)
