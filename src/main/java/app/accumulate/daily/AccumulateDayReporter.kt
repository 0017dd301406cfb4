/*
 * Batches analytics events into one stored record per event type, event id and day, and sends that
 * batch through CloudTrackManagerV3 once the day changes or the stored text grows past a size
 * limit. Both public entry points queue their work onto one background thread. One entry point
 * keeps a list of parameter objects whose named fields are summed when the other fields match. The
 * other keeps a map from serialized parameters to a hit count. Each worker call reads the record
 * for its event key, decides whether to flush it, and writes back a new or merged record.
 */
package app.accumulate.daily

import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.annotation.WorkerThread
import utils.CloudLog
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.storage.db.database.AccumulateReportDatabase
import com.heytap.cloud.storage.db.entity.ReportRecordsEntity
import com.heytap.cloud.track.accumulate.ParamsType
import track.CloudTrackManagerV3
import track.TrackCallback as ThirdAppDataKit
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger
import java.util.regex.Pattern

/**
 * 使用手动上报
 * 单日 同一接口的所有上报上传逻辑
 *
 * 上报保存的 array元素 参数key用于做唯一标识(同一参数key,保存一个 参数个数的保存)
 * 上报保存的 数量累加的 参数map
 *
 */
object AccumulateDayReporter {


    /**
     * Key added to each reported map-mode entry. It holds how many times that exact parameter set
     * was recorded that day.
     */
    private const val ACCUMULATE_COUNT = "count"
    /**
     * Key under which the whole batch is sent. The value is either the stored list text or the
     * rebuilt list of counted entries.
     */
    private const val ACCUMULATE_NEW_AUTO_NAME = "params"

    private const val TAG = "AccumulateDayReporter"

    //io的共用线程
    private val executor: ExecutorService = Executors.newSingleThreadExecutor(ReporterThreadFactory())


    /**
     * 同一参数合并数量保存
     * @param params 存放数据brief
     * @param accumulateParamName 需要累加的参数Name
     */
    fun reportAccumulateParams(
        eventType: String,
        eventId: String,
        params: Map<String, Any>,
        accumulateParamName: Collection<String>
    ) {
        // The executor has a single thread, so each select-then-insert sequence for an event key
        // finishes before the next queued call reads the database. Without this, two calls could
        // read the same record and one update would be lost.
        executor.execute {
            accumulateParamReportByDay(
                eventType,
                eventId,
                params,
                accumulateParamName
            )
        }

    }


    /**
     * 同一天 同一接口  参数组合完全相同的状况下 会合并数量累加保存
     *
     * 数量累加的 reportByDay
     * @param params 存放数据brief
     */
    fun reportByDay(
        eventType: String,
        eventId: String,
        params: MutableMap<String, Any>,
        dataKit: ThirdAppDataKit? = null
    ) {
        // This also runs on the shared thread, so map-mode and list-mode calls are serialized with
        // each other. The caller's params map is handed over as it is, and dataKit may change it
        // on the worker thread before it is stored.
        executor.execute { accumulateReportByDay(dataKit,params,eventType, eventId) }
    }


    /**
     * 同一参数合并数量保存 会合并数量累加保存
     *
     * params 当前添加参数
     */
    @WorkerThread
    private fun accumulateParamReportByDay(
        eventType: String,
        eventId: String,
        params: Map<String, Any>,
        accumulateParamName: Collection<String>
    ) {
        // Any failure while reading, merging or writing is logged and dropped, so a bad record
        // never reaches the caller or stops the executor thread.
        try {
            syncAccumulateParamReportByDay(eventType, eventId, params, accumulateParamName)
        } catch (throwable: Throwable) {
            CloudLog.error(
                TAG,
                "accumulateParamReportByDay error Throwable:${throwable.message}"
            )
        }
    }

