package creator

/**
 * A registered service: the [interfaces] it implements, its [priority], and its one [instance],
 * made on first use.
 */
class InjectServiceCreator(
    val interfaces: List<Class<*>>,
    val priority: Int,
    create: () -> Any,
) {
    /**
     * The default Kotlin lazy is synchronized, so create runs on the first read and every later
     * read gets that same object.
     */
    val instance: Any by lazy(create)
}
