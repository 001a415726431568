package animparams

import android.util.Property

/**
 * 说明：abstract class ParamProperty<T, V>(type: Class<V>) : Property<T, V>(type, "Parameter")
 * 功能：用于调用，实现属性动画的抽象父类
 */
abstract class ParamProperty<T : AnimatedParam<V>, V>(type: Class<V>) : Property<T, V>(type, "Parameter") {
    //1.不覆写，final
    final override fun get(parameter: T) = parameter.getValue()
    /**
     * Called on every animation frame; unchanged frames produce no update broadcast.
     */
    final override fun set(parameter: T, value: V) {
        //2.判断，设置差异的值
        if (parameter.getValue() != value) parameter.setValueAndNotify(value)
    }
}
