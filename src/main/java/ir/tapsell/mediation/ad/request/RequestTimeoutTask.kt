/*
 * Called with no arguments. pendingIds is copied first because onFailure may change that set
 * during the loop; each id is then failed and marked completed.
 */
package ir.tapsell.mediation.ad.request

/**
 * Once a network's timeout has passed, fails the ids its handler still waits for; their late
 * answers are then dropped.
 */
internal class RequestTimeoutTask(private val handler: RequestHandlerBase) : () -> Unit {
    override fun invoke() {
        handler.pendingIds.toList().forEach { id ->
            handler.onFailure(id, "Request timed out", emptyList())
            handler.completedIds.add(id)
        }
    }
}
