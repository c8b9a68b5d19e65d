/*
 * Exercises device management: the list grouped by device type, the per-type limit, and the
 * library lock that a 406 puts on an unregistered device. Other devices are registered by
 * temporarily swapping the ANDROID_ID and AppGlobals.deviceType, which register then restores, so
 * the app keeps seeing THIS_DEVICE as itself. lockLibrary builds the shared start of the lock
 * tests: it registers this device, removes it again, and lets a download be refused so the library
 * locks and its alert appears.
 */
package soccer.tutor.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import soccer.tutor.reader.activities.MainActivity;
import soccer.tutor.reader.activities.ManageDeviceActivity;
import soccer.tutor.reader.models.Device;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.DeviceType;
import soccer.tutor.reader.webservices.DownloadService;
import soccer.tutor.reader.webservices.ManageDeviceService;

/** Devices: the registered devices by type, the device limit, and the library lock on an unregistered device. */
@Config(qualifiers = "h1000dp")
public class DevicesTest extends AppTest {

    /**
     * The ANDROID_ID the app treats as this device; register puts it back after every call.
     */
    private static final String THIS_DEVICE = "robolectric-device-1";

    @Test
    public void manageDevicesShowsRenamesAndDeletesByType() throws Exception {
        login("coach@example.com", "secret1");
        register(THIS_DEVICE, DeviceType.DEVICE_TYPE_MOBILE);
        register("coach-old-phone", DeviceType.DEVICE_TYPE_MOBILE);
        ManageDeviceActivity activity = Robolectric.buildActivity(ManageDeviceActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Seven rows: three type headers, a "no device" row each for desktop and tablet, and the
        // two phones.
        waitFor(() -> list.getChildCount() == 7);
        // The phone rows' display text is read from row 5 rather than built, and the assertion
        // shows that both phones display the same text.
        String none = AppLabels.NoDeviceRegistered, device = rows(list).get(5);
        assertEquals(List.of(group("Desktop"), none, group("Tablet"), none, group("Phone"), device, device), rows(list));
        assertEquals(View.VISIBLE, list.getChildAt(5).findViewById(R.id.tvCurrentTag).getVisibility());
        // Allowance 6 with 2 used matches two registered devices against three types allowing 2
        // each.
        assertEquals(AppLabels.TotalDevicesAllowance + " 6 (2 " + AppLabels.Used + ")", ((TextView) activity.findViewById(R.id.tvTotalDevices)).getText().toString());

        list.getChildAt(6).findViewById(R.id.ivEdit).performClick();
        waitFor(() -> alert() != null);
        ((EditText) alert().findViewById(R.id.etInputText)).setText("Old phone");
        click(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> rows(list).contains("Old phone"));

        list.getChildAt(6).findViewById(R.id.ivDelete).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> list.getChildCount() == 6);
        // After the old phone is removed, this device is still row 5 and the user stays logged in.
        assertEquals(device, rows(list).get(5));
        assertTrue(AppGlobals.isLoggedIn);

        // the holder of an empty group's row, bound again to a device as a scroll does, can edit and delete it
        RecyclerView.ViewHolder empty = list.getChildViewHolder(list.getChildAt(1));
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(empty, 5);
        assertEquals(View.VISIBLE, empty.itemView.findViewById(R.id.ivEdit).getVisibility());
        assertEquals(View.VISIBLE, empty.itemView.findViewById(R.id.ivDelete).getVisibility());
    }

    /** A 406 locks the library and leads to the alert whose Register opens the library again. */
    @Test
    public void unregisteredDeviceLocksLibraryUntilRegistered() throws Exception {
        MainActivity main = lockLibrary();
        // While the library is locked, the app stays on the titles screen and not the library.
        assertEquals(R.id.fragTitles, Navigation.findNavController(main, R.id.fragNavHost).getCurrentDestination().getId());
        // The alert's positive button registers this device, which unlocks the library and opens
        // it.
        click(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !AppGlobals.isLibraryLocked);
        assertEquals(R.id.fragLibrary, Navigation.findNavController(main, R.id.fragNavHost).getCurrentDestination().getId());
        assertTrue(AppGlobals.isDeviceRegistered);
    }

