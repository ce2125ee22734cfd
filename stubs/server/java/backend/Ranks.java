// Part of the backend replacement: rankings, project and course performance, and the monthly targets.
package backend;

final class Ranks {

	static void register(Backend b) {
	}
}
