package com.heytap.cloudkit.libcommon.netrequest.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudKitErrorTest {

    @Test
    public void formattedAndStopErrorsKeepTheCodesCallersActOn() {
        CloudKitError formatted = CloudKitError.createByFormat(CloudKitError.DOWNLOAD_SMALL_FILE_RSP_FAIL, "404", "not found");
        assertEquals(CloudKitError.DOWNLOAD_SMALL_FILE_RSP_FAIL.getInnerErrorCode(), formatted.getInnerErrorCode());
        assertEquals(CloudBizError.FAIL, CloudBizError.getByCode(formatted.getBizErrorCode()));
        assertTrue(formatted.getErrorMsg().endsWith(": 404, not found"));
        assertFalse(formatted.isSuccess());
        assertTrue(CloudKitError.NO_ERROR.isSuccess());

        CloudKitError limit = CloudKitError.createFormatErrorByStopType(CloudKitError.DOWNLOAD_BIG_FILE_STOP_SLICE, 2, 5, "stop");
        assertEquals(CloudBizError.LIMIT_STOP.getCode(), limit.getBizErrorCode());
        assertEquals(5, limit.getBizSubErrorCode());
        CloudKitError manual = CloudKitError.createFormatErrorByStopType(CloudKitError.DOWNLOAD_BIG_FILE_STOP_SLICE, 1, 0, "stop");
        assertEquals(CloudBizError.MANUAL_STOP.getCode(), manual.getBizErrorCode());
        assertEquals(CloudBizError.FAIL, CloudBizError.getByCode(-42));

        Parcel parcel = Parcel.obtain();
        limit.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        CloudKitError read = CloudKitError.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(limit.getBizErrorCode(), read.getBizErrorCode());
        assertEquals(limit.getBizSubErrorCode(), read.getBizSubErrorCode());
        assertEquals(limit.getErrorMsg(), read.getErrorMsg());
    }
}
