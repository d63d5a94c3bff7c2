/*
 * Global holder for the single TapsellLogHandler, built on InstanceHolder.
 */
package ir.tapsell.mediation.core

import ir.tapsell.mediation.core.utils.common.di.InstanceHolder

object TapsellLogHandlerHolder : InstanceHolder<TapsellLogHandler>()
