// Part of the backend replacement: visit reminders and customer comments with their replies.
package backend;

final class Reminds {

	static void register(Backend b) {
	}
}
