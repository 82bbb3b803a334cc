/*
 * Plain data holder for one user's account state: a name and a string code, several int counters,
 * and two lists each of ConsecutiveLoginBonus and TotalLoginDaysBonus. UserInformationRoot wraps
 * one instance in its value field next to an int result. There is no logic here. Each getter
 * returns its field as stored and each setter overwrites it, so whatever fills the object decides
 * every value.
 */
package jp.zalvilio.sengoku.tenkatrigger.user.data;

import java.util.List;

public class UserInformation {
	private String name;

	/**
	 * Field names keep their underscores, and each accessor repeats the name as written, for
	 * example getFriend_code and setFriend_code.
	 */
	private String friend_code;

	/**
	 * Int fields start at 0 and keep that value until their setter runs; nothing here checks
	 * ranges or signs.
	 */
	private int tutorial_count;

	private int used_review;

	private int used_friend_code;

	private int friend_code_count;

	private int daily_bonus;

	private String password;

	/**
	 * Each element carries four ints (days, item, num, elapsed); the field stays null until
	 * setConsecutive_login_bonus is called.
	 */
	private List<ConsecutiveLoginBonus> consecutive_login_bonus;

	/**
	 * Same element type as consecutive_login_bonus but a separate reference; the two only share
	 * elements if the same list is passed to both setters.
	 */
	private List<ConsecutiveLoginBonus> next_consecutive_login_bonus;

	private List<TotalLoginDaysBonus> total_login_days_bonus;

	private List<TotalLoginDaysBonus> next_total_login_days_bonus;

	private int buy_ticket_count;

	private int buy_ticket_30;
	

	/**
	 * Leaves every int at 0 and every String and List field null, so code that reads the lists
	 * must allow for null.
	 */
	public UserInformation() {
	}

	/**
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            セットする name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return friend_code
	 */
	public String getFriend_code() {
		return friend_code;
	}

	/**
	 * @param friend_code
	 *            セットする friend_code
	 */
	public void setFriend_code(String friend_code) {
		this.friend_code = friend_code;
	}

	/**
	 * @return tutorial_count
	 */
	public int getTutorial_count() {
		return tutorial_count;
	}

	/**
	 * @param tutorial_count
	 *            セットする tutorial_count
	 */
	public void setTutorial_count(int tutorial_count) {
		this.tutorial_count = tutorial_count;
	}

	/**
	 * @return used_review
	 */
	public int getUsed_review() {
		return used_review;
	}

	/**
	 * @param used_review
	 *            セットする used_review
	 */
	public void setUsed_review(int used_review) {
		this.used_review = used_review;
	}

	/**
	 * @return used_friend_code
	 */
	public int getUsed_friend_code() {
		return used_friend_code;
	}

	/**
	 * @param used_friend_code
	 *            セットする used_friend_code
	 */
	public void setUsed_friend_code(int used_friend_code) {
		this.used_friend_code = used_friend_code;
	}

	/**
	 * @return friend_code_count
	 */
	public int getFriend_code_count() {
		return friend_code_count;
	}

	/**
	 * @param friend_code_count
	 *            セットする friend_code_count
	 */
	public void setFriend_code_count(int friend_code_count) {
		this.friend_code_count = friend_code_count;
	}

	/**
	 * @return daily_bonus
	 */
	public int getDaily_bonus() {
		return daily_bonus;
	}

	/**
	 * @param daily_bonus
	 *            セットする daily_bonus
	 */
	public void setDaily_bonus(int daily_bonus) {
		this.daily_bonus = daily_bonus;
	}

	/**
	 * @return password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password
	 *            セットする password
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return consecutive_login_bonus
	 */
	public List<ConsecutiveLoginBonus> getConsecutive_login_bonus() {
		// Returns the stored list itself, not a copy, so changes made through the result also
		// change this object.
		return consecutive_login_bonus;
	}

	/**
	 * @param consecutive_login_bonus
	 *            セットする consecutive_login_bonus
	 */
	public void setConsecutive_login_bonus(
			List<ConsecutiveLoginBonus> consecutive_login_bonus) {
		// Keeps the caller's list reference without copying; later edits to that list show through
		// getConsecutive_login_bonus.
		this.consecutive_login_bonus = consecutive_login_bonus;
	}

	/**
	 * @return total_login_days_bonus
	 */
	public List<TotalLoginDaysBonus> getTotal_login_days_bonus() {
		return total_login_days_bonus;
	}

	/**
	 * @param total_login_days_bonus
	 *            セットする total_login_days_bonus
	 */
	public void setTotal_login_days_bonus(
			List<TotalLoginDaysBonus> total_login_days_bonus) {
		this.total_login_days_bonus = total_login_days_bonus;
	}

	/**
	 * The ticket and next-bonus accessors below follow the same store-and-return pattern, with
	 * each setter written before its getter.
	 */
	public void setBuy_ticket_count(int buy_ticket_count) {
		this.buy_ticket_count = buy_ticket_count;
	}

	public int getBuy_ticket_count() {
		return buy_ticket_count;
	}

	/**
	 * Stores the reference as given, like the other list setters; passing null clears it.
	 */
	public void setNext_consecutive_login_bonus(
			List<ConsecutiveLoginBonus> next_consecutive_login_bonus) {
		this.next_consecutive_login_bonus = next_consecutive_login_bonus;
	}

	public List<ConsecutiveLoginBonus> getNext_consecutive_login_bonus() {
		return next_consecutive_login_bonus;
	}

	public void setNext_total_login_days_bonus(
			List<TotalLoginDaysBonus> next_total_login_days_bonus) {
		this.next_total_login_days_bonus = next_total_login_days_bonus;
	}

	public List<TotalLoginDaysBonus> getNext_total_login_days_bonus() {
		return next_total_login_days_bonus;
	}

	public void setBuy_ticket_30(int buy_ticket_30) {
		this.buy_ticket_30 = buy_ticket_30;
	}

	public int getBuy_ticket_30() {
		return buy_ticket_30;
	}
}
