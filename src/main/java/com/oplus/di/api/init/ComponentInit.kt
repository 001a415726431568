package com.oplus.di.api.init

import creator.InjectEntityCreator
import creator.InjectServiceCreator
import entities.EntityRegistrar01
import entities.EntityRegistrar02
import entities.EntityRegistrar03
import entities.EntityRegistrar04
import entities.EntityRegistrar05
import entities.EntityRegistrar06
import entities.EntityRegistrar07
import entities.EntityRegistrar08
import entities.EntityRegistrar09
import entities.EntityRegistrar10
import entities.EntityRegistrar11
import entities.EntityRegistrar12
import entities.EntityRegistrar13
import entities.EntityRegistrar14
import entities.EntityRegistrar15
import entities.EntityRegistrar16
import entities.EntityRegistrar17
import entities.EntityRegistrar18
import entities.EntityRegistrar19
import entities.EntityRegistrar20
import entities.EntityRegistrar21
import entities.EntityRegistrar22
import entities.EntityRegistrar23
import services.ServiceRegistrar01
import services.ServiceRegistrar02
import services.ServiceRegistrar03
import services.ServiceRegistrar04
import services.ServiceRegistrar05
import services.ServiceRegistrar06
import services.ServiceRegistrar07
import services.ServiceRegistrar08
import services.ServiceRegistrar09
import services.ServiceRegistrar10
import services.ServiceRegistrar11
import services.ServiceRegistrar12
import services.ServiceRegistrar13
import services.ServiceRegistrar14
import services.ServiceRegistrar15

internal object ComponentInit {
    /**
     * The map is filled on first access. Kotlin's default lazy is synchronized, so registration
     * runs once even with concurrent callers.
     */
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
        // Call order sets list order. loadEntityByGroupAndName returns the first match, so earlier
        // registrars win when a group and name repeat.
        EntityRegistrar01().generate(injectEntities)
        EntityRegistrar11().generate(injectEntities)
        EntityRegistrar03().generate(injectEntities)
        EntityRegistrar14().generate(injectEntities)
        EntityRegistrar02().generate(injectEntities)
        EntityRegistrar12().generate(injectEntities)
        EntityRegistrar13().generate(injectEntities)
        EntityRegistrar07().generate(injectEntities)
        EntityRegistrar18().generate(injectEntities)
        EntityRegistrar10().generate(injectEntities)
        EntityRegistrar22().generate(injectEntities)
        EntityRegistrar23().generate(injectEntities)
        EntityRegistrar04().generate(injectEntities)
        EntityRegistrar15().generate(injectEntities)
        EntityRegistrar09().generate(injectEntities)
        EntityRegistrar20().generate(injectEntities)
        EntityRegistrar21().generate(injectEntities)
        EntityRegistrar05().generate(injectEntities)
        EntityRegistrar16().generate(injectEntities)
        EntityRegistrar06().generate(injectEntities)
        EntityRegistrar17().generate(injectEntities)
        EntityRegistrar08().generate(injectEntities)
        EntityRegistrar19().generate(injectEntities)
    }

    @JvmStatic
    private fun registerServiceCreators(injectServices: ArrayList<InjectServiceCreator>) {
        // Call order matters to findService. With no exact priority match, the creator registered
        // last for the interface is returned.
        ServiceRegistrar01().generate(injectServices)
        ServiceRegistrar02().generate(injectServices)
        ServiceRegistrar03().generate(injectServices)
        ServiceRegistrar04().generate(injectServices)
        ServiceRegistrar05().generate(injectServices)
        ServiceRegistrar06().generate(injectServices)
        ServiceRegistrar07().generate(injectServices)
        ServiceRegistrar08().generate(injectServices)
        ServiceRegistrar09().generate(injectServices)
        ServiceRegistrar10().generate(injectServices)
        ServiceRegistrar11().generate(injectServices)
        ServiceRegistrar12().generate(injectServices)
        ServiceRegistrar13().generate(injectServices)
        ServiceRegistrar14().generate(injectServices)
        ServiceRegistrar15().generate(injectServices)
    }

    @JvmStatic
    fun <T> findService(clazz: Class<T>, priority: Int): T? {
        var result: T? = null
        // Creators A (priority 1) and B (priority 2) both list clazz. Asking for 2 gives B, for 1
        // gives A, and for 3 gives B, the last match.
        serviceCreatorList.forEach { creator ->
            creator.interfaces.forEach {
                if (it == clazz) {
                    if (creator.priority == priority) {
                        // Unchecked cast: a mismatched instance type fails only where the caller
                        // uses the result.
                        return creator.instance as T
                    }
                    // Fall back to the last match when no creator has the requested priority
                    result = creator.instance as T?
                }
            }
        }
        // Null when no creator lists clazz among its interfaces.
        return result
    }

    @JvmStatic
    fun <T> loadEntityByGroupAndName(
        groupName: String,
        name: String,
        classType: Class<T>,
    ): InjectEntityCreator<T>? {
        // Matches only on groupName and name. The first hit in registration order is returned,
        // cast unchecked, and null means no match.
        entitiesCreatorList.forEach { creator ->
            if (creator.groupName == groupName && creator.name == name) {
                return creator as InjectEntityCreator<T>
            }
        }
        return null
    }
}
