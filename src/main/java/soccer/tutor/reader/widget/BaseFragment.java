/*
 * Base for fragments that need the same local-broadcast routing as the activities, plus a
 * storage-permission helper. The receiver is registered while the view exists; it turns each intent
 * action into a BroadcastEvent and passes it to the subclass's onBroadcastReceive.
 * getStoragePermission stores a callback and either answers at once, when access is already
 * granted, or asks the system. onRequestPermissionsResult later answers the stored callback.
 * onPause also closes the soft keyboard.
 */
package soccer.tutor.reader.widget;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import soccer.tutor.reader.models.BroadcastEvent;
import soccer.tutor.reader.utilities.Util;

public abstract class BaseFragment extends Fragment {
    /**
     * Public flag that nothing in this class reads or writes; subclasses or owners set it.
     */
    public boolean isCurrent = false;

    /**
     * Identifies this helper's request, so onRequestPermissionsResult can tell it apart from other
     * requests the fragment makes.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 3001;
    /**
     * Holds the callback between the request and the system's answer; each call to
     * getStoragePermission replaces it.
     */
    private RequestPermissionAction onPermissionCallBack;

    protected abstract void onBroadcastReceive(BroadcastEvent event, Object object);

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration needs a context, so it waits for onViewCreated and runs each time the
        // fragment's view is created.
        registerBroadcastReceiver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view registers the receiver once, so it goes with the view.
        unregisterBroadcastReceiver(bReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        Util.closeSoftKeyboard();
    }

    /**
     * Same mapping as BaseActivity's receiver: independent checks where the last match wins, null
     * when nothing matches, and the intent's data URI passed as the payload.
     */
    private final BroadcastReceiver bReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            BroadcastEvent event = null;

            if( intent.getAction().equals(BroadcastEvent.USER_AUTO_LOGOUT.getValue())){
                event = BroadcastEvent.USER_AUTO_LOGOUT;
            }

            if( intent.getAction().equals(BroadcastEvent.PROFILE_IMAGE_DID_CHANGED.getValue())){
                event = BroadcastEvent.PROFILE_IMAGE_DID_CHANGED;
            }

            if( intent.getAction().equals(BroadcastEvent.DEVICE_UNREGISTERED.getValue())){
                event = BroadcastEvent.DEVICE_UNREGISTERED;
            }

            if( intent.getAction().equals(BroadcastEvent.NEED_TO_MOVE_ON_CLIPBOARD.getValue())){
                event = BroadcastEvent.NEED_TO_MOVE_ON_CLIPBOARD;
            }

            if( intent.getAction().equals(BroadcastEvent.LANGUAGE_LIST_DID_LOAD.getValue())){
                event = BroadcastEvent.LANGUAGE_LIST_DID_LOAD;
            }

            if( intent.getAction().equals(BroadcastEvent.LANGUAGE_DID_CHANGE.getValue())){
                event = BroadcastEvent.LANGUAGE_DID_CHANGE;
            }

            if( intent.getAction().equals(BroadcastEvent.CLIPBOARD_DID_UPDATE.getValue())){
                event = BroadcastEvent.CLIPBOARD_DID_UPDATE;
            }

            if( intent.getAction().equals(BroadcastEvent.DOWNLOAD_STARTED.getValue())){
                event = BroadcastEvent.DOWNLOAD_STARTED;
            }

            if( intent.getAction().equals(BroadcastEvent.DOWNLOAD_COMPLETED.getValue())){
                event = BroadcastEvent.DOWNLOAD_COMPLETED;
            }

            if( intent.getAction().equals(BroadcastEvent.CLIPBOARD_PROCESS_START.getValue())){
                event = BroadcastEvent.CLIPBOARD_PROCESS_START;
            }

            if( intent.getAction().equals(BroadcastEvent.CLIPBOARD_PROCESS_END.getValue())){
                event = BroadcastEvent.CLIPBOARD_PROCESS_END;
            }

