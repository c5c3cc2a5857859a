/* Stand-in for the host framework's center-cut main job input, written from how this project's code calls it. */
package bxm.centercut.bean;

import bxm.centercut.dto.SCC200101In;

import java.util.List;

/**
 * Input of a center-cut main job, handed to the main pre/post processors: the request and the
 * records read from its data file.
 */
public class CcutMainInput {

    private final SCC200101In request;
    private final List<String> records;

    public CcutMainInput(SCC200101In request, List<String> records) {
        this.request = request;
        this.records = records;
    }

    public SCC200101In getRequest() {
        return request;
    }

    public List<String> getRecords() {
        return records;
    }
}
