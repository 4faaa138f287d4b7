/*
 * Sends one bid request through PddSdk to the DSP address that pointAtStubServer sets and checks
 * the no-ad path: the callback must get noAd, never loadFail or loadSuccess. It then compares the
 * last request recorded by server.PddDsp with the response: the same 32-character request id, the
 * media id as sub_channel, the main placement as the first imp's tagid with the other placement as
 * its template, and the device's hashed oaid.
 */
package com.nordalix.pddsdk;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nordalix.mybus.StartTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Map;

import server.PddDsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PddSdkTest {

    @Test
    public void splashBidRequestGetsNoAdFromTheDsp() throws Exception {
        // as LoginActivity inits it, with the DSP address pointed at the stand-in
        StartTestSupport.pointAtStubServer();
        PddSdk.init("media-1", "media-1", "secret", "MyBus", "com.nordalix.mybus", "6.0", "oaid-1", "ua-1");
        // One-slot arrays carry the callback's results out of the anonymous class, which can only
        // capture effectively final locals.
        BidResponse[] noAd = new BidResponse[1];
        Throwable[] failed = new Throwable[1];
        // the first placement is the main one, the rest go as templates, as getPddAdJuHe splits them
        PddSdk.requestPddAd("7485000001", Arrays.asList("7485000002"), new PddSdkCallback() {
            @Override
            public void noAd(BidResponse response) {
                noAd[0] = response;
            }

            @Override
            public void loadFail(Throwable throwable) {
                failed[0] = throwable;
            }

            @Override
            public void loadSuccess(BidResponse response) {
                // Any ad at all fails the test at once, from inside the callback.
                throw new AssertionError("no ad expected");
            }
        });
        long end = System.currentTimeMillis() + 20000;
        // Callbacks are delivered through the main looper, so it is idled on each round until
        // either slot is filled, for at most 20 seconds.
        while (noAd[0] == null && failed[0] == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertNull(failed[0]);
        // A no-ad answer here carries a non-zero nbr and an empty seatbid list.
        assertTrue(noAd[0].getNbr() != 0);
        assertTrue(noAd[0].getSeatbid().isEmpty());
        Map<String, String> request = PddDsp.lastRequest;
        assertEquals(request.get("request_id"), noAd[0].getRequest_id());
        assertEquals(32, noAd[0].getRequest_id().length());
        assertEquals("media-1", request.get("sub_channel"));
        JsonObject imp = JsonParser.parseString(request.get("imp")).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("7485000001", imp.get("tagid").getAsString());
        assertEquals("7485000002", imp.getAsJsonArray("templates").get(0).getAsJsonObject().get("template_id").getAsString());
        JsonObject device = JsonParser.parseString(request.get("device")).getAsJsonObject();
        // Compared against a fixed digest, so any change in how the oaid is hashed or which oaid
        // is sent breaks this.
        assertEquals("222b89f285c433efd48e76dfbbbebb0e", device.get("oaid_md5").getAsString());
    }
}
