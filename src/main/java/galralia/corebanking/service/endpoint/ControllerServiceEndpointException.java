package galralia.corebanking.service.endpoint;

/**
 * Thrown by CbbControllerServiceEndpoint when a request cannot be answered with an error
 * response: the header cannot be built, the response cannot be resolved, or a ThreadDeath is
 * wrapped. The original failure is kept as the cause.
 */
public class ControllerServiceEndpointException extends Exception {

	private static final long serialVersionUID = -3190675420962718340L;

	/**
	 * Checked, so callers must catch or declare it. The cause is passed through unchanged.
	 */
	public ControllerServiceEndpointException(String message, Throwable cause) {
		super(message, cause);
	}
}
