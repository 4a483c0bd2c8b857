/*
 * Plays whole runs through the renderer frame by frame and checks the game rules through the
 * world's state. It covers hooking and releasing gems and the respawn after a short fall. It also
 * covers the game over after distance 100 with its top score, and the segments, towers, clouds and
 * shot types built ahead. The record banner, coin payouts, and the chopper and ship following a
 * hooked body come last. Loops that wait for a state are capped by a frame count, so a broken rule
 * fails an assertion rather than hanging.
 */
package uk.norratra.rope.ninja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.norratra.rope.ninja.game.GameWorld;
import uk.norratra.rope.ninja.game.Ninja;
import uk.norratra.rope.ninja.game.Target;
import uk.norratra.rope.ninja.game.TargetList;
import uk.norratra.rope.ninja.sprite.BaseSprite;
import uk.norratra.rope.ninja.sprite.HorizontalSlider;
import uk.norratra.rope.ninja.sprite.PlainSprite;
import uk.norratra.rope.ninja.sprite.VerticalSlider;

@RunWith(RobolectricTestRunner.class)
public class RunTest {

    /** Play from the grey slot, then wait for the parachute. */
    private static Device launched() {
        Device device = Device.launch().toMenu();
        device.tap(400, 220);
        // Capped at 400 frames; callers assert that the ninja is falling, so hitting the cap fails
        // there.
        for (int frame = 0; frame < 400 && !device.world().getPlayer().isFalling(); frame++) {
            device.frames(1);
        }
        return device;
    }

    @Test
    public void tapsHookAGemSwingAndReleaseAndAShortFallRespawnsOnAParachute() {
        Device device = launched();
        GameWorld world = device.world();
        assertTrue(world.getPlayer().isFalling());

        // Runs.hook must report success, and the attached body is then one of the world's shots,
        // with the ninja no longer falling.
        assertTrue(Runs.hook(device, 300));
        Ninja player = world.getPlayer();
        BaseSprite gem = player.getRope().getAttachedBody();
        assertTrue(world.getShots().contains(gem));
        assertFalse(player.isFalling());
        float x = player.getPosX();
        float y = player.getPosY();
        // Five frames of swing must keep the same gem and move the ninja.
        device.frames(5);
        assertSame(gem, player.getRope().getAttachedBody());
        assertTrue(player.getPosX() != x || player.getPosY() != y);

        // A tap at (600, 200) while hooked lets go: after one frame the rope is detached and
        // inactive.
        device.tap(600, 200);
        device.frames(1);
        assertFalse(player.isRopeAttached());
        assertFalse(player.getRope().isActive());

        // Within 2000 frames, a short fall replaces the ninja object with a new falling one, and
        // the run goes on at screen 2.
        for (int frame = 0; frame < 2000 && world.getPlayer() == player; frame++) {
            device.frames(1);
        }
        assertNotSame(player, world.getPlayer());
        assertTrue(world.getPlayer().isFalling());
        assertFalse(world.isGameOver());
        assertEquals(2, device.screen());
    }

    @Test
    public void aFallAfterDistanceHundredEndsTheRunAndRecordsIt() {
        // With the green boost the run reaches at least 100 before falling, so screen 3 shows;
        // declining stores the distance as top score [2] and sets the new high score flag.
        Device device = Runs.withGreenBoost();
        Runs.launchFromGreenSlot(device);
        Runs.playUntilOver(device);

        int distance = device.world().getReachedDistance();
        assertTrue(distance >= 100);
        assertEquals(3, device.screen());
        device.tap(600, 150);
        assertEquals(4, device.screen());
        assertEquals(distance, Device.data().getTopScores()[2]);
        assertTrue(Device.data().isNewHighScore());
    }

