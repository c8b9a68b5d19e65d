/*
 * Binds one Device to a recycler row: the constructor looks up each child view once, and update()
 * sets the name, the "this device" tag, the action icons, the background, the elevation and the
 * device-type icon. Each of these is set on every call, because a recycled holder still shows
 * whatever the previous device left in it. The device is attached as the tag of the delete and
 * edit icons, so code holding either icon view can read it back with getTag().
 */
package soccer.tutor.reader.devices;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import soccer.tutor.reader.AppGlobals;
import soccer.tutor.reader.R;
import soccer.tutor.reader.models.Device;
import soccer.tutor.reader.utilities.AppLabels;

public class DeviceViewHolder extends RecyclerView.ViewHolder {

    public TextView tvName, tvCurrentTag;
    public ImageView ivDelete, ivEdit, ivDevice;
    public CardView cvRoot;
    public LinearLayout llRoot;

    public DeviceViewHolder(View itemView) {
        super(itemView);
        tvName = itemView.findViewById(R.id.tvName);
        tvCurrentTag = itemView.findViewById(R.id.tvCurrentTag);
        ivDelete = itemView.findViewById(R.id.ivDelete);
        ivEdit = itemView.findViewById(R.id.ivEdit);
        ivDevice = itemView.findViewById(R.id.ivDevice);
        cvRoot = itemView.findViewById(R.id.cvRoot);
        llRoot = itemView.findViewById(R.id.llRoot);
    }

    public void update(Device device) {

        tvName.setText(device.getDeviceName());

        // Hidden first and shown only for the current device, so a reused row never keeps the tag
        // from an earlier bind.
        tvCurrentTag.setVisibility(View.GONE);

        ivDelete.setTag(device);
        ivEdit.setTag(device);

        // The default card colour is applied before the registration-id check, which may replace
        // it with white.
        llRoot.setBackgroundColor(AppGlobals.getCurrentActivity().getResources().getColor(R.color.color_card));

        if (device.isCurrent()) {
            tvCurrentTag.setVisibility(View.VISIBLE);
            tvCurrentTag.setText("(" + AppLabels.ThisDevice + ")");
        }

        // Registration id 0 gets a flat white row with no delete or edit icon; other devices get
        // them back, with the card's default elevation, when bound to the same holder.
        if (device.getRegistrationId() == 0) {
            llRoot.setBackgroundColor(AppGlobals.getCurrentActivity().getResources().getColor(R.color.white));
            ivDelete.setVisibility(View.GONE);
            ivEdit.setVisibility(View.GONE);
            cvRoot.setCardElevation(0f);
        } else {
            ivDelete.setVisibility(View.VISIBLE);
            ivEdit.setVisibility(View.VISIBLE);
            cvRoot.setCardElevation(itemView.getResources().getDimension(R.dimen.cardview_default_elevation));
        }

        // Group ids 1, 2 and 3 each pick an icon; any other id sets none, so the image from the
        // holder's previous bind stays.
        switch (device.getDeviceGroupId()) {
            case 1: // PC
                ivDevice.setImageResource(R.drawable.ic_pc);
                break;

            case 2: // TABLET
                ivDevice.setImageResource(R.drawable.ic_tab);
                break;

            case 3: // MOBILE
                ivDevice.setImageResource(R.drawable.ic_phone);
                break;
        }

    }

}
