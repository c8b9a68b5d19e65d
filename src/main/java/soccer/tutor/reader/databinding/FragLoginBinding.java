/*
 * Exposes each view of the login layout as a public final field, and offers static factories that
 * either inflate that layout or attach to a view already inflated from it. Every inflate and bind
 * overload without a component argument fetches the default binding component and forwards to the
 * deprecated overload that takes one. That overload passes the layout resource to the library,
 * which builds the concrete subclass, and the subclass supplies the views through the protected
 * constructor. Callers get a ready binding and read its fields; nothing here sets them afterwards.
 */
package soccer.tutor.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class FragLoginBinding extends ViewDataBinding {
    @NonNull
    public final com.google.android.material.button.MaterialButton btnLogin;
    @NonNull
    public final com.google.android.material.button.MaterialButton btnRegister;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText etEmail;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText etPassword;
    @NonNull
    public final android.widget.ImageView ivHeader;
    @NonNull
    public final android.widget.LinearLayout llEmail;
    @NonNull
    public final android.widget.LinearLayout llPassword;
    @NonNull
    public final android.widget.RelativeLayout rlHeader;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    public final androidx.appcompat.widget.SwitchCompat scRememberMe;
    @NonNull
    public final android.widget.TextView tvEmail;
    @NonNull
    public final android.widget.TextView tvForgotPassword;
    @NonNull
    public final android.widget.TextView tvPassword;
    @NonNull
    public final android.widget.TextView tvTagLine;
    @NonNull
    public final android.widget.TextView tvTitle;
    /**
     * Takes the views in the fixed order of its parameter list, which the subclass must follow
     * when reading them from its slot array. _localFieldCount tells the parent how many observable
     * fields it will track, and the login subclass passes 0.
     */
    protected FragLoginBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.button.MaterialButton btnLogin
        , com.google.android.material.button.MaterialButton btnRegister
        , com.google.android.material.textfield.TextInputEditText etEmail
        , com.google.android.material.textfield.TextInputEditText etPassword
        , android.widget.ImageView ivHeader
        , android.widget.LinearLayout llEmail
        , android.widget.LinearLayout llPassword
        , android.widget.RelativeLayout rlHeader
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , androidx.appcompat.widget.SwitchCompat scRememberMe
        , android.widget.TextView tvEmail
        , android.widget.TextView tvForgotPassword
        , android.widget.TextView tvPassword
        , android.widget.TextView tvTagLine
        , android.widget.TextView tvTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnLogin = btnLogin;
        this.btnRegister = btnRegister;
        this.etEmail = etEmail;
        this.etPassword = etPassword;
        this.ivHeader = ivHeader;
        this.llEmail = llEmail;
        this.llPassword = llPassword;
        this.rlHeader = rlHeader;
        this.rootLayout = rootLayout;
        this.scRememberMe = scRememberMe;
        this.tvEmail = tvEmail;
        this.tvForgotPassword = tvForgotPassword;
        this.tvPassword = tvPassword;
        this.tvTagLine = tvTagLine;
        this.tvTitle = tvTitle;
    }
    /**
     * Forwards to the four-argument overload with the default component. With attachToRoot false
     * the parent only supplies layout parameters, and the caller must add the returned root view
     * itself.
     */
    @NonNull
    public static FragLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<FragLoginBinding>inflateInternal(inflater, soccer.tutor.reader.R.layout.frag_login, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent and attachToRoot false, so the root view gets no layout parameters
     * from a container until the caller adds it somewhere.
     */
    @NonNull
    public static FragLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<FragLoginBinding>inflateInternal(inflater, soccer.tutor.reader.R.layout.frag_login, null, false, component);
    }
    /**
     * Wraps a view already inflated from frag_login: the library is given that layout resource,
     * and its result is cast to this type.
     */
    @NonNull
    public static FragLoginBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The component stays untyped here; the plain bind fills it with the default component from
     * DataBindingUtil.
     */
    @NonNull
    @Deprecated
    public static FragLoginBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragLoginBinding)bind(component, view, soccer.tutor.reader.R.layout.frag_login);
    }
}
