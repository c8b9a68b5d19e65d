/*
 * Exposes every view of the registration layout as public final fields, covering the name, email,
 * password and country inputs plus the header and buttons. Static factories inflate frag_register
 * or attach to a view already inflated from it. Overloads without a component argument fetch the
 * default component from DataBindingUtil and forward to the deprecated overloads, which give the
 * layout resource to the library's inflateInternal or bind. The library then creates the concrete
 * subclass, and that subclass sets every field once through the protected constructor.
 */
package soccer.tutor.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class FragRegisterBinding extends ViewDataBinding {
    @NonNull
    public final com.google.android.material.button.MaterialButton btnLogin;
    @NonNull
    public final com.google.android.material.button.MaterialButton btnRegister;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText etEmail;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText etFirstName;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText etLastName;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText etPassword;
    @NonNull
    public final android.widget.ImageView ivHeader;
    @NonNull
    public final android.widget.LinearLayout llCountry;
    @NonNull
    public final android.widget.LinearLayout llEmail;
    @NonNull
    public final android.widget.LinearLayout llNames;
    @NonNull
    public final android.widget.LinearLayout llPassword;
    @NonNull
    public final android.widget.LinearLayout llSpinner;
    @NonNull
    public final android.widget.RelativeLayout rlHeader;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Only the reference is held here; nothing in this class sets the spinner's adapter or
     * selection.
     */
    @NonNull
    public final android.widget.Spinner spnCountry;
    @NonNull
    public final android.widget.TextView tvCountry;
    @NonNull
    public final android.widget.TextView tvEmail;
    @NonNull
    public final android.widget.TextView tvFirstName;
    @NonNull
    public final android.widget.TextView tvLastName;
    @NonNull
    public final android.widget.TextView tvPassword;
    @NonNull
    public final android.widget.TextView tvTagLine;
    @NonNull
    public final android.widget.TextView tvTitle;
    /**
     * Views arrive in alphabetical order of field name, which the subclass must follow exactly.
     * Many neighbours share a type, such as the four TextInputEditText fields etEmail,
     * etFirstName, etLastName and etPassword, so a misordered call still compiles but wires the
     * wrong view.
     */
    protected FragRegisterBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.button.MaterialButton btnLogin
        , com.google.android.material.button.MaterialButton btnRegister
        , com.google.android.material.textfield.TextInputEditText etEmail
        , com.google.android.material.textfield.TextInputEditText etFirstName
        , com.google.android.material.textfield.TextInputEditText etLastName
        , com.google.android.material.textfield.TextInputEditText etPassword
        , android.widget.ImageView ivHeader
        , android.widget.LinearLayout llCountry
        , android.widget.LinearLayout llEmail
        , android.widget.LinearLayout llNames
        , android.widget.LinearLayout llPassword
        , android.widget.LinearLayout llSpinner
        , android.widget.RelativeLayout rlHeader
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , android.widget.Spinner spnCountry
        , android.widget.TextView tvCountry
        , android.widget.TextView tvEmail
        , android.widget.TextView tvFirstName
        , android.widget.TextView tvLastName
        , android.widget.TextView tvPassword
        , android.widget.TextView tvTagLine
        , android.widget.TextView tvTitle
    ) {
        // _localFieldCount tells the parent how many observable fields to track before the views
        // are stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnLogin = btnLogin;
        this.btnRegister = btnRegister;
        this.etEmail = etEmail;
        this.etFirstName = etFirstName;
        this.etLastName = etLastName;
        this.etPassword = etPassword;
        this.ivHeader = ivHeader;
        this.llCountry = llCountry;
        this.llEmail = llEmail;
        this.llNames = llNames;
        this.llPassword = llPassword;
        this.llSpinner = llSpinner;
        this.rlHeader = rlHeader;
        this.rootLayout = rootLayout;
        this.spnCountry = spnCountry;
        this.tvCountry = tvCountry;
        this.tvEmail = tvEmail;
        this.tvFirstName = tvFirstName;
        this.tvLastName = tvLastName;
        this.tvPassword = tvPassword;
        this.tvTagLine = tvTagLine;
        this.tvTitle = tvTitle;
    }
    /**
     * Uses the container only for layout parameters unless attachToRoot is true, in which case the
     * root is also added to it.
     */
    @NonNull
    public static FragRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<FragRegisterBinding>inflateInternal(inflater, soccer.tutor.reader.R.layout.frag_register, root, attachToRoot, component);
    }
    /**
     * Inflates with a null parent and attachToRoot false, so the root view starts without layout
     * parameters from any container.
     */
    @NonNull
    public static FragRegisterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<FragRegisterBinding>inflateInternal(inflater, soccer.tutor.reader.R.layout.frag_register, null, false, component);
    }
    /**
     * Returns a binding for a view already inflated from frag_register: the library is given that
     * layout id, and the result is cast to this type.
     */
    @NonNull
    public static FragRegisterBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The deprecated overloads keep the untyped component parameter; the plain bind fills it with
     * the default component.
     */
    @NonNull
    @Deprecated
    public static FragRegisterBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragRegisterBinding)bind(component, view, soccer.tutor.reader.R.layout.frag_register);
    }
}
