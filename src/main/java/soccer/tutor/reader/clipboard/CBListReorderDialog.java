/*
 * A full-height bottom sheet that lists the clipboards so the user can drag them into a new order
 * and save that order to the server. onAttach requires the parent fragment to implement
 * ICBListReorderActionListener. onViewCreated binds the views and builds the list only when the
 * parent is a FragClipboard. The adapter calls startDrag, which hands the row to the
 * ItemTouchHelper. Done sends the ids in the adapter's current order through ClipboardModel; on
 * success it refreshes the clipboards, reports REORDER to the parent, detaches the touch helper
 * and dismisses. The close icon reports DISMISS instead.
 */
package soccer.tutor.reader.clipboard;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import retrofit2.Response;

import soccer.tutor.reader.R;
import soccer.tutor.reader.database.ClipboardDAO;
import soccer.tutor.reader.models.Clipboard;
import soccer.tutor.reader.nav_new.FragClipboard;
import soccer.tutor.reader.retrofit.requests.CBReorderRequest;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.Util;
import soccer.tutor.reader.widget.ProgressDialog;

public class CBListReorderDialog extends BottomSheetDialogFragment implements IDragListEventListener{
    public static String TAG="CBListReorderDialog";
    private ImageView ivDismiss;
    private TextView tvTitle,tvDone;
    private RecyclerView recyclerView;
    private CBListReorderAdapter adapter;
    private ItemMoveCallback itemMoveCallback;
    private ItemTouchHelper touchHelper=null;
    /**
     * Set in onAttach from the parent fragment and cleared in onDetach, so the click handlers
     * check it for null before calling back.
     */
    private ICBListReorderActionListener actionListener;

    public interface ICBListReorderActionListener {
       void onReorderAction(CBActions actions);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cv_cb_list_reorder, container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialize();
    }

    /**
     * Runs from onViewCreated, so getView() is already non-null here; labels come from AppLabels
     * rather than layout strings.
     */
    private void initialize(){
        ivDismiss=getView().findViewById(R.id.ivDismiss);
        tvTitle=getView().findViewById(R.id.tvTitle);
        tvDone=getView().findViewById(R.id.tvDone);
        recyclerView=getView().findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        tvTitle.setText(AppLabels.Arrange_Board);
        tvDone.setText(AppLabels.Done);
        setButtonClickListener();
        setClipboardPageList();
    }

    private void setClipboardPageList( ){
        Fragment fragment=getParentFragment();
        // With any other parent no adapter or touch helper is created, and startDrag then does
        // nothing because touchHelper stays null.
        if(fragment instanceof FragClipboard) {
         recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
         adapter = new CBListReorderAdapter(getContext(), ClipboardDAO.getClipboards(), this);
         //Create the ItemTouchHelper and pass in the callback with our implementation. This handles the swipe and drag/drop actions.
         itemMoveCallback = new ItemMoveCallback(adapter );
         // Long-press dragging is off, so a drag begins only when the adapter calls startDrag on
         // this dialog.
         itemMoveCallback.setLongPressDragEnabled(false);
         touchHelper = new ItemTouchHelper(itemMoveCallback);
         recyclerView.setAdapter(adapter);
         //Attach the ItemTouchHelper to our RecyclerView. This should only be done once no matter how the data changes in the adapter.
         touchHelper.attachToRecyclerView(recyclerView);
     }
    }

    /**
     * The bundle is stored as fragment arguments, which the framework keeps across recreation.
     */
    public static CBListReorderDialog getInstance(Bundle bundle){
       CBListReorderDialog frag = new CBListReorderDialog();
       frag.setArguments(bundle);
       return frag;
    }

       private void setButtonClickListener(){
       ivDismiss.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // With no listener the close icon does nothing, so the sheet is never dismissed
               // without telling the parent.
               if(actionListener!=null){
                   removeTouchHelper();
                   actionListener.onReorderAction(CBActions.DISMISS);
                   dismiss();
               }
           }
       });
       tvDone.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
             reorderDone();
           }
       });
   }

   /**
    * The progress dialog is shown before the request and hidden first thing in the callback,
    * whatever the outcome.
    */
   private void reorderDone(){
        ProgressDialog.showDialog();
        CBReorderRequest request= new CBReorderRequest();
        // Ids are read in the adapter's current order, so the request reflects every drag made so
        // far.
        for(Clipboard clipboard:adapter.getItems()){
            request.setClipboardId(clipboard.getClipboardId());
        }
       ClipboardModel.reorderClipboard(request, new ClipboardModel.IOnCompletionListener() {
           @Override
           public void onCompletion(String message, Response response) {
               ProgressDialog.hideDialog();
               // A non-empty message is treated as a failure: it is shown as a toast and the sheet
               // stays open so the user can press Done again.
               if (!TextUtils.isEmpty(message)) {
                    Util.showToastMessage(message);
                 return;
                 }
                 // An unsuccessful response without a message also leaves the sheet open, with
                 // nothing shown.
                 if(response.isSuccessful()){
                     if(actionListener!=null){
                         // The clipboards are fetched again before the parent is told about the
                         // reorder.
                         ClipboardModel.fetchClipboard(0,null);
                         actionListener.onReorderAction(CBActions.REORDER);
                         removeTouchHelper();
                         dismiss();
                     }
                 }
           }
       });
   }

   /**
    * Attaching to null removes the helper's touch and decoration hooks from the RecyclerView
    * before the sheet closes.
    */
   private void removeTouchHelper(){
        if(touchHelper!=null)
        touchHelper.attachToRecyclerView(null);
   }

    /**
     * Called by the adapter's drag handle; does nothing if the list was never built.
     */
    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        if(touchHelper!=null){
          touchHelper.startDrag(viewHolder);
        }
    }

    @Override
    public void onItemClick(View view, Object object, int position) {

    }

    /**
     * Throws unless the parent fragment implements the callback, so the sheet must be shown from a
     * fragment's child fragment manager.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(getParentFragment() instanceof ICBListReorderActionListener){
            actionListener=(ICBListReorderActionListener)getParentFragment();
        }else{
            throw new RuntimeException("must implement ICBListReorderActionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        actionListener=null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        // The sheet's size and state can only be changed once the dialog is shown, because the
        // design_bottom_sheet view is looked up inside the shown dialog.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                View bottomSheetInternal = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                BottomSheetBehavior<FrameLayout> behavior = d.getBehavior();
                setupFullHeight(bottomSheetInternal);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // Dragging the sheet itself is turned off, so swipe gestures cannot pull it down.
                behavior.setDraggable(false);
            }
        });
        return dialog;
    }

    /**
     * Setting the sheet container to MATCH_PARENT, together with STATE_EXPANDED, makes the sheet
     * fill the screen height.
     */
    private void setupFullHeight(View bottomSheet) {
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        layoutParams.height =ViewGroup.LayoutParams.MATCH_PARENT;
        bottomSheet.setLayoutParams(layoutParams);
    }
}
