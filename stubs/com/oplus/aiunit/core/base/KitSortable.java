// Stand-in for the AI client core's unit context (com.oplus.aiunit.core.base.KitSortable): what a
// slot is bound to; every detector is one.
package com.oplus.aiunit.core.base;

public interface KitSortable {
}
