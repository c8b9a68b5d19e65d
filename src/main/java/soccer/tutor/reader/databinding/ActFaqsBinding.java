/*
 * Typed access to the views of the act_faqs layout: a search field, a list and a toolbar, each
 * held in a non-null final field set once by the constructor. Every static inflate and bind
 * overload ends in ViewDataBinding.inflateInternal or bind with R.layout.act_faqs. The overloads
 * without a component argument supply DataBindingUtil.getDefaultComponent(), while those that take
 * one are marked deprecated.
 */
package soccer.tutor.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class ActFaqsBinding extends ViewDataBinding {
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText etSearch;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    /**
     * The views arrive already located, in alphabetical order of field name, and _localFieldCount
     * is handed to the base class.
     */
    protected ActFaqsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.textfield.TextInputEditText etSearch
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , androidx.appcompat.widget.Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etSearch = etSearch;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }
    @NonNull
    public static ActFaqsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActFaqsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only supplies layout parameters and the inflated view is
        // not added to it.
        return androidx.databinding.ViewDataBinding.<ActFaqsBinding>inflateInternal(inflater, soccer.tutor.reader.R.layout.act_faqs, root, attachToRoot, component);
    }
    @NonNull
    public static ActFaqsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActFaqsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false, so the returned binding's root is detached.
        return androidx.databinding.ViewDataBinding.<ActFaqsBinding>inflateInternal(inflater, soccer.tutor.reader.R.layout.act_faqs, null, false, component);
    }
    @NonNull
    public static ActFaqsBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActFaqsBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an inflated act_faqs layout, since the result is cast to
        // this type.
        return (ActFaqsBinding)bind(component, view, soccer.tutor.reader.R.layout.act_faqs);
    }
}
