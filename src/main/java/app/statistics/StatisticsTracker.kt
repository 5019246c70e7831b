/*
 * Records page visits and sends analytics events to each configured engine, Umeng or StatSdk.
 * After init, every resume calls onPageEnter and every pause calls onPageExit. A two-entry
 * pageStack holds the previous and current pages: the exit stamps the leaving page's duration, and
 * the next enter reports that page as a page-visit event with any pending exit data. sendEvent
 * merges the configured extra params into every event.
 */
package app.statistics

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.analytics.StatSdkAnalytics
import app.analytics.UmengAnalytics
import app.page.contract.PageNameProvider
import app.page.model.PageInfo
import com.melberix.appstatistics.config.PageVisitConfig
import com.melberix.appstatistics.config.StatisticsAgent
import com.melberix.appstatistics.config.StatisticsBuilder
import com.melberix.appstatistics.config.StatisticsEngineType
import java.util.LinkedList

object StatisticsTracker {

    private var application: Application? = null

    private var engineConfigs: List<StatisticsAgent>? = null

    private var config: StatisticsBuilder? = null

    /**
     * After each onPageEnter this holds at most two entries: the page being reported and the one
     * just entered.
     */
    private val pageStack = LinkedList<PageInfo>()

    /**
     * Exit pairs gathered by onPageExit wait here until the next page entry sends and clears them.
     */
    private val pendingExitData = mutableListOf<Pair<String, String>>()

    fun getConfig() = config

    /** Every screen's visit: entered when it resumes, left when it pauses. */
    private val pageCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) = onPageEnter(activity)
        override fun onActivityPaused(activity: Activity) = onPageExit(activity)
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    /**
     * The fixed keys go in first, so caller pairs with the same key replace them, and a null pair
     * becomes an empty key with an empty value. The event name falls back to "page_visit" when the
     * extra info gives none.
     */
    private fun sendPageVisit(duration: String, currentPage: String, pageFrom: String, vararg data: Pair<String, String>?) {
        val visitData = hashMapOf<String, String>()
        visitData["current_page"] = currentPage
        visitData["page_from"] = pageFrom
        visitData["_dur"] = duration
        data.forEach {
            val key = it?.first ?: ""
            val value = it?.second ?: ""
            visitData[key] = value
        }
        val key = config?.getExtraInfo()?.getPageVisitKey() ?: "page_visit"
        sendEvent(key, visitData)
    }

    private fun initEngines() {
        if (application == null) {
            return
        }
        engineConfigs?.forEach {
            when (it.statisticsEngine) {
                StatisticsEngineType.ENGINE_UMENG -> {
                    UmengAnalytics.init(application!!, it)
                }

                StatisticsEngineType.ENGINE_MELBERIX -> {
                    StatSdkAnalytics.init(application!!, it)
                }

                else -> {}
            }
        }
    }

    fun init(app: Application, config: StatisticsBuilder) {
        // Callbacks are registered only when a different Application arrives, so repeated init
        // with the same one does not double every page event.
        if (application !== app) app.registerActivityLifecycleCallbacks(pageCallbacks)
        application = app
        this.config = config
        engineConfigs = config.getAgents()
        config.getPageNumMapping()?.prepare()
        initEngines()
    }

    private fun getPageName(activity: Activity): String {
        val pageName = activity.javaClass.canonicalName
        // 优先查找应用规定的页面ID
        if (activity is PageNameProvider) {
            return activity.obtainPageName()
        }
        return resolvePageName(pageName)
    }

    private fun resolvePageName(pageName: String): String {
        // With no config or no registry the result is empty, while a mapped name that is empty
        // falls back to the class name itself.
        return config?.getPageNumMapping()?.getPageName(pageName)?.let {
            if (it.isNotEmpty()) it else pageName
        } ?: ""
    }

    fun sendEvent(key: String, data: HashMap<String, String>) {
        // Extra params go in first and event data second, so the event's own values win on equal
        // keys.
        val mergeData = hashMapOf<String, String>()
        config?.getExtraInfo()?.getParams()?.forEach {
            mergeData[it.key] = it.value
        }
        data.forEach {
            mergeData[it.key] = it.value
        }
        // engineConfigs is set only by init, which sets application first, so application!! holds
        // inside this loop.
        engineConfigs?.forEach {
            when (it.statisticsEngine) {

                StatisticsEngineType.ENGINE_UMENG -> {
                    UmengAnalytics.trackEvent(application!!, key, mergeData)
                }

                StatisticsEngineType.ENGINE_MELBERIX -> {
                    StatSdkAnalytics.trackEvent(application!!, key, mergeData)
                }

                else -> {}
            }
        }
    }

    fun onPageExit(context: Activity, vararg data: Pair<String, String>) {
        pendingExitData.addAll(data)
        val currentPageInfo = pageStack.lastOrNull()
        if (pageStack.size > 0) {
            val endTime = System.currentTimeMillis()
            // Duration is in whole seconds, truncated: a page started at 10,000 ms and left at
            // 15,500 ms gets 5.
            currentPageInfo?.duration = (endTime - pageStack[pageStack.size - 1].startTime) / 1000
        } else {
            currentPageInfo?.duration = 0L
        }
        engineConfigs?.forEach {
            when (it.statisticsEngine) {

                StatisticsEngineType.ENGINE_UMENG -> {
                    UmengAnalytics.onActivityPause(context)
                }

                StatisticsEngineType.ENGINE_MELBERIX -> {
                    StatSdkAnalytics.onActivityStop(context)
                }

                else -> {}
            }
        }
    }

    fun onPageEnter(context: Activity) {
        val pageTag = context.javaClass.canonicalName // 页面名称
        val pageReferenceName = getPageName(context) // 页面编号
        val startTime = System.currentTimeMillis()
        // The new entry carries the previous entry's reference and name (empty for the first
        // page), which later becomes page_from.
        val pageInfo = PageInfo(pageTag, pageReferenceName, startTime, pageStack.lastOrNull()?.pageReference ?: "", pageStack.lastOrNull()?.pageReferenceName ?: "")
        pageStack.offer(pageInfo)
        // Keeps only the last two entries: entering C over [A, B] gives [B, C].
        while (pageStack.size > 2) pageStack.poll()
        engineConfigs?.forEach {
            when (it.statisticsEngine) {

                StatisticsEngineType.ENGINE_UMENG -> {
                    UmengAnalytics.onActivityResume(context)
                }

                StatisticsEngineType.ENGINE_MELBERIX -> {
                    StatSdkAnalytics.onActivityStart(context)
                }

                else -> {}
            }
        }
        // The very first page has nothing before it to report.
        if (pageStack.size < 2) {
            return
        }
        // The page reported is the one just left, with the duration onPageExit stamped on it.
        // Entering B after A sends A, with A's own previous page as page_from.
        val currDurationPageInfo = pageStack[pageStack.size - 2]
        val duration = currDurationPageInfo.duration.toString()
        val currentPage = currDurationPageInfo.pageReferenceName ?: ""
        val prePage = currDurationPageInfo.prePageReferenceName ?: ""
        val exitData = pendingExitData.toTypedArray()
        pendingExitData.clear()
        sendPageVisit(duration, currentPage, prePage, *exitData)
    }

    /**
     * Does nothing before init; otherwise it sets the extra info whose params and page-visit key
     * later events read.
     */
    fun updateExtraInfo(extraInfo: PageVisitConfig) {
        if (application == null) {
            return
        }
        if (config == null) {
            config = StatisticsBuilder.create(application!!)
        }
        config?.setExtraInfo(extraInfo)
    }

}
