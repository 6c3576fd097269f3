package welderex.hub

import com.welderex.log.api.WelderexLogApi

/**
 * The app's event statistics: each event is recorded in the app log under the tag "Statistics".
 */
object Statistics {
    val tracker = Tracker()

    class Tracker internal constructor() {
        private val reporter = Reporter()

        fun getReporter(): Reporter = reporter
    }

    class Reporter internal constructor() {
        fun onEvent(eventId: String) {
            WelderexLogApi.info("Statistics", "event=$eventId")
        }
    }
}

/**
 * The analytics entry of the init screens; its events go into the same statistics.
 */
object Analytics {
    fun tracker(): Analytics = this

    fun trackEvent(eventId: String) {
        Statistics.tracker.getReporter().onEvent(eventId)
    }
}
