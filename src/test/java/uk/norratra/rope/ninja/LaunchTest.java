/*
 * Launches the game and follows it from texture loading through the intro to the menu and into a
 * run, then checks that an image which fails to decode still gets its texture name.
 */
package uk.norratra.rope.ninja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import uk.norratra.rope.ninja.game.Ninja;
import uk.norratra.rope.ninja.game2.FilteredSprite;
import uk.norratra.rope.ninja.game2.PlainSprite;
import uk.norratra.rope.ninja.game2.SoundManager;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void everyTextureLoadsAndTheIntroLeadsToAMenuWhosePlayStartsARun() {
        Device device = Device.launch();
        assertTrue(shadowOf(device.activity).getContentView() instanceof GLSurfaceView);

        // Each of the renderer's 170 texture loads decodes its image; a failed decode would throw.
        Map<String, Integer> calls = new HashMap<>();
        // Counts every GL call by method name and returns null, so the renderer can run its
        // surface setup against it.
        GL10 counting = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> {
                    calls.merge(method.getName(), 1, Integer::sum);
                    return null;
                });
        // Calling onSurfaceCreated again with the counting GL repeats every texture load.
        device.renderer.onSurfaceCreated(counting, null);
        assertEquals(170, (int) calls.get("glGenTextures"));

        // Five frames in, the intro has not yet dropped the ninja.
        device.frames(5);
        Ninja player = device.world().getPlayer();
        assertFalse(player.isFalling());
        // After the intro the music plays, the fade alpha has reached at least 1, the ninja rests
        // at y 1120 and the menu is screen 0.
        device.toMenu();
        assertTrue(((MediaPlayer) Device.get(SoundManager.getInstance(), "musicPlayer")).isPlaying());
        assertTrue((Float) Device.get(device.renderer, "fadeAlpha") >= 1);
        assertEquals(1120f, player.getPosY(), 0f);
        assertFalse(player.isBusy());
        assertEquals(0, device.screen());

        // (400, 220) is the play button; it moves to screen 2 with the cannon active.
        device.tap(400, 220);

        assertEquals(2, device.screen());
        assertTrue(device.world().getCannon().isActive());

        // An image that fails to decode, on the retry too, leaves its texture empty.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Decoding R.raw.soundtrack_q_6 as an image now fails, yet each sprite kind still adds one
        // texture name: 170 + 2 = 172.
        new PlainSprite(R.raw.soundtrack_q_6).loadTexture(counting, device.activity);
        new FilteredSprite(R.raw.soundtrack_q_6).loadTexture(counting, device.activity);
        assertEquals(172, (int) calls.get("glGenTextures"));
    }
}
