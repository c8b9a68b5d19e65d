/*
 * Shows Language entries in a spinner or list, each as its name in cv_dd_list_item with the flag
 * image hidden. One selected position is tracked: setSelectedPosition stores it and redraws the
 * rows. When hideCheck is false, getDataView gives that row a dark blue color and a right-side
 * icon. getView clears the color and icon again after getDataView, so the mark can only appear
 * through getDropDownView. getDataView casts the context to Activity to get an inflater, so the
 * adapter needs an Activity context.
 */
package soccer.tutor.reader.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import soccer.tutor.reader.R;
import soccer.tutor.reader.models.Language;

public class LanguageListAdapter extends ArrayAdapter<Language> {
    private final Context context;
    private int rId;
    private final ArrayList<Language> data;
    /**
     * -1 means no row is selected, because no row has that position.
     */
    private int selectedPos = -1;
    /**
     * Defaults to true, so the three-argument constructor never marks a row.
     */
    private boolean hideCheck = true;

    public LanguageListAdapter(Context context, int rId, ArrayList<Language> data) {
        super(context, rId, data);
        this.rId = rId;
        this.data = data;
        this.context = context;
    }

    /**
     * When hideCheck is false, the selected row gets the check icon and highlight in getDataView;
     * when true, no row is marked.
     */
    public LanguageListAdapter(Context context, int rId, ArrayList<Language> data, boolean hideCheck) {
        super(context, rId, data);
        this.rId = rId;
        this.data = data;
        this.context = context;
        this.hideCheck = hideCheck;
    }

    public void setSelectedPosition(int pos){
        selectedPos = pos;
        // Rebinding the visible rows removes the mark from the old row and adds it to the new one.
        notifyDataSetChanged();
    }

    public int getSelectedPosition(){
        return selectedPos;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return getDataView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v  = getDataView(position, convertView, parent);

        ((TextView) v.findViewById(R.id.txtSpinnerRow)).setTextColor(ContextCompat.getColor(this.context, R.color.list_item_text_color));
        ((TextView) v.findViewById(R.id.txtSpinnerRow)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        return v;
    }

    private View getDataView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder viewHolder = null;
        if (rowView == null) {
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            rowView = inflater.inflate(R.layout.cv_dd_list_item, null, true);
            viewHolder = new ViewHolder();
            viewHolder.txtView = rowView.findViewById(R.id.txtSpinnerRow);
            viewHolder.flagImg = rowView.findViewById(R.id.flagImg);

            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)rowView.getTag();
        }

        // The name is set on every call because the row may be recycled from another position.
        viewHolder.txtView.setText(data.get(position).getName());

        viewHolder.flagImg.setVisibility(View.GONE);

        // Every row is first reset to the default color with no icon, so a recycled row that was
        // selected loses its mark. Then only the row equal to selectedPos is restyled.
        if(!hideCheck) {
            viewHolder.txtView.setTextColor(ContextCompat.getColor(this.context, R.color.list_item_text_color));
            viewHolder.txtView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            if(selectedPos == position){
                viewHolder.txtView.setTextColor(ContextCompat.getColor(this.context, R.color.colorBlueDark));
                viewHolder.txtView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right, 0);
            }
        }


        return rowView;
    }

    static class ViewHolder {
        public TextView txtView;
        public ImageView flagImg;
    }
}