    /** At the limit of its type, registering leads to Manage devices, where freeing a slot of that type registers this device. */
    @Test
    public void deviceLimitLeadsToManageDevicesWhereFreeingASlotRegisters() throws Exception {
        lockLibrary();
        // With this device removed, one tablet and two phones fill the phone type to its limit of
        // 2.
        register("coach-tablet", DeviceType.DEVICE_TYPE_TAB);
        register("coach-phone-2", DeviceType.DEVICE_TYPE_MOBILE);
        register("coach-phone-3", DeviceType.DEVICE_TYPE_MOBILE);
        // Register on the lock alert now fails on the phone limit; the second alert's positive
        // button leads to Manage devices.
        click(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> alert() != null);
        assertTrue(AppGlobals.isLibraryLocked);
        click(DialogInterface.BUTTON_POSITIVE);
        Intent manage = nextStartedActivity();
        assertEquals(ManageDeviceActivity.class.getName(), manage.getComponent().getClassName());

        ManageDeviceActivity activity = Robolectric.buildActivity(ManageDeviceActivity.class, manage).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Seven rows: desktop header and its empty row, tablet header and tablet, phone header and
        // the two phones.
        waitFor(() -> list.getChildCount() == 7);
        list.getChildAt(3).findViewById(R.id.ivDelete).performClick(); // the tablet: another type, no registration
        click(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> rows(list).get(3).equals(AppLabels.NoDeviceRegistered));
        // Freeing a tablet slot does not register a phone, so the library stays locked.
        assertTrue(AppGlobals.isLibraryLocked);
        list.getChildAt(5).findViewById(R.id.ivDelete).performClick(); // a phone
        click(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !AppGlobals.isLibraryLocked);
        assertTrue(AppGlobals.isDeviceRegistered);
        // This device takes the freed phone slot and shows up in the last row marked as current.
        waitFor(() -> list.getChildAt(6).findViewById(R.id.tvCurrentTag).getVisibility() == View.VISIBLE);
    }

    /** The coach's device registered, then removed from another device; a download answered 406 locks the library. */
    private static MainActivity lockLibrary() throws Exception {
        login("coach@example.com", "secret1");
        Device device = register(THIS_DEVICE, DeviceType.DEVICE_TYPE_MOBILE);
        boolean[] done = {false};
        // Fetching the device list updates AppGlobals.isDeviceRegistered, which is asserted right
        // after.
        ManageDeviceService.fetchDevices((status, response) -> done[0] = true);
        waitFor(() -> done[0]);
        assertTrue(AppGlobals.isDeviceRegistered);
        // The same flag is reused as a second signal: the delete's callback flips it back to
        // false.
        ManageDeviceService.deleteDevice(device.getRegistrationId(), (status, response) -> done[0] = false);
        waitFor(() -> !done[0]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // The download request runs on its own thread so the test thread can keep polling while
        // the 406 answer is handled.
        new Thread(() -> DownloadService.getDownloadInfo(1, 0, 0)).start();
        waitFor(() -> AppGlobals.isLibraryLocked && alert() != null);
        assertFalse(AppGlobals.isDeviceRegistered);
        return main;
    }

    /** Registers a device of the given id and type, as the app does on that device. */
    private static Device register(String udid, DeviceType type) throws Exception {
        // The app's device type and ANDROID_ID are changed only for this registration and restored
        // after it.
        DeviceType thisType = AppGlobals.deviceType;
        AppGlobals.deviceType = type;
        Settings.Secure.putString(AppGlobals.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID, udid);
        Device[] device = {null};
        ManageDeviceService.registerDevice((status, response) -> device[0] = (Device) response.body());
        waitFor(() -> device[0] != null);
        AppGlobals.deviceType = thisType;
        Settings.Secure.putString(AppGlobals.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID, THIS_DEVICE);
        return device[0];
    }

    private static void click(int button) throws InterruptedException {
        waitFor(() -> alert() != null);
        alert().getButton(button).performClick();
    }

    private static String group(String name) {
        // For example, "Phone" becomes "Phone (" + the Allowed label + " : 2)", the header text of
        // each type group.
        return name + " (" + AppLabels.Allowed + " : 2)";
    }

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Group headers are plain TextViews, while device rows hold their name in tvName.
            rows.add(((TextView) (row instanceof TextView ? row : row.findViewById(R.id.tvName))).getText().toString());
        }
        return rows;
    }
}
