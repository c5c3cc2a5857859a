package galralia.corebanking.data.validator;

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

	private void convertSql() {
		// Takes the first "from" anywhere in the text, including inside a column name or function,
		// and -1 makes the substring below throw.
		int fromIndex = userSqlLower.indexOf("from");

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
				// Only the exact uppercase IFNULL is replaced.
				field = field.replace("IFNULL","COALESCE");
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
