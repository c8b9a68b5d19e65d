/*
 * Shows one device group as a list row header: the constructor finds the single text view once,
 * and update() writes the group's name and its allowed-device count into it.
 */
package soccer.tutor.reader.devices;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import soccer.tutor.reader.R;
import soccer.tutor.reader.models.DeviceGroup;
import soccer.tutor.reader.utilities.AppLabels;

public class DeviceGroupViewHolder extends RecyclerView.ViewHolder {

    private final TextView tvGroupName;

    public DeviceGroupViewHolder(View itemView) {
        super(itemView);
        tvGroupName = itemView.findViewById(R.id.tvGroupName);
    }

    public void update(DeviceGroup deviceGroup) {

        // Produces a label such as "Phones (<Allowed label> : 3)" from the group name and its
        // allowed count.
        tvGroupName.setText(deviceGroup.getGroupName() + " (" + AppLabels.Allowed + " : " + deviceGroup.getDevicesAllowed() + ")");
    }
}
