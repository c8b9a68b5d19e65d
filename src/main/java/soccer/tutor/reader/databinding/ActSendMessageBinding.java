/*
 * Typed access to the eighteen views of the act_send_message layout: three text inputs, two
 * buttons, an attachment row with an image, a progress view, a frame shown after sending, seven
 * labels, a root LinearLayout and a toolbar. Each reference is a non-null final field assigned
 * once in the constructor. The static inflate and bind overloads reach
 * ViewDataBinding.inflateInternal or bind with R.layout.act_send_message, passing
 * DataBindingUtil.getDefaultComponent() where no component is given. The forms that take a
 * component are deprecated.
 */
package soccer.tutor.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class ActSendMessageBinding extends ViewDataBinding {
    /**
     * There are two MaterialButton fields, and only their constructor position tells them apart.
     */
    @NonNull
    public final com.google.android.material.button.MaterialButton btnSelect;
    @NonNull
    public final com.google.android.material.button.MaterialButton btnSendMessage;
    /**
     * The three TextInputEditText fields share one type, so passing them in the wrong constructor
     * position would compile but bind the wrong view.
     */
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText etEmail;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText etMessage;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText etName;
    /**
     * ivDelete and llAttachment are distinct view types, so a mix-up between them fails at the
     * cast, not silently.
     */
    @NonNull
    public final android.widget.ImageView ivDelete;
    @NonNull
    public final android.widget.LinearLayout llAttachment;
    @NonNull
    public final android.widget.FrameLayout messageSentView;
    /**
     * progressView is typed as a plain View, so any view type fits this slot.
     */
    @NonNull
    public final android.view.View progressView;
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull
    public final android.widget.TextView tvAttachment;
    /**
     * The seven TextView fields share one type; their constructor order is the only thing that
     * keeps each label on its field.
     */
    @NonNull
    public final android.widget.TextView tvEmailLabel;
    @NonNull
    public final android.widget.TextView tvMessageLabel;
    @NonNull
    public final android.widget.TextView tvMessageSentLabel;
    @NonNull
    public final android.widget.TextView tvMessageSuccessLabel;
    @NonNull
    public final android.widget.TextView tvNameLabel;
    @NonNull
    public final android.widget.TextView tvSelectLabel;
    /**
     * Parameters run in alphabetical order of field name; a subclass must pass its views in
     * exactly this order.
     */
    protected ActSendMessageBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.button.MaterialButton btnSelect
        , com.google.android.material.button.MaterialButton btnSendMessage
        , com.google.android.material.textfield.TextInputEditText etEmail
        , com.google.android.material.textfield.TextInputEditText etMessage
        , com.google.android.material.textfield.TextInputEditText etName
        , android.widget.ImageView ivDelete
        , android.widget.LinearLayout llAttachment
        , android.widget.FrameLayout messageSentView
        , android.view.View progressView
        , android.widget.LinearLayout rootLayout
        , androidx.appcompat.widget.Toolbar toolbar
        , android.widget.TextView tvAttachment
        , android.widget.TextView tvEmailLabel
        , android.widget.TextView tvMessageLabel
        , android.widget.TextView tvMessageSentLabel
        , android.widget.TextView tvMessageSuccessLabel
        , android.widget.TextView tvNameLabel
        , android.widget.TextView tvSelectLabel
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSelect = btnSelect;
        this.btnSendMessage = btnSendMessage;
        this.etEmail = etEmail;
        this.etMessage = etMessage;
        this.etName = etName;
        this.ivDelete = ivDelete;
        this.llAttachment = llAttachment;
        this.messageSentView = messageSentView;
        this.progressView = progressView;
        this.rootLayout = rootLayout;
        this.toolbar = toolbar;
        this.tvAttachment = tvAttachment;
        this.tvEmailLabel = tvEmailLabel;
        this.tvMessageLabel = tvMessageLabel;
        this.tvMessageSentLabel = tvMessageSentLabel;
        this.tvMessageSuccessLabel = tvMessageSuccessLabel;
        this.tvNameLabel = tvNameLabel;
        this.tvSelectLabel = tvSelectLabel;
    }
    @NonNull
    public static ActSendMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActSendMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only supplies layout parameters and the inflated view is
        // not added to it.
        return androidx.databinding.ViewDataBinding.<ActSendMessageBinding>inflateInternal(inflater, soccer.tutor.reader.R.layout.act_send_message, root, attachToRoot, component);
    }
    @NonNull
    public static ActSendMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActSendMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false, so the returned binding's root is detached.
        return androidx.databinding.ViewDataBinding.<ActSendMessageBinding>inflateInternal(inflater, soccer.tutor.reader.R.layout.act_send_message, null, false, component);
    }
    @NonNull
    public static ActSendMessageBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActSendMessageBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an inflated act_send_message layout, since the result is
        // cast to this type.
        return (ActSendMessageBinding)bind(component, view, soccer.tutor.reader.R.layout.act_send_message);
    }
}
