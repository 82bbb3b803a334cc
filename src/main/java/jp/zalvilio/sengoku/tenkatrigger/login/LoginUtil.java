/*
 * Declares an empty class with no fields or methods.
 */
package jp.zalvilio.sengoku.tenkatrigger.login;

public class LoginUtil {
}
