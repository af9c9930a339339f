/*
 * Base of a chain of upgrade steps. The constructor calls createNext before subclass fields are
 * initialized, so each step builds its successors when it is constructed and createNext must not
 * rely on subclass fields. executeNext runs the next step when there is one.
 */
package unnamed;

public abstract class Strategy {
    protected Strategy next;
    protected String checkPoint;
    protected int strategyType;

    public Strategy(int strategyType, String checkPoint) {
        this.strategyType = strategyType;
        this.checkPoint = checkPoint;
        this.createNext();
    }

    public abstract void execute();

    public abstract void createNext();

    public final void executeNext() {
        if (next != null) {
            next.execute();
        }

    }

}
