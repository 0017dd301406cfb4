/*
 * Holds a space alert together with an accompanying message string in two public fields.
 */
package cloud.obviren;

import com.heytap.cloud.operation.space.SpaceAlertVO;

public class SpaceAlertInfo {

    public SpaceAlertInfo(SpaceAlertVO alert, String message){
        this.alert = alert;
        this.message = message;
    }
    public SpaceAlertVO alert;
    public String message;
}
