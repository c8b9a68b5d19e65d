/*
 * Renders Category items as single text rows for both the collapsed spinner view and its dropdown,
 * reusing inflated rows through a ViewHolder stored in the row's tag. One position can be marked
 * as selected, and getDataView draws it in dark blue with a right-side drawable while every other
 * row gets the default color and no drawable. setSelectedPosition and notifyPrompt change adapter
 * state and then trigger a redraw. getView restores the default styling after getDataView, so the
 * collapsed display never shows the selection highlight.
 */
package soccer.tutor.reader.titles;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.List;

import soccer.tutor.reader.R;
import soccer.tutor.reader.models.Category;

public class CategoryListAdapter extends ArrayAdapter<Category> {

    private List<Category> objects;
    private Context context;
    private int rId;

    private static class ViewHolder {
        TextView cName;
    }

    /**
     * -1 matches no adapter position, so no row is highlighted until setSelectedPosition is
     * called.
     */
    private int selectedPos = -1;   // initial position

    public CategoryListAdapter(@NonNull Context context, int resource, @NonNull List<Category> objects) {
        super(context, resource, objects);
        this.context = context;
        this.objects = objects;
        this.rId = resource;
    }

    public void setSelectedPosition(int pos) {
        selectedPos = pos;
        // inform the view of this change
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPos;
    }

    /**
     * Renames the first category in the backing list in place so it shows the prompt text; the
     * list must be non-empty, or get(0) throws.
     */
    public void notifyPrompt(String prompt){
        objects.get(0).setName(prompt);
        this.notifyDataSetChanged();
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return getDataView(position,convertView,parent);
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view= getDataView(position,convertView,parent);
        // The cast needs the root of the inflated row layout to be the TextView itself, because
        // getDataView returns that root.
        TextView txtview=  (TextView) view;
        txtview.setTextColor(ContextCompat.getColor(context,R.color.list_item_text_color));
        txtview.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        return view;
    }

    public View getDataView(int position, View convertView, ViewGroup parent){
        ViewHolder holder;

        if (null == convertView) {
            // Casting to Activity means the adapter must be built with an Activity context; the
            // ViewHolder lookup runs only here, on the first inflation of a row.
            convertView = ((Activity) context).getLayoutInflater().inflate(rId, parent, false);
            holder = new ViewHolder();
            holder.cName = convertView.findViewById(R.id.txtCategoryName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Category category =  getItem(position);
        holder.cName.setText(category.getName());
        // Color and drawable are reset before the selection check because a recycled row may still
        // carry the highlight from an earlier position.
        holder.cName.setTextColor(ContextCompat.getColor(context,R.color.list_item_text_color));
        holder.cName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if(selectedPos == position){
            holder.cName.setTextColor(ContextCompat.getColor(context,R.color.colorBlueDark));
            holder.cName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right, 0);
        }
        return convertView;
    }

}
