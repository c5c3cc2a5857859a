/* Stand-in for the host framework's deferred business date loader hook, written from how this project's code calls it. */
package bxm.deferred.utils;

/**
 * Bean that supplies the business date for deferred processing.
 */
public interface DeferredBizDt {

    String loadBizDt();
}
