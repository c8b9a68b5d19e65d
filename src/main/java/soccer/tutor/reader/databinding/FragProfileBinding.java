/*
 * Gives typed, public final access to every view of the profile layout, including its
 * CircleImageView, spinner and edit texts. Static factories inflate frag_profile or attach to a
 * view already built from it. The plain overloads look up the default binding component and
 * forward to the deprecated overloads, which hand the layout resource to the library. The library
 * constructs the concrete subclass, which fills the fields through the protected constructor.
 * Fields are set once there and never reassigned, so callers may keep references to them for as
 * long as they hold the binding.
 */
package soccer.tutor.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class FragProfileBinding extends ViewDataBinding {
    @NonNull
    public final com.google.android.material.button.MaterialButton btnChangeEmail;
    @NonNull
    public final com.google.android.material.button.MaterialButton btnChangePassword;
    @NonNull
    public final com.google.android.material.button.MaterialButton btnDeleteAccount;
    @NonNull
    public final com.google.android.material.button.MaterialButton btnLogout;
    @NonNull
    public final com.google.android.material.button.MaterialButton btnUpload;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText etFirstName;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText etLastName;
    @NonNull
    public final android.widget.RelativeLayout header;
    @NonNull
    public final android.widget.ProgressBar ivProgressBar;
    /**
     * A widget class from this app's own package, so the layout and this field must agree on that
     * exact type or the cast in the subclass fails.
     */
    @NonNull
    public final soccer.tutor.reader.widget.CircleImageView ivUser;
    @NonNull
    public final android.widget.LinearLayout llCountry;
    @NonNull
    public final android.widget.LinearLayout llNames;
    @NonNull
    public final android.widget.LinearLayout llSpinner;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    public final android.widget.Spinner spnCountry;
    @NonNull
    public final android.widget.TextView tvCountry;
    @NonNull
    public final android.widget.TextView tvFirstName;
    @NonNull
    public final android.widget.TextView tvLastName;
    @NonNull
    public final android.widget.TextView tvPersonalInfo;
    @NonNull
    public final android.widget.TextView tvProfileImage;
    /**
     * Parameters follow alphabetical field order, not the order views appear in the layout, and a
     * subclass must pass views in this order. Neighbouring parameters share types, so a swap such
     * as btnChangeEmail with btnChangePassword would still compile but bind the wrong view.
     */
    protected FragProfileBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.button.MaterialButton btnChangeEmail
        , com.google.android.material.button.MaterialButton btnChangePassword
        , com.google.android.material.button.MaterialButton btnDeleteAccount
        , com.google.android.material.button.MaterialButton btnLogout
        , com.google.android.material.button.MaterialButton btnUpload
        , com.google.android.material.textfield.TextInputEditText etFirstName
        , com.google.android.material.textfield.TextInputEditText etLastName
        , android.widget.RelativeLayout header
        , android.widget.ProgressBar ivProgressBar
        , soccer.tutor.reader.widget.CircleImageView ivUser
        , android.widget.LinearLayout llCountry
        , android.widget.LinearLayout llNames
        , android.widget.LinearLayout llSpinner
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , android.widget.Spinner spnCountry
        , android.widget.TextView tvCountry
        , android.widget.TextView tvFirstName
        , android.widget.TextView tvLastName
        , android.widget.TextView tvPersonalInfo
        , android.widget.TextView tvProfileImage
    ) {
        // _localFieldCount sizes the parent's table of observed fields; the profile subclass
        // passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnChangeEmail = btnChangeEmail;
        this.btnChangePassword = btnChangePassword;
        this.btnDeleteAccount = btnDeleteAccount;
        this.btnLogout = btnLogout;
        this.btnUpload = btnUpload;
        this.etFirstName = etFirstName;
        this.etLastName = etLastName;
        this.header = header;
        this.ivProgressBar = ivProgressBar;
        this.ivUser = ivUser;
        this.llCountry = llCountry;
        this.llNames = llNames;
        this.llSpinner = llSpinner;
        this.rootLayout = rootLayout;
        this.spnCountry = spnCountry;
        this.tvCountry = tvCountry;
        this.tvFirstName = tvFirstName;
        this.tvLastName = tvLastName;
        this.tvPersonalInfo = tvPersonalInfo;
        this.tvProfileImage = tvProfileImage;
    }
    /**
     * With attachToRoot false the container only lends layout parameters, and the caller adds the
     * returned root view itself.
     */
    @NonNull
    public static FragProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<FragProfileBinding>inflateInternal(inflater, soccer.tutor.reader.R.layout.frag_profile, root, attachToRoot, component);
    }
    /**
     * No container is given, so the root view has no layout parameters until the caller places it.
     */
    @NonNull
    public static FragProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<FragProfileBinding>inflateInternal(inflater, soccer.tutor.reader.R.layout.frag_profile, null, false, component);
    }
    /**
     * Attaches to a view already inflated from frag_profile, passing that layout id to the library
     * and casting the result to this type.
     */
    @NonNull
    public static FragProfileBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The component argument is passed through untyped; the non-deprecated bind supplies the
     * default component from DataBindingUtil.
     */
    @NonNull
    @Deprecated
    public static FragProfileBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragProfileBinding)bind(component, view, soccer.tutor.reader.R.layout.frag_profile);
    }
}
