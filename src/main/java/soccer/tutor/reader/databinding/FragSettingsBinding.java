/*
 * Exposes the settings screen's six views as final fields and builds the binding for the
 * frag_settings layout through ViewDataBinding. It can inflate the layout or attach to a view tree
 * that already exists. The short inflate and bind overloads fill in the default component and
 * forward to the deprecated ones, which make the actual ViewDataBinding call. That call reaches
 * the protected constructor through a subclass.
 */
package soccer.tutor.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class FragSettingsBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.Spinner spnLanguage;
    @NonNull
    public final android.widget.TextView tvChangeEmail;
    @NonNull
    public final android.widget.TextView tvChangeLanguage;
    @NonNull
    public final android.widget.TextView tvChangePassword;
    @NonNull
    public final android.widget.TextView tvManageDevice;
    /**
     * Stores each view once; the fields are final and never reassigned. _localFieldCount sizes the
     * base class's tracking of observed fields.
     */
    protected FragSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout rootLayout
        , android.widget.Spinner spnLanguage
        , android.widget.TextView tvChangeEmail
        , android.widget.TextView tvChangeLanguage
        , android.widget.TextView tvChangePassword
        , android.widget.TextView tvManageDevice
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.spnLanguage = spnLanguage;
        this.tvChangeEmail = tvChangeEmail;
        this.tvChangeLanguage = tvChangeLanguage;
        this.tvChangePassword = tvChangePassword;
        this.tvManageDevice = tvManageDevice;
    }
    @NonNull
    public static FragSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component. attachToRoot decides whether the inflated view is added to
        // root or root only lends its layout parameters.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<FragSettingsBinding>inflateInternal(inflater, soccer.tutor.reader.R.layout.frag_settings, root, attachToRoot, component);
    }
    @NonNull
    public static FragSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and attachToRoot false, so the caller must add the returned root
        // view to a hierarchy itself.
        return androidx.databinding.ViewDataBinding.<FragSettingsBinding>inflateInternal(inflater, soccer.tutor.reader.R.layout.frag_settings, null, false, component);
    }
    @NonNull
    public static FragSettingsBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragSettingsBinding bind(@NonNull View view, @Nullable Object component) {
        // Works on a view inflated from frag_settings. The cast expects the binding found for that
        // layout to be a FragSettingsBinding.
        return (FragSettingsBinding)bind(component, view, soccer.tutor.reader.R.layout.frag_settings);
    }
}
