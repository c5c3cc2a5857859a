/* Stand-in for the host framework's data source injection callback, written from how this project's code calls it. */
package bxm;

import javax.sql.DataSource;

/**
 * Implemented by components that receive the data source they should use.
 */
public interface DataSourceAware {

    void setDataSource(DataSource dataSource);
}
