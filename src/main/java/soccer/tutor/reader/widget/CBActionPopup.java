/*
 * Builds a single-column popup menu of CBActionItem entries shown over an anchor view. Callers
 * chain setActionItem and setActionItemListener, then call showPopup; a tap reports the item to
 * the listener and dismisses the popup. Dismissal clears the items and drops the window and the
 * listener, so each instance shows once and the next menu needs a new one.
 */
package soccer.tutor.reader.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import soccer.tutor.reader.R;
import soccer.tutor.reader.adapter.CBActionMenuAdapter;
import soccer.tutor.reader.interfaces.IItemClickListener;
import soccer.tutor.reader.models.CBActionItem;

public class CBActionPopup {

    /**
     * The adapter receives this list itself, and items are added to it after construction only
     * through setActionItem.
     */
    private ArrayList<CBActionItem> actionItems= new ArrayList<>();
    private PopupWindow popUp;
    private OnMenuItemClickListener itemListener ;

    public static CBActionPopup getInstance(Context context) {
        return new CBActionPopup(context);
    }

    public CBActionPopup(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.cv_cb_action_popup, null);
        // The final argument makes the popup focusable, so it takes key and touch focus while
        // shown.
        popUp = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        RecyclerView recyclerView = layout.findViewById(R.id.recyclerView);
        // A span count of 1 gives one column, which is a plain vertical list.
        GridLayoutManager manager = new GridLayoutManager(context, 1);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        CBActionMenuAdapter mAdapter = new CBActionMenuAdapter(layout.getContext(), actionItems, new IItemClickListener() {
            @Override
            public void onItemClick(View v, Object object, int position) {
                // The listener is notified before dismiss() because dismissal nulls itemListener.
                if(itemListener != null)
                    itemListener.onMenuItemClick((CBActionItem)object);
                 // Dismissing triggers onDismiss below, which empties the list and nulls popUp.
                 popUp.dismiss();
            }
        });
        recyclerView.setAdapter(mAdapter);

        popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                actionItems.clear();
                // Once popUp is null, showPopup does nothing, so this instance cannot be shown
                // again.
                popUp = null;
                itemListener = null;
            }
        });
    }

    public CBActionPopup setActionItem(CBActionItem item){
        actionItems.add(item);
        return this;
    }

    public CBActionPopup setActionItemListener(OnMenuItemClickListener listener){
        itemListener = listener;
        return this;
    }

    public void showPopup(View anchor){
        if(popUp != null) {
            // The popup is drawn over the anchor rather than below it.
            popUp.setOverlapAnchor(true);
            popUp.showAsDropDown(anchor);
        }
    }

    public interface OnMenuItemClickListener{
        void onMenuItemClick(CBActionItem item);
    }
}
