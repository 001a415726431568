package annotations

/**
 * Marks a field that the injector ([AppFeatureHub.ComponentBinder]) fills with the
 * implementation registered for the field's type.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class KeepAnnotation
