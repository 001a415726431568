package services

import com.oplus.aiwriter.flavors.domestic.DomesticAgreementUrlCreator
import com.oplus.aiwriter.flavors.domestic.DomesticAiBrandProvider
import com.oplus.aiwriter.flavors.domestic.DomesticAlwaysTrueChecker
import com.oplus.aiwriter.flavors.domestic.DomesticConfigBaseUrlProvider
import com.oplus.aiwriter.flavors.domestic.DomesticEncryptedLogger
import com.oplus.aiwriter.flavors.domestic.DomesticFeatureConfig
import com.oplus.aiwriter.flavors.domestic.DomesticLoginChecker
import com.oplus.aiwriter.flavors.domestic.DomesticNotePackageProvider
import com.oplus.aiwriter.flavors.domestic.DomesticPlatformAppSource
import com.oplus.aiwriter.flavors.domestic.DomesticRegexAvailabilityChecker
import com.oplus.aiwriter.flavors.domestic.DomesticSettingFragmentProvider
import com.oplus.aiwriter.flavors.domestic.DomesticTrackingSettings
import com.oplus.aiwriter.flavors.domestic.DomesticWritingStyleConfigReader
import com.oplus.aiwriter.flavors.domestic.OpenSourceContentCreatorDomesticImpl
import contracts.ConditionChecker
import contracts.ConfigProvider
import contracts.ContentLoader
import contracts.ContextStringProvider
import contracts.FeatureToggle
import contracts.FeatureConfig
import contracts.GuideCondition
import contracts.Logger
import contracts.LoginRequirement
import contracts.NameProvider
import contracts.OptionalTextProvider
import contracts.PlatformAppSource
import contracts.PreferenceProvider
import contracts.TextProvider
import contracts.TrackingSettings
import creator.InjectServiceCreator

/**
 * Each contract in package contracts to its flavour implementation.
 */
class ServiceRegistrar01 {
    fun generate(list: ArrayList<InjectServiceCreator>) {
        listOf<Pair<Class<*>, () -> Any>>(
            ConditionChecker::class.java to { DomesticAlwaysTrueChecker() },
            GuideCondition::class.java to { DomesticAlwaysTrueChecker() },
            TextProvider::class.java to { DomesticConfigBaseUrlProvider() },
            FeatureToggle::class.java to { DomesticRegexAvailabilityChecker() },
            ConfigProvider::class.java to { DomesticAiBrandProvider() },
            NameProvider::class.java to { DomesticNotePackageProvider() },
            Logger::class.java to { DomesticEncryptedLogger() },
            OptionalTextProvider::class.java to { DomesticWritingStyleConfigReader() },
            LoginRequirement::class.java to { DomesticLoginChecker() },
            ContextStringProvider::class.java to { DomesticAgreementUrlCreator() },
            ContentLoader::class.java to { OpenSourceContentCreatorDomesticImpl() },
            PlatformAppSource::class.java to { DomesticPlatformAppSource() },
            FeatureConfig::class.java to { DomesticFeatureConfig() },
            TrackingSettings::class.java to { DomesticTrackingSettings() },
            PreferenceProvider::class.java to { DomesticSettingFragmentProvider() },
        ).forEach { (contract, create) -> list.add(InjectServiceCreator(listOf(contract), 0, create)) }
    }
}
