/*
 * Holds one device a scene can use, as plain string fields, and is Serializable so it can travel
 * in an Intent or Bundle. The getters and setters store and return values as given, with no
 * checks, so any field is null until set.
 */
package scene.model.custom;

import java.io.Serializable;

/**
 * A device that a scene can act on, with the room it stands in.
 */
public class SceneDeviceModel implements Serializable {
    /**
     * Fixed so the serialized form stays compatible across builds while the fields do.
     */
    private static final long serialVersionUID = 1L;

    /**
     * No equals or hashCode is defined, so two instances with the same deviceId still compare as
     * different objects.
     */
    private String deviceId;
    private String deviceName;
    private String roomName;
    private String deviceTypeId;
    private String deviceSubtypeId;
    private String productIcon;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getDeviceSubtypeId() {
        return deviceSubtypeId;
    }

    public void setDeviceSubtypeId(String deviceSubtypeId) {
        this.deviceSubtypeId = deviceSubtypeId;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }
}
