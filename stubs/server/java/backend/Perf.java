// Part of the backend replacement: the KPI board against target and its growth (PerformanceActivity, Ranklist5Fragment) and the VIP and lost-customer analyses.
package backend;

final class Perf {

	static void register(Backend b) {
	}
}
