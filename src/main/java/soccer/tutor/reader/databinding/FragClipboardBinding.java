/*
 * Holds direct references to seven views of the clipboard fragment's layout and offers factory
 * methods that either inflate that layout or attach to a view that is already inflated. Each
 * factory ends in a ViewDataBinding call with R.layout.frag_clipboard, which builds the binding
 * and fills these final fields through the protected constructor. The overloads without a
 * component argument pass DataBindingUtil's default component to the deprecated overloads that
 * take one.
 */
package soccer.tutor.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class FragClipboardBinding extends ViewDataBinding {
    @NonNull
    public final com.google.android.material.button.MaterialButton btnNewClipboard;
    @NonNull
    public final android.widget.LinearLayout llNoClipboardFound;
    @NonNull
    public final android.view.View progressView;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout;
    @NonNull
    public final android.widget.TextView tvNoClipboardFound;
    @NonNull
    public final android.widget.TextView tvNoClipboardFoundDesc;
    /**
     * Only subclasses call this. _localFieldCount is the number of observed fields the base class
     * tracks. Each view argument is stored once, so the fields never change after construction.
     */
    protected FragClipboardBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.button.MaterialButton btnNewClipboard
        , android.widget.LinearLayout llNoClipboardFound
        , android.view.View progressView
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout
        , android.widget.TextView tvNoClipboardFound
        , android.widget.TextView tvNoClipboardFoundDesc
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnNewClipboard = btnNewClipboard;
        this.llNoClipboardFound = llNoClipboardFound;
        this.progressView = progressView;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.tvNoClipboardFound = tvNoClipboardFound;
        this.tvNoClipboardFoundDesc = tvNoClipboardFoundDesc;
    }
    @NonNull
    public static FragClipboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form, using the default component. With attachToRoot false,
        // root only supplies layout parameters and the view is not added to it.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragClipboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<FragClipboardBinding>inflateInternal(inflater, soccer.tutor.reader.R.layout.frag_clipboard, root, attachToRoot, component);
    }
    @NonNull
    public static FragClipboardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragClipboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and attachToRoot false, so the returned root view is detached and
        // gets no layout parameters from a parent.
        return androidx.databinding.ViewDataBinding.<FragClipboardBinding>inflateInternal(inflater, soccer.tutor.reader.R.layout.frag_clipboard, null, false, component);
    }
    @NonNull
    public static FragClipboardBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragClipboardBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view already inflated from frag_clipboard. The cast assumes the binding found
        // for that layout is this type.
        return (FragClipboardBinding)bind(component, view, soccer.tutor.reader.R.layout.frag_clipboard);
    }
}
