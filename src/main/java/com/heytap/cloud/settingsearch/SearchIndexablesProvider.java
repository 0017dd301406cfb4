package com.heytap.cloud.settingsearch;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.SearchIndexablesContract;

/**
 * The settings search contract as this app's provider speaks it: the platform's provider answers
 * the settings app's queries, and these members give the cursors of its three tables.
 */
public abstract class SearchIndexablesProvider extends android.provider.SearchIndexablesProvider {

    /** An empty cursor of the non-indexable keys table. */
    protected MatrixCursor newNonIndexableKeysCursor() {
        return new MatrixCursor(SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS);
    }

    /** An empty cursor of the raw data table. */
    protected MatrixCursor newRawDataCursor() {
        return new MatrixCursor(SearchIndexablesContract.INDEXABLES_RAW_COLUMNS);
    }

    /** The number of columns of the XML resources table. */
    protected int getXmlResourcesColumnCount() {
        return SearchIndexablesContract.INDEXABLES_XML_RES_COLUMNS.length;
    }

    /** An empty cursor of the XML resources table. */
    protected MatrixCursor newXmlResourcesCursor() {
        return new MatrixCursor(SearchIndexablesContract.INDEXABLES_XML_RES_COLUMNS);
    }

    public abstract Cursor buildNonIndexableKeys(String[] projection);

    public abstract Cursor buildRawData(String[] projection);

    public abstract Cursor buildXmlResources(String[] projection);

    @Override
    public Cursor queryNonIndexableKeys(String[] projection) {
        return buildNonIndexableKeys(projection);
    }

    @Override
    public Cursor queryRawData(String[] projection) {
        return buildRawData(projection);
    }

    @Override
    public Cursor queryXmlResources(String[] projection) {
        return buildXmlResources(projection);
    }
}
