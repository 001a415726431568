// Stand-in for the feedback SDK's background task scope (tasks.TaskScope).
package tasks

object TaskScope
