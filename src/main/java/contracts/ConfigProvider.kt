/*
 * Declares a configuration entry with an id, an enabled flag and a category, plus a label and an
 * icon URL resolved through a Context.
 */
package contracts

import android.content.Context

//拓展配置
interface ConfigProvider {
     val id: String
     fun getLabel(context: Context): String
     val isEnabled: Boolean
     fun getIconUrl(context: Context): String
     val category: String
}
