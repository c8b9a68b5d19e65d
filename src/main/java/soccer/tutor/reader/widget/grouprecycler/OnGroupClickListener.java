/*
 * Receives a click on a group item, with the view and its position.
 */
package soccer.tutor.reader.widget.grouprecycler;

import android.view.View;

public interface OnGroupClickListener {
	void onGroupItemClick(View v, int position);
}
