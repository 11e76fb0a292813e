package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MarkerAssetsTest {

    private final int[] calls = new int[2];

    @Before
    public void resetSingleton() throws Exception {
        for (String name : new String[]{"instance", "mapBitmap", "startBitmap", "endBitmap", "pointBitmap", "dimmedPointBitmap"}) {
            Field field = MarkerAssets.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private void loadAndListen(final int visit) {
        MarkerAssets assets = MarkerAssets.getInstance(RuntimeEnvironment.getApplication());
        assets.load();
        assets.setLoadListener(new MarkerAssets.LoadListener() {
            @Override
            public void onLoaded() {
                calls[visit]++;
            }
        });
    }

    @Test
    public void callsAListenerSetAfterTheLoad() throws Exception {
        loadAndListen(0);
        for (int i = 0; i < 500 && MarkerAssets.getMapBitmap() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2400, MarkerAssets.getMapBitmap().getWidth());
        assertEquals(1700, MarkerAssets.getMapBitmap().getHeight());
        assertEquals(1, calls[0]);

        // A second screen visit sets its listener after the load has finished.
        loadAndListen(1);
        assertEquals(1, calls[1]);
    }
}
