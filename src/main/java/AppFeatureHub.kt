import annotations.KeepAnnotation
import annotations.KeepMember
import com.oplus.di.api.init.ComponentInit

/**
 * The injector: fills the [KeepAnnotation]/[KeepMember] fields of an object with the
 * implementations that the service registrars list for each field's type.
 */
object AppFeatureHub {

    object ComponentBinder {
        /**
         * Fills every still-null annotated field of [target] and its superclasses from
         * [ComponentInit.findService]. A type with no registered implementation stays null.
         */
        @JvmStatic
        fun bind(target: Any) {
            var clazz: Class<*>? = target.javaClass
            // Walks up to but not including Any, so inherited annotated fields are filled too.
            while (clazz != null && clazz != Any::class.java) {
                clazz.declaredFields.filter {
                    it.isAnnotationPresent(KeepAnnotation::class.java) ||
                        it.isAnnotationPresent(KeepMember::class.java)
                }.forEach { field ->
                    field.isAccessible = true
                    // Fields already set are kept, so calling bind again replaces nothing.
                    if (field.get(target) == null) {
                        field.set(target, ComponentInit.findService(field.type, 0))
                    }
                }
                clazz = clazz.superclass
            }
        }
    }
}
