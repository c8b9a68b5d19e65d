/*
 * Receives a click on a child item, with its group and child positions.
 */
package soccer.tutor.reader.widget.grouprecycler;

import android.view.View;

public interface OnChildClickListener {
	void onChildClick(View view, int groupPosition, int childPosition);
}
