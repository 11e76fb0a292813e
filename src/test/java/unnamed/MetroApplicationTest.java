package unnamed;

import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.nostra13.universalimageloader.core.ImageLoader;

@RunWith(RobolectricTestRunner.class)
public class MetroApplicationTest {

    @Test
    public void startsWithTheImageLoaderReady() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MetroApplication);
        assertTrue(ImageLoader.getInstance().isInited());
    }
}
