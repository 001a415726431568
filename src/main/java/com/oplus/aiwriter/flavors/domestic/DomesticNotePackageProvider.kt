/*
 * Names the note app package as a fixed value; each read of name writes a debug line before
 * returning it.
 */
package com.oplus.aiwriter.flavors.domestic

import com.oplus.aiwriter.utils.KitLog
import contracts.NameProvider

class DomesticNotePackageProvider : NameProvider {
    override val name: String
        get() {
            KitLog.debug(TAG, "domestic note package")
            return "com.coloros.note"
        }

    companion object {
        private const val TAG = "NotePackageCheckerDomesticImpl"
    }
}
