/*
 * Shows the account's device groups with their registered devices in a grouped list, and lets the
 * user rename or delete a device. Each change goes through ManageDeviceService. A blocking
 * ProgressDialog is shown before each call and hidden in its callback. A successful rename ends in
 * getDevices, which reads the refreshed groups from AppGlobals.deviceGroup, rebuilds the adapter
 * and recomputes the totals. A delete ends either in a logout or in getDevices, possibly after
 * trying to register this device again.
 */
package soccer.tutor.reader.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import retrofit2.Response;

import soccer.tutor.reader.AppGlobals;
import soccer.tutor.reader.R;
import soccer.tutor.reader.devices.DeviceGroupViewHolder;
import soccer.tutor.reader.devices.DeviceViewHolder;
import soccer.tutor.reader.models.BroadcastEvent;
import soccer.tutor.reader.models.Device;
import soccer.tutor.reader.models.DeviceGroup;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.Util;
import soccer.tutor.reader.webservices.ManageDeviceService;
import soccer.tutor.reader.widget.ProgressDialog;
import soccer.tutor.reader.widget.grouprecycler.GroupRecyclerAdapter;

public class ManageDeviceActivity extends BaseCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView tvTotalDevices;
    private String parent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_manage_devices);
        initialize();
    }

    /**
     * Sets the title and back button, starts the device fetch and gives the list a vertical
     * LinearLayoutManager; the adapter itself is attached later by setRecyclerView inside the
     * fetch callback.
     */
    private void initialize() {
        setTitle(AppLabels.ManageDevices);
        showBackButton(true);
        getDevices();
        parent = getIntent().getStringExtra("Parent");
        recyclerView = findViewById(R.id.recyclerView);
        tvTotalDevices = findViewById(R.id.tvTotalDevices);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * The callback ignores statusMessage and response and reads AppGlobals.deviceGroup, so the
     * groups shown are whatever that shared list holds when the reply arrives. With an empty list
     * neither the adapter nor the total label is updated, and the previous contents stay on
     * screen.
     */
    private void getDevices() {
        ProgressDialog.showDialog();
        ManageDeviceService.fetchDevices(new ManageDeviceService.IOnCompletionListener() {
            @Override
            public void onCompletion(String statusMessage, Response response) {
                ProgressDialog.hideDialog();
                if (AppGlobals.deviceGroup.size() > 0) {
                    setRecyclerView();
                    // Sums over all groups: two groups allowing 3 and 2 devices with 1 and 2
                    // registered give allowance 5 and registered 3, shown as the
                    // TotalDevicesAllowance label, then "5 (3 " and the Used label and ")".
                    int allowance = 0;
                    int registered = 0;
                    for (DeviceGroup deviceGroup : AppGlobals.deviceGroup) {
                        allowance += deviceGroup.getDevicesAllowed();
                        registered += deviceGroup.getDeviceRegistered();
                    }
                    tvTotalDevices.setText(AppLabels.TotalDevicesAllowance + " " + allowance + " (" + registered + " " + AppLabels.Used + ")");
                }
            }
        });
    }

    /**
     * Builds a new two-level adapter over AppGlobals.deviceGroup on every call, so each refresh
     * replaces the previous adapter rather than updating it. Groups become header rows and each
     * group's registered devices become the rows under them.
     */
    private void setRecyclerView() {

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        GroupRecyclerAdapter<DeviceGroup, DeviceGroupViewHolder, DeviceViewHolder> recyclerAdapter = new GroupRecyclerAdapter<DeviceGroup, DeviceGroupViewHolder, DeviceViewHolder>(AppGlobals.deviceGroup) {
            @Override
            protected DeviceGroupViewHolder onCreateGroupViewHolder(ViewGroup parent) {
                return new DeviceGroupViewHolder(layoutInflater.inflate(R.layout.cv_device_group_list_row, parent, false));
            }

            @Override
            protected DeviceViewHolder onCreateChildViewHolder(ViewGroup parent) {
                return new DeviceViewHolder(layoutInflater.inflate(R.layout.cv_device_list_row, parent, false));
            }

            @Override
            protected void onBindGroupViewHolder(DeviceGroupViewHolder holder, int groupPosition) {
                holder.update(getGroup(groupPosition));
            }

            @Override
            protected void onBindChildViewHolder(DeviceViewHolder holder, int groupPosition, int childPosition) {
                // The child position indexes the group's registered devices list, the same list
                // whose size getChildCount reports, so it stays in range for that group.
                DeviceGroup deviceGroup = getGroup(groupPosition);
                holder.update(deviceGroup.getRegisteredDevices().get(childPosition));
                // Both handlers take the Device from the clicked icon's tag, not from this bound
                // position, so whatever tag ivDelete and ivEdit carry decides which device is
                // deleted or renamed.
                holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deviceDeleteAlert((Device) v.getTag());
                    }
                });
                holder.ivEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        renameDeviceAlert((Device) v.getTag());
                    }
                });
            }

            @Override
            protected int getChildCount(DeviceGroup deviceGroup) {
                return deviceGroup.getRegisteredDevices().size();
            }
        };
        recyclerView.setAdapter(recyclerAdapter);
    }

    /**
     * Prefills the field with the current name and caps input at 100 characters. OK with an empty
     * field closes the dialog without any request. The dialog is not cancelable, so it can only be
     * left through its two buttons.
     */
    private void renameDeviceAlert(Device device) {
        View layout = getLayoutInflater().inflate(R.layout.cv_dialog_single_line_input, null);
        final EditText etInputText = layout.findViewById(R.id.etInputText);
        etInputText.setHint(AppLabels.DeviceName);
        etInputText.setText(device.getDeviceName());
        etInputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        new MaterialAlertDialogBuilder(AppGlobals.getCurrentActivity())
                .setTitle(AppLabels.DeviceRename)
                .setCancelable(false)
                .setView(layout)
                .setNegativeButton(AppLabels.Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(AppLabels.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(etInputText.getText().toString())) {
                            renameDevice(device.getRegistrationId(), etInputText.getText().toString());
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Not cancelable, so the user must pick Cancel or Yes; only Yes closes the dialog and then
     * starts deleteDevice for the given device.
     */
    private void deviceDeleteAlert(final Device device) {
        new MaterialAlertDialogBuilder(AppGlobals.getCurrentActivity())
                .setTitle(AppLabels.DeviceDelete)
                .setMessage(AppLabels.DeviceDeleteMessage)
                .setCancelable(false)
                .setNegativeButton(AppLabels.Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(AppLabels.Yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteDevice(device);
                    }
                })
                .show();
    }

    /**
     * Only a 200 reply refreshes the list; any other code just hides the progress dialog and
     * leaves the old name on screen.
     */
    private void renameDevice(int registrationId, String deviceName) {
        ProgressDialog.showDialog();
        ManageDeviceService.renameDevice(registrationId, deviceName, new ManageDeviceService.IOnCompletionListener() {
            @Override
            public void onCompletion(String statusMessage, Response response) {
                ProgressDialog.hideDialog();
                if (response.code() == 200) {
                    getDevices();
                }
            }
        });
    }

    /**
     * A 200 for the device marked current clears the registered flag and logs out. Every other
     * outcome, including a non-200 reply, goes to registerDevice when this device is not
     * registered, and otherwise just refreshes the list.
     */
    private void deleteDevice(final Device device) {
        ProgressDialog.showDialog();
        ManageDeviceService.deleteDevice(device.getRegistrationId(), new ManageDeviceService.IOnCompletionListener() {
            @Override
            public void onCompletion(String statusMessage, Response response) {
                ProgressDialog.hideDialog();
                if (response.code() == 200 && device.isCurrent()) {
                    AppGlobals.isDeviceRegistered = false;
                    AppGlobals.logout();
                } else {
                    if (!AppGlobals.isDeviceRegistered) {
                        registerDevice(device);
                    } else {
                        getDevices();
                    }
                }
            }
        });
    }

    /**
     * Registers this device only if it is still unregistered and the deleted device's group equals
     * the group id derived from this device's type; freeing a slot in a different group skips
     * registration and only refreshes. Codes 300, 200 and 201 all count as registered, which also
     * clears the library lock and shows the success alert. The list is refreshed whatever code
     * comes back.
     */
    private void registerDevice(final Device device) {
        if (!AppGlobals.isDeviceRegistered && device.getDeviceGroupId() == Util.getDeviceGroupId(AppGlobals.deviceType.getValue())) {
            ProgressDialog.showDialog();
            ManageDeviceService.registerDevice(new ManageDeviceService.IOnCompletionListener() {
                @Override
                public void onCompletion(String statusMessage, Response response) {
                    ProgressDialog.hideDialog();
                    if (response.code() == 300 || response.code() == 200 || response.code() == 201) {
                        AppGlobals.isDeviceRegistered = true;
                        AppGlobals.isLibraryLocked = false;
                        registerSuccessAlert();
                    }
                    getDevices();
                }
            });
        } else {
            getDevices();
        }
    }

    /**
     * Pressing OK broadcasts NEED_TO_MOVE_ON_LIBRARY and opens the main activity on the "sLibrary"
     * screen.
     */
    private void registerSuccessAlert() {
        new MaterialAlertDialogBuilder(AppGlobals.getCurrentActivity())
                .setTitle(AppLabels.Success)
                .setMessage(AppLabels.DeviceRegisterMessage)
                .setCancelable(false)
                .setPositiveButton(AppLabels.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AppGlobals.sendBroadcastEvent(BroadcastEvent.NEED_TO_MOVE_ON_LIBRARY, null);
                        Util.goToMainActivity(ManageDeviceActivity.this, "sLibrary");
                    }
                })
                .show();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Every menu item is reported as handled, but only the home button acts, by routing through
     * onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Both the hardware back key and the toolbar home button end here, so the
     * NEED_TO_MOVE_ON_SETTINGS broadcast is sent for either way of leaving.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppGlobals.sendBroadcastEvent(BroadcastEvent.NEED_TO_MOVE_ON_SETTINGS, null);
        finish();
    }
}
