package animparams

/**
 * 说明：interface VarargCallback
 * 作用：回调，可变参数
 */
//1.可变参数
interface VarargCallback {
    /**
     * Takes any number of values of any type in one call.
     */
    fun callback(vararg value: Any)
}
