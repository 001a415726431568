package contracts

//拓展名称
interface NameProvider {
    /**
     * Extension name, needing no Context.
     */
    fun getName(): String
}
