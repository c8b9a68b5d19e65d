/*
 * Describes one registered device: five fields that Gson maps from JSON keys, plus two local
 * fields, isCurrent and deviceGroupId, that have no key mapping and are filled through their
 * setters.
 */
package soccer.tutor.reader.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Device {

    @SerializedName("RegistrationId")
    @Expose
    private int registrationId;
    @SerializedName("DeviceTypeId")
    @Expose
    private int deviceTypeId;
    @SerializedName("DeviceName")
    @Expose
    private String deviceName;
    @SerializedName("DeviceUDID")
    @Expose
    private String deviceUDID;
    @SerializedName("AddedOn")
    @Expose
    private String addedOn;

    private boolean isCurrent;

    /**
     * Links the device back to a DeviceGroup by id. It is not among the JSON keys mapped above, so
     * callers must set it.
     */
    private int deviceGroupId;

    public int getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(int registrationId) {
        this.registrationId = registrationId;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceUDID() {
        return deviceUDID;
    }

    public void setDeviceUDID(String deviceUDID) {
        this.deviceUDID = deviceUDID;
    }

    public String getAddedOn() {
        return addedOn;
    }

    public void setAddedOn(String addedOn) {
        this.addedOn = addedOn;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setCurrent(boolean isCurrent) {
        this.isCurrent = isCurrent;
    }

    public int getDeviceGroupId() {
        return deviceGroupId;
    }

    public void setDeviceGroupId(int deviceGroupId) {
        this.deviceGroupId = deviceGroupId;
    }
}
