/*
 * Holds registries of service and entity creators that the registrar classes fill lazily on first
 * access, and answers lookups against them. findService scans creators in registration order for
 * one declaring the requested interface, and an exact priority match returns at once.
 * loadEntityByGroupAndName returns the first creator whose group and name both match.
 */
package com.oplus.di.api.init

import creator.InjectEntityCreator
import creator.InjectServiceCreator
import entities.EntityRegistrar01
import entities.EntityRegistrar02
import services.ServiceRegistrar01

internal object ComponentInit {
    private val activityRoutersMap: HashMap<String, Class<*>> by lazy {
        hashMapOf<String, Class<*>>().apply {
            registerActivityRouters(this)
        }
    }

    private val serviceCreatorList: ArrayList<InjectServiceCreator> by lazy {
        arrayListOf<InjectServiceCreator>().apply {
            registerServiceCreators(this)
        }
    }

    /**
     * Both registrars append to one list, so lookups see EntityRegistrar01's entries before
     * EntityRegistrar02's.
     */
    private val entitiesCreatorList: ArrayList<InjectEntityCreator<Class<*>>> by lazy {
        arrayListOf<InjectEntityCreator<Class<*>>>().apply {
            registerEntityCreators(this)
        }
    }

    @JvmStatic
    private fun registerActivityRouters(routers: HashMap<String, Class<*>>) {
        // No activity routes are registered.
    }

    @JvmStatic
    private fun registerEntityCreators(injectEntities: ArrayList<InjectEntityCreator<Class<*>>>) {
        EntityRegistrar01().generate(injectEntities)
        EntityRegistrar02().generate(injectEntities)
    }

    @JvmStatic
    private fun registerServiceCreators(injectServices: ArrayList<InjectServiceCreator>) {
        ServiceRegistrar01().generate(injectServices)
    }

    @JvmStatic
    fun <T> findService(clazz: Class<T>, priority: Int): T? {
        var result: T? = null
        // E.g. creators A (priority 1) and B (priority 2) both declare clazz: asking for 2 returns
        // B at once, asking for 3 returns B as the last match, and if no creator declares clazz
        // the result is null.
        serviceCreatorList.forEach { creator ->
            creator.interfaces.forEach {
                if (it == clazz) {
                    if (creator.priority == priority) {
                        return creator.instance as T
                    }
                    // Fall back to the last match when no creator has the requested priority
                    result = creator.instance as T?
                }
            }
        }
        return result
    }

    @JvmStatic
    fun <T> loadEntityByGroupAndName(
        groupName: String,
        name: String,
        classType: Class<T>,
    ): InjectEntityCreator<T>? {
        // classType takes no part in the search; only group and name decide.
        entitiesCreatorList.forEach { creator ->
            if (creator.groupName == groupName && creator.name == name) {
                return creator as InjectEntityCreator<T>
            }
        }
        return null
    }
}
