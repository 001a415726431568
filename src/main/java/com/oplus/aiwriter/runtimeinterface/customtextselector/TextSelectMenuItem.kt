package com.oplus.aiwriter.runtimeinterface.customtextselector

/**
 * Representing an item in the floating toolbar.
 */
class TextSelectMenuItem(id: Int, title: String) {
    /**
     * Get the id of a menu item.
     *
     * @return id
     */
    val menuId: Int = id

    /**
     * Get the title of a menu item.
     *
     * @return title of a menu item
     */
    var title: String = title
        private set

    /**
     * This defaults to false and only the class can change it. The toolbar shows items while this
     * is false.
     */
    var isEnabled = false
        private set

    /**
     * Equality uses only menuId and title. isEnabled is ignored, so it matches hashCode, which is
     * built from the same two fields with the 31 multiplier.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is TextSelectMenuItem) return false
        if (menuId != o.menuId) return false
        return title == o.title
    }

    override fun hashCode(): Int {
        var result = menuId
        result = 31 * result + title.hashCode()
        return result
    }

    override fun toString(): String {
        return "TextSelectMenuItem(id=$menuId, title=$title)"
    }

    companion object
}
