/*
 * Callbacks a list item uses to start a drag or report a click with its object and position.
 */
package soccer.tutor.reader.clipboard;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface IDragListEventListener {
    void startDrag(RecyclerView.ViewHolder viewHolder);

    void onItemClick(View view, Object object, int position);
}
