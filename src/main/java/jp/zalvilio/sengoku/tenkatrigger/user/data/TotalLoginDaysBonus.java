package jp.zalvilio.sengoku.tenkatrigger.user.data;

/**
 * Holds one total-login-days bonus entry: the same fields (days, item, num, elapsed) as a
 * consecutive-login bonus entry.
 */
public class TotalLoginDaysBonus extends ConsecutiveLoginBonus {
}
