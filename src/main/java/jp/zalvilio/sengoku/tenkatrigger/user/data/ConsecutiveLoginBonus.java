package jp.zalvilio.sengoku.tenkatrigger.user.data;

/**
 * Holds one consecutive-login bonus entry. Every field is a bare int with no range check, so a
 * field that was never set reads as 0.
 */
public class ConsecutiveLoginBonus {
	private int days;

	private int item;

	private int num;

	private int elapsed;

	/**
	 * @return days
	 */
	public int getDays() {
		return days;
	}

	/**
	 * @param days
	 *            セットする days
	 */
	public void setDays(int days) {
		this.days = days;
	}

	/**
	 * @return item
	 */
	public int getItem() {
		return item;
	}

	/**
	 * @param item
	 *            セットする item
	 */
	public void setItem(int item) {
		this.item = item;
	}

	/**
	 * @return num
	 */
	public int getNum() {
		return num;
	}

	/**
	 * @param num
	 *            セットする num
	 */
	public void setNum(int num) {
		this.num = num;
	}

	/**
	 * @return elapsed
	 */
	public int getElapsed() {
		return elapsed;
	}

	/**
	 * @param elapsed
	 *            セットする elapsed
	 */
	public void setElapsed(int elapsed) {
		this.elapsed = elapsed;
	}

}
