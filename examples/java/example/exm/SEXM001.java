package example.exm;

import galralia.corebanking.frm.app.BizApplicationException;

/** The example service: a transfer pays a fee of one in a hundred. */
public class SEXM001 {

    public SEXM001Out transfer(SEXM001In in) throws BizApplicationException {
        if (in.getAmount() <= 0) {
            throw new BizApplicationException("EXME0001", new Object[] { in.getAmount() });
        }
        SEXM001Out out = new SEXM001Out();
        out.setName(in.getName());
        out.setFee(in.getAmount() / 100);
        out.setTotal(in.getAmount() + out.getFee());
        return out;
    }
}
