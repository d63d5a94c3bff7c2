/*
 * Process-wide executors, created once when the object is first touched and shared by every
 * caller.
 */
package ir.tapsell.mediation.core

import ir.tapsell.mediation.core.internal.TapsellExecutor
import ir.tapsell.mediation.core.internal.UiThreadExecutor

/**
 * The SDK's shared executors: one thread for CPU work, a few for IO, and the main thread.
 */
object ExecutorHolder {
    val cpu: TapsellExecutor = TapsellExecutor("cpu thread")
    val io: TapsellExecutor = TapsellExecutor("io thread", 4)
    val ui: UiThreadExecutor = UiThreadExecutor()
}
