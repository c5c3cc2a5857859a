package galralia.corebanking.data.validator;

import galralia.corebanking.utils.CbbDataSourceUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Referential Integrity Validator<br>
 *
 */
public class RIValidator
{
	private Logger logger = LoggerFactory.getLogger(this.getClass());
	private static RIValidator instance;

	// sql start
	private static final String INSERT_RI_RESULT_SQL =
		  "INSERT INTO CA_DATA_VLDTN_ERR_H (DATA_VLDTN_SQL_ID, EXCTN_SEQ_NBR, LAST_CHNG_TMSTMP, LAST_CHNG_GUID, DATA_VLDTN_RSLT_CNTNT)\n"
		+ "SELECT ? dataVldtnSqlId\n"
		+ ", ? exctnSeqNbr\n"
		+ ", ? lastChngTmstmp\n"
		+ ", ? lastChngGuid\n"
		+ ", ri.*\n"
		+ "FROM ({sql}) ri";

	private static final String INSERT_RI_SINGLE_RESULT_SQL =
		  "INSERT INTO CA_DATA_VLDTN_ERR_H (DATA_VLDTN_SQL_ID, EXCTN_SEQ_NBR,DATA_VLDTN_RSLT_CNTNT, LAST_CHNG_TMSTMP, LAST_CHNG_GUID)\n"
		+ "values (?,?,?,?,?)";

	private static final String INSERT_RI_SUMMARY_SQL =
		  "INSERT INTO CA_DATA_VLDTN_RSLT_H (DATA_VLDTN_SQL_ID, EXCTN_SEQ_NBR, DATA_VLDTN_ERR_CNT, LAST_CHNG_TMSTMP, LAST_CHNG_GUID)\n"
		+ "SELECT DATA_VLDTN_SQL_ID, EXCTN_SEQ_NBR, COUNT(*), ?, ?\n"
		+ "FROM CA_DATA_VLDTN_RSLT_H\n"
		+ "WHERE DATA_VLDTN_SQL_ID = ?\n"
		+ "AND EXCTN_SEQ_NBR = ?\n"
		+ "GROUP BY DATA_VLDTN_SQL_ID, EXCTN_SEQ_NBR";

	private static final String INSERT_RI_SINGLE_SUMMARY_SQL =
		  "INSERT INTO CA_DATA_VLDTN_RSLT_H (DATA_VLDTN_SQL_ID, EXCTN_SEQ_NBR, DATA_VLDTN_ERR_CNT, LAST_CHNG_TMSTMP, LAST_CHNG_GUID)\n"
		+ "values (?,?,?,?,?)";

	private static final String SELECT_RI_LAST_SEQ_SQL =
		  "SELECT \n"
		+ "DATA_VLDTN_SQL_ID, EXCTN_SEQ_NBR \n"
		+ "FROM CA_DATA_VLDTN_PRSNT_M\n"
		+ "WHERE DATA_VLDTN_SQL_ID = ?";
	
	private static final String INSERT_RI_LAST_SEQ_SQL =
		  "INSERT INTO CA_DATA_VLDTN_PRSNT_M (DATA_VLDTN_SQL_ID, EXCTN_SEQ_NBR, LAST_CHNG_TMSTMP, LAST_CHNG_GUID)\n"
		+ "values (?,?,?,?)";
	
	private static final String UPDATE_RI_LAST_SEQ_SQL =
		  "UPDATE CA_DATA_VLDTN_PRSNT_M  SET \n"
		+ " EXCTN_SEQ_NBR = ?, LAST_CHNG_TMSTMP = ?, LAST_CHNG_GUID = ?\n"
		+ "WHERE DATA_VLDTN_SQL_ID = ?";
	// sql end

	// thread start
	private Thread mythread;
	private volatile RIValidatorStatus status; // thread status
	private volatile long lastRunningTime = 0L;
	// thread end

	//
	// private member start
	//
	private RIValidator()
	{
	}
	//
	// private member end
	//

	//
	// public member start
	//

	public static synchronized RIValidator getInstance()
	{
		if(instance == null)
		{
			instance = new RIValidator();
		}
		return instance;
	}