    /**
     * List mode stores params as a JSON array of objects. A new key or a new day starts a fresh
     * one-element array. A same-day call either adds its accumulated fields into the first element
     * whose other fields match, or is appended as a new element. For example, with
     * accumulateParamName ["size"], stored [{"type":"a","size":"3"}] plus params {type=a, size=4}
     * becomes [{"type":"a","size":"7"}], while {type=b, size=4} is appended.
     */
    @WorkerThread
    private fun syncAccumulateParamReportByDay(
        eventType: String,
        eventId: String,
        params: Map<String, Any>,
        accumulateParamName: Collection<String>
    ) {


        //当前时间
        val currentDayTime = getCurrentDate()

        val logInfo =
            "eventType:$eventType, eventId:$eventId, currentDayTime:$currentDayTime, param:$params"
        //先查询数据库 判断是否有记录
        val entity =
            AccumulateReportDatabase.getDao().selectByEventKey(eventType, eventId)
        if (entity == null) {
            // 直接保存参数 并设置count为1
            CloudLog.debug(TAG, "syncAccumulateParamReportByDay first save $logInfo ")
            AccumulateReportDatabase.getDao()
                .insert(
                    buildListRecord(
                        eventType,
                        eventId,
                        params,
                        currentDayTime
                    )
                )
            return
        }

        // The day is compared as a yyyy-MM-dd string, so any change of date, including a clock set
        // back, first sends the old batch. The record is then replaced with one that holds only
        // this call.
        if (entity.dayTime != currentDayTime) {
            //缓存不是同一日
            //缓存记录上传

            reportStoredRecord(entity)

            //抛开主线程执行
            AccumulateReportDatabase.getDao()
                .insert(
                    buildListRecord(
                        eventType,
                        eventId,
                        params,
                        currentDayTime
                    )
                )
            CloudLog.debug(
                TAG,
                "syncAccumulateParamReportByDay $currentDayTime != ${entity.dayTime}  save $logInfo report db $entity"
            )
            return
        }

        //缓存时间是同一天

        //需要累加的参数数组化
        val paramList = parseParamList(entity.params)

        // Stored text that cannot be read is overwritten by a fresh record without being reported.
        if (paramList == null) {
            // 解析失败
            CloudLog.error(
                TAG,
                "syncAccumulateParamReportByDay parse null cache${entity.params} save $logInfo"
            )
            // 重新计数保存并:重新计数
            AccumulateReportDatabase.getDao().insert(
                buildListRecord(
                    eventType,
                    eventId,
                    params,
                    currentDayTime
                )
            )
            return
        }

        //缓存长度达到上限 立即上报并清空对应缓存
        if (entity.params.length > getMaxCacheLength()) {

            // The size check looks at the stored text before this call is merged, so a record can
            // exceed 5120 characters by one addition. The next call then sends it and starts over
            // with only its own params.
            reportStoredRecord(entity)
            //抛开主线程执行
            AccumulateReportDatabase.getDao().insert(
                buildListRecord(
                    eventType,
                    eventId,
                    params,
                    currentDayTime
                )
            )
            CloudLog.error(
                TAG,
                "syncAccumulateParamReportByDay length:${entity.params.length} > ${getMaxCacheLength()} save $logInfo report db: $entity"
            )
            return
        }

        // Only the first matching element is updated; later elements are not checked.
        for (jsonObject in paramList) {
            if (isParamsMatch(jsonObject, params, accumulateParamName)) {
                accumulateParamValues(jsonObject, params, accumulateParamName)


                // The whole array is reserialized and written back through insert with the same
                // entity, which keeps the existing key and day.
                entity.params = GsonUtil.toJson2(paramList)

                //抛开主线程执行
                AccumulateReportDatabase.getDao().insert(entity)

                CloudLog.debug(
                    TAG,
                    "syncAccumulateParamReportByDay accumulate to db save $logInfo paramsJson:${entity.params}"
                )
                return
            }
        }
        //没有匹配的参数列表 直接添加并保存
        val recordParamJson = JsonObject()
        // Values are stored as their toString() text, so numbers become JSON strings and later
        // summing must parse them back.
        params.entries.forEach { param ->
            recordParamJson.addProperty(param.key, param.value.toString())
        }
        paramList.add(recordParamJson)

        entity.params = GsonUtil.toJson2(paramList)

        // Appended elements keep their own values and only start summing when a later call matches
        // them.
        AccumulateReportDatabase.getDao().insert(entity)

        CloudLog.debug(
            TAG,
            "syncAccumulateParamReportByDay accumulate to db add $logInfo paramsJson:${entity.params}"
        )


    }

