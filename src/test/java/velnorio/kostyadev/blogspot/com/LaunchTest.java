package velnorio.kostyadev.blogspot.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Phone phone = new Phone();

    @After
    public void stopRenderThread() {
        phone.render.interrupt();
    }

    @Test
    public void launchLoadsSettingsAndAssetsAndShowsTheMainMenu() {
        phone.launch().frames(2);
        assertTrue(phone.screen() instanceof GameScreen);
        assertTrue(GameSettings.loaded);
        assertEquals(7, phone.gl.textureNames);
        assertTrue(phone.gl.texturedDraws > 0);
        assertTrue(((AdView) phone.activity.findViewById(R.id.adView)).isLoaded());
        assertFalse(phone.activity.isSignedIn());
    }
}
