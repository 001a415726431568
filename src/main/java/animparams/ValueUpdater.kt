package animparams

/**
 * 说明：interface ValueUpdater
 * 功能：内部实现的一个接口--广播参数的更新
 * 作用：提供给AnimatedParam，动画执行的时候，更新参数
 * 关系：ValueUpdater & AnimatedParam
 */
interface ValueUpdater {
    /**
     * Receives the param name as key and the new value each time a watched value actually changes.
     */
    fun updateValue(key: String, value: Any)

}
