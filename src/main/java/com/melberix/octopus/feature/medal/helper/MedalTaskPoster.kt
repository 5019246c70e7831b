/*
 * Sends a completed-task request after a delay and only logs the outcome; nothing is reported back
 * to the caller.
 */
package com.melberix.octopus.feature.medal.helper

import com.melberix.octopus.base.ui.helper.AppLogger
import com.melberix.octopus.model.request.CompleteClassTaskRequest
import com.melberix.octopus.network.api.ClassApi
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

object MedalTaskPoster {
    private fun postMedalTask(
        apiService: ClassApi,
        request: CompleteClassTaskRequest,
        poster: MedalTaskPoster
    ) {
        apiService.completeTask(request)
            .doOnComplete { onPostMedalDone(poster, request) }
            .doOnError { e -> onPostMedalError(poster, e) }
            .subscribe({}, {})
    }

    private fun onPostMedalDone(poster: MedalTaskPoster, request: CompleteClassTaskRequest) {
        AppLogger.debugByClass(poster, "finish posting medal task： request = $request")
    }

    private fun onPostMedalError(poster: MedalTaskPoster, error: Throwable) {
        AppLogger.errorByClass(poster, "error happens during posting medal task: $error")
    }

    /**
     * The timer emits once and completes, and that completion starts the post. Disposing the
     * returned Disposable before then stops the post. After that it has no effect, because the
     * request has its own subscription.
     */
    fun scheduleMedalTask(
        delay: Long,
        timeUnit: TimeUnit,
        apiService: ClassApi,
        request: CompleteClassTaskRequest
    ): Disposable = Observable.timer(delay, timeUnit)
        .doOnComplete { postMedalTask(apiService, request, this) }
        .subscribe()
}
