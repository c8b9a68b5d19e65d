/*
 * Describes a device group with its allowed device count and its list of registered Device entries
 * as Gson maps them, plus a separately stored registered count.
 */
package soccer.tutor.reader.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceGroup {

    @SerializedName("DeviceGroupId")
    @Expose
    private int deviceGroupId;
    @SerializedName("GroupName")
    @Expose
    private String groupName;
    @SerializedName("DevicesAllowed")
    @Expose
    private int devicesAllowed;
    @SerializedName("RegisteredDevices")
    @Expose
    private List<Device> registeredDevices = null;

    /**
     * This count is kept apart from registeredDevices and nothing here updates it from the list
     * size. After setRegisteredDevices with 3 devices it still holds whatever setDeviceRegistered
     * last stored, or 0 by default.
     */
    private int deviceRegistered;

    public List<Device> getRegisteredDevices() {
        return registeredDevices;
    }

    public void setRegisteredDevices(List<Device> registeredDevices) {
        this.registeredDevices = registeredDevices;
    }

    public int getDeviceGroupId() {
        return deviceGroupId;
    }

    public void setDeviceGroupId(int deviceGroupId) {
        this.deviceGroupId = deviceGroupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getDevicesAllowed() {
        return devicesAllowed;
    }

    public void setDevicesAllowed(int devicesAllowed) {
        this.devicesAllowed = devicesAllowed;
    }


    public int getDeviceRegistered() {
        return deviceRegistered;
    }

    public void setDeviceRegistered(int deviceRegistered) {
        this.deviceRegistered = deviceRegistered;
    }
}
