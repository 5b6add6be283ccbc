/*
 * Holds one homework entry as four strings (name, type, due date, class), set through the
 * constructor and changeable through setters, with nothing validated or parsed.
 */
package app.lecture.planner;

public class Assignment {

	private String assignmentName;
	private String assignmentType;
	/**
	 * Stored exactly as passed in, with no date parsing, so whatever format the caller supplies is
	 * kept as is.
	 */
	private String dueDate;
	private String className;

	public Assignment(String assignmentName, String assignmentType, String dueDate, String className) {

		this.assignmentName = assignmentName;
		this.assignmentType = assignmentType;
		this.dueDate = dueDate;
		this.className = className;

	}

	public void setAssignmentName(String name) {

		assignmentName = name;

	}

	public void setAssignmentType(String type) {

		assignmentType = type;

	}

	public void setDueDate(String date) {

		dueDate = date;

	}

	public void setClassName(String name) {

		className = name;

	}

	public String getAssignmentName() {

		return assignmentName;

	}

	public String getAssignmentType() {

		return assignmentType;

	}

	public String getDueDate() {

		return dueDate;

	}

	public String getClassName() {

		return className;

	}

}
