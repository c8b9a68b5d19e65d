/*
 * Lists, registers, deletes and renames the user's devices through Retrofit and reports each
 * result as "OK" or "Error" plus the raw response. fetchDevices rebuilds the shared
 * AppGlobals.deviceGroup list. Each group records its device count, an empty group gets a
 * placeholder so its device list is not empty, and the device whose UDID matches this one is
 * marked current and sets AppGlobals.isDeviceRegistered. Each callback calls its listener
 * directly, so listeners must not be null.
 */
package soccer.tutor.reader.webservices;

import android.text.TextUtils;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Response;

import soccer.tutor.reader.AppGlobals;
import soccer.tutor.reader.models.Device;
import soccer.tutor.reader.retrofit.ApiCallback;
import soccer.tutor.reader.retrofit.ApiInterface;
import soccer.tutor.reader.retrofit.RetrofitClient;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.Util;

public class ManageDeviceService {

    /**
     * status is "OK" or "Error"; the response is passed through so callers can read its code or
     * body.
     */
    public interface IOnCompletionListener {
        public void onCompletion(String status, Response response);
    }

    public static void fetchDevices(final IOnCompletionListener listener) {
        ApiInterface service = RetrofitClient.getClient(true).create(ApiInterface.class);
        Call<DeviceGroupResponse> call = service.getRegisteredDevices();
        call.enqueue(new ApiCallback<DeviceGroupResponse>() {

            @Override
            public void onResult(boolean success, Response<DeviceGroupResponse> response) {
                if (success && response.body() != null) {
                    // The global list is cleared and refilled in place, so any holder of that list
                    // object sees the new groups.
                    AppGlobals.deviceGroup.clear();
                    AppGlobals.deviceGroup.addAll(response.body().getDeviceGroups());
                    for (int i = 0; i < AppGlobals.deviceGroup.size(); i++) {
                        // The count is taken before any placeholder is added, so a group with no
                        // devices records 0, not 1.
                        int deviceCount = AppGlobals.deviceGroup.get(i).getRegisteredDevices().size();
                        AppGlobals.deviceGroup.get(i).setDeviceRegistered(deviceCount);
                        if(deviceCount==0){
                            // Placeholder with registration id 0 and the no-device label, carrying
                            // its group id like real entries.
                            Device mDevice = new Device();
                            mDevice.setRegistrationId(0);
                            mDevice.setDeviceName(AppLabels.NoDeviceRegistered);
                            mDevice.setDeviceGroupId(AppGlobals.deviceGroup.get(i).getDeviceGroupId());
                            AppGlobals.deviceGroup.get(i).getRegisteredDevices().add(mDevice);
                        }else {
                            for (int j = 0; j < AppGlobals.deviceGroup.get(i).getRegisteredDevices().size(); j++) {
                                //current device
                                if (TextUtils.equals(AppGlobals.deviceGroup.get(i).getRegisteredDevices().get(j).getDeviceUDID(), Util.getDeviceUDID())) {
                                    AppGlobals.deviceGroup.get(i).getRegisteredDevices().get(j).setCurrent(true);
                                    // This method only ever sets the flag to true, never back to
                                    // false.
                                    AppGlobals.isDeviceRegistered = true;
                                }
                                // Each device, current or not, gets its group's id copied onto it.
                                AppGlobals.deviceGroup.get(i).getRegisteredDevices().get(j).setDeviceGroupId(AppGlobals.deviceGroup.get(i).getDeviceGroupId());
                            }
                        }
                    }
                    listener.onCompletion("OK", response);
                } else {
                    listener.onCompletion("Error", response);
                }
            }
        });
    }


    /**
     * Registers this device with its name, UDID and the global device type value; success needs a
     * non-null body.
     */
    public static void registerDevice(final IOnCompletionListener listener) {
        Device mItem = new Device();
        mItem.setDeviceName(Util.getDeviceName());
        mItem.setDeviceUDID(Util.getDeviceUDID());
        mItem.setDeviceTypeId(AppGlobals.deviceType.getValue());

        ApiInterface service = RetrofitClient.getClient(true).create(ApiInterface.class);
        Call<Device> call = service.registerDevice(mItem);
        call.enqueue(new ApiCallback<Device>() {

            @Override
            public void onResult(boolean success, Response<Device> response) {
                if (success && response.body() != null) {
                    Log.v("RegisterDevice", "Success");
                    listener.onCompletion("OK", response);
                } else {
                    listener.onCompletion("Error", response);
                }
            }
        });
    }

    public static void deleteDevice(int registrationId, final IOnCompletionListener listener) {

        ApiInterface apiService =
                RetrofitClient.getClient(true).create(ApiInterface.class);

        Call<Void> call = apiService.deleteDevice(registrationId);
        call.enqueue(new ApiCallback<Void>() {

            @Override
            public void onResult(boolean success, Response<Void> response) {
                // Besides success, the code must be exactly 200, so any other code, 204 for
                // example, reports "Error".
                if (success && response.code() == 200) {
                    listener.onCompletion("OK", response);
                } else {
                    listener.onCompletion("Error", response);
                }
            }
        });
    }


    public static void renameDevice(int registrationId, String deviceName, final IOnCompletionListener listener) {

        // Only the name and registration id are set on the Device that is sent.
        Device mItem = new Device();
        mItem.setDeviceName(deviceName);
        mItem.setRegistrationId(registrationId);

        ApiInterface apiService =
                RetrofitClient.getClient(true).create(ApiInterface.class);

        Call<Void> call = apiService.renameDevice(mItem);
        call.enqueue(new ApiCallback<Void>() {

            @Override
            public void onResult(boolean success, Response<Void> response) {
                if (success && response.code() == 200) {
                    listener.onCompletion("OK", response);
                } else {
                    listener.onCompletion("Error", response);
                }
            }
        });
    }
}
