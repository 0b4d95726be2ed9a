package tv.zenlemex.core.network.response;

/**
 * How far a download has come: bytes so far of total (0 when unknown), and whether it is done.
 */
public class Progress {
    public final long current;
    public final long total;
    public final boolean done;

    public Progress(long current, long total, boolean done) {
        this.current = current;
        this.total = total;
        this.done = done;
    }
}
