/*
 * Declares one method returning a preference item of type j.
 */
package contracts

import com.garberex.appcompat.preference.j

/**
 *
 * @FileName:  [PreferenceProvider]
 */
interface PreferenceProvider {
    fun getPreferenceItem(): j
}
