/* Stand-in for the host framework's named data source of an application, written from how this project's code calls it. */
package bxm.app;

import javax.sql.DataSource;

/**
 * A data source an application declares under a name.
 */
public class ApplicationDataSource {

    private final String name;
    private final DataSource datasource;

    public ApplicationDataSource(String name, DataSource datasource) {
        this.name = name;
        this.datasource = datasource;
    }

    public String getName() {
        return name;
    }

    public DataSource getDatasource() {
        return datasource;
    }
}
