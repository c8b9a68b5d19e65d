/*
 * Typed access to the act_main_nav views: the drawer layout, navigation view, progress view,
 * toolbar and version text, each a non-null final field fixed at construction. The static inflate
 * and bind overloads resolve to ViewDataBinding.inflateInternal or bind with
 * R.layout.act_main_nav. When no component is given they fill in
 * DataBindingUtil.getDefaultComponent(); the forms that take a component are deprecated.
 */
package soccer.tutor.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class ActMainNavBinding extends ViewDataBinding {
    @NonNull
    public final androidx.drawerlayout.widget.DrawerLayout drawerLayout;
    @NonNull
    public final com.google.android.material.navigation.NavigationView navView;
    @NonNull
    public final android.view.View progressView;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull
    public final android.widget.TextView tvAppVersion;
    /**
     * Parameters follow the alphabetical order of field names, not layout order; progressView is
     * typed only as a plain View, so a view of any type fits there.
     */
    protected ActMainNavBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.drawerlayout.widget.DrawerLayout drawerLayout
        , com.google.android.material.navigation.NavigationView navView
        , android.view.View progressView
        , androidx.appcompat.widget.Toolbar toolbar
        , android.widget.TextView tvAppVersion
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.drawerLayout = drawerLayout;
        this.navView = navView;
        this.progressView = progressView;
        this.toolbar = toolbar;
        this.tvAppVersion = tvAppVersion;
    }
    @NonNull
    public static ActMainNavBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActMainNavBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot decides whether the inflated tree is added to root or root only supplies
        // layout parameters.
        return androidx.databinding.ViewDataBinding.<ActMainNavBinding>inflateInternal(inflater, soccer.tutor.reader.R.layout.act_main_nav, root, attachToRoot, component);
    }
    @NonNull
    public static ActMainNavBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActMainNavBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and false, the returned root is detached.
        return androidx.databinding.ViewDataBinding.<ActMainNavBinding>inflateInternal(inflater, soccer.tutor.reader.R.layout.act_main_nav, null, false, component);
    }
    @NonNull
    public static ActMainNavBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActMainNavBinding bind(@NonNull View view, @Nullable Object component) {
        // Expects the root of an act_main_nav layout, because the result is cast to this type.
        return (ActMainNavBinding)bind(component, view, soccer.tutor.reader.R.layout.act_main_nav);
    }
}
