package soccer.tutor.reader.interfaces;

import android.view.View;

/**
 * Custom interface to listen for click event from the RecyclerView > Adapter.
 */
public interface IItemClickListener {
    /**
     * Called with the tapped view, its bound item (cast by the receiver) and its adapter position.
     */
    void onItemClick(View view, Object obj, int position);
}
