/*
 * Turns numeric agent method IDs into readable labels for log output. Each known ID maps to its
 * constant name followed by the number, and unknown IDs come back as plain decimal text. IDs 0 to
 * 43 and 50 to 64 are labelled, so 44 to 49 fall through, and 45 yields "45". Some labelled IDs
 * are absent from every set in AgentResultChannel, for example 9, 10, 28 and 64.
 */
package app.agent.ipc

object MethodIdTable {

    /**
     * Never throws and never returns an empty string, because the fallback is the number itself.
     */
    fun getMethodName(methodId: Int): String {
        return when (methodId) {
            0 -> "METHOD_ID_BACKUP_START 0"
            1 -> "METHOD_ID_GET_ALL_DATA 1"
            2 -> "METHOD_ID_HAS_DIRTY_DATA 2"
            3 -> "METHOD_ID_GET_DIRTY_DATA 3"
            4 -> "METHOD_ID_PROCESS_BACKUP_RESULT 4"
            5 -> "METHOD_ID_BACKUP_END 5"
            6 -> "METHOD_ID_RECOVERY_START 6"
            7 -> "METHOD_ID_PROCESS_RECOVERY_DATA 7"
            8 -> "METHOD_ID_RECOVERY_END 8"
            9 -> "METHOD_ID_ACCOUNT_LOGIN 9"
            10 -> "METHOD_ID_ACCOUNT_LOGOUT 10"
            11 -> "METHOD_ID_SMALL_BINARY_SYNC_START 11"
            12 -> "METHOD_ID_GET_UPLOAD_DATA 12"
            13 -> "METHOD_ID_PROCESS_UPLOAD_RESULT 13"
            14 -> "METHOD_ID_GET_DOWNLOAD_REQUEST_DATA 14"
            15 -> "METHOD_ID_PROCESS_DOWNLOAD_RESULT 15"
            16 -> "METHOD_ID_SMALL_BINARY_SYNC_END 16"
            17 -> "METHOD_ID_GET_META_DATA_COUNT 17"
            18 -> "METHOD_ID_GET_META_DATA_VERSION 18"
            19 -> "METHOD_ID_OCR_RECOVERY_START 19"
            20 -> "METHOD_ID_OCR_RECOVERY_PROCESS_DATA 20"
            21 -> "METHOD_ID_OCR_RECOVERY_END 21"
            22 -> "METHOD_ID_DICT_UPDATE_START 22"
            23 -> "METHOD_ID_DICT_UPDATE_PROCESS_DATA 23"
            24 -> "METHOD_ID_DICT_UPDATE_END 24"
            25 -> "METHOD_ID_CANCEL 25"
            26 -> "METHOD_ID_GET_NOT_SYNC_META_DATA_COUNT 26"
            27 -> "METHOD_ID_ON_IS_LOCAL_DATA_CLEAR 27"
            28 -> "METHOD_ID_ON_SYNC_SWITCH_STATUS_CHANGE 28"
            29 -> "METHOD_ID_GET_APP_AUTHORIZATION_STATUS 29"
            30 -> "METHOD_ID_IS_CAN_CLOSE_SYNC_SWITCH 30"
            31 -> "METHOD_ID_CLUSTER_RECOVERY_START 31"
            32 -> "METHOD_ID_CLUSTER_RECOVERY_PROCESS_DATA 32"
            33 -> "METHOD_ID_CLUSTER_RECOVERY_END 33"
            34 -> "METHOD_ID_CLUSTER_BACKUP_START 34"
            35 -> "METHOD_ID_CLUSTER_BACKUP_PROCESS_DATA 35"
            36 -> "METHOD_ID_CLUSTER_BACKUP_END 36"
            37 -> "METHOD_ID_CLUSTER_GET_GALLERY_ATTR 37"
            38 -> "METHOD_ID_CLUSTER_SET_GALLERY_ATTR 38"
            39 -> "METHOD_ID_URL_AND_VERSION 39"
            40 -> "METHOD_ID_ON_CONFIG_INFO 40"
            41 -> "METHOD_ID_ON_GET_SQENCE 41"
            42 -> "METHOD_ID_GET_SUPPORT_MODULE 42"
            43 -> "METHOD_ID_GET_MANIFEST_CONFIG 43"
            // 50 is labelled even though fileMethodIds in AgentResultChannel starts at 51.
            50 -> "METHOD_ID_METADATA_END 50"
            51 -> "METHOD_ID_GET_UPLOAD_FILES 51"
            52 -> "METHOD_ID_ON_UPLOAD_PROGRESS 52"
            53 -> "METHOD_ID_ON_UPLOAD_RESULT 53"
            54 -> "METHOD_ID_ON_UPLOAD_RESULTS 54"
            55 -> "METHOD_ID_GET_DOWNLOAD_FILES 55"
            56 -> "METHOD_ID_ON_DOWNLOAD_PROGRESS 56"
            57 -> "METHOD_ID_ON_DOWNLOAD_RESULT 57"
            58 -> "METHOD_ID_ON_DOWNLOAD_RESULTS 58"
            59 -> "METHOD_ID_UPDATE_SYNC_STATE 59"
            60 -> "METHOD_ID_ON_FOREGROUND_DOWNLOAD_PROGRESS 60"
            61 -> "METHOD_ID_ON_FOREGROUND_DOWNLOAD_RESULT 61"
            62 -> "METHOD_ID_GET_SHARE_IMAGE_FILES 62"
            63 -> "METHOD_ID_NOTIFY_SHARE_IMAGE_FILES 63"
            64 -> "METHOD_ID_PUSH_TRANSPARENT 64"
            else -> methodId.toString()
        }
    }
}
