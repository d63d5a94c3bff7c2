/*
 * Shortcuts onto the three ExecutorHolder pools (cpu, io, ui), each as the raw executor, an
 * immediate run of a lambda, or a run after a Time delay.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.ExecutorHolder
import ir.tapsell.mediation.core.utils.common.Time
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

internal fun cpuExecutor(): ExecutorService = ExecutorHolder.cpu
internal fun cpuExecutor(f: () -> Unit) = cpuExecutor().execute { f() }
/**
 * The delayed forms call schedule(Time, f) on the holder field itself, because the ExecutorService
 * returned above has no such method.
 */
internal fun cpuExecutor(delay: Time, f: () -> Unit) = ExecutorHolder.cpu.schedule(delay, f)

internal fun ioExecutor(): ExecutorService = ExecutorHolder.io
internal fun ioExecutor(f: () -> Unit) = ioExecutor().execute { f() }
internal fun ioExecutor(delay: Time, f: () -> Unit) = ExecutorHolder.io.schedule(delay, f)

internal fun uiExecutor(): Executor = ExecutorHolder.ui
internal fun uiExecutor(f: () -> Unit) = uiExecutor().execute { f() }
internal fun uiExecutor(delay: Time, f: () -> Unit) = ExecutorHolder.ui.schedule(delay, f)
