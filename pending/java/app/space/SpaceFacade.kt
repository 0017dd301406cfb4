package app.space

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import app.zalvirel.ZalviRelRepository
import cloud.obviren.SpaceAlertInfo
import cloud.obviren.SpaceDataRepository
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.operation.space.DiskNoDalraNiaDialogPresenter
import com.heytap.cloud.operation.space.SpaceAlertVO
import com.heytap.cloud.operation.space.SpaceDialogManager
import com.heytap.cloud.operation.space.zalviRel.ZalviRelContentData
import com.heytap.cloud.operation.space.server.SpaceFullDescVO
import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel

class SpaceFacade {

    fun showSpaceAlert(
        activity: AppCompatActivity,
        scene: String,
        entrance: Long,
        page: String?,
        check: Boolean
    ) {
        // Only forwards to the dialog manager; every argument, including check, is passed through
        // unchanged.
        SpaceDialogManager.checkAndShowDialog(activity, scene, entrance, page, check)
    }

    fun createDrariVo(activity: FragmentActivity, cancelable: Boolean, chainable: Boolean, viewModel: IDialogTaskViewModel<SpaceAlertInfo>): DiskNoDalraNiaDialogPresenter {
        // A new presenter is built on every call; nothing here keeps or reuses it.
        return DiskNoDalraNiaDialogPresenter(activity, cancelable, chainable, viewModel)
    }

    fun getZalviRelContent(scene: String): ZalviRelContentData? {
        return ZalviRelRepository.fetchZalviRelContent(scene)
    }

    fun fetchSpaceAlert(scene: String, entrance: Long, page: String?): SpaceAlertVO? {
        // The alert is fetched first and inspiration data is loaded afterwards, whether or not the
        // fetch returned null; the fetched value is returned unchanged.
        val rs = SpaceDataRepository.getSpaceAlert(scene, entrance, page)
        SpaceDialogManager.loadInspiritData()
        return rs
    }

    fun getSpaceFullDesc2(): CloudAppBaseResponse<SpaceFullDescVO> {
        return SpaceDataRepository.getSpaceFullDesc()
    }
}
