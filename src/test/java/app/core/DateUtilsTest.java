/*
 * Tests DateUtils under Robolectric. One test covers the expiry of signed media links, read either
 * from an Expires parameter in epoch seconds or from an X-Amz-Date timestamp plus an X-Amz-Expires
 * lifetime. The other covers formatting seconds as durations that gain an hour field once they
 * reach an hour.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateUtilsTest {

    @Test
    public void signedLinkExpiresByItsExpiresParameter() {
        // Expires is in seconds, so the millisecond clock is divided by 1000. A link one minute in
        // the past is expired; one an hour ahead is not.
        long now = System.currentTimeMillis() / 1000;
        assertTrue(DateUtils.isUrlExpired("https://cdn.example/t.mp3?Expires=" + (now - 60) + "&Signature=x"));
        assertFalse(DateUtils.isUrlExpired("https://cdn.example/t.mp3?Expires=" + (now + 3600) + "&Signature=x"));
        // X-Amz-Date is a UTC timestamp. Signed now with a 3600 s lifetime, a link is still valid;
        // a timestamp from years ago with the same lifetime has long expired.
        java.text.SimpleDateFormat amzDate = new java.text.SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        amzDate.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        String signedNow = "https://s3.example/t.mp3?X-Amz-Date=" + amzDate.format(new java.util.Date());
        assertFalse(DateUtils.isUrlExpired(signedNow + "&X-Amz-Expires=3600"));
        assertTrue(DateUtils.isUrlExpired("https://s3.example/t.mp3?X-Amz-Date=20200101T000000Z&X-Amz-Expires=3600"));
    }

    @Test
    public void durationsOfAnHourOrMoreKeepTheirHours() {
        assertEquals("02:05", DateUtils.formatDuration(125));
        assertEquals("1:02:05", DateUtils.formatDuration(3725));
        // 125 s is 02:05 and 3725 s is 1:02:05. The 4200 − 600 = 3600 s difference is shown with a
        // leading minus and keeps its hour field.
        assertEquals("-1:00:00", DateUtils.formatTimeLeft(600, 4200));
    }
}
