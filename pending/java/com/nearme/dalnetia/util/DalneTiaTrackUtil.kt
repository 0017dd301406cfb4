/*
 * Reports analytics events through the TrackEvent builder, and every public entry point puts its
 * work inside a HandlerUtils.execute block instead of reporting inline. The click helpers all set
 * the event type to "click" and differ only in which optional field they fill: status, type or
 * scene. The page helpers set the type to "view" with a "page_in" or "page_out" action. Cloud
 * drive entry and exit share one event id and log tag, so their two reports pair up under the same
 * identifiers.
 */
package com.nearme.dalnetia.util

import android.annotation.SuppressLint
import android.text.TextUtils
import com.cloud.base.commonsdk.baseutils.HandlerUtils
import logging.Logger
import track.TrackEvent
import track.TrackInfo

object DalneTiaTrackUtil {

    /**
     * Used only as the label inside the Track2 log line, never as a field on the event.
     */
    private const val KEY_DATA_SEQUENCE_ID = "data_sequence_id"
    private const val VALUE_TRACK_2 = "Track2"

    @JvmStatic
    @SuppressLint("CheckResult")
    fun onOpenCloudDrivePage(dataSequenceId: String?) {
        onPageInExposure("cloud_drive_detail", "cloud_drive", dataSequenceId)
    }

    @JvmStatic
    @SuppressLint("CheckResult")
    fun onCloudDrivePageOut(exposure_time: String) {
        // exposure_time is passed through unchanged as the stay time of the page_out event.
        onPageOutExposure("cloud_drive_detail", "cloud_drive", exposure_time)
    }

    @JvmStatic
    @SuppressLint("CheckResult")
    fun onClickEventCommon(eventId: String, logTag: String) {
        HandlerUtils.execute {
            TrackEvent(eventId, logTag)
                .setInfo(TrackInfo.get())
                .setEventType("click")
                .withDefaults()
                .report()
        }
    }

    /**
     * Overload that fills both status and type; null arguments are handed to the setters as given.
     */
    @JvmStatic
    @SuppressLint("CheckResult")
    fun onClickEventCommon(eventId: String, logTag: String, eventName: String?, eventType: String?) {
        HandlerUtils.execute {
            TrackEvent(eventId, logTag)
                .setInfo(TrackInfo.get())
                .withDefaults()
                .setEventType("click")
                .setStatus(eventName)
                .setType(eventType)
                .report()
        }
    }

    /**
     * Identical to the status variant except that the name goes into the scene field.
     */
    @JvmStatic
    @SuppressLint("CheckResult")
    fun onClickSceneEventCommon(eventId: String, logTag: String, eventName: String?) {
        HandlerUtils.execute {
            TrackEvent(eventId, logTag)
                .setInfo(TrackInfo.get())
                .withDefaults()
                .setEventType("click")
                .setScene(eventName)
                .report()
        }
    }


    @JvmStatic
    @SuppressLint("CheckResult")
    fun onClickStatusEventCommon(eventId: String, logTag: String, eventName: String?) {
        HandlerUtils.execute {
            TrackEvent(eventId, logTag)
                .setInfo(TrackInfo.get())
                .withDefaults()
                .setEventType("click")
                .setStatus(eventName)
                .report()
        }
    }

    @JvmStatic
    @SuppressLint("CheckResult")
    fun onClickTypeEventCommon(eventId: String, logTag: String, eventType: String?) {
        HandlerUtils.execute {
            TrackEvent(eventId, logTag)
                .setInfo(TrackInfo.get())
                .withDefaults()
                .setEventType("click")
                .setType(eventType).report()
        }
    }

    @SuppressLint("CheckResult")
    private fun onPageInExposure(eventId: String, logTag: String, dataSequenceId: String?) {
        HandlerUtils.execute {
            TrackEvent(eventId, logTag)
                .withDefaults()
                .setInfo(TrackInfo.get())
                .setEventType("view")
                .setAction("page_in")
                .setDataSequenceId(dataSequenceId)
                .report()

            // TextUtils.isEmpty treats both null and "" as empty, so the Track2 line is written
            // only when an id is present, while the event is reported either way.
            if (!TextUtils.isEmpty(dataSequenceId)) {
                Logger.log(VALUE_TRACK_2, "eventId=$eventId,$KEY_DATA_SEQUENCE_ID=$dataSequenceId")
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun onPageOutExposure(eventId: String, logTag: String, stayTime: String) {
        HandlerUtils.execute {
            TrackEvent(eventId, logTag)
                .setInfo(TrackInfo.get())
                .withDefaults()
                .setEventType("view")
                .setAction("page_out")
                .setStayTime(stayTime).report()
        }
    }
}