            if( intent.getAction().equals(BroadcastEvent.CLIPBOARD_PAGE_IMAGE_DID_SAVED.getValue())){
                event = BroadcastEvent.CLIPBOARD_PAGE_IMAGE_DID_SAVED;
            }

            if( intent.getAction().equals(BroadcastEvent.NEED_TO_MOVE_ON_LIBRARY.getValue())){
                event = BroadcastEvent.NEED_TO_MOVE_ON_LIBRARY;
            }

            if( intent.getAction().equals(BroadcastEvent.NEED_TO_MOVE_ON_SETTINGS.getValue())){
                event = BroadcastEvent.NEED_TO_MOVE_ON_SETTINGS;
            }

            BaseFragment.this.onBroadcastReceive(event, intent.getData());
        }
    };


    /**
     * Returns true only when both READ and WRITE are granted; if either is missing it returns
     * false. It calls into the activity, so the fragment must be attached.
     */
    private boolean checkStoragePermission() {
        if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED &&
                getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * When access is already granted, the callback runs synchronously; otherwise it runs later
     * from onRequestPermissionsResult. A null callback is allowed on both paths.
     */
    public void getStoragePermission(RequestPermissionAction actinCallback) {
        onPermissionCallBack = actinCallback;
        if (checkStoragePermission() == false) {
            // Write access, which the check needs too, is asked for with read access; the manifest
            // declares it only up to SDK 28, so grantResults[0] below, read access, decides.
            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            requestPermissions(perms, REQUEST_STORAGE_PERMISSION);
        } else {
            if (actinCallback != null) {
                actinCallback.permissionGranted();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results with other request codes are ignored here.
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION: {
                // An empty result array counts as denied here, whereas BaseActivity reports
                // nothing in that case.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (onPermissionCallBack != null) {
                        onPermissionCallBack.permissionGranted();
                    }
                } else {
                    if (onPermissionCallBack != null) {
                        onPermissionCallBack.permissionDenied();
                    }
                }
                return;
            }
        }
    }

    /**
     * The filter lists the same actions as BaseActivity; an action missing from it never reaches
     * the receiver.
     */
    private void registerBroadcastReceiver(){

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastEvent.USER_AUTO_LOGOUT.getValue());
        intentFilter.addAction(BroadcastEvent.PROFILE_IMAGE_DID_CHANGED.getValue());
        intentFilter.addAction(BroadcastEvent.DEVICE_UNREGISTERED.getValue());
        intentFilter.addAction(BroadcastEvent.NEED_TO_MOVE_ON_CLIPBOARD.getValue());
        intentFilter.addAction(BroadcastEvent.LANGUAGE_LIST_DID_LOAD.getValue());
        intentFilter.addAction(BroadcastEvent.LANGUAGE_DID_CHANGE.getValue());
        intentFilter.addAction(BroadcastEvent.CLIPBOARD_DID_UPDATE.getValue());
        intentFilter.addAction(BroadcastEvent.DOWNLOAD_STARTED.getValue());
        intentFilter.addAction(BroadcastEvent.DOWNLOAD_COMPLETED.getValue());
        intentFilter.addAction(BroadcastEvent.CLIPBOARD_PROCESS_START.getValue());
        intentFilter.addAction(BroadcastEvent.CLIPBOARD_PROCESS_END.getValue());
        intentFilter.addAction(BroadcastEvent.CLIPBOARD_PAGE_IMAGE_DID_SAVED.getValue());
        intentFilter.addAction(BroadcastEvent.NEED_TO_MOVE_ON_SETTINGS.getValue());
        intentFilter.addAction(BroadcastEvent.NEED_TO_MOVE_ON_LIBRARY.getValue());

        // This runs only from onViewCreated, when getContext() is available.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(bReceiver, intentFilter);
    }

    private void unregisterBroadcastReceiver(BroadcastReceiver broadcastReceiver) {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Callback for getStoragePermission; one of its two methods runs for each request that reaches
     * a result here.
     */
    public interface RequestPermissionAction {
        void permissionGranted();

        void permissionDenied();
    }
}
