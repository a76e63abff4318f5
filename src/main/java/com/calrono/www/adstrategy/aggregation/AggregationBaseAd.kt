/*
 * Base for one aggregation ad unit: subclasses supply loading, showing, pricing and readiness,
 * while this class keeps the shared AggregationAdMode record and forwards loads, shows, clicks,
 * rewards and closes to AggregationListenerManager and to the event reporter. loadByTrigger resets
 * the record for a new attempt and then calls loadImp, and the DoSomething methods write each
 * outcome back into the same record before reporting it. Closing an ad starts the next load at
 * once. startScheduled adds a background HandlerThread that checks every cacheCheckInterval
 * seconds and loads only when nothing is cached and nothing is showing.
 */
package com.calrono.www.adstrategy.aggregation

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.calrono.www.adstrategy.ads.forAds.AdEntity
import com.calrono.www.adstrategy.ads.forAds.AdStrategySpace
import com.calrono.www.adstrategy.aggregation.mode.AggregationAdMode
import com.calrono.www.adstrategy.http.AdStrategyEventHttpAgency
import com.calrono.www.adstrategy.manager.AdStrategyPoolManager
import com.calrono.www.adstrategy.platforms.AdStrategyRewardItem
import com.calrono.www.context.ApplicationContext
import com.calrono.www.utils.LogUtil
import java.util.UUID

abstract class AggregationBaseAd : Handler.Callback {

    /**
     * The only message code this Handler.Callback handles; it drives the periodic reload.
     */
    private val MSG_LOAD_SELF = 1
    /**
     * Created on the first startScheduled call with an interval of at least 30 and kept for later
     * calls.
     */
    private var loadHandler: Handler? = null
    private var handlerThread: HandlerThread? = null
    lateinit var aggregationAdMode:AggregationAdMode

    /**
     * 是否缓存
     */
    abstract fun isLoaded():Boolean
    abstract fun loadImp()

    /**
     * 触发加载
     */
    @Synchronized
    fun loadByTrigger(triggerType:String){
        // Each attempt starts from a reset record: execFlag "0", empty error fields, endTime 0, a
        // new start time and a fresh random mid, so the next load report describes only this
        // attempt.
        aggregationAdMode.triggerType = triggerType
        aggregationAdMode.execFlag = "0"
        aggregationAdMode.errorCode = ""
        aggregationAdMode.errorMsg = ""
        aggregationAdMode.startTime = System.currentTimeMillis()
        aggregationAdMode.endTime = 0
        aggregationAdMode.mid = UUID.randomUUID().toString()
        // requestId is copied from the ad space when AdStrategyPoolManager finds it, and otherwise
        // keeps its earlier value.
        AdStrategyPoolManager.getInstance().getAdSpaceById(aggregationAdMode.adId)?.run{ aggregationAdMode.requestId = this.requestUuid }
        // loadImp runs while this object's lock is held, the same lock handleMessage takes, so a
        // timer load and a direct trigger cannot interleave their resets.
        loadImp()
    }

    /**
     * 展示广告
     */
    fun display(){
        AdStrategyEventHttpAgency.getInstance()?.sendEventProcess(aggregationAdMode,"6")
        // The displaying flag is set on both the ad and its space before displayImp, which keeps
        // the timer from reloading while the ad is up.
        aggregationAdMode.isDisplaying = true
        getAdStrategySpace()?.isDisplaying = true
        displayImp()
    }
    abstract fun displayImp()

    open fun isExpired():Boolean{
        // Expiry needs a recorded fill time plus more than 1000 * 60 * 30 = 1,800,000 ms (30
        // minutes) since then, so a loadFillTime of 0 never counts as expired.
        return aggregationAdMode.loadFillTime>0 && (System.currentTimeMillis() - aggregationAdMode.loadFillTime)>1000 * 60 * 30
    }

    abstract fun createAd(adEntity: AdEntity, template:AggregationTemplate)
    abstract fun getCpm():Double

    /**
     * 加载成功操作
     */
    fun onAdLoadedDoSomething(){
        // execFlag "1" marks success, and loadFillTime opens the 30-minute window that isExpired
        // checks.
        aggregationAdMode.execFlag = "1"
        aggregationAdMode.endTime = System.currentTimeMillis()
        aggregationAdMode.loadFillTime = System.currentTimeMillis()
        AggregationListenerManager.onAdLoaded(this)
        AdStrategyEventHttpAgency.getInstance()?.sendEventLoad(aggregationAdMode)
    }

    /**
     * 加载失败操作
     */
    fun onAdLoadedFailDoSomething(errorCode: String="", errorMsg: String = ""){
        aggregationAdMode.execFlag = "0"
        aggregationAdMode.errorCode = errorCode
        aggregationAdMode.errorMsg = errorMsg
        aggregationAdMode.endTime = System.currentTimeMillis()
        // A failure also stamps loadFillTime, so isExpired counts from the failed attempt as well.
        aggregationAdMode.loadFillTime = System.currentTimeMillis()
        AggregationListenerManager.onAdFailedToLoad(this,errorCode,errorMsg)
        AdStrategyEventHttpAgency.getInstance()?.sendEventLoad(aggregationAdMode)
    }

