/*
 * Holds one preset-scene action as a serializable bean: the device type it targets, its delay and
 * the list of settings to apply.
 */
package scene.model.custom;

import java.io.Serializable;
import java.util.List;

/**
 * An action of a preset scene on one device type, run after delayTime seconds.
 */
public class SystemSceneDetaiActionModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deviceTypeId;
    private String deviceTypeName;
    /**
     * Stored as text and not parsed here, so any number check falls to whoever reads it.
     */
    private String delayTime;
    /**
     * Null until set; the setter keeps the given list itself, so later changes to that list show
     * through the getter.
     */
    private List<UserSubActionItemsModel> actionsItems;

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public String getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(String delayTime) {
        this.delayTime = delayTime;
    }

    public List<UserSubActionItemsModel> getActionsItems() {
        return actionsItems;
    }

    public void setActionsItems(List<UserSubActionItemsModel> actionsItems) {
        this.actionsItems = actionsItems;
    }
}
