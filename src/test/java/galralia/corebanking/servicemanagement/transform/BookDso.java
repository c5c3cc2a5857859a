package galralia.corebanking.servicemanagement.transform;

import bxm.omm.root.IOmmObject;

/** A Dso class with an update, a delete and a read, for DistributionTransformerTest. */
public class BookDso {

    public void updateBook(IOmmObject book) {
    }

    /**
     * Returns its argument so tests see the woven method still returns it.
     */
    public int deleteBook(int id) {
        return id;
    }

    public IOmmObject findBook(IOmmObject book) {
        return book;
    }
}
