package qualalia.weare.com.qualalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstLaunchOpensTheBookAtItsFirstPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("World GK 10000    Page: 1 / 3", activity.getTitle().toString());
        assertEquals("ca-app-pub-0000000000000000~0000000000", MobileAds.applicationId);
        assertEquals(true, ((AdView) activity.findViewById(R.id.adView)).request != null);
        SharedPreferences prefs = activity.getSharedPreferences("MyBookPrefs", 0);
        assertEquals("0", prefs.getString("Book", null));
        assertEquals("done", prefs.getString("notset", null));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
