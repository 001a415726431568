package creator

/**
 * A registered entity: the class found under [groupName] and [name] in ComponentInit.
 */
open class InjectEntityCreator<T>(
    val groupName: String,
    val name: String,
    protected val entityClass: Class<out T>,
) {
    /** A new instance of the registered class. */
    fun getInstance(): T = entityClass.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
}
