package animparams

/**
 * 说明：class FloatProperty : ParamProperty<FloatAnimatedParam, Float>(Float::class.java)
 */
class FloatProperty : ParamProperty<FloatAnimatedParam, Float>(Float::class.java)
