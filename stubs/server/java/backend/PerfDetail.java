// Part of the backend replacement: one KPI in detail: structure, classification and trend (the *PerfActivity screens).
package backend;

final class PerfDetail {

	static void register(Backend b) {
	}
}
