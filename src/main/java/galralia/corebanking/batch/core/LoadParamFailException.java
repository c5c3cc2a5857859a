/*
 * Checked exception raised when a named parameter cannot be loaded for a domain. Its message reads
 * "Domain ID [d], Param Name [p] load fail.", and the two-argument constructor passes a null
 * cause.
 */
package galralia.corebanking.batch.core;

import bxm.instance.NestedCheckedException;

public class LoadParamFailException extends NestedCheckedException {

    private static final long serialVersionUID = -3414718997192815512L;

    public LoadParamFailException(String domainId, String paramName) {
        this(domainId, paramName, null);
    }

    public LoadParamFailException(String domainId, String paramName, Throwable th) {
        super(new StringBuilder("Domain ID [").append(domainId).append("], Param Name [").append(paramName).append("] load fail.").toString(), th);
    }

}
