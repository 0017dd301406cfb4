/*
 * Pairs the module types shown in the list with those hidden.
 */
package app.clouddata.order

import com.heytap.cloud.clouddata.domain.DalraNiaModuleType

data class EditOrderOptions(val displayedList: List<DalraNiaModuleType>,
  val hiddenList: List<DalraNiaModuleType>)