    /**
     * 缓存的参数值累加
     */
    private fun accumulateParamValues(
        cacheParams: JsonObject,
        params: Map<String, Any>,
        accumulateParamName: Collection<String>
    ) {

        // Fields not named in accumulateParamName keep their cached values, which isParamsMatch
        // has already found equal.
        params.entries.forEach { param ->
            if (accumulateParamName.contains(param.key)) {
                // Integer arithmetic is used only when both the new value and the cached value are
                // whole-number strings, so "3" plus 4 gives "7". Otherwise both are summed as
                // doubles: "3" plus "2.5" gives "5.5", and "3" plus 4.0 gives "7.0".
                if (isIntegerString(param.value.toString()) && isIntegerString(cacheParams.get(param.key)?.asString ?: "")) {
                    cacheParams.addProperty(
                        param.key,
                        (cacheParams.get(param.key).asLong + param.value.toString().toLong()).toString()
                    )
                } else {
                    // If the cached object lacks the key or either value is not numeric, the
                    // exception is logged and the cached value stays as it was.
                    try {
                        cacheParams.addProperty(
                            param.key,
                            (cacheParams.get(param.key).asDouble + param.value.toString().toDouble()).toString()
                        )
                    } catch (throwable: Throwable) {
                        CloudLog.error(
                            TAG,
                            "accumulateParamValue failed json$cacheParams param.key:$throwable param.value:${param.value}"
                        )
                    }
                }


            }
        }
    }


    /**
     * Builds a map-mode record whose params text holds one serialized parameter set with a count
     * of 1.
     */
    private fun buildMapRecord(
        eventType: String,
        eventId: String,
        params: Map<String, Any>,
        currentDayTime: String
    ): ReportRecordsEntity = ReportRecordsEntity(
        eventType, eventId, toParamMapJson(params, 1),
        ParamsType.MAP.type,
        currentDayTime
    )

    /**
     * Builds a list-mode record whose params text is a one-element array made from this call's
     * params.
     */
    private fun buildListRecord(
        eventType: String,
        eventId: String,
        params: Map<String, Any>,
        currentDayTime: String
    ): ReportRecordsEntity = ReportRecordsEntity(
        eventType, eventId, toParamListJson(params),
        ParamsType.List.type,
        currentDayTime
    )

    /**
     * 同一天 同一接口
     * params 完全相同的状况下 会合并数量累加保存
     * @param params 当前添加参数
     */
    @WorkerThread
    private fun accumulateReportByDay(
        dataKit: ThirdAppDataKit?,
        params: MutableMap<String, Any>,
        eventType: String,
        eventId: String
    ) {
        try {
            // dataKit gets the map before it is stored, so whatever it leaves in params is what
            // gets counted. An exception from it also skips storing.
            dataKit?.accept(params)
            syncAccumulateReportByDay(eventType, eventId, params)
        } catch (throwable: Throwable) {
            CloudLog.error(
                TAG,
                "accumulateReportByDay error Throwable:${throwable.message}"
            )
        }

    }

    /**
     * Map mode stores params as a JSON object mapping each serialized parameter set to the number
     * of times it was recorded that day. A same-day call whose params serialize to an existing key
     * increments that count; otherwise the key is added with 1. For example, {"{\"a\":\"1\"}":2}
     * becomes 3 on the next identical call.
     */
    @WorkerThread
    private fun syncAccumulateReportByDay(
        eventType: String,
        eventId: String,
        params: Map<String, Any>
    ) {

        //当前时间
        val currentDayTime = getCurrentDate()

        val logInfo =
            "eventType:$eventType, eventId:$eventId, currentDayTime:$currentDayTime, param:$params"
        //先查询数据库 判断是否有记录
        val entity =
            AccumulateReportDatabase.getDao().selectByEventKey(eventType, eventId)
        if (entity == null) {
            // 直接保存参数 并设置count为1
            CloudLog.debug(TAG, "syncAccumulateReportByDay first save $logInfo ")
            AccumulateReportDatabase.getDao()
                .insert(buildMapRecord(eventType, eventId, params, currentDayTime))
            return
        }

        // Passing null makes reportStoredRecords parse the stored map itself.
        if (entity.dayTime != currentDayTime) {
            //缓存不是同一日
            //缓存记录上传
            reportStoredRecords(entity, null)

            //抛开主线程执行
            AccumulateReportDatabase.getDao()
                .insert(buildMapRecord(eventType, eventId, params, currentDayTime))
            CloudLog.debug(
                TAG,
                "syncAccumulateReportByDay $currentDayTime != ${entity.dayTime}  save $logInfo report db $entity"
            )
            return
        }
        val paramMap = parseParamMap(entity.params)
        // Also reached when parsing yields no map; the old counts are discarded without being
        // reported.
        if (paramMap == null) {
            // 解析失败
            CloudLog.error("AccumulateDayReporter", "syncAccumulateReportByDay parse null save $logInfo")
            // 直接保存参数 并设置count为1
            AccumulateReportDatabase.getDao()
                .insert(buildMapRecord(eventType, eventId, params, currentDayTime))
            return
        }

        // The map already parsed is passed on, so reportStoredRecords does not parse the same text
        // again.
        if (entity.params.length > getMaxCacheLength()) {
            //单个参数内容 最大长度限制  暂定5120 如果超出 则立即上传一条 并且用此 params 覆盖数据库
            reportStoredRecords(entity, paramMap)
            AccumulateReportDatabase.getDao()
                .insert(buildMapRecord(eventType, eventId, params, currentDayTime))
            CloudLog.error(
                TAG,
                "syncAccumulateReportByDay length:${entity.params.length} > ${getMaxCacheLength()} save $logInfo report db: $entity"
            )
            return
        }


        // An empty serialization skips the update and leaves the stored record unchanged.
        GsonUtil.toJson2(params).takeIf { !TextUtils.isEmpty(it) }?.apply {
            val realReportParam = this
            //如果缓存中不存在 则直接用此新参数的累加数 但是在最小单元的时候 是否移除 已经存在的count还将呈累加状态
            var accumulateCount = paramMap[realReportParam] ?: 0
            accumulateCount++
            paramMap[realReportParam] = accumulateCount
            entity.params = GsonUtil.toJson2(paramMap)
            AccumulateReportDatabase.getDao()
                .insert(entity)
            CloudLog.debug(
                TAG,
                "syncAccumulateReportByDay accumulate to db save $logInfo accumulateCount:$accumulateCount paramsJson:${entity.params}"
            )
        }


    }


