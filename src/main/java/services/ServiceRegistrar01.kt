package services

import creator.InjectServiceCreator

/**
 * Each contract in com.oplus.aiwriter.contracts to its flavour implementation.
 */
class ServiceRegistrar01 {
    fun generate(list: ArrayList<InjectServiceCreator>) {
        listOf<Pair<Class<*>, () -> Any>>(
        ).forEach { (contract, create) -> list.add(InjectServiceCreator(listOf(contract), 0, create)) }
    }
}
