/*
 * Stand-in for the PDD DSP (bid endpoint mrk_union) that com.nordalix.pddsdk asks for splash and interstitial ads.
 * An ad service is not rebuilt: a bid request is answered with no bid, an OpenRTB-style BidResponse that echoes
 * the request's ids, has no seatbid and a no-bid reason (nbr 8, no matching ad; nbr 2 for an invalid request).
 * Point the SDK at it with PddSdk.pddserver = StubServer.start() + "/pdd/", before its first request.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PddDsp extends Handler {

    static final int NBR_INVALID_REQUEST = 2;
    static final int NBR_NO_AD = 8;

    private static final AtomicInteger bids = new AtomicInteger();

    /** The parameters of the last bid request: sub_channel and the BidRequest's top-level fields */
    public static volatile Map<String, String> lastRequest;

    @Override
    protected String answer(String path, Map<String, String> params, HttpExchange exchange) {
        if (!"/mrk_union".equals(path)) {
            return null;
        }
        JsonObject answer = new JsonObject();
        lastRequest = params;
        String requestId = params.get("request_id");
        answer.addProperty("adx_id", params.get("adx_id"));
        answer.addProperty("request_id", requestId);
        answer.addProperty("bid_id", "bid-" + bids.incrementAndGet());
        answer.add("seatbid", new JsonArray());
        boolean valid = requestId != null && params.get("imp") != null && params.get("imp").startsWith("[{");
        answer.addProperty("nbr", valid ? NBR_NO_AD : NBR_INVALID_REQUEST);
        return answer.toString();
    }
}
