package galralia.corebanking.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ケース形式変換。 / Case format conversion.
 *
 */
public class CbbCaseFormatUtils {

	/**
	 * 大文字区分記号 / Upper letter separator marks.
	 */
	private static final Pattern ptnCamel = Pattern.compile("[A-Z]+[a-z|\\d]*");

	/**
	 * 先頭が小文字の場合 / First lower case mark.
	 */
	private static final Pattern ptnFirstLower = Pattern.compile("(^[a-z|\\d]+)");

	/**
	 * アンダースコア / Ander score mark.
	 */
	private static final String UNDERSCORE = "_";

	/**
	 * キャメル形式からアッパー＋アンダースコア形式へ変換。 / Convert camel format to upper + under score
	 * format.
	 *
	 * @param camelString key
	 * @return String latter + under score format.
	 */
	public static String camelToUpperUnderscore(String camelString) {
		StringBuilder upperUnderscore = new StringBuilder();

		// キーがない場合はキーを返却する / If there is no key, return a key.
		if (isEmpty(camelString)) {
			return camelString;
		}

		// 先頭が小文字の場合 / First lower case mark.
		boolean firstLower = false;

		// Collects a leading lowercase or digit run, e.g. "userId" gives "USER" before "ID" is
		// added, for "USER_ID".
		Matcher m = ptnFirstLower.matcher(camelString);
		if (m.find()) {
			// 対象文字列のマッチ先頭位置 / target string match slot.
			firstLower = true;

			String ptnString = m.group(1);
			upperUnderscore.append(ptnString.toUpperCase());
		}

		// 先頭が大文字区分の場合 / First upper letter case mark.
		m = ptnCamel.matcher(camelString);
		// Each further capitalised run is joined with an underscore; consecutive capitals form one
		// run, so "getHTTPCode" gives "GET_HTTPCODE".
		if (m.find()) {
			if (firstLower) {
				upperUnderscore.append(UNDERSCORE);
			}

			String ptnString = m.group(0);
			upperUnderscore.append(ptnString.toUpperCase());
		}

		// アンダースコアの後に続く大文字区分の場合 / Upper letter case mark follows under score symbol.
		while (m.find()) {
			String ptnString = m.group(0);

			upperUnderscore.append(UNDERSCORE);
			upperUnderscore.append(ptnString.toUpperCase());
		}

		return upperUnderscore.toString();

	}

	/**
	 * 空文字判定。 / Empty string judgment.
	 *
	 * @param str 対象文字 / target string.
	 * @return true：空文字 false：空文字ではない / true:is empty false:not empty
	 */
	public static boolean isEmpty(String str) {
		// Strings of whitespace only also count as empty, so camelToUpperUnderscore returns them
		// unchanged.
		return str == null || str.length() == 0 || str.trim().length() == 0;
	}

}
