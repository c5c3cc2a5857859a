/*
 * Enum whose constants hold batch parameter values computed once, when the enum class initializes:
 * the job date and the system date as yyyyMMdd strings, and the batch data directory. Each
 * constant's constructor computes its value and stores it in a map under the constant's key, and
 * getValue reads it back by that key. Because of this, SYS_DT and JOB_DT keep the date of class
 * initialization for the life of the class.
 */
package galralia.corebanking.batch.enums;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

public enum CbbBatchParamHolder implements CbbBatchDefaultProperty {

    JOB_DT("jobDt"), SYS_DT("sysDt"), BAT_DATA_HOME("batDataHome");

    private String key;

    private final ThreadLocal<LinkedHashMap<String, String>> tMap = new ThreadLocal<LinkedHashMap<String, String>>() {
        // internal values map (thread)
        @Override
        protected LinkedHashMap<String, String> initialValue() {
            return new LinkedHashMap<String, String>();
        }
    };

    // internal values map (for call)
    private Map<String, String> map = tMap.get();

    CbbBatchParamHolder(String key) {
        this.key = key;

        // ordinal() is already assigned when the body runs, so it selects which value to compute;
        // the case numbers must follow declaration order.
        switch (this.ordinal()) {
            case 0: // JOB_DT
                map.put(key, getJobDate());
                break;
            case 1: // SYS_DT
                map.put(key, getSystemDate());
                break;
            case 2: // BAT_DATA_HOME
                map.put(key, getBatchDataHome());
                break;
            default:
        }
    }

    /**
     * 지정한 Batch Parameter 정보를 반환한다.
     *
     * @return value - Batch Parameter
     */
    @Override
    public String getValue() {
        return map.get(key);
    }

    /**
     * The job date is computed exactly as the system date.
     */
    protected String getJobDate() {
        return getSystemDate();
    }

    protected String getSystemDate() {
        return getFormattedDate("yyyyMMdd");
    }

    protected String getBatchDataHome() {
        String batchDataHomePath = System.getenv("BAT_DATA_HOME");

        // A null, empty or whitespace-only BAT_DATA_HOME environment variable yields the fixed
        // default path.
        return isEmpty(batchDataHomePath) ? "/app/apprun/data" : batchDataHomePath;
    }

    private boolean isEmpty(String str){
        return (str == null) || (str.length() == 0) || (str.trim().length() == 0);
    }

    /**
     * A new SimpleDateFormat is built on each call, and it uses the default time zone and locale
     * through Calendar.getInstance.
     */
    private String getFormattedDate(String dateFormat) {
        SimpleDateFormat simpledateformat = new SimpleDateFormat(dateFormat);

        Calendar calendar = Calendar.getInstance();
        simpledateformat.setCalendar(calendar);

        return simpledateformat.format(simpledateformat.getCalendar().getTime());
    }

}
