/*
 * Declares a record source that can be refreshed, queried for a JSON array that may be null, and
 * released.
 */
package contracts

import org.json.JSONArray

/**
 *
 * @FileName:  [RecordSource]
 */
interface RecordSource {
    fun refresh()
    fun getRecords(): JSONArray?
    fun release()
}
