// Part of the backend replacement: customers and members: overview, lists, search, profiles, cards, bills, consumption and photos.
package backend;

final class Customers {

	static void register(Backend b) {
	}
}
