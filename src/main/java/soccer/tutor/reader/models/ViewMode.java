/*
 * Two states: editing, or read-only viewing.
 */
package soccer.tutor.reader.models;

public enum ViewMode {
    EDIT,
    VIEW,
}
