// Stand-ins for the AI client core's base types under the other names callers use:
// AbstractDetector (summary SDK) and the short names n_2/o_2/p_2/a_2 (note export task).
package com.oplus.aiunit.core.base

typealias AbstractDetector<IP, OP> = UnitDetector<IP, OP>
typealias n_2<IP, OP> = UnitDetector<IP, OP>
typealias o_2 = TopicWritingInput
typealias p_2 = OutputSlot
typealias a_2 = KitSortable
