/*
 * Base for activities that react to app-wide local broadcasts and to runtime permission results.
 * In onCreate, one receiver is registered on LocalBroadcastManager for a fixed set of
 * BroadcastEvent actions, and onDestroy removes it, so a subclass gets callbacks only while it
 * exists. The receiver maps the intent's action back to its BroadcastEvent and calls the
 * subclass's onBroadcastReceive. Permission results go to a single listener that a caller must set
 * beforehand.
 */
package soccer.tutor.reader.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import soccer.tutor.reader.interfaces.PermissionsResultListener;
import soccer.tutor.reader.models.BroadcastEvent;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Set through setPermissionsResultListener and null until then; while it is null, permission
     * results are ignored here.
     */
    private PermissionsResultListener permissionsResultListener ;

    /**
     * Receives the matched event, which is null when no action matched, and the intent's data URI,
     * which may be null.
     */
    protected abstract void onBroadcastReceive(BroadcastEvent event, Object object);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens once per onCreate, and onDestroy undoes it with the same receiver
        // instance.
        registerBroadcastReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing the same final field ensures the registered instance is the one removed; a
        // different receiver object would leave this one registered and keep the activity
        // reachable.
        unregisterBroadcastReceiver(bReceiver);
    }

    /**
     * The field is initialized at construction, before onCreate runs, so it already exists when
     * registration happens.
     */
    private final BroadcastReceiver bReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Stays null when the action matches none of the checks below.
            BroadcastEvent event = null;

            // The checks are independent rather than an else-if chain, so the last matching one
            // decides the event. These actions mirror the filter in registerBroadcastReceiver, so
            // a new event has to be added in both places.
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

            // The intent's data URI, not its extras, is passed on as the payload.
            BaseActivity.this.onBroadcastReceive(event, intent.getData());
        }
    };

    private void registerBroadcastReceiver(){

        // Only actions added here reach the receiver; an event left out never triggers
        // onBroadcastReceive, even if onReceive checks for it.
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
        intentFilter.addAction(BroadcastEvent.NEED_TO_MOVE_ON_LIBRARY.getValue());
        intentFilter.addAction(BroadcastEvent.NEED_TO_MOVE_ON_SETTINGS.getValue());

        LocalBroadcastManager.getInstance(this).registerReceiver(bReceiver, intentFilter);
    }

    private void unregisterBroadcastReceiver(BroadcastReceiver broadcastReceiver) {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Replaces any earlier listener, because only one is kept.
     */
    public void setPermissionsResultListener(PermissionsResultListener permissionsResultListener) {
        this.permissionsResultListener = permissionsResultListener;
    }

    /**
     * The request code is not checked, so the result of any permission request made from this
     * activity reaches the listener.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result counts: grantResults {GRANTED, DENIED} reports granted. An empty
        // array reports nothing.
        if(permissionsResultListener!=null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionsResultListener.permissionGranted();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                permissionsResultListener.permissionDenied();
            }
        }
    }
}
