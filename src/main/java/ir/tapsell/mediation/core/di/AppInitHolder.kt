/*
 * Global slot for the AppInit created when the app starts; it must be assigned before it is read.
 */
package ir.tapsell.mediation.core.di

import android.content.Context

/**
 * Holds what the init ContentProvider got from Android at app launch: the app's context.
 */
object AppInitHolder {
    lateinit var instance: AppInit
}

class AppInit(val context: Context)
