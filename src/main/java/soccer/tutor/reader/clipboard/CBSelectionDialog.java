/*
 * Presents a full-height bottom sheet listing clipboards so the user can choose one to receive a
 * page, either at its start or at its end. Each time the fragment resumes, the list is loaded from
 * ClipboardDAO, then a remote fetch runs and the list is reloaded from ClipboardDAO when it
 * completes; if it is still empty, the add-clipboard dialog opens. The host must implement
 * OnClipboardPageAddListener. Picking a row sends the clipboard id, its page count and the
 * add-to-start choice to the host, then closes the sheet.
 */
package soccer.tutor.reader.clipboard;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.ArrayList;

import retrofit2.Response;

import soccer.tutor.reader.R;
import soccer.tutor.reader.database.ClipboardDAO;
import soccer.tutor.reader.interfaces.IItemClickListener;
import soccer.tutor.reader.models.Clipboard;
import soccer.tutor.reader.reader.ReaderActivity;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.Util;
import soccer.tutor.reader.widget.ExRadioButton;
import soccer.tutor.reader.widget.ProgressDialog;

public class CBSelectionDialog extends BottomSheetDialogFragment
        implements IItemClickListener {

    public static String TAG = "CBSelectionDialog";

    private ImageView ivDismiss;
    private TextView tvTitle;
    private MaterialButton btnAddClipboard;
    private RecyclerView recyclerView;
    private ExRadioButton rbAddToEnd,rbAddToStart;

    /**
     * Cleared and refilled in place by setClipboardList; every new adapter is built on this same
     * list.
     */
    private ArrayList<Clipboard> clipboards = new ArrayList<>();
    private CBListSelectionAdapter adapter;

    private OnClipboardPageAddListener pageAddListener;

    /**
     * maxIndex receives the chosen clipboard's page count, and addToStart is the state of the
     * add-to-start radio button.
     */
    public interface OnClipboardPageAddListener {
        void onClipboardPageAdd(int clipboardId,int maxIndex,boolean addToStart);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.cv_cb_list_selection, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialize();
    }

    /**
     * Relies on getView(), so it only works once onCreateView has returned the inflated layout; it
     * is called from onViewCreated.
     */
    private void initialize() {
        ivDismiss = getView().findViewById(R.id.ivDismiss);
        tvTitle = getView().findViewById(R.id.tvTitle);
        btnAddClipboard = getView().findViewById(R.id.btnAddClipboard);
        rbAddToEnd = getView().findViewById(R.id.rbAddToEnd);
        rbAddToStart = getView().findViewById(R.id.rbAddToStart);
        recyclerView = getView().findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        setButtonClickListener();
        setClipboardButtonBackground();
        setLabels();
    }

    private void setLabels() {
        btnAddClipboard.setText(AppLabels.New_Clipboard);
        rbAddToStart.setText(AppLabels.AddToStart);
        rbAddToEnd.setText(AppLabels.AddToEnd);
        tvTitle.setText(AppLabels.Select_Clipboard);
    }

    private void setClipboardButtonBackground() {
        float mCornerSize = Util.convertValueIntoPX(10);

        // Only the top two corners are rounded, by 10 units converted to pixels through
        // Util.convertValueIntoPX.
        ShapeAppearanceModel appearanceModel = new ShapeAppearanceModel()
                .toBuilder()
                .setTopLeftCorner(0, mCornerSize)
                .setTopRightCorner(0, mCornerSize)
                .build();

        MaterialShapeDrawable materialShapeDrawable = new MaterialShapeDrawable(appearanceModel);
        materialShapeDrawable.setFillColor(ContextCompat.getColorStateList(getContext(), R.color.colorPrimary));
        btnAddClipboard.setBackground(materialShapeDrawable);
    }

    /**
     * A new adapter replaces the old one on every call, so the list always shows what ClipboardDAO
     * holds at that moment.
     */
    private void setClipboardList() {
        clipboards.clear();
        clipboards.addAll(ClipboardDAO.getClipboards());

        adapter = new CBListSelectionAdapter(getContext(), clipboards, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchClipboards();
    }

    private void fetchClipboards() {
        // Loading runs only when the host is a ReaderActivity; for any other host the list stays
        // empty and no adapter is created.
        if (getContext() instanceof ReaderActivity) {
            setClipboardList();
            // The spinner is shown only when nothing is stored locally; otherwise the local list
            // stays visible while the fetch runs.
            if (clipboards.size() == 0)
                ProgressDialog.showDialog();
            ClipboardModel.fetchClipboard(0, new ClipboardModel.IOnCompletionListener() {
                @Override
                public void onCompletion(String errorMessage, Response allClipboard) {
                    ProgressDialog.hideDialog();
                    setClipboardList();
                    // An empty result after the fetch sends the user straight into creating a
                    // clipboard.
                    if(clipboards.size() == 0)
                        addNewClipboard();
                }
            });
        }
    }

    public static CBSelectionDialog getInstance(Bundle bundle) {
        CBSelectionDialog dialog = new CBSelectionDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    private void setButtonClickListener() {
        ivDismiss.setOnClickListener(v -> dismiss());
        btnAddClipboard.setOnClickListener(v -> addNewClipboard());
    }

    private void addNewClipboard() {
        // The first argument is true when the list already has clipboards; this needs the adapter
        // set by setClipboardList, which runs in onResume before the user can tap.
        CBAddDialog.show(adapter.getItemCount() > 0, getContext(), new CBAddDialog.OnClipboardAddListener() {
            @Override
            public void onShowProgress() {
                ProgressDialog.showDialog();
            }

            @Override
            public void onCompletion() {
                ProgressDialog.hideDialog();
                setClipboardList();
            }
        });
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Checks the host from getContext(), which holds the context being attached; a host
        // without the interface fails at attach time with a RuntimeException.
        if (getContext() instanceof OnClipboardPageAddListener){
            pageAddListener = (OnClipboardPageAddListener) getContext();
        } else {
            throw new RuntimeException("must implement ICBListReorderActionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener stops later clicks from reaching a host the fragment has left.
        pageAddListener = null;
    }


    @NonNull @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        // Sizing is done once the dialog is shown, when the design_bottom_sheet view exists and
        // can be found.
        dialog.setOnShowListener(dialog2 -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog2;
            FrameLayout sheet = d.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(sheet);
            // Skipping the collapsed state and turning off dragging keeps the sheet fully
            // expanded, so it can only be closed through dismiss.
            behavior.setSkipCollapsed(true);
            ViewGroup.LayoutParams layoutParams = sheet.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            sheet.setLayoutParams(layoutParams);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setDraggable(false);
        });
        return dialog;
    }

    @Override
    public void onItemClick(View view, Object obj, int position) {
        if (pageAddListener != null){
            Clipboard clipboard = (Clipboard) obj;
            pageAddListener.onClipboardPageAdd(clipboard.getClipboardId(),
                    clipboard.getPageCount(),rbAddToStart.isChecked());
        }
        // The sheet closes on any row click, even when no listener is attached and nothing was
        // reported.
        dismiss();
    }
}