	// test purpose
	RIValidatorStatus runRIValidation()
	{
		return runRIValidation(CaMode.AP, "unknown", "engineTest", new Timestamp(new Date().getTime()));
	}

	/**
	 * referential integrity validation
	 */
	public synchronized RIValidatorStatus runRIValidation(CaMode camode, String staffId, String guid, Timestamp exctnTime)
	{
		// 현재 thread 수행 상태 check
		RIValidatorStatus checkThreadStatus = checkThreadStatus();
		if(checkThreadStatus != RIValidatorStatus.READY)
		{
			return checkThreadStatus;
		}

		// RI 수행 이력 생성
		RIRunHistory riRunH = insertRiRunH(staffId, guid, exctnTime);

		// RI 수행 이력 생성 후 상태 체크
		if(status == RIValidatorStatus.EXCEPTION) return status;

		// CA Mode 에 적용하는 모든 rule 수행
		logger.info("search all rules for {}", camode);
		String selectRuleSql = RIRule.selectUsableAllSql(camode);

		return startRIValidationThread(riRunH, selectRuleSql);
	}

	public synchronized RIValidatorStatus runRIValidation(List<String> sqlIds, String staffId, String guid, Timestamp exctnTime)
	{
		// 현재 thread 수행 상태 check
		RIValidatorStatus checkThreadStatus = checkThreadStatus();
		if(checkThreadStatus != RIValidatorStatus.READY)
		{
			return checkThreadStatus;
		}

		// RI 수행 이력 생성
		RIRunHistory riRunH = insertRiRunH(staffId, guid, exctnTime);

		// RI 수행 이력 생성 후 상태 체크
		if(status == RIValidatorStatus.EXCEPTION) return status;

		// 범위 지정된 sqlIds 만 수행
		logger.info("{} search rules", sqlIds.size());
		String selectRuleSql = RIRule.selectSqlIdsSql(sqlIds);

		return startRIValidationThread(riRunH, selectRuleSql);
	}
	//
	// public member end
	//

	//
	// private member start
	//
	private void executeRIValidation(RIRunHistory riRunH, String selectRuleSql, Connection connection)
	{
		try(
			PreparedStatement pstmt = connection.prepareStatement(selectRuleSql); // rule 검색
		)
		{
			ResultSet rsRIRule = pstmt.executeQuery();

			while(rsRIRule.next())
			{
				RIRule riRule = new RIRule(rsRIRule);

				// rule 1건 수행
				executeRIRule(riRunH, riRule, connection);

				// runtime exception 발생시 loop 종료
				if(status == RIValidatorStatus.EXCEPTION) break;
			}
		}
		catch (Exception ex)
		{
			logger.error("RIValidator", ex);
			changeStatusException();
		}
	}

	/**
	 * throw exception status change
	 */
	private void changeStatusException()
	{
		status = RIValidatorStatus.EXCEPTION;
	}

	/**
	 * rule 1건에서 error 발생하여도 전체 수행 종료 안시키기 위해<br>
	 * RUNNING 에서만 RUNNING_WITH_ERROR 로 상태 전환 (예외 발생했면 END 상태가 아니라 EXCEPTION 상태임)
	 */
	private void changeStatusRunWithError()
	{
		if(status == RIValidatorStatus.RUNNING)
		{
			status = RIValidatorStatus.RUNNING_WITH_ERROR;
		}
	}

	/**
	 * RI Run History 생성
	 */
	private RIRunHistory insertRiRunH(String staffId, String guid, Timestamp exctnTime)
	{
		RIRunHistory riRunH = new RIRunHistory(exctnTime, staffId, guid);
		// a new run: the state of the last one (EXCEPTION too) no longer holds
		status = RIValidatorStatus.READY;
		try
		{
			riRunH.insert();
		}
		catch (SQLException e)
		{
			logger.error("RIValidator", e);
			changeStatusException();
		}
		return riRunH;
	}

