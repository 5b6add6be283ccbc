package app.lecture.planner;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// Reads the user's classes, assignments and recordings from the web services
public class Preferences {

	public static String[] getClasses(String username) throws Exception {
		return getList("http://www.planner-service.example/an_get_classes.php", "username", username);
	}

	// {room, teacher}
	public static String[] getClassInfo(String username, String className) throws Exception {
		return getList("http://www.planner-service.example/an_get_classinfo.php", "username", username,
				"className", className);
	}

	public static String[] getData(String username, String className, String type) throws Exception {
		return getList("http://www.campusnotes.example/an_get_assignments.php", "username", username,
				"className", className, "type", type);
	}

	// {due date, notes}
	public static String[] getAssignmentData(String username, String className, String type, String name) throws Exception {
		return getList("http://www.campusnotes.example/an_get_assignment.php", "username", username,
				"className", className, "type", type, "name", name);
	}

	// Four entries an assignment: name, type, due date, class
	public static String[] tonightsHomework(String username) throws Exception {
		return getList("http://www.campusnotes.example/an_tonights_homework.php", "username", username);
	}

	public static String[] getRecordings(String username, String className) throws Exception {
		return getList("http://www.campusnotes.example/an_get_lectures.php", "username", username,
				"className", className);
	}

	// The name as one segment of a URL's path
	public static String processName(String name) throws IOException {
		return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
	}

	// Posts the names with their values; the answer holds an item a line, its fields tab-separated
	private static String[] getList(String url, String... namesAndValues) throws Exception {
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		for (int i = 0; i < namesAndValues.length; i = i + 2) {
			postParameters.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
		}
		String res = CustomHttpClient.executeHttpPost(url, postParameters);
		ArrayList<String> fields = new ArrayList<String>();
		if (!res.isEmpty()) {
			for (String line : res.split("\n")) {
				fields.addAll(Arrays.asList(line.split("\t", -1)));
			}
		}
		return fields.toArray(new String[fields.size()]);
	}

}
