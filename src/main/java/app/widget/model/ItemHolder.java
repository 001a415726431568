/*
 * Holds one item of each of two widget item types and exposes each through its own getter.
 */
package app.widget.model;

import com.color.widget.ColorItem;
import com.oplus.widget.OplusItem;

public class ItemHolder {

    private OplusItem oplusItem;

    private ColorItem colorItem;

    public ColorItem getColorItem() {
        return colorItem;
    }

    public OplusItem getOplusItem() {
        return oplusItem;
    }
}
