/*
 * Lists the named broadcast events the app can raise, each paired with the string value that
 * getValue returns.
 */
package soccer.tutor.reader.models;

public enum BroadcastEvent {
    NEED_TO_MOVE_ON_LIBRARY("need_to_move_on_library"),
    NEED_TO_MOVE_ON_SETTINGS("need_to_move_on_settings"),
    USER_AUTO_LOGOUT("user_auto_logout"),
    DEVICE_UNREGISTERED("device_unregistered"),
    NEED_TO_MOVE_ON_CLIPBOARD("need_to_move_on_clipboard"),
    LANGUAGE_LIST_DID_LOAD("language_list_did_load"),
    LANGUAGE_DID_CHANGE("language_did_change"),
    CLIPBOARD_DID_UPDATE("clipboard_did_update"),
    /**
     * The string value is not always the lower-cased constant name (DOWNLOAD_STARTED carries
     * download_start), so match on getValue() rather than name().
     */
    DOWNLOAD_STARTED("download_start"),
    DOWNLOAD_COMPLETED("download_complete"),
    CLIPBOARD_PROCESS_START("clipboard_process_start"),
    CLIPBOARD_PROCESS_END("clipboard_process_end"),
    CLIPBOARD_PAGE_IMAGE_DID_SAVED("clipboard_page_image_did_saved"),
    PROFILE_IMAGE_DID_CHANGED("profile_image_did_changed");

    private String value;

    BroadcastEvent(String s) {
        this.value = s;
    }

    public String getValue() {
        return value;
    }
}
