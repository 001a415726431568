// Stand-in for the feedback SDK's task launcher (tasks.TaskLauncher): runs a task on a background thread.
package tasks

import java.util.concurrent.Executors

object TaskLauncher {
    private val executor = Executors.newSingleThreadExecutor()

    @JvmStatic
    fun launch(scope: TaskScope, task: Runnable) {
        executor.execute(task)
    }
}
