/*
 * Wraps every subclass layout in a shared shell that holds a toolbar, menu views and a status-bar
 * color. It also sends the result of a storage-permission request to one stored callback.
 * setContentView sets the shell first, binds the toolbar and the public menu fields, installs the
 * toolbar as the action bar, and then inflates the caller's layout into a ViewStub. The action-bar
 * helpers therefore work only after setContentView has run. getStoragePermission keeps the
 * callback in a field so the later permission result can reach it.
 */
package soccer.tutor.reader.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import soccer.tutor.reader.R;
import soccer.tutor.reader.models.BroadcastEvent;
import soccer.tutor.reader.widget.BaseActivity;

public class BaseCompatActivity extends BaseActivity {

    private ViewStub bcContainerView;
    private Toolbar bcToolbar;

    public TextView tvMenu1, tvMenu2;
    public ToggleButton tgGridList;
    public ImageView ivSettings;

    @Override
    public void setContentView(int layoutResID) {
        // The caller's layout ID is not passed to super. The shell layout is set instead, and the
        // requested layout is inflated into the stub below.
        super.setContentView(R.layout.cv_base_com_activity);

        this.bcToolbar = findViewById(R.id.toolbar);
        this.tgGridList = findViewById(R.id.tgGridList);
        this.tvMenu1 = findViewById(R.id.tvMenu1);
        this.tvMenu2 = findViewById(R.id.tvMenu2);
        this.ivSettings = findViewById(R.id.ivSettings);

        // This must run before any getSupportActionBar() call, because setTitle, hideActionBar,
        // showActionBar and showBackButton all depend on it.
        setSupportActionBar(bcToolbar);

        bcContainerView = findViewById(R.id.bcContainerView);
        bcContainerView.setLayoutResource(layoutResID);
        bcContainerView.inflate();

        statusBarColorChange(BaseCompatActivity.this);
    }

    /**
     * Casts the context to Activity, so a non-Activity context throws ClassCastException.
     * Translucent status is cleared and system-bar background drawing is enabled so that
     * setStatusBarColor takes effect.
     */
    public static void statusBarColorChange(Context context) {
        Window window = ((Activity) context).getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(context.getResources().getColor(R.color.colorPrimaryDark));
    }

    @Override
    public void setTitle(CharSequence title) {
        getSupportActionBar().setTitle(title);
    }

    public void hideActionBar() {
        getSupportActionBar().hide();
    }

    public void showActionBar() {
        getSupportActionBar().show();
    }

    /**
     * The up indicator is always replaced with the back arrow tinted by title_bar_icon_color. Only
     * a true argument also shows it and removes the toolbar's start inset after the navigation
     * icon.
     */
    public void showBackButton(boolean show) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(show);

        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.title_bar_icon_color), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        if (show)
            bcToolbar.setContentInsetStartWithNavigation(0);
    }

    /* ***************** Storage Permission request handled as global ********************* */
    private static final int REQUEST_STORAGE_PERMISSION = 3001;
    /**
     * Holds only the latest callback. A second request made before the first result arrives
     * overwrites it, so only the newer caller is told.
     */
    private RequestPermissionAction onPermissionCallBack;

    private boolean checkStoragePermission() {
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else return false;
    }

    /**
     * When permission is already held, the callback fires at once. Otherwise the method returns
     * and the answer comes later through onRequestPermissionsResult. Above API 32 it asks for
     * media image and video access; otherwise it asks to read external storage.
     */
    public void getStoragePermission(RequestPermissionAction onPermissionCallBack) {
        this.onPermissionCallBack = onPermissionCallBack;

        if (Build.VERSION.SDK_INT > 32) {
            if (!checkStoragePermission()) {
                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}, REQUEST_STORAGE_PERMISSION);
                return;
            }
        } else {
            if (!checkStoragePermission()) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
                return;
            }
        }
        if (onPermissionCallBack != null)
            onPermissionCallBack.permissionGranted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // Only the first grant result decides the outcome. An empty result array counts as
            // denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (onPermissionCallBack != null)
                    onPermissionCallBack.permissionGranted();
            } else {
                if (onPermissionCallBack != null)
                    onPermissionCallBack.permissionDenied();
            }
        }
    }

    public interface RequestPermissionAction {
        void permissionGranted();

        void permissionDenied();
    }


    @Override
    protected void onBroadcastReceive(BroadcastEvent event, Object eventObject) {
    }
}
