package galralia.corebanking.data.validator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * rule에 설정된 UserSQL 을 MySQL과 Oracle에 사용 가능한 SQL로 변환.
 */
public class SQLConverter {
	private String mysqlSql;			// 변환 MySQL SQL
	private String oracleSql;		// 변환 Oracle SQL
	private String userSql;				// 사용자 설정 SQL
	private String[] fieldArr;			// select 필드 목록
	private String userSqlLower;		// 사용자 설정 SQL (소문자)
	private String postFromSql;		// from 절 이후 부분

	/**
	 * Trims first so that leading spaces don't stop the "select" prefix check. A null userSql
	 * throws NullPointerException.
	 */
	public SQLConverter(String userSql) {
		this.userSql = userSql.trim();
		this.userSqlLower = this.userSql.toLowerCase();
		if(userSqlLower.indexOf("select")!=0) {
			mysqlSql = "select statement only.";
			oracleSql = "select statement only.";
		}
		else {
			convertSql();
		}
	}

	/**
	 * The first word "from" (not a part of a name such as date_from) of the lower-cased SQL, or -1.
	 */
	static int fromIndex(String sqlLower) {
		Matcher from = Pattern.compile("\\bfrom\\b").matcher(sqlLower);
		return from.find() ? from.start() : -1;
	}

	private void convertSql() {
		// The first word "from", even one inside a function such as extract(year from d); -1, with
		// no FROM, makes the substring below throw.
		int fromIndex = fromIndex(userSqlLower);

		// 필드 필터링
		fieldArr = userSql.substring(6, fromIndex).trim().split(",");
		postFromSql = userSql.substring(fromIndex);
		String cvMysqlFields = "";
		String cvOracleFields = "";
		int functionIndex = 0;
		for(String field : fieldArr) {
			field = field.trim();
			if(field.contains("(")) {
				String fieldName = field.substring(field.indexOf("(")+1);
				String funcName = field.substring(0,field.indexOf("(")).trim();
				if(field.contains(")")) {
					// count(...) is labeled "count" rather than by its argument.
					if(funcName.toLowerCase().equals("count")) {
						fieldName = funcName;
					}
					else {
						fieldName = fieldName.substring(0,fieldName.indexOf(")"));
					}
				}
				else {		// 필드명이 아닌 경우 - 서브 펑션 등
					functionIndex++;
				}
				// IFNULL, in any case, becomes COALESCE, which both databases have.
				field = field.replaceAll("(?i)\\bifnull\\b","COALESCE");
				cvMysqlFields += ",' ^ ','"+fieldName+" : ',"+field;
				cvOracleFields += "||' ^ '||'"+fieldName+" : '||"+field;
			}
			else {
				if(functionIndex>0) {
					if(field.contains(")")) {
						functionIndex--;
					}
					cvMysqlFields += ","+field;
					cvOracleFields += ","+field;
				}
				else {
					cvMysqlFields += ",' ^ ','"+field+" : ',"+field;
					cvOracleFields += "||' ^ '||'"+field+" : '||"+field;
				}
			}
		}
		// substring(7) removes the leading ",' ^ '," so the first pair starts the concat, e.g.
		// concat('a : ',a,' ^ ','b : ',b).
		mysqlSql = "select concat("+cvMysqlFields.substring(7)+") result\n"+postFromSql;
		// substring(9) removes the leading "||' ^ '||" in the same way. Pass-through pieces are
		// joined with "," here as well.
		oracleSql = "select "+cvOracleFields.substring(9)+" result\n"+postFromSql;
	}
	public String toMysqlSql() {
		return mysqlSql;
	}
	public String toOracleSql() {
		return oracleSql;
	}
}
