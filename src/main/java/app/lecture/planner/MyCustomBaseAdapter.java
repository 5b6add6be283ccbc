/*
 * Feeds a ListView from a list of Assignment objects, filling one listviewlayout row per item and
 * reusing rows the list hands back.
 */
package app.lecture.planner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

// One row of layout listviewlayout an assignment: its name, type, due date and class
public class MyCustomBaseAdapter extends BaseAdapter {

	private ArrayList<Assignment> assignments;
	private LayoutInflater inflater;

	public MyCustomBaseAdapter(Context context, ArrayList<Assignment> assignments) {
		// The list is kept by reference, not copied, so the caller's later changes show on the
		// next redraw.
		this.assignments = assignments;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return assignments.size();
	}

	public Object getItem(int position) {
		return assignments.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an item when items move.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot is false because the ListView adds the row itself.
			convertView = inflater.inflate(R.layout.listviewlayout, parent, false);
		}
		// All four fields are set on every call, since a reused row still shows the previous
		// item's text.
		Assignment assignment = assignments.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(assignment.getAssignmentName());
		((TextView) convertView.findViewById(R.id.typeOfAssignment)).setText(assignment.getAssignmentType());
		((TextView) convertView.findViewById(R.id.duedate)).setText(assignment.getDueDate());
		((TextView) convertView.findViewById(R.id.className)).setText(assignment.getClassName());
		return convertView;
	}

}
