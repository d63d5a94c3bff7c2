package ir.tapsell.mediation.core

import android.content.Context
import ir.tapsell.mediation.core.di.CoreComponent
import ir.tapsell.mediation.core.di.DefaultCoreComponent
import ir.tapsell.mediation.core.gdpr.PrivacySettingsProvider
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.internal.cpuExecutor
import ir.tapsell.mediation.core.internal.init.TapsellComponentInitializer
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.tasks.ConfigFetchTaskOneTime

class CoreInitializer : TapsellComponentInitializer() {
    lateinit var coreComponent: DefaultCoreComponent

    /**
     * The graph builds each dependency on first use from the holders, which reach the app
     * context through AppInitHolder.
     */
    override fun preInitialize(context: Context) {
        // Start building the dependency graph
        coreComponent = DefaultCoreComponent()

        // Register the component
        TapsellInternals.registerComponent(
            name = "Core",
            componentClass = CoreComponent::class.java,
            component = coreComponent
        )
    }

    override fun postInitialize(context: Context) {
        // Register the logcat log handler
        val logcatLogHandler = coreComponent.logcatLogHandler()
        // Added in postInitialize, so log lines written during preInitialize do not reach logcat.
        Tlog.addHandler(logcatLogHandler)

        // Check WorkManager initialization on the CPU executor
        val workManagerInitChecker = coreComponent.workManagerInitChecker()
        // Runs on the CPU executor so the initialization check does not block the caller.
        cpuExecutor(
            WorkManagerInitChecker.cpuExecutorKey,
            WorkManagerInitAction(workManagerInitChecker)
        )

        // Fetch Google services info
        val googleServicesHelper = coreComponent.googleServicesHelper()
        googleServicesHelper.fetchInfo()

        // Register the installation source in PrivacySettingsProvider
        val applicationInfoHelper = coreComponent.applicationInfoHelper()
        val installerPackage = applicationInfoHelper.getInstallerPackageName()
        // A missing installer package is registered as an empty string instead of null.
        PrivacySettingsProvider.registerInstallationSource(installerPackage ?: "")

        // register userId
        coreComponent.userIdProvider().captureUserId()

        val configProvider = coreComponent.tapsellConfigProvider()

        // Schedule/cancel config fetch task; periodic fetch is off by default, as
        // configUpdateEnabled defaults to false.
        configProvider.scheduleConfigFetch()

        // Register an update listener for future config updates
        configProvider.tapsellConfig.onConfigUpdate { configProvider.scheduleConfigFetch() }

        // Schedule a one-time config fetch
        configProvider.taskScheduler.scheduleTask(
            options = ConfigFetchTaskOneTime
        )
    }
}