    /**
     * 广告展示失败
     */
    fun onAdDisplayFailedDoSomething(errorCode: String="", errorMsg: String = ""){
        // Clearing both flags lets the periodic timer load again after a failed show.
        aggregationAdMode.isDisplaying = false
        getAdStrategySpace()?.isDisplaying = false
        AggregationListenerManager.onAdFailedToDisplay(this,errorCode,errorMsg)
        AdStrategyEventHttpAgency.getInstance()?.sendEventProcess(aggregationAdMode,"7")
    }

    /**
     * 广告展示成功
     */
    fun onAdDisplayDoSomething(){
        aggregationAdMode.isDisplaying = true
        getAdStrategySpace()?.isDisplaying = true
        AggregationListenerManager.onAdDisplayed(this)
        AdStrategyEventHttpAgency.getInstance()?.sendEventShow(aggregationAdMode)
    }

    /**
     * 广告点击
     */
    fun onAdClickedDoSomething(){
        AggregationListenerManager.onAdClicked(this)
        AdStrategyEventHttpAgency.getInstance()?.sendEventClick(aggregationAdMode)
    }

    /**
     * 视频获取奖励
     */
    fun onUserRewardedDoSomething(rewardItem: AdStrategyRewardItem){
        AggregationListenerManager.onUserEarnedReward(rewardItem)
        AdStrategyEventHttpAgency.getInstance()?.sendEventProcess(aggregationAdMode,"10")
    }

    /**
     * 广告关闭
     */
    fun onAdClosedDoSomething(){
        aggregationAdMode.isDisplaying = false
        getAdStrategySpace()?.isDisplaying = false
        AggregationListenerManager.onAdClosed(this)
        AdStrategyEventHttpAgency.getInstance()?.sendEventProcess(aggregationAdMode,"5")
        // Reloads with trigger "2" right after closing, so the next show does not have to wait for
        // the timer.
        loadByTrigger("2")
    }

    /**
     * 开启定时任务
     */
    open fun startScheduled(){
        //定时任务中判断是否满足展示条件，满足条件需要预加载广告
        if(aggregationAdMode.cacheCheckInterval>=30){
            // Intervals under 30 seconds start no timer. The thread and handler are built once,
            // but every call queues one more MSG_LOAD_SELF, and each message re-posts itself, so
            // each call starts its own repeating chain.
            if (loadHandler == null) {
                handlerThread = HandlerThread("loadHandler_Ad_"+aggregationAdMode.adId+" : "+aggregationAdMode.unitId)
                handlerThread?.start()
                loadHandler = Handler(handlerThread!!.looper, this)
            }
            LogUtil.sendMessageReceiver("AdStrategySpace ---聚合--- 定时任务调用开始 广告位："+aggregationAdMode.adId+" : "+ aggregationAdMode.unitId)
            // Example: a cacheCheckInterval of 60 gives the first check after 60 * 1000 = 60,000
            // ms.
            loadHandler?.sendEmptyMessageDelayed(MSG_LOAD_SELF,aggregationAdMode.cacheCheckInterval.toLong()*1000)
        }else{
            LogUtil.sendMessageReceiver("AdStrategySpace ---聚合--- 定时任务忽略调用开始 广告位："+aggregationAdMode.adId+" : "+ aggregationAdMode.unitId+" 定时时间为(秒)："+aggregationAdMode.cacheCheckInterval)
        }
    }

    /**
     * 获取adSpace
     */
    fun getAdStrategySpace():AdStrategySpace?{
        return AdStrategyPoolManager.getInstance().getAdSpaceById(aggregationAdMode.adId)
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            MSG_LOAD_SELF->{
                // When isInterruptUpdate() is true this round only logs, and the reschedule below
                // still happens.
                if (!ApplicationContext.isInterruptUpdate()){
                    LogUtil.sendMessageReceiver("AdStrategySpace ---聚合--- 定时任务执行 广告位："+aggregationAdMode.adId+" : "+ aggregationAdMode.unitId)
                    //广告展示时不执行后台预加载操作
                    synchronized(this) {
                        // Loads only when no ad is cached and none is showing, checked under the
                        // lock that loadByTrigger also takes.
                        if (!isLoaded() && !aggregationAdMode.isDisplaying){
                            loadByTrigger("3")
                            LogUtil.sendMessageReceiver("AdStrategySpace ---聚合--- 定时任务执 开始加载："+aggregationAdMode.adId+" : "+ aggregationAdMode.unitId)
                        }else {
                            LogUtil.sendMessageReceiver("AdStrategySpace ---聚合--- 定时任务执 已有缓存 忽略加载广告位："+aggregationAdMode.adId+" : "+ aggregationAdMode.unitId)
                        }
                    }
                }else{
                    LogUtil.sendMessageReceiver("AdStrategySpace ---聚合--- 定时任务执行忽略加载 广告位："+aggregationAdMode.adId+" : "+ aggregationAdMode.unitId)
                }
                //一直循环
                loadHandler?.sendEmptyMessageDelayed(MSG_LOAD_SELF,aggregationAdMode.cacheCheckInterval.toLong()*1000)
            }
        }
        // Returning true marks the message as handled by this callback.
        return true
    }
}
