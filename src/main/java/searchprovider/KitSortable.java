package searchprovider;

import android.provider.SearchIndexablesProvider;

import com.oplus.aiwriter.common.base.ComponentInitializer;

/**
 * Base of the settings-search provider: the framework's search-indexables provider, which answers
 * the system Settings search queries (raw rows, XML resources, non-indexable keys) through the
 * query methods its subclass implements. The provider's final getContext() serves as the
 * component context handed to ComponentInitializer.
 */
public abstract class KitSortable extends SearchIndexablesProvider
        implements ComponentInitializer.ComponentContext {
}
