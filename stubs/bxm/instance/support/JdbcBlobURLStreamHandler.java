/* Stand-in for the host framework's handler for application archives stored as database BLOBs, written from how this project's code calls it. */
package bxm.instance.support;

/**
 * Refers to an application archive stored in the database; the project only names this type in
 * management operation signatures.
 */
public class JdbcBlobURLStreamHandler {
}
