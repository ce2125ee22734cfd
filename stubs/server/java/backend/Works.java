// Part of the backend replacement: the works gallery and the stylists' own works.
package backend;

final class Works {

	static void register(Backend b) {
	}
}
