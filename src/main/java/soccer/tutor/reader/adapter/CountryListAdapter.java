/*
 * Supplies Country rows for a spinner or list, showing each country name in the cv_dd_list_item
 * layout. Both the closed view and the drop-down rows come from the same getDataView helper. That
 * helper reuses a row passed back in and keeps its TextView in a ViewHolder stored as the view
 * tag.
 */
package soccer.tutor.reader.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import soccer.tutor.reader.R;
import soccer.tutor.reader.models.Country;

public class CountryListAdapter extends ArrayAdapter<Country> {
    private final Activity context;
    private final ArrayList<Country> data;

    public CountryListAdapter(Activity context, ArrayList<Country> data) {

        // Passing data to ArrayAdapter makes the item count come from this same list.
        super(context, R.layout.cv_dd_list_item, data);

        this.context = context;
        this.data = data;
    }
    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return getDataView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getDataView(position, convertView, parent);
    }

    private View getDataView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder viewHolder = null;
        // With no recycled row, a new one is inflated and its TextView is cached in the tag;
        // otherwise the cached holder is read back.
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.cv_dd_list_item, null, true);
            viewHolder = new ViewHolder();
            viewHolder.txtView = rowView.findViewById(R.id.txtSpinnerRow);

            rowView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)rowView.getTag();
        }

        try {
            int _pos = position;
            // A position equal to the list size is moved back to the last item, so size 5 with
            // position 5 reads index 4. Any exception while setting the text is printed, and the
            // row is returned with whatever text it already had.
            if(data.size() == position) {
                _pos = position -1;
            }
            viewHolder.txtView.setText(data.get(_pos).getCountryName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }



        return rowView;
    }

    static class ViewHolder {
        public TextView txtView;
    }
}
