/*
 * The same request as SwitchActionRequest, with nothing added.
 */
package ah

import zg.SwitchActionRequest

class ActionBuilder : SwitchActionRequest()
