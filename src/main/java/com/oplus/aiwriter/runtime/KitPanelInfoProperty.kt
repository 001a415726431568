/*
 * Property delegate that maps every delegated KitPanelInfo property onto the one shared
 * KitPanelInfoHolder.current slot, so all owners read and write the same value.
 */
package com.oplus.aiwriter.runtime

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class KitPanelInfoProperty<T> : ReadWriteProperty<T, KitPanelInfo?> {

    @Synchronized
    override fun getValue(thisRef: T, property: KProperty<*>): KitPanelInfo? {
        return KitPanelInfoHolder.current
    }

    @Synchronized
    override fun setValue(thisRef: T, property: KProperty<*>, value: KitPanelInfo?) {
        KitPanelInfoHolder.current = value
    }
}
