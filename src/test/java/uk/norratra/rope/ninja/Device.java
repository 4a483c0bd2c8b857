package uk.norratra.rope.ninja;

import android.view.MotionEvent;

import com.google.android.gms.ads.MobileAds;
import com.unity3d.services.monetization.UnityMonetization;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import uk.norratra.rope.ninja.game.GameWorld;
import uk.norratra.rope.ninja.game2.AdManager;
import uk.norratra.rope.ninja.game2.DataHolder;
import uk.norratra.rope.ninja.game2.PlayerData;
import uk.norratra.rope.ninja.game2.SoundManager;
import uk.norratra.rope.ninja.render.GameRenderer;

/**
 * Plays the host's part for RopeNinjaMain under Robolectric: the GL thread (a GL10 that does
 * nothing), the media player and the player's finger on an 800x480 surface.
 */
public class Device {

    public static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[]{GL10.class}, (proxy, method, args) -> null);

    public final ActivityController<RopeNinjaMain> controller;
    public final RopeNinjaMain activity;
    public final GameRenderer renderer;

    /** Starts the game as the launcher does, in a fresh process. */
    public static Device launch() {
        reset();
        return new Device();
    }

    /** Clears what an earlier start left in static fields, as a new process would have them. */
    public static void reset() {
        setStatic(DataHolder.class, "instance", null);
        setStatic(AdManager.class, "instance", null);
        setStatic(SoundManager.class, "instance", null);
        setStatic(UnityMonetization.class, "initialized", false);
        setStatic(com.google.android.gms.games.a_2.class, "gamesClient", null);
        MobileAds.loadsUnfilled = false;
    }

    public static PlayerData data() {
        return DataHolder.getInstance().getPlayerData();
    }

    /** Starts the game again in the same process, as a new launch after a finish. */
    public Device() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        controller = Robolectric.buildActivity(RopeNinjaMain.class).setup();
        activity = controller.get();
        renderer = (GameRenderer) get(activity, "renderer");
        renderer.onSurfaceCreated(GL, null);
        renderer.onSurfaceChanged(GL, 800, 480);
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            renderer.onDrawFrame(GL);
        }
    }

    /** Runs frames until the intro has finished and the menu takes taps. */
    public Device toMenu() {
        for (int i = 0; i < 2000 && !(Boolean) get(renderer, "readyToPlay"); i++) {
            frames(1);
        }
        return this;
    }

    public void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        activity.onTouchEvent(event);
        event.recycle();
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    public int screen() {
        return (Integer) get(renderer, "screen");
    }

    public GameWorld world() {
        return (GameWorld) get(renderer, "game");
    }

    public static Object get(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setStatic(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
