/*
 * Stand-in for the app's two web services, www.planner-service.example and www.campusnotes.example:
 * one small HTTP server for tests and tries on this machine, which the app reaches through the JVM's proxy
 * setting (http.proxyHost, http.proxyPort). It answers by the request's path alone. Accounts, classes and
 * assignments live in memory; recordings are files in the data folder, as users/<user>/<class>/<file>.
 * Start it alone with: java stubs/PlannerStub.java <port> <data folder>
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PlannerStub {

	static class Course {
		String room, teacher;
		final List<String[]> assignments = new ArrayList<>(); // {type, name, due date, notes}, in the order added
	}

	final Map<String, String> passwords = new HashMap<>();
	final Map<String, LinkedHashMap<String, Course>> classes = new HashMap<>();
	final Path users;

	PlannerStub(Path data) {
		users = data.resolve("users").toAbsolutePath().normalize();
	}

	public static HttpServer start(int port, Path data) throws IOException {
		PlannerStub stub = new PlannerStub(data);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", stub::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
		System.out.println("Stand-in web services on 127.0.0.1:" + server.getAddress().getPort());
	}

	void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		byte[] body;
		if (exchange.getRequestMethod().equals("GET") && path.startsWith("/users/")) {
			Path file = file(Stream.of(path.substring("/users/".length()).split("/")).map(PlannerStub::decode)
					.toArray(String[]::new));
			body = file != null && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
		} else {
			String answer = answer(path.substring(path.lastIndexOf('/') + 1), form(exchange));
			// like every line of the answer, its last one ends with a newline
			body = answer == null ? null : (answer.isEmpty() ? answer : answer + "\n").getBytes(StandardCharsets.UTF_8);
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	// The plain-text answer of a form POST, one item a line and its fields tab-separated; null for an unknown page
	String answer(String page, Map<String, String> form) throws IOException {
		String user = form.getOrDefault("username", "");
		LinkedHashMap<String, Course> mine = classes.computeIfAbsent(user, name -> new LinkedHashMap<>());
		Course course = mine.getOrDefault(form.get("className"), new Course());
		switch (page) {
		case "check.php":
			return form.getOrDefault("password", "").equals(passwords.get(user)) ? "1" : "0";
		case "an_process_register.php":
			if (Stream.of("username", "email", "pass1", "pass2").anyMatch(field -> form.getOrDefault(field, "").isEmpty()))
				return "Please fill in every field.";
			if (!form.get("pass1").equals(form.get("pass2")))
				return "The two passwords do not match.";
			if (passwords.putIfAbsent(user, form.get("pass1")) != null)
				return "That username is already taken.";
			return "1";
		case "an_process_addclass.php":
			Course added = mine.computeIfAbsent(form.get("name"), name -> new Course());
			added.room = form.get("roomNumber");
			added.teacher = form.get("teacherName");
			return "1";
		case "an_process_editclass.php":
			LinkedHashMap<String, Course> renamed = new LinkedHashMap<>();
			mine.forEach((name, kept) -> renamed.put(name.equals(form.get("className")) ? form.get("newName") : name, kept));
			course.room = form.get("room");
			course.teacher = form.get("teacher");
			classes.put(user, renamed);
			return "1";
		case "an_process_deleteclass.php":
			mine.remove(form.get("name"));
			return "1";
		case "an_get_classes.php":
			return String.join("\n", mine.keySet());
		case "an_get_classinfo.php":
			return course.room + "\t" + course.teacher;
		case "an_process_addassign.php":
			course.assignments.add(new String[] { form.get("type"), form.get("name"), form.get("date"), form.get("problems") });
			return "1";
		case "an_process_editassign.php":
			course.assignments.replaceAll(a -> a[1].equals(form.get("oldName"))
					? new String[] { form.get("type"), form.get("newName"), form.get("date"), form.get("notes") } : a);
			return "1";
		case "an_process_deleteassign.php":
			course.assignments.removeIf(a -> a[0].equals(form.get("type")) && a[1].equals(form.get("name")));
			return "1";
		case "an_get_assignments.php":
			return course.assignments.stream().filter(a -> a[0].equals(form.get("type"))).map(a -> a[1])
					.collect(Collectors.joining("\n"));
		case "an_get_assignment.php":
			return course.assignments.stream().filter(a -> a[0].equals(form.get("type")) && a[1].equals(form.get("name")))
					.map(a -> a[2] + "\t" + a[3]).findFirst().orElse("");
		case "an_tonights_homework.php":
			String tomorrow = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("MMMM dd, yyyy", Locale.US));
			List<String> due = new ArrayList<>();
			mine.forEach((name, c) -> c.assignments.stream().filter(a -> a[2].equals(tomorrow))
					.forEach(a -> due.add(a[1] + "\t" + a[0] + "\t" + a[2] + "\t" + name)));
			return String.join("\n", due);
		case "an_get_lectures.php":
			Path folder = file(user, form.get("className"));
			if (folder == null || !Files.isDirectory(folder))
				return "";
			try (Stream<Path> files = Files.list(folder)) {
				return files.filter(Files::isRegularFile).map(f -> f.getFileName().toString()).sorted()
						.collect(Collectors.joining("\n"));
			}
		case "an_delete_lecture.php":
			Path recording = file(user, form.get("className"), form.get("name"));
			if (recording != null && Files.isRegularFile(recording))
				Files.delete(recording);
			return "1";
		default:
			return null;
		}
	}

	// A file under users/ of the data folder; null where the names lead out of it
	Path file(String... names) {
		Path file = users;
		for (String name : names)
			file = file.resolve(name == null ? "" : name);
		file = file.normalize();
		return file.startsWith(users) ? file : null;
	}

	static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] nameAndValue = pair.split("=", 2);
			if (nameAndValue.length == 2)
				form.put(decode(nameAndValue[0]), decode(nameAndValue[1]));
		}
		return form;
	}

	static String decode(String text) {
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

}
