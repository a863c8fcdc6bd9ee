/*
 * Stand-in for the OUYA SDK's Receipt: a purchase the store remembers.
 */
package tv.ouya.console.api;

public class Receipt {
	private final String identifier;

	public Receipt(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}
}