    /**
     * @param realReportParamMap 控制上报之前添加的 用于设置缓存上报的内容
     */
    private fun reportStoredRecords(entity: ReportRecordsEntity, realReportParamMap: Map<String, Any>?) {

        // The given map is used first. Otherwise the stored text is parsed, and if that also fails
        // nothing is sent and the method returns.
        val reportRecordMap: Map<String, Any> =
            realReportParamMap ?: parseParamMap(entity.params) ?: let {
                CloudLog.warn(
                    TAG,
                    "report failed realReportParamMap parse failed reportRecordsEntity:$entity"
                )
                return
            }


        val realReportParam = ArrayList<MutableMap<String, Any>>()

        // Each key is a serialized parameter set. It is parsed back into a string map and the
        // count is added under "count", so {"{\"a\":\"1\"}":3} becomes [{"a":"1","count":3}]. A
        // parameter itself named count is replaced by the tally, and an empty map sends an empty
        // list.
        reportRecordMap.takeIf { it.size > 0 }?.entries?.forEach { paramsAndCount ->
            val params = paramsAndCount.key
            val count = paramsAndCount.value
            val reportPlus: MutableMap<String, Any> =
                HashMap<String, Any>(GsonUtil.fromJsonWithType<HashMap<String, String>>(params, StringMapType().type))
            //count 参数 进行追加
            reportPlus[ACCUMULATE_COUNT] = count
            //设置数量属性 新增参数

            realReportParam.add(reportPlus)
        }

        val finalParam: MutableMap<String, Any?> = HashMap()
        finalParam[ACCUMULATE_NEW_AUTO_NAME] = GsonUtil.toJson2(realReportParam)
        // The stored day is sent rather than today, so a batch flushed on a later day is labelled
        // with the day its events were recorded.
        finalParam["time"] = entity.dayTime

        //上报
        CloudLog.debug(
            TAG,
            "report eventType:${entity.eventType} eventId:${entity.eventId}  param:$finalParam  "
        )
        sendReport(entity.eventType, entity.eventId, finalParam)
    }

    /**
     * Flushes list mode: the stored array already carries the summed values, so its text is sent
     * unchanged under "params".
     */
    private fun reportStoredRecord(entity: ReportRecordsEntity) {

        val finalParam: MutableMap<String, Any?> = HashMap()
        finalParam[ACCUMULATE_NEW_AUTO_NAME] = entity.params
        finalParam["time"] = entity.dayTime

        //上报
        CloudLog.debug(
            TAG,
            "report eventType:${entity.eventType} eventId:${entity.eventId} $finalParam  "
        )
        sendReport(entity.eventType, entity.eventId, finalParam)
    }

