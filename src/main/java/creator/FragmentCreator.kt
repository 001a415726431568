package creator

/**
 * A registered kit-group entity whose class is the fragment that opens the group's panel.
 */
class FragmentCreator<T>(groupName: String, name: String, fragmentClass: Class<out T>) :
    InjectEntityCreator<T>(groupName, name, fragmentClass) {

    /**
     * This is the binary class name, so a nested fragment class reads as Outer$Inner.
     */
    fun getFragmentClassName(): String = entityClass.name

    fun createInjectObject(): T = getInstance()
}
