/* Stand-in for the host framework's center-cut process service response, written from how this project's code calls it. */
package bxm.centercut.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of the center-cut process service, exchanged as JSON: the counts of one node's share
 * and, when asked for, the output of each record done.
 */
public class SCC300101Out extends CcutMainStatus {

    private List<Object> responses = new ArrayList<Object>();

    public List<Object> getResponses() {
        return responses;
    }

    public void setResponses(List<Object> responses) {
        this.responses = responses;
    }
}
