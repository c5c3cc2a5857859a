/* Stand-in for the host framework's database-backed message source, written from how this project's code calls it. */
package bxm.instance.message;

import bxm.DataSourceAware;

/**
 * Base for message sources that read their messages from a database; subclasses supply the
 * lookup and receive the data source to read from.
 */
public abstract class DataBaseMessageSource implements MessageSource, DataSourceAware {
}
