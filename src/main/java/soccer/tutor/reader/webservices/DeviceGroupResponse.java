/*
 * Gson target for a response body whose "DeviceGroups" array maps onto a list of DeviceGroup.
 */
package soccer.tutor.reader.webservices;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import soccer.tutor.reader.models.DeviceGroup;

/**
 * Body of GET DeviceManagement/GetRegisteredDevices: the user's device groups.
 */
public class DeviceGroupResponse {

    @SerializedName("DeviceGroups")
    @Expose
    private List<DeviceGroup> deviceGroups = null;

    /**
     * Returns null when the parsed body had no such key, since the field starts null.
     */
    public List<DeviceGroup> getDeviceGroups() {
        return deviceGroups;
    }
}
