// Stand-in for the device OS wrapper of the settings-search contract
// (com.oplus.wrapper.provider.SearchIndexablesContract): the framework's own columns and indexes.
package com.oplus.wrapper.provider;

public final class SearchIndexablesContract {
    public static final String[] INDEXABLES_RAW_COLUMNS =
            android.provider.SearchIndexablesContract.INDEXABLES_RAW_COLUMNS;
    public static final int COLUMN_INDEX_RAW_RANK = android.provider.SearchIndexablesContract.COLUMN_INDEX_RAW_RANK;
    public static final int COLUMN_INDEX_RAW_TITLE = android.provider.SearchIndexablesContract.COLUMN_INDEX_RAW_TITLE;
    public static final int COLUMN_INDEX_RAW_KEYWORDS =
            android.provider.SearchIndexablesContract.COLUMN_INDEX_RAW_KEYWORDS;
    public static final int COLUMN_INDEX_RAW_SCREEN_TITLE =
            android.provider.SearchIndexablesContract.COLUMN_INDEX_RAW_SCREEN_TITLE;
    public static final int COLUMN_INDEX_RAW_INTENT_ACTION =
            android.provider.SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_ACTION;
    public static final int COLUMN_INDEX_RAW_INTENT_TARGET_PACKAGE =
            android.provider.SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_TARGET_PACKAGE;
    public static final int COLUMN_INDEX_RAW_KEY = android.provider.SearchIndexablesContract.COLUMN_INDEX_RAW_KEY;

    private SearchIndexablesContract() {
    }
}
