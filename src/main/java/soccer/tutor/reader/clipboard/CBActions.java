/*
 * Clipboard action kinds; adapters tag tapped views with them.
 */
package soccer.tutor.reader.clipboard;

public enum CBActions {

    ADD,
    EDIT,
    RENAME,
    MORE_OPTION,
    CLICK,
    SELECTION,
    REORDER,
    DISMISS,
    DELETE
}
