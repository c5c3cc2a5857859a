package example.exm;

/**
 * The example's data service: woven so that each save first reaches the DistributionUtil bean. Its string + compiles
 * to invokedynamic, which the weaving reads.
 */
public class ExmDso {

    public String insertTransfer(SEXM001In in) {
        // Keep this a string +, because the weaving reads the invokedynamic it compiles to.
        return in.getName() + ":" + in.getAmount();
    }
}
