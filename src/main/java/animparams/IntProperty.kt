package animparams

/**
 * 说明：class IntProperty : ParamProperty<IntAnimatedParam, Int>(Int::class.java)
 * 功能：setter, getter方法 构造家族--接口
 */
//属性动画的setter, getter方法
class IntProperty : ParamProperty<IntAnimatedParam, Int>(Int::class.java)
