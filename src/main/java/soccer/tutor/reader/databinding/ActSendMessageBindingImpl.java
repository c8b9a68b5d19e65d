/*
 * Binds the send-message screen's layout to 18 views. One mapBindings pass over the inflated tree
 * finds the CoordinatorLayout root and those views by id, and the constructor hands the views to
 * the abstract base, whose public fields expose them. The layout has no variables or observed
 * fields, so the dirty-flag cycle is small: construction calls invalidateAll to set bit 0x1 and
 * request a rebind, hasPendingBindings reports that bit, and executeBindings only clears it.
 */
package soccer.tutor.reader.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import soccer.tutor.reader.R;

public class ActSendMessageBindingImpl extends ActSendMessageBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the array that mapBindings fills. Slot 0 is the root,
        // so ids take slots 1 to 18 and the array size passed below is 19. For example,
        // R.id.toolbar lands in bindings[1], which is later cast to Toolbar.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.rootLayout, 2);
        sViewsWithIds.put(R.id.tvNameLabel, 3);
        sViewsWithIds.put(R.id.etName, 4);
        sViewsWithIds.put(R.id.tvEmailLabel, 5);
        sViewsWithIds.put(R.id.etEmail, 6);
        sViewsWithIds.put(R.id.tvMessageLabel, 7);
        sViewsWithIds.put(R.id.etMessage, 8);
        sViewsWithIds.put(R.id.tvSelectLabel, 9);
        sViewsWithIds.put(R.id.btnSelect, 10);
        sViewsWithIds.put(R.id.llAttachment, 11);
        sViewsWithIds.put(R.id.tvAttachment, 12);
        sViewsWithIds.put(R.id.ivDelete, 13);
        sViewsWithIds.put(R.id.btnSendMessage, 14);
        sViewsWithIds.put(R.id.messageSentView, 15);
        sViewsWithIds.put(R.id.tvMessageSentLabel, 16);
        sViewsWithIds.put(R.id.tvMessageSuccessLabel, 17);
        sViewsWithIds.put(R.id.progressView, 18);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public ActSendMessageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ActSendMessageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the parameter order of the ActSendMessageBinding constructor, not
        // slot order, so each cast must match the view type at its slot: the first argument is
        // bindings[10], the btnSelect button. The 0 is the count of observed local fields.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[10]
            , (com.google.android.material.button.MaterialButton) bindings[14]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.FrameLayout) bindings[15]
            , (android.view.View) bindings[18]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[9]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clears the root view's tag; setRootTag then stores this binding on root so it can be
        // found from the view later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first rebind pass runs even though there is nothing to
        // bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag in use. Setting it under the lock makes
                // hasPendingBindings true until executeBindings clears it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Stores nothing and returns true for any variable id and value.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so a change never asks for a rebind.
        return false;
    }




    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions to evaluate, a pass only resets the flags to zero.
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
