package annotations

/**
 * Same role as [KeepAnnotation]: the injector fills the marked field.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class KeepMember
