/*
 * Opens the user statement screen for a calling package. It finishes the current activity, then
 * builds an explicit intent for this app's UserStatementActivity with the caller's extras plus
 * callPackage and kitName. Finally it ties the intent to the caller's task and starts it.
 */
package com.oplus.aiwriter.runtime

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.oplus.aiwriter.utils.dump
import com.oplus.aiwriter.utils.ActivityLauncher
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils

internal class StartUserStatementAction(
    private val callPackage: String,
    private val context: Context,
    private val bundle: Bundle?,
    private val kitName: String
) {
    fun invoke() {
        KitRunningTimeManager.finishActivity()
        val intent = Intent()
        intent.component = ComponentName(
            context.packageName, "com.oplus.aiwriter.entrance.UserStatementActivity"
        )
        // Android requires this flag when an activity is started from a context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The caller's extras are added first, so callPackage and kitName, added afterwards,
        // overwrite any keys of the same name.
        if (bundle != null) intent.putExtras(bundle)
        intent.putExtra("callPackage", callPackage)
        intent.putExtra("kitName", kitName)
        // Binds the intent to the calling package's task.
        ActivityLauncher.applyTaskId(intent, PackageUtils.getTaskIdByPackage(callPackage))
        KitLog.debug(
            "KitRunningTimeManager",
            "startUserStatementActivity, callPackage: $callPackage, bundle: ${intent.extras.dump()}"
        )
        ActivityLauncher.startActivity(context, intent, null)
    }
}
