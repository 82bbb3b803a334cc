/*
 * Read-only amount and age ints with no setters, so both stay 0 unless filled directly.
 */
package jp.zalvilio.sengoku.tenkatrigger.model;

public class PurchaseLimitValue {
	private int amount;
	private int age;
	public int getAmount() {
		return amount;
	}
	public int getAge() {
		return age;
	}
}
