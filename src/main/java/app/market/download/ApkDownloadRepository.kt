/*
 * Wraps two backup server calls made through BackupApiFacade and turns each response into a result
 * that carries a BackupRestoreCode. getDownloadInfo maps local APK records into download requests,
 * and getNeedUploadApk passes upload candidates through unchanged. On failure, both attach the
 * server's code and errmsg as a BR_SERVER sub-error.
 */
package app.market.download

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.net.request.ApkDownloadInfoRequest
import com.heytap.cloud.backuprestore.net.request.ApkDownloadRspData
import com.heytap.cloud.backuprestore.net.request.ApkFeatureDownloadInfo
import com.heytap.cloud.backuprestore.net.request.GetApkDownloadInfoRequest
import com.heytap.cloud.backuprestore.net.request.GetNeedUploadApkReq
import com.heytap.cloud.backuprestore.net.request.GetNeedUploadApkRspResult
import com.heytap.cloud.backuprestore.net.request.UploadApkInfo
import useragent.MarketUserAgentHelper
import app.context.GlobalContext
import backup.api.BackupApiFacade
import app.apkdownload.bean.GetApkDownloadInfo
import app.apkdownload.bean.GetApkDownloadInfoResult

class ApkDownloadRepository {

	/**
	 * Builds one ApkDownloadInfoRequest per input entry, in input order, and sends them all in a
	 * single call. On failure it returns an empty map rather than null.
	 */
	fun getDownloadInfo(appList: List<GetApkDownloadInfo>):GetApkDownloadInfoResult{
		val userAgentInfo = MarketUserAgentHelper.getAppMarketUserAgentInfo()
		val extras = MarketUserAgentHelper.getEventInfoMap(GlobalContext.getContext())
		val downloadInfos = ArrayList<ApkDownloadInfoRequest>()
		for (apkDownloadInfo in appList) {
			val features = ArrayList<ApkFeatureDownloadInfo>()
			val packageName = apkDownloadInfo.baseApkInfo.appPkgName
			val versionCode = apkDownloadInfo.baseApkInfo.appVersionCode
			// exactMatch from the base record is passed on under the local name isCrossChannel,
			// and fileID is passed as the hash.
			val isCrossChannel = apkDownloadInfo.baseApkInfo.exactMatch
			val apkHash = apkDownloadInfo.baseApkInfo.fileID
			val cid = apkDownloadInfo.baseApkInfo.logoOcloudId
			// A null featureList leaves features empty; otherwise each feature contributes only
			// its md5 and fileID.
			apkDownloadInfo.featureList?.let {
				for (apkFeatureDownloadInfo in it) {
					features.add(ApkFeatureDownloadInfo(apkFeatureDownloadInfo.md5, apkFeatureDownloadInfo.fileID))
				}
			}
			downloadInfos.add(ApkDownloadInfoRequest(packageName, versionCode, apkHash, isCrossChannel, cid, features))
		}
		// The logged time covers only the network call, not building the request.
		val startTime = System.currentTimeMillis()
		val rsp = BackupApiFacade.getApkDownloadInfo(GetApkDownloadInfoRequest(userAgentInfo, extras, downloadInfos))
		BackupRestoreLog.delegate.debug("FileInfoGetImpl","getDownloadInfo costTime:${System.currentTimeMillis()-startTime}")

		val data = rsp.data
		// Success needs both a succeeded response and non-null data, so a succeeded response
		// without data is reported as a download error.
		return if (rsp.isSucceed() && data != null) {
			GetApkDownloadInfoResult(BackupRestoreCode.CREATOR.success(), data)
		} else {
			GetApkDownloadInfoResult(
				BackupRestoreCode.CREATOR.copyWithSubError(
					BackupRestoreCode.CREATOR.getDownloadApkError(),
					BackupRestoreCode.SubError(
						rsp.code,
						rsp.errmsg,
						BackupRestoreCode.SubErrorTypeBizType.BR_SERVER.bizType
					)
				),
				HashMap<String,ApkDownloadRspData>()
			)
		}
	}

	/**
	 * Unlike getDownloadInfo, the failure result here carries null data, and on success rsp.data
	 * is passed through unchecked.
	 */
	fun getNeedUploadApk(uploadApkInfoList :List<UploadApkInfo>):GetNeedUploadApkRspResult {
		val rsp = BackupApiFacade.getNeedUploadApk(GetNeedUploadApkReq(uploadApkInfoList))
		return if (rsp.isSucceed()) GetNeedUploadApkRspResult(
			BackupRestoreCode.CREATOR.success(),
			rsp.data
		) else {
			val code = BackupRestoreCode.CREATOR.copyWithSubError(
				BackupRestoreCode.CREATOR.getNeedUploadApkNetError(),
				BackupRestoreCode.SubError(
					rsp.code,
					rsp.errmsg,
					BackupRestoreCode.SubErrorTypeBizType.BR_SERVER.bizType
				)
			)
			GetNeedUploadApkRspResult(code, null)
		}
	}
}
