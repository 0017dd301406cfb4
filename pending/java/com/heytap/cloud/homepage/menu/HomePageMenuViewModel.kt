/*
 * Holds the current home page menu list as LiveData. refreshMenu runs MenuDataLoader on a
 * background thread, and each loaded list is posted to the main thread before it is published.
 * Observers are then notified, and the delegate rebuilds the menu.
 */
package com.heytap.cloud.homepage.menu

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.heytap.cloud.account.CloudAccountViewModel
import executor.AsyncTaskRunner
import app.support.AppContextHolder

class HomePageMenuViewModel(application: Application) :
    CloudAccountViewModel(application) {
    private val menuItems = MutableLiveData<List<MenuItemData>>()
    private val menuDataLoader = MenuDataLoader {
        dispatchMenuItems(it)
    }

    private fun loadMenuData() {
        menuDataLoader.load(AppContextHolder.getCurrApplicationContext())
    }

    private fun dispatchMenuItems(list: List<MenuItemData>) {
        // LiveData.setValue must be called on the main thread, and the loader is started from a
        // background task, so the list is posted there first.
        AsyncTaskRunner.runOnMainThread {
            setMenuItems(list)
        }
    }

    private fun setMenuItems(list: List<MenuItemData>) {
        menuItems.value = list
    }

    fun getMenuItems(): List<MenuItemData> {
        // Returns an empty list before the first load completes, so an early menu build adds no
        // items.
        return menuItems.value ?: emptyList()
    }

    fun getMenuItemsLiveData(): LiveData<List<MenuItemData>> {
        return menuItems
    }

    fun refreshMenu() {
        AsyncTaskRunner.runInBackground {
            loadMenuData()
        }
    }
}