	/**
	 * rule 1건 수행 후<br>
	 * 1. 결과 데이터 저장<br>
	 * 2. summary 저장<br>
	 * 오류 발생시 오류 내용을 결과에 저장하고 summary 건수는 -1
	 */
	private void executeRIRule(RIRunHistory riRunH, RIRule riRule, Connection connection)
	{
		logger.info("sqlId: {}", riRule.getSqlId());
		String trimStr = riRule.getSql().trim();
		if(trimStr.endsWith(";"))
		{
			trimStr = trimStr.substring(0, trimStr.length() -1);
		}
		// rule sql 결과를 그대로 결과 테이블에 insert 하는 sql 로 변환
		String convertSql = INSERT_RI_RESULT_SQL.replace("{sql}", trimStr);
		
		logger.debug("conver sql: {}", convertSql);

		int resultCnt = 0;
		try
		(
			// rule 결과 insert
			PreparedStatement pstmt = connection.prepareStatement(convertSql);

			// summary insert
			PreparedStatement insertSumPstmt = connection.prepareStatement(INSERT_RI_SINGLE_SUMMARY_SQL);
		)
		{
			pstmt.setString(1, riRule.getSqlId());
			pstmt.setBigDecimal(2, riRunH.getExctnSeqNbr());
			pstmt.setTimestamp(3, riRunH.getExctnTime());
			pstmt.setString(4, riRunH.getGuid());
			
			// The update count is the number of violating rows copied, e.g. a rule that selects 3
			// rows stores 3 as the error count.
			resultCnt = pstmt.executeUpdate();
		}
		catch (SQLException ex)
		{
			logger.error("RIValidator : {}", riRule);
			logger.error("RIValidator", ex);
			resultCnt = -1;
			executeInsertError(riRunH, riRule, ex, connection);

			// Marks the run as having errors without stopping the loop; an EXCEPTION status set by
			// executeInsertError is left unchanged.
			changeStatusRunWithError();
			return;
		}
		finally
		{
			// Runs after both a successful insert and a failed one, so every rule gets a summary
			// row; on failure the catch sets the count to -1 before returning, and finally still
			// records it.
			executeInsertSummary(riRunH, riRule, resultCnt, connection);
		}
	}

	/**
	 * RI 수행 결과 에러 발생시
	 */
	private void executeInsertError(RIRunHistory riRunH, RIRule riRule, Exception ex, Connection connection)
	{
		try(
			PreparedStatement insertResultPstmt = connection.prepareStatement(INSERT_RI_SINGLE_RESULT_SQL);
		)
		{
			insertResultPstmt.setString(1, riRule.getSqlId());
			insertResultPstmt.setBigDecimal(2, riRunH.getExctnSeqNbr());
			insertResultPstmt.setString(3, ex.getMessage());
			insertResultPstmt.setTimestamp(4, riRunH.getExctnTime());
			insertResultPstmt.setString(5, riRunH.getGuid());
			insertResultPstmt.executeUpdate();
		}
		catch (Exception failure)
		{
			logger.error("RIValidator : {}", riRule);
			logger.error("RIValidator", failure);
			changeStatusException();
		}
	}

