package soccer.tutor.reader.models;

import soccer.tutor.reader.clipboard.CBActions;

/**
 * One entry of the clipboard action popup: the action it triggers, its title and icon drawable.
 */
public class CBActionItem {
    private CBActions action;
    private String title;
    private int icon;

    public CBActionItem(CBActions action, String title, int icon) {
        this.action = action;
        this.title = title;
        this.icon = icon;
    }

    public CBActions getAction() {
        return action;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
