/*
 * Empty marker type under which module components are registered and looked up.
 */
package ir.tapsell.mediation.core.internal.init

interface TapsellModuleComponent
