package galralia.corebanking.jmx;

import bxm.container.LApplicationContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FrmInstanceUtils {
	private static Logger logger = LoggerFactory.getLogger(FrmInstanceUtils.class);

	private static final String SELECT_INSTANCE_INFO = "SELECT BXM_INSTANCE_ID, BXM_INSTANCE_NM, BXM_INSTANCE_DESC, BXM_INSTANCE_PID, ENV_PROPS, MNG_SVC_URL, MNG_SVC_ENV_PROPS\n"
			+ ", MNG_OBJ_DOMAIN, MNG_OBJ_PROPS, AUTO_DEPLOY_YN, LOADING_MODE_CD\n"
			+ "FROM BXM_RUNTIME_INSTANCE \n"
			+ "WHERE BXM_INSTANCE_NM = ? AND MNG_OBJ_PROPS like ?";
	
	private static final String UPDATE_INSTANCE_INFO = "UPDATE BXM_RUNTIME_INSTANCE SET ENV_PROPS = ? WHERE BXM_INSTANCE_ID = ?";
	
	private static final String TEST_QUERY = "select 'frmtest' from dual";
	
	/**
	 * Loads the instances with the given name whose object props contain ",Container=" followed by
	 * containerName and ",". Returns null when no connection could be obtained, and an empty list
	 * when a query error is logged or no rows match.
	 */
	public static List<FrmInstanceInfo> selectFrmInstanceList(String instanceName, String containerName) {
		Connection con = null;
		PreparedStatement pstmt = null;
		List<FrmInstanceInfo> frmInstanceList = null;
		
		try {
			frmInstanceList = new ArrayList<FrmInstanceInfo>();

			con = getCon();
			if(con==null) return null;
			
			pstmt = con.prepareStatement(SELECT_INSTANCE_INFO);
			pstmt.setString(1, instanceName);
			// The leading ",Container=" and the trailing "," mean Container must be neither the first
			// nor the last entry in MNG_OBJ_PROPS for a row to match.
			pstmt.setString(2, new StringBuilder("%,Container=").append(containerName).append(",%").toString() );
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				FrmInstanceInfo frmInstanceInfo = new FrmInstanceInfo();
				frmInstanceInfo.setUuId(rs.getString("BXM_INSTANCE_ID"));
				frmInstanceInfo.setName(rs.getString("BXM_INSTANCE_NM"));
				frmInstanceInfo.setDescription(rs.getString("BXM_INSTANCE_DESC"));
				frmInstanceInfo.setpId(rs.getString("BXM_INSTANCE_PID"));
				frmInstanceInfo.setEnv(rs.getString("ENV_PROPS"));
				frmInstanceInfo.setMgmtServiceUrl(rs.getString("MNG_SVC_URL"));
				frmInstanceInfo.setMgmtEnvProps(rs.getString("MNG_SVC_ENV_PROPS"));
				frmInstanceInfo.setMgmtObjDomain(rs.getString("MNG_OBJ_DOMAIN"));
				// Must stay a setter call on a non-null column value, since it parses the string
				// and fills node, container and context.
				frmInstanceInfo.setMgmtObjNameProps(rs.getString("MNG_OBJ_PROPS"));
				frmInstanceInfo.setAutoDeploy(rs.getString("AUTO_DEPLOY_YN"));
				frmInstanceInfo.setLoadingMode(rs.getInt("LOADING_MODE_CD"));
				frmInstanceList.add(frmInstanceInfo);
			}
			
		} catch (Exception e) {
			logger.error("Select FrmInstanceInfo Exception", e);
			frmInstanceList.clear();
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception e2) {
				}
			}

			if (con != null) {
				try {
					con.close();
				} catch (Exception e2) {
				}
			}
		}

		if( frmInstanceList == null || frmInstanceList.size() < 1 ) {
			logger.warn("등록된 인스턴스 정보가 없습니다. 확인해주세요.");
		}
		
		return frmInstanceList;
	}

	/**
	 * Tries up to five times to get a connection that answers the test query, logging each
	 * failure and closing a connection that failed it before the next try. After five failures the
	 * last connection obtained, possibly null or unverified, is returned. The test statement is
	 * closed.
	 */
	private static Connection getCon() throws SQLException {
		Connection con = null;
		// DB Connection Test.
		for( int i=0; i<5;i++) {
			try {
				if (con != null) {
					try {
						con.close();
					} catch (Exception e2) {
					}
					con = null;
				}
				con = LApplicationContext.getContainerDataSource().getConnection();
				try (PreparedStatement pstmt = con.prepareStatement(TEST_QUERY); ResultSet resultSet = pstmt.executeQuery()) {
					if( resultSet.next() ) {
						break;
					}
				}
			} catch(Exception e) {
				logger.error("testQuery error", e);
			}
		}
		return con;
	}
	
	/**
	 * Stores cnt as a string in ENV_PROPS of the row with the given id; a null cnt is written as
	 * the text "null". Errors are logged, not thrown.
	 */
	public static void updateErrorCnt(String uuid, Integer cnt) {
		Connection con = null;
		PreparedStatement pstmt = null;
		
		try {
			con = getCon();
			
			pstmt = con.prepareStatement(UPDATE_INSTANCE_INFO);
			
			pstmt.setString(1, String.valueOf(cnt));
			pstmt.setString(2, uuid);
			
			pstmt.executeUpdate();
			
		} catch (Exception e) {
			logger.error("Update FrmInstanceInfo Exception", e);
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception e2) {
				}
			}

			if (con != null) {
				try {
					con.close();
				} catch (Exception e2) {
				}
			}
		}
	}

}
