/*
 * Runs a waterfall request for one zone from the worker's input data. The zone and request ids are
 * required, and an optional parameter string is parsed into a map. Everything, including the task
 * result, is then handed to the waterfall provider.
 */
package ir.tapsell.mediation.tasks

import android.content.Context
import androidx.work.WorkerParameters
import ir.tapsell.mediation.core.internal.TapsellException
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.internal.task.BasicTapsellTask
import ir.tapsell.mediation.core.internal.task.TaskResult
import ir.tapsell.mediation.di.MediatorComponent

internal class WaterfallUpdateTask(context: Context, workerParameters: WorkerParameters) :
    BasicTapsellTask("WaterfallUpdate", context, workerParameters) {

    override fun perform(result: TaskResult) {
        val mediator = TapsellInternals.getComponent(MediatorComponent::class.java)
            ?: throw TapsellException("Error trying to retrieve Mediator instance in waterfall update task")

        val zoneId = inputData.getString("zone_id") ?: throw TapsellException("No zoneId was provided for waterfall update task")
        val requestId = inputData.getString("request_id") ?: throw TapsellException("No requestId was provided for waterfall update task")
        val requestParamsString = inputData.getString("request_params")
        val waterfallProvider = mediator.waterfallProvider()
        // A missing parameter string stays null rather than becoming an empty map.
        val requestParams = requestParamsString?.let {
            try {
                if (it == "{}") {
                    emptyMap<String, String>()
                } else {
                    // Parses comma-separated key=value pairs, so "a=1,b=2" gives {a=1, b=2}; a
                    // repeated key keeps its last value.
                    it.split(",").associate { keyVal ->
                        val (key, value) = keyVal.split("=")
                        Pair(key, value)
                    }
                }
            } catch (ex: Exception) {
                throw TapsellException("Invalid request params for $requestParamsString: ${ex.localizedMessage}")
            }
        }

        waterfallProvider.requestWaterfall(
            zoneId = zoneId,
            requestId = requestId,
            requestParams = requestParams,
            result = result
        )
    }
}
