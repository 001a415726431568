package services

import com.oplus.aiwriter.flavors.domestic.DomesticAgreementUrlCreator
import com.oplus.aiwriter.flavors.domestic.DomesticAlwaysTrueChecker
import com.oplus.aiwriter.flavors.domestic.OpenSourceContentCreatorDomesticImpl
import contracts.ConditionChecker
import contracts.ContentLoader
import contracts.ContextStringProvider
import contracts.GuideCondition
import creator.InjectServiceCreator

/**
 * Each contract in package contracts to its flavour implementation.
 */
class ServiceRegistrar01 {
    fun generate(list: ArrayList<InjectServiceCreator>) {
        listOf<Pair<Class<*>, () -> Any>>(
            ConditionChecker::class.java to { DomesticAlwaysTrueChecker() },
            GuideCondition::class.java to { DomesticAlwaysTrueChecker() },
            ContextStringProvider::class.java to { DomesticAgreementUrlCreator() },
            ContentLoader::class.java to { OpenSourceContentCreatorDomesticImpl() },
        ).forEach { (contract, create) -> list.add(InjectServiceCreator(listOf(contract), 0, create)) }
    }
}
