/*
 * Holds one RelativeLayout rule verb and an optional anchor id; anchor 0 means no anchor.
 */
package jp.zalvilio.sengoku.tenkatrigger.util;

public class LayoutRule {
	public int varb;
	public int anchor;
	public static final int NO_ANCHOR = 0;

	public LayoutRule(int varb) {
		this.varb = varb;
		this.anchor = NO_ANCHOR;
	}
	
	public LayoutRule(int varb, int anchor) {
		this.varb = varb;
		this.anchor = anchor;
	}
}
