package soccer.tutor.reader.interfaces;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets a row hand its holder back so the owner can start a drag on it.
 */
public interface IStartDragListener {

    /**
     * Called when a view is requesting a start of a drag.
     *
     * @param viewHolder The holder of the view to drag.
     */
    void requestDrag(RecyclerView.ViewHolder viewHolder);
}