	/**
	 * RI summary 저장
	 */
	private void executeInsertSummary(RIRunHistory riRunH, RIRule riRule, int cnt, Connection connection)
	{
		try(
			PreparedStatement insertSumPstmt = connection.prepareStatement(INSERT_RI_SINGLE_SUMMARY_SQL);
			PreparedStatement selectLastSeqPstmt = connection.prepareStatement(SELECT_RI_LAST_SEQ_SQL);
			PreparedStatement insertLastSeqPstmt = connection.prepareStatement(INSERT_RI_LAST_SEQ_SQL);
			PreparedStatement updateLastSeqPstmt = connection.prepareStatement(UPDATE_RI_LAST_SEQ_SQL);
		)
		{
			insertSumPstmt.setString(1, riRule.getSqlId());
			insertSumPstmt.setBigDecimal(2, riRunH.getExctnSeqNbr());
			insertSumPstmt.setBigDecimal(3, new BigDecimal(cnt));
			insertSumPstmt.setTimestamp(4, riRunH.getExctnTime());
			insertSumPstmt.setString(5, riRunH.getGuid());
			insertSumPstmt.executeUpdate();

			selectLastSeqPstmt.setString(1, riRule.getSqlId());
			ResultSet rsLastSeq = selectLastSeqPstmt.executeQuery();
			
			// One row per rule id in CA_DATA_VLDTN_PRSNT_M holds its latest execution sequence; it
			// is updated when present and created on the first run of that rule.
			if(rsLastSeq.next())
			{
				updateLastSeqPstmt.setBigDecimal(1, riRunH.getExctnSeqNbr());
				updateLastSeqPstmt.setTimestamp(2, riRunH.getExctnTime());
				updateLastSeqPstmt.setString(3, riRunH.getGuid());
				updateLastSeqPstmt.setString(4, riRule.getSqlId());
				updateLastSeqPstmt.executeUpdate();
			}
			else
			{
				insertLastSeqPstmt.setString(1, riRule.getSqlId());
				insertLastSeqPstmt.setBigDecimal(2, riRunH.getExctnSeqNbr());
				insertLastSeqPstmt.setTimestamp(3, riRunH.getExctnTime());
				insertLastSeqPstmt.setString(4, riRunH.getGuid());
				insertLastSeqPstmt.executeUpdate();
			}
		}
		catch (SQLException ex)
		{
			logger.error("RIValidator : {}", riRule);
			logger.error("RIValidator", ex);
			// A failed summary write is treated as a runtime exception, which makes the rule loop
			// stop after this rule.
			changeStatusException();
		}
	}

	/**
	 * thread 중복 수행 방지
	 */
	private RIValidatorStatus checkThreadStatus()
	{
		// thread 가 수행 중이면 중복 수행 방지
		if(mythread != null && mythread.isAlive())
		{
			logger.info("RI Validator is already running.");
			return status;
		}
		// 1분 이내 수행 방지(cool time)
		long currentTimeMillis = System.currentTimeMillis();
		// A new run is refused within 60000 ms, i.e. one minute, of the last finished run;
		// lastRunningTime starts at 0, so the first call is never held back.
		if(currentTimeMillis - lastRunningTime < 60000)
		{
			return RIValidatorStatus.COOLTIME;
		}
		return RIValidatorStatus.READY;
	}

	/**
	 * real executor
	 */
	private RIValidatorStatus startRIValidationThread(RIRunHistory riRunH, String selectRuleSql)
	{
		// 현재 thread 수행 상태 check
		RIValidatorStatus checkThreadStatus = checkThreadStatus();
		// Checked again after the run history was written, because the state may have changed
		// since the first check.
		if(checkThreadStatus != RIValidatorStatus.READY)
		{
			return checkThreadStatus;
		}

		// thread start
		mythread = new Thread(
				new Runnable()
				{
					@Override
					public void run()
					{
						logger.info("Thread start.");
						status = RIValidatorStatus.RUNNING;
						// cbb 사용
						DataSource dataSource = CbbDataSourceUtils.getCbbDataSource();
						try(
							Connection connection = dataSource.getConnection();
						)
						{
							executeRIValidation(riRunH, selectRuleSql, connection);
						}
						catch (SQLException sqlEx)
						{
							logger.error("RIValidator", sqlEx);
							changeStatusException();
						}

						// Turns the running states into their end states; EXCEPTION is kept as it
						// is, so callers can tell an aborted run from a finished one.
						switch (status)
						{
						case RUNNING_WITH_ERROR:
							status = RIValidatorStatus.END_WITH_ERROR;
							break;
						case RUNNING:
							status = RIValidatorStatus.END;
							break;
						}

						// Taken when the thread finishes, so the one-minute cool time counts from
						// the end of a run, not its start.
						lastRunningTime = System.currentTimeMillis();
						logger.info("Thread end.");
					}
				}
				);
		// Set before start so the caller gets RUNNING even if the thread has not yet been
		// scheduled.
		status = RIValidatorStatus.RUNNING;
		mythread.start();
		return status;
	}
	// private member end

