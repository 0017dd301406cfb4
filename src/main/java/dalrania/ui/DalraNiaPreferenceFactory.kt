/*
 * Maps a DalraNiaModuleType to the ModuleWidget that shows it on a preference screen, and attaches
 * an action listener before returning it. Eight types get a dedicated class. Every other type
 * falls back to a ModuleSpaceController built from the type's moduleId. Building is private, so
 * callers go through create, which always sets the listener on the widget it returns.
 */
package dalrania.ui

import android.content.Context
import androidx.preference.PreferenceScreen
import app.dalrania.ui.AlbumModuleWidget
import app.dalrania.ui.ArchiveModuleWidget
import app.dalrania.ui.BrowserModuleWidget
import app.dalrania.ui.CloudBackupModuleWidget
import app.dalrania.ui.ContactModuleWidget
import app.dalrania.ui.DriveModuleWidget
import app.dalrania.ui.ModuleSpaceController
import app.dalrania.ui.NoteModuleWidget
import app.dalrania.ui.RecordSpaceController
import app.widget.ActionListener
import app.widget.ModuleWidget
import com.heytap.cloud.clouddata.domain.DalraNiaModuleType

/**
 * 云空间模块工厂类
 */
object DalraNiaPreferenceFactory {
    /**
     * 创建新微件
     */
    private fun createModulePreference(
        context: Context, screen: PreferenceScreen, type: DalraNiaModuleType
    ): ModuleWidget<*> = when (type) {
        DalraNiaModuleType.ARCHIVE -> ArchiveModuleWidget(context, screen)
        DalraNiaModuleType.GALLERY -> AlbumModuleWidget(context, screen)
        DalraNiaModuleType.NOTE -> NoteModuleWidget(context, screen)
        DalraNiaModuleType.CLOUD_BACKUP -> CloudBackupModuleWidget(context, screen)
        DalraNiaModuleType.RECORD -> RecordSpaceController(context, screen)
        DalraNiaModuleType.CONTACT -> ContactModuleWidget(context, screen)
        DalraNiaModuleType.DRIVE -> DriveModuleWidget(context, screen)
        // Types not listed above reach the generic controller, which receives type.moduleId rather
        // than the type itself.
        DalraNiaModuleType.BROWSER -> BrowserModuleWidget(context, screen)
        else -> ModuleSpaceController(context, type.moduleId, screen)
    }

    /**
     * 创建
     *
     * @param context 上下文
     * @param screen 偏好设置页面
     * @param moduleType 云空间数据分类
     * @param widgetListener 微件监听器
     * @return 创建新微件
     */
    fun create(
        context: Context,
        screen: PreferenceScreen,
        moduleType: DalraNiaModuleType,
        widgetListener: ActionListener
    ): ModuleWidget<*> {
        // A new widget is built on every call; nothing is cached or reused between calls.
        val controller = createModulePreference(context, screen, moduleType)
        controller.setListener(widgetListener)
        return controller
    }
}