    /**
     * Null values are left out and the rest are converted with toString(), because the tracker
     * call takes a string map.
     */
    private fun sendReport(eventType: String, eventId: String, finalParam: Map<String, Any?>) {
        //上报 operation设置为事件名称 eventId
        val params = HashMap<String, String>()
        for (key in finalParam.keys) {
            finalParam[key]?.let {
                params.put(key, it.toString())
            }
        }
        CloudTrackManagerV3.getInstance().track(
            eventType,
            eventId,
            params
        )
    }


    /**
     * 拿到累加的参数
     * @param params 待累加的参数
     */
    private fun parseParamMap(params: String): MutableMap<String, Int>? {
        // The TypeToken keeps the generic map type that erasure would otherwise lose, so Gson can
        // read the values as Int counts.
        return GsonUtil.fromJsonWithType(params, IntegerMapType().type)
    }

    /**
     * 当前组合参数是否和缓存一致
     */
    private fun isParamsMatch(
        cacheParamsJson: JsonObject,
        params: Map<String, Any>,
        accumulateParamName: Collection<String>
    ): Boolean {

        // Fields named in accumulateParamName are skipped because they are summed rather than
        // compared. Every other field must exist in the cached object with the same string text.
        // Cached fields missing from params are not checked, and an empty params map matches any
        // element.
        params.entries.forEach { param ->
            if (accumulateParamName.contains(param.key)) {
                //不参与校验的参数累加字段
                return@forEach
            }
            if (cacheParamsJson.get(param.key) == null || (cacheParamsJson.get(param.key).asString != param.value.toString()))
                return false
        }
        return true

    }


    /**
     * 拿到累加的包含 count的参数args
     * @param params 待累加的参数args
     */
    private fun parseParamList(params: String): ArrayList<JsonObject>? {
        return GsonUtil.fromJsonWithType(params, JsonObjectListType().type)
    }

    /**
     * The params text is an array so that later same-day calls with other field values can be
     * appended beside this first object.
     */
    private fun toParamListJson(params: Map<String, Any>): String {
        //存储的 params参数 需要是一个数组 并存储在 params中 [{key:value 包含count},{key:value 包含count}]
        //外层加上params [params:[{key:value 包含count},{key:value 包含count}]]
        val jsonArray = ArrayList<JsonObject>()
        val recordParamJson = JsonObject()
        params.entries.forEach { param ->
            recordParamJson.addProperty(param.key, param.value.toString())
        }
        jsonArray.add(recordParamJson)
        return GsonUtil.toJson2(jsonArray)
    }

    /**
     * The serialized params text becomes the map key, so the count follows the exact text of the
     * parameters.
     */
    private fun toParamMapJson(params: Map<String, Any>, count: Int): String {
        //存储的 params参数 格式为 {"参数json": count}
        val jsonObjectWithCount = HashMap<String, Int>()
        jsonObjectWithCount[GsonUtil.toJson2(params)] = count

        return GsonUtil.toJson2(jsonObjectWithCount)
    }


    /**
     * Formats the current time in the device's default time zone, creating a new formatter on each
     * call.
     */
    private fun getCurrentDate(): String {
        @SuppressLint("SimpleDateFormat") val sdf = SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(Calendar.getInstance().time)
    }

    /**
     * Limit in characters on the stored params text: 5 × 1024 = 5120.
     */
    private fun getMaxCacheLength(): Long = 5 * 1024

    /**
     * matches() requires the whole string to fit the pattern, so "12" and "-3" pass while "1.0",
     * "+3" and "" fail.
     */
    private fun isIntegerString(value: String): Boolean {
        // 定义一个正则表达式，用于匹配整型字符串
        val regex = "^-?[0-9]+"

        // 编译正则表达式
        val pattern: Pattern = Pattern.compile(regex)

        // 创建匹配器
        val matcher = pattern.matcher(value)

        // 判断是否匹配成功
        return matcher.matches()
    }


    /**
     * Names worker threads "AccumulateDayReporter_IO_thread # 1", "# 2" and so on. The
     * single-thread executor asks for another thread only if its current one ends.
     */
    private class ReporterThreadFactory : ThreadFactory {
        private val threadCounter = AtomicInteger(1)

        override fun newThread(r: Runnable): Thread {
            return Thread(r, "AccumulateDayReporter_IO_thread # " + threadCounter.getAndIncrement())
        }
    }

    class IntegerMapType : TypeToken<HashMap<String, Int>>()

    class StringMapType : TypeToken<HashMap<String, String>>()

    /**
     * Lets Gson read the list-mode array as JsonObject elements, which can be edited in place and
     * reserialized.
     */
    class JsonObjectListType : TypeToken<ArrayList<JsonObject>>()


}
