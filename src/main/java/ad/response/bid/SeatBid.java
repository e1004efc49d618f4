/*
 * Groups one seat's bids. The list starts empty rather than null, so getBid on a fresh instance
 * returns null instead of throwing.
 */
package ad.response.bid;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One seat of a bid response: the bidder's seat and its bids.
 */
public final class SeatBid implements Serializable {
    public static final long serialVersionUID = 4123456789L;
    public String seat;
    public ArrayList<Bid> bids = new ArrayList<>();

    /**
     * The first bid of the seat, or null when it has none.
     */
    public Bid getBid() {
        return bids.isEmpty() ? null : bids.get(0);
    }
}
