/*
 * Binds FloatArrayAnimatedParam values to animators through ParamProperty's getter and setter.
 */
package animparams

class FloatArrayProperty : ParamProperty<FloatArrayAnimatedParam, FloatArray>(FloatArray::class.java)
