package ir.tapsell.core

import android.content.Context
import ir.tapsell.core.di.CoreComponent
import ir.tapsell.core.gdpr.PrivacySettingsProvider
import ir.tapsell.core.internal.TapsellInternals
import ir.tapsell.core.internal.cpuExecutor
import ir.tapsell.core.internal.init.TapsellComponentInitializer
import ir.tapsell.core.internal.log.Tlog
import ir.tapsell.core.tasks.ConfigFetchTask

class CoreInitializer : TapsellComponentInitializer() {
    lateinit var coreComponent: CoreComponentImpl

    /**
     * Modules must be set before CoreComponentImpl is built, since the graph reads them from the
     * holders.
     */
    override fun preInitialize(context: Context) {
        // Setup core dependencies
        CoreModuleHolder.coreModule = CoreModule(
            context
        )
        NetworkModuleHolder.networkModule = NetworkModule()

        // Start building the dependency graph
        coreComponent = CoreComponentImpl()

        // Runs after the graph exists but before registration, so other components cannot see core
        // yet.
        ComponentBootstrap.start()

        // Register the component
        TapsellInternals.registerComponent(
            componentName = "Core",
            componentInterface = CoreComponent::class.java,
            componentInstance = coreComponent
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
            WorkManagerInitChecker.WORK_MANAGER_EXECUTOR,
            WorkManagerInitTask(workManagerInitChecker)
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
        UserIdProviderLocator.instance().captureUserId()

        val configProvider = ConfigProviderLocator.instance()

        // Config read once here; later changes reach ConfigUpdateCallback through onConfigUpdate.
        val config = configProvider.getConfig()

        // Schedule/cancel config fetch task
        if (config.getConfigUpdateEnabled()) {
            // Periodic fetch is off by default, as configUpdateEnabled defaults to false.
            configProvider.getTaskScheduler().schedulePeriodicTask(
                options = ConfigFetchTask.ConfigFetchPeriodicOptions(
                    interval = config.getConfigUpdateInterval()
                )
            )
        } else {
            // Cancels a periodic fetch from an earlier run when updates are now disabled.
            configProvider.getTaskScheduler().cancelTask(
                taskName = "tapsell_config_fetch_task"
            )
        }

        // Wait for userId availability
        configProvider.getUserIdProvider().waitForUserIdAvailability(
            callback = UserIdAvailabilityCallback(
                configProvider = configProvider,
            )
        )

        // Register an update listener for future config updates
        config.onConfigUpdate(
            listener = ConfigUpdateCallback(
                configProvider = configProvider,
            )
        )

        // Schedule a one-time config fetch
        configProvider.getTaskScheduler().scheduleTask(
            options = ConfigFetchTask.ConfigFetchOneTimeOptions.DEFAULT
        )
    }
}