    @Test
    public void theWorldBuildsSegmentsTowersAndCloudsAheadWithShotTypesByDifficulty() {
        Device device = Runs.withGreenBoost();
        Runs.launchFromGreenSlot(device);
        GameWorld world = device.world();
        Map<BaseSprite, Float> seen = new HashMap<>();
        Set<TargetList> towersAhead = new HashSet<>();
        // Watches up to 600 frames while the ninja is still thrown, noting each shot's start x
        // once and every tower whose first target lies ahead.
        for (int frame = 0; frame < 600 && world.getPlayer().isThrown(); frame++) {
            device.frames(1);
            float playerX = world.getPlayer().getPosX();
            for (BaseSprite shot : world.getShots()) {
                seen.putIfAbsent(shot, shot.getStartX());
            }
            for (TargetList tower : world.getTowers()) {
                if (tower.getTargets().get(0).getX() > playerX) {
                    towersAhead.add(tower);
                }
            }
        }
        float playerX = world.getPlayer().getPosX();
        // The throw ends with the ninja at x 17500, within 1.
        assertEquals(17500, playerX, 1);

        // Content must already exist beyond that point: a shot over 2000 ahead, at least two
        // towers seen ahead, and a cloud ahead.
        assertTrue(world.getShots().stream().anyMatch(shot -> shot.getX() > playerX + 2000));
        assertTrue(towersAhead.size() >= 2);
        assertTrue(world.getClouds().stream().anyMatch(cloud -> cloud.getX() > playerX));

        // Level 1 (the first segment, to 5300) has plain gems only, level 2 (from at most 5600 to
        // at least 10800) adds vertical sliders, and horizontal ones come from level 3.
        boolean vertical = false;
        boolean horizontal = false;
        for (Map.Entry<BaseSprite, Float> shot : seen.entrySet()) {
            float x = shot.getValue();
            Class<?> type = shot.getKey().getClass();
            // Shots starting from 5300 up to 5600 are not checked, since the start of level 2 can
            // fall anywhere in that range.
            if (x < 5300) {
                assertEquals(PlainSprite.class, type);
            } else if (x >= 5600 && x < 10800) {
                assertTrue(type == PlainSprite.class || type == VerticalSlider.class);
            }
            // Both slider kinds must appear somewhere among the shots seen.
            vertical |= type == VerticalSlider.class;
            horizontal |= type == HorizontalSlider.class;
        }
        assertTrue(vertical);
        assertTrue(horizontal);
    }

    @Test
    public void passingAStoredTopScoreShowsTheRecordBanner() {
        Device.reset();
        Device.data().activateBoost(0);
        // A stored score of 20 gives the new world one record marker, with the pulse idle.
        Device.data().recordScore(20);
        Device device = new Device().toMenu();
        GameWorld world = device.world();
        assertEquals(1, world.getRecordMarkers().size());
        assertFalse(world.getPulse().isActive());

        Runs.launchFromGreenSlot(device);
        // Runs until x reaches 21 * 175 = 3675, then one more frame, after which the marker is
        // gone and the pulse shows index 2.
        for (int frame = 0; frame < 400 && world.getPlayer().getPosX() < 21 * 175; frame++) {
            device.frames(1);
        }
        device.frames(1);

        assertTrue(world.getRecordMarkers().isEmpty());
        assertTrue(world.getPulse().isActive());
        assertEquals(2, world.getPulse().getIndex());
    }

    @Test
    public void coinTowerTargetsPayOneAndCoinBagsTwenty() {
        Device device = launched();
        GameWorld world = device.world();
        Ninja player = world.getPlayer();

        TargetList tower = new TargetList();
        // A target placed on the ninja pays 1 coin in the next frame, and its tower is removed.
        tower.getTargets().add(new Target(player.getPosX(), player.getPosY(), 100, 0));
        world.getTowers().add(tower);
        device.frames(1);
        assertEquals(1, Device.data().getCoins());
        assertFalse(world.getTowers().contains(tower));

        // The shot added with type 10 at the rope tail is the last in the list, and the tap hooks
        // it within 60 frames.
        world.addShot(10, player.getTailX(), player.getTailY());
        BaseSprite bag = world.getShots().get(world.getShots().size() - 1);
        device.tap(600, 200);
        for (int frame = 0; frame < 60 && player.getRope().getAttachedBody() != bag; frame++) {
            device.frames(1);
        }
        assertSame(bag, player.getRope().getAttachedBody());
        // Two frames after hooking, it pays 20 for a total of 21 and its first part goes to state
        // 1; two more frames must pay nothing again.
        device.frames(2);
        assertEquals(21, Device.data().getCoins());
        assertEquals(1, bag.getParts()[0].getState());
        device.frames(2);
        assertEquals(21, Device.data().getCoins());
    }

    @Test
    public void theChopperAndThePirateShipFollowTheHookedBody() {
        Device device = launched();
        GameWorld world = device.world();
        assertTrue(Runs.hook(device, 300));
        BaseSprite gem = world.getPlayer().getRope().getAttachedBody();

        // Both start with argument 2 at the ninja's x; after 30 frames each is anchored on the
        // hooked gem, which the ninja still holds.
        world.getRanged().start(2, world.getPlayer().getPosX());
        world.getSpecial().start(2, world.getPlayer().getPosX());
        device.frames(30);

        assertSame(gem, world.getPlayer().getRope().getAttachedBody());
        assertSame(gem, Device.get(world.getRanged(), "anchor"));
        assertSame(gem, Device.get(world.getSpecial(), "anchor"));
        // Each eases from a height of 0 toward its place beside the gem: 400 above for the
        // chopper, 400 below for the ship.
        assertTrue(Math.abs(world.getSpecial().getY() - (gem.getY() + 400)) < Math.abs(gem.getY() + 400));
        assertTrue(Math.abs(world.getRanged().getY() - (gem.getY() - 400)) < Math.abs(gem.getY() - 400));
    }
}
