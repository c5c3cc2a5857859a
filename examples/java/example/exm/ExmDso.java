package example.exm;

/** The example's data service: woven so that each save first reaches the DistributionUtil bean. */
public class ExmDso {

    public String insertTransfer(SEXM001In in) {
        return in.getName();
    }
}