	/**
	 * V1 sql to V2 sql start<br>
	 */
	int migRules()
	{
		// cbb 사용
		DataSource dataSource = CbbDataSourceUtils.getCbbDataSource();

		int resultcnt = 0;
		// V1 Rule 검색
		try(
			Connection connection = dataSource.getConnection();
			PreparedStatement pstmt = connection.prepareStatement(RIRuleV1.selectAllSql());
			PreparedStatement insertPstmt = connection.prepareStatement(RIRule.insertSql());
		)
		{
			ResultSet rsRIRule = pstmt.executeQuery();
			Integer cnt = 0;
			Timestamp timestamp = new Timestamp(new Date().getTime());
			while(rsRIRule.next())
			{
				cnt++;
				RIRuleV1 riRule = new RIRuleV1(rsRIRule);
				
				
				// New rule ids are numbered in read order, e.g. the 7th V1 rule becomes
				// "vsql-007".
				insertPstmt.setString(1, "vsql-" + String.format("%03d", cnt));
				insertPstmt.setString(2, riRule.getCmpntCd());
				insertPstmt.setString(3, riRule.getTblNm());
				insertPstmt.setString(4, riRule.getClmnNm());
				insertPstmt.setString(5, riRule.getSeqNbr());
				insertPstmt.setString(6, riRule.getAtrbtVldtnWayCd());
				insertPstmt.setString(7, "Y");
				insertPstmt.setString(8, "Y");
				insertPstmt.setString(9, riRule.getVldtnDesc());
				String userSql = riRule.getVldtnRuleCntnt().trim();
				// Column 10 gets the rewritten column list, while columns 11 and 12 keep the
				// original V1 text.
				insertPstmt.setString(10, sqlMig(userSql));
				insertPstmt.setString(11, userSql);
				insertPstmt.setString(12, userSql);
				insertPstmt.setString(13, riRule.getUseYn());
				insertPstmt.setTimestamp(14, timestamp);
				insertPstmt.setString(15, "migdata");
				resultcnt += insertPstmt.executeUpdate();
			}
		}
		catch (Exception ex)
		{
			// Errors are only logged, so the returned count holds the rows inserted before the
			// failure.
			logger.error("RIValidator", ex);
		}
		return resultcnt;
	}

	private String sqlMig(String userSql)
	{
		String userSqlLower = userSql.toLowerCase();
		// Assumes the FROM clause exists.
		int fromIndex = SQLConverter.fromIndex(userSqlLower);
		
		// concat 사용시 첫 '(' 이후부터 컬럼 목록으로 취급
		// without concat, the column list starts after "select" and ends at FROM
		int concatIndex = "select".length();
		if(userSqlLower.contains("concat"))
		{
			// With concat, the column list starts after the first '(' and ends at the last ')'
			// before FROM.
			concatIndex = userSqlLower.indexOf("(")+1;
		}
		String prevSql = userSql.substring(concatIndex, fromIndex).trim();
		int lastIndexOf = prevSql.lastIndexOf(")");
		if(lastIndexOf < 0 || !userSqlLower.contains("concat"))
		{
			lastIndexOf = prevSql.length();
		}
		// sql 정비 시작
		String[] fieldArr = prevSql.substring(0, lastIndexOf).split(",");
		
		String cvFields = "";
		String postSql = userSql.substring(fromIndex);
		
		// 함수 인자 안의 comma 로 나뉜 조각은 함수가 닫힐 때까지 유지
		int functionIndex = 0;
		// Splitting on commas also splits function arguments; pieces are rejoined while
		// functionIndex counts functions still open, e.g. "nvl(a", " 0)" stay together.
		for(String field : fieldArr)
		{
			if(field.contains("(")) // start comma.
			{
				if(!field.contains(")"))
				{
					functionIndex += 1;
				}
				cvFields += "," + field;
			}
			else
			{
				if(functionIndex > 0)
				{
					// end comma
					if(field.contains(")")) functionIndex -= 1;
					cvFields += "," + field;
				}
				else
				{
					// ignore what is just string.
					// string have single quote.
					if(!field.contains("'"))
					{
						cvFields += "," +field;
					}
				}
			}
		}
		// remove first comma
		cvFields = cvFields.substring(1);

		return "select " + cvFields + "\n" + postSql;
	}

	// getter start
	public RIValidatorStatus getStatus()
	{
		return status;
	}

	public long getLastRunningTime()
	{
		return lastRunningTime;
	}
	// getter end
}
