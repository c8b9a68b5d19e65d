/*
 * Exposes nine views of the support screen's layout as final fields and offers ways to get a
 * binding for frag_support: inflate it fresh, with or without a parent, or bind a view that was
 * already inflated. The public overloads without a component argument pass DataBindingUtil's
 * default component to the deprecated overloads. Those call ViewDataBinding with the layout id,
 * and that call constructs a subclass whose constructor fills the fields through the protected one
 * here.
 */
package soccer.tutor.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class FragSupportBinding extends ViewDataBinding {
    @NonNull
    public final com.google.android.material.button.MaterialButton btnLiveChat;
    @NonNull
    public final com.google.android.material.button.MaterialButton btnSearchFaq;
    @NonNull
    public final com.google.android.material.button.MaterialButton btnSendMessage;
    @NonNull
    public final android.widget.LinearLayout llCommonIssues;
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.TextView tvChatSupportLabel;
    @NonNull
    public final android.widget.TextView tvNeedMoreHelpLabel;
    @NonNull
    public final android.widget.TextView tvSearchLabel;
    @NonNull
    public final android.widget.TextView tvSeeAllFAQs;
    /**
     * Fields are assigned once from the arguments and stay fixed for the binding's life.
     * _localFieldCount goes to the base class, which tracks that many observed fields.
     */
    protected FragSupportBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.button.MaterialButton btnLiveChat
        , com.google.android.material.button.MaterialButton btnSearchFaq
        , com.google.android.material.button.MaterialButton btnSendMessage
        , android.widget.LinearLayout llCommonIssues
        , android.widget.LinearLayout rootLayout
        , android.widget.TextView tvChatSupportLabel
        , android.widget.TextView tvNeedMoreHelpLabel
        , android.widget.TextView tvSearchLabel
        , android.widget.TextView tvSeeAllFAQs
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnLiveChat = btnLiveChat;
        this.btnSearchFaq = btnSearchFaq;
        this.btnSendMessage = btnSendMessage;
        this.llCommonIssues = llCommonIssues;
        this.rootLayout = rootLayout;
        this.tvChatSupportLabel = tvChatSupportLabel;
        this.tvNeedMoreHelpLabel = tvNeedMoreHelpLabel;
        this.tvSearchLabel = tvSearchLabel;
        this.tvSeeAllFAQs = tvSeeAllFAQs;
    }
    @NonNull
    public static FragSupportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Gives the same result as the four-argument overload with the default component. When
        // attachToRoot is true, the inflated view is added to root.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragSupportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<FragSupportBinding>inflateInternal(inflater, soccer.tutor.reader.R.layout.frag_support, root, attachToRoot, component);
    }
    @NonNull
    public static FragSupportBinding inflate(@NonNull LayoutInflater inflater) {
        // Calls the two-argument overload, which inflates with a null parent and attachToRoot
        // false.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragSupportBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent, the layout root's layout parameters are not applied, and the caller must
        // add the returned view to a hierarchy.
        return androidx.databinding.ViewDataBinding.<FragSupportBinding>inflateInternal(inflater, soccer.tutor.reader.R.layout.frag_support, null, false, component);
    }
    @NonNull
    public static FragSupportBinding bind(@NonNull View view) {
        // Returns the binding for a view already inflated from frag_support, using the default
        // component.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragSupportBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the binding made for frag_support is a FragSupportBinding.
        return (FragSupportBinding)bind(component, view, soccer.tutor.reader.R.layout.frag_support);
    }
}
