/*
 * Moves the player each update in one of three modes: a scripted thrown sequence (a drop from
 * above after launch, or a staged charge at a fixed velocity), free flight under gravity, or
 * circling a hooked body at the rope radius. Input arrives through tapAt, which asks the owned
 * Rope2 to hook or release, and through addPullForce, which feeds a tension meter that can
 * overload and then drain during a rebound. Rope2.update runs at the end of each update with the
 * new position. When it hooks a body it calls attachToRope, which turns the last flight step into
 * a swing direction. loadConfig reads speed, gravity and grip values from the selected upgrade.
 */
package uk.norratra.rope.ninja.game;

import java.util.ArrayList;
import uk.norratra.rope.ninja.game2.BodyTuning;
import uk.norratra.rope.ninja.game2.DataHolder;
import uk.norratra.rope.ninja.game2.PlayerData;
import uk.norratra.rope.ninja.sprite.BaseSprite;

public class Ninja {

    private int ballIndex;

    private boolean falling;
    /**
     * Runs from 0 to 1; reaching 1 sets overloaded.
     */
    private float tension;
    /**
     * Value that tension eases toward; raised by addPullForce and leaking away while hooked.
     */
    private float pullForce;
    /**
     * Multiplier on addPullForce intensity, set in loadConfig.
     */
    private float swayFactor;

    /**
     * Set when tension reaches 1; it blocks pull input until a queued rebound clears it.
     */
    private boolean overloaded;
    private boolean rebounding;
    private boolean reboundQueued;
    /**
     * Scales how fast tension drains during a rebound.
     */
    private float releaseRate;

    /**
     * Tangential swing speed; it is turned into degrees per tick using the current radius.
     */
    private float speed;
    /**
     * Cap applied only when a rope hooks, in attachToRope.
     */
    private float speedLimit;
    private float acceleration;

    private Rope2 rope;
    /**
     * Angle in degrees from the hooked body to the ninja, kept in [-180, 180].
     */
    private float heading;
    private float radius;
    /**
     * Degrees added to heading each swing tick; its sign is the swing direction that getDirection
     * reports.
     */
    private float angularSpeed;
    private float size;
    private ArrayList<Object> items;

    private float posX;
    private float posY;
    private float dx;
    private float dy;
    /**
     * Extra step along y added on top of dy in flight; gravity grows it each tick.
     */
    private float swingVelocity;
    private float pitch;
    /**
     * Direction pointing back from the latest free-flight step to the previous position.
     */
    private float targetAngle;
    /**
     * Length of the latest free-flight step.
     */
    private float distance;
    private boolean thrown;
    private boolean launching;
    private boolean charging;
    private int stage;
    private float xLimit;
    private int countdown;

    /**
     * loadConfig runs first, so speedLimit and acceleration are set; the starting speed is capped
     * at 18, not at speedLimit.
     */
    public Ninja(float posX, float posY, float speed, boolean falling, boolean launch) {

        loadConfig();

        this.rope = new Rope2();
        this.items = new ArrayList<>();

        this.posX = posX;
        this.posY = posY;
        this.size = 150f;
        this.speed = speed > 18f ? 18f : speed;

        thrown = launch;
        this.falling = falling;
    }

    public void update(GameWorld world) {

        // Tension is updated before movement, so a rebound queued by tapAt begins on the next
        // update.
        updateTension();

        // A thrown ninja follows the scripted sequence; with neither launching nor charging set,
        // it does not move.
        if(thrown) {
            if(launching) {

                float newX = posX + dx;
                float newY = posY + dy;

                // The drop from launch's -500 continues until y 1120, where the ninja is pinned
                // and launching ends.
                if(posY < 1120f) {

                    swingVelocity += acceleration * world.getScale();
                    if(swingVelocity > world.getMaxFallSpeed()) {
                        swingVelocity = world.getMaxFallSpeed();
                    }
                    newY += swingVelocity;
                }
                else {
                    newY = 1120f;
                    swingVelocity = 0;
                    launching = false;
                }

                posX = newX;
                posY = newY;
            }
            else if(charging) {

                float newX = posX + dx;
                float newY = posY + dy;

                // Charging adds the full world scale as gravity, four times the falling branch's
                // rate.
                swingVelocity += world.getWorldScale();
                if(swingVelocity > world.getMaxFallSpeed()) {
                    swingVelocity = world.getMaxFallSpeed();
                }
                newY += swingVelocity;

                // Stages other than 3 face the direction of travel
                if(stage != 3) {
                    // targetAngle points back along the step, so subtracting 180 gives the travel
                    // direction; pitch is kept at or below 0, so it stays 0 whenever the step
                    // heads toward positive y.
                    targetAngle = angleBetween(posX, posY, newX, newY);
                    pitch = normalizeAngle(targetAngle - 180);
                    if(pitch > 0) {
                        pitch = 0;
                    }
                }

                posX = newX;
                posY = newY;

                // Stage 3 ends once the countdown has run down to 60.
                if(stage == 3) {
                    // From setStage's 175, this stage lasts 115 ticks before switching to falling.
                    if(countdown > 60) {
                        countdown--;
                    }
                    else {
                        dx = 0;
                        dy = 0;
                        speed = 12f;
                        thrown = false;
                        falling = true;
                    }
                }
                // Other stages end once the ninja passes the x limit
                else if(posX > xLimit) {
                    // The ninja is pinned at the limit and given a swingVelocity of 2.5, so the
                    // fall that follows moves at once.
                    posX = xLimit;
                    dx = 0;
                    dy = 0;
                    speed = 18f;
                    swingVelocity = 2.5f;
                    thrown = false;
                    falling = true;
                }
            }
        }
        else if(!rope.isHooked()) {

            float newX = posX + dx;
            float newY = posY + dy;

            if(falling) {
                // Falling gravity is a quarter of the world scale per tick, capped at 7.5.
                swingVelocity += world.getWorldScale() * 0.25f;
                if(swingVelocity > 7.5f) {
                    swingVelocity = 7.5f;
                }
            }
            else if(rebounding) {
                // While the net step along y is still negative, full world-scale gravity applies;
                // after that only 0.175 of it. dx eases 1.25% of the way to 32 per tick, e.g. from
                // 0 it becomes 0.4.
                if(swingVelocity + dy < 0) {
                    swingVelocity += world.getWorldScale();
                }
                else {
                    swingVelocity += world.getWorldScale() * 0.175f;
                }
                dx += (32f - dx) * 0.0125f;
            }
            else {
                swingVelocity += acceleration * world.getScale();
                if(swingVelocity > world.getMaxFallSpeed()) {
                    swingVelocity = world.getMaxFallSpeed();
                }
            }

            newY += swingVelocity;

            // targetAngle and distance record this step for getTailX/getTailY and for
            // attachToRope's choice of direction; adjustPitch uses the angularSpeed left from the
            // last swing, which flight does not change.
            targetAngle = angleBetween(posX, posY, newX, newY);
            distance = (float)Math.hypot(posX - newX, posY - newY);
            adjustPitch();

            posX = newX;
            posY = newY;
        }
        else {

            // Radius moves 2% of the gap toward 350 per tick, e.g. 200 becomes 203; a radius above
            // 350 is left alone.
            if(radius < 350f) {
                radius += (350f - radius) * 0.02f;
                if(radius > 350f) {
                    radius = 350f;
                }
            }

            updateAngularSpeed();

            heading = normalizeAngle(heading + angularSpeed);

            // The ninja is placed on the circle around the body's current position, so a moving
            // body carries it along; dx and dy keep the per-tick displacement for the flight that
            // follows a release.
            float newX = (float)(rope.getAttachedBody().getX() + (radius * Math.cos((heading * Math.PI) / 180)));
            float newY = (float)(rope.getAttachedBody().getY() + (radius * Math.sin((heading * Math.PI) / 180)));

            dx = newX - posX;
            dy = newY - posY;

            posX = newX;
            posY = newY;
        }

        // The rope runs last so it sees this tick's position; a hook made here calls attachToRope.
        this.rope.update(this, world);
    }

    /**
     * update only acts on this if thrown is already true, which only the constructor's launch flag
     * sets.
     */
    public void launch() {
        pitch = 90f;
        posY = -500f;
        launching = true;
    }

    /**
     * Ignored while overloaded, rebounding or thrown; e.g. intensity 0.5 with swayFactor 0.6 adds
     * 0.3.
     */
    public void addPullForce(float intensity) {
        if(!overloaded && !rebounding && !thrown) {
            pullForce += intensity * swayFactor;
        }
    }

    /**
     * Does nothing while thrown. When unhooked it queues an attach, which Rope2 ignores if a shot
     * is already out; when hooked it requests a release, and if overloaded it also queues the
     * rebound that updateTension starts.
     */
    public void tapAt(float x, float y) {
        if(!thrown) {
            if(!rope.isHooked()) {
                rope.queueAttach(x, y);
            }
            else {
                rope.requestRelease();
                if(overloaded) {
                    reboundQueued = true;
                }
            }
        }
    }

    /**
     * Returns the direction in degrees from the second point to the first, with 0 along +x and 90
     * along +y; e.g. (10,0) from (0,0) gives 0.
     */
    private float angleBetween(float x1, float y1, float x2, float y2) {
        float angle = (float)(Math.toDegrees(Math.atan2(x1 - x2, y2 - y1)) - 90);
        return normalizeAngle(angle);
    }

    /**
     * Stages 0 to 2 move at -45° with growing steps and x limits of 17500, 43750 and 87500; e.g.
     * stage 0 gives dx of about 62.2 and dy of about -62.2. Stage 3 moves 40 per tick toward
     * negative y and has a 175 countdown. Any other stage leaves dx and dy at 0 and keeps the old
     * xLimit.
     */
    public void setStage(int stage) {

        this.stage = stage;

        float hypot = 0f;
        float angle = 0f;

        switch(stage) {

        case 0:
            hypot = 88f;
            xLimit = 700f * 25f;
            angle = -45f;
            break;

        case 1:
            hypot = 135.5f;
            xLimit = 1750f * 25f;
            angle = -45f;
            break;

        case 2:
            hypot = 186f;
            xLimit = 3500f * 25f;
            angle = -45f;
            break;

        case 3:
            hypot = 40f;
            countdown = 175;
            angle = -90f;
            break;
        }

        dx = (float)(posX + (hypot * Math.cos((angle * Math.PI) / 180))) - posX;
        dy = (float)(posY + (hypot * Math.sin((angle * Math.PI) / 180))) - posY;
    }

    /**
     * Charging moves by the dx and dy from setStage; stage 3 keeps the current speed, while the
     * others jump to 22.
     */
    public void beginCharge() {
        charging = true;
        pitch = 0;
        if(stage != 3) {
            speed = 22f;
        }
    }

    /**
     * Wraps by whole turns into [-180, 180]: 370 becomes 10 and -190 becomes 170; both ends are
     * kept as given.
     */
    private float normalizeAngle(float angle) {
        for(; angle < -180; angle += 360f) ;
        for(; angle > 180; angle -= 360f) ;
        return angle;
    }

    /**
     * Called by Rope2 when it hooks; by then the rope length equals the distance to the body, and
     * that becomes the radius.
     */
    public void attachToRope() {
        falling = false;

        // Each hook adds 1 to speed, up to speedLimit.
        speed += 1f;
        if(speed > speedLimit) {
            speed = speedLimit;
        }

        BaseSprite attached = getRope().getAttachedBody();

        heading = angleBetween(posX, posY, attached.getX(), attached.getY());
        radius = rope.getLength();

        // Sets the degrees per tick so each tick covers an arc of 1.25 × speed; e.g. speed 18 at
        // radius 350 gives about 3.68.
        float degreesPerTick = (float)((speed * 450f) / (radius * Math.PI * 2d));

        // When the two angles are less than 180 apart, a targetAngle below heading gives positive
        // rotation; otherwise the ±180 seam lies between them and the comparison is flipped, e.g.
        // heading 170 with targetAngle -170 gives negative rotation.
        if(Math.abs(targetAngle - heading) < 180f) {
            if (targetAngle < heading) {
                angularSpeed = degreesPerTick;
            } else {
                angularSpeed = degreesPerTick * -1f;
            }
        }
        else {
            if (targetAngle < heading) {
                angularSpeed = degreesPerTick * -1f;
            } else {
                angularSpeed = degreesPerTick;
            }
        }

        // Flight gravity is cleared so it does not carry into the flight after the next release.
        swingVelocity = 0f;
    }

    /**
     * Point along targetAngle + 180, the direction of the last free-flight step, that reaches
     * farther for longer steps (5 × distance + 200 in x, 3 × distance + 120 in y);
     * Rope2.attachToNearest measures candidates from it.
     */
    public float getTailX() {
        return (float)(posX + ((distance * 5f) + 200f) * Math.cos(((targetAngle + 180f) * Math.PI) / 180));
    }

    public float getTailY() {
        return (float)(posY + ((distance * 3f) + 120f) * Math.sin(((targetAngle + 180f) * Math.PI) / 180));
    }

    /**
     * Level 0 gives speedLimit 20.35, acceleration 0.464, releaseRate 1.4 and swayFactor 0.6; each
     * super level moves 0.2 from releaseRate to swayFactor.
     */
    public void loadConfig() {
        PlayerData data = DataHolder.getInstance().getPlayerData();
        this.ballIndex = data.getSelectedIndex();
        BodyTuning body = data.getCurrentUpgrade();
        this.speedLimit = 22f * (0.925f + (body.getSpeedLevel() * 0.0375f));
        this.acceleration = (1.16f - (body.getJumpLevel() * 0.08f)) * 0.4f;
        float gripBonus = body.getSuperLevel() * 0.2f;
        releaseRate = 1.4f - gripBonus;
        swayFactor = gripBonus + 0.6f;
    }

    // <editor-fold defaultstate="collapsed" desc="Accessors">
    public int getBallIndex() {
        return this.ballIndex;
    }

    public boolean isFalling() {
        return falling;
    }

    public float getTension() {
        return this.tension;
    }

    public float getSize() {
        return this.size;
    }

    public float getSpeed() {
        return this.speed;
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    public boolean isThrown() {
        return thrown;
    }

    public Rope2 getRope() {
        return this.rope;
    }

    public float getPitch() {
        return this.pitch;
    }

    public boolean isRopeAttached() {
        return rope.isHooked();
    }

    /**
     * In free flight a grab needs swingVelocity + dy > 0, a net step toward positive y. A falling
     * ninja can grab only while y is between -500 and 500. Every other case returns false.
     */
    public boolean canGrabRope() {

        if(!thrown && !falling && !rope.isHooked()) {
            if(swingVelocity > (dy * -1)) {
                return true;
            }
        }
        else if(falling && posY > -500 && posY < 500) {
            return true;
        }
        return false;
    }

    public boolean isBusy() {
        return rebounding || overloaded || launching || (thrown && charging);
    }

    /**
     * Point 100 units along the swing tangent, at heading + 90 when angularSpeed is at least 0 and
     * heading - 90 otherwise; getFacingAngle returns the same tangent angle.
     */
    public float getLookAheadX() {
        if(getDirection() == -1) {
            return (float)(posX + (100f * Math.cos(((heading - 90f) * Math.PI) / 180)));
        }
        return (float)(posX + (100f * Math.cos(((heading + 90f) * Math.PI) / 180)));
    }

    public float getLookAheadY() {
        if(getDirection() == -1) {
            return (float)(posY + (100f * Math.sin(((heading - 90f) * Math.PI) / 180)));
        }
        return (float)(posY + (100f * Math.sin(((heading + 90f) * Math.PI) / 180)));
    }

    public float getFacingAngle() {
        if(getDirection() == -1) {
            return normalizeAngle(heading - 90f);
        }
        return normalizeAngle(heading + 90f);
    }
    // </editor-fold>

    private void adjustPitch() {
        float adjust;
        if(rebounding) {
            adjust = Math.abs(angularSpeed * 3f);
        }
        else {
            adjust = Math.abs(angularSpeed * 2.5f);
        }

        if(adjust > 12.5f) {
            adjust = 12.5f;
        }
        pitch = normalizeAngle(pitch + adjust);
    }

    /**
     * Speed decays by 0.0025 per tick while above 12. The sign comes from the current direction,
     * so a swing never reverses here.
     */
    private void updateAngularSpeed() {
        if(speed > 12f) {
            speed -= 0.0025f;
        }

        float degreesPerTick = (float)((speed * 450f) / (radius * Math.PI * 2d));

        if(getDirection() == 1) {
            angularSpeed = degreesPerTick;
        }
        else {
            angularSpeed = degreesPerTick * -1f;
        }
    }

    /**
     * Tension moves 1% of the way to pullForce each tick, so it reaches 1 only once pullForce is
     * about 1 or more. An overload then freezes tension until tapAt queues a rebound, which drains
     * releaseRate × 0.004 per tick (0.0056 at level 0, about 179 ticks from 1) and ends at 0.
     */
    private void updateTension() {
        if(!overloaded) {
            if(!rebounding) {
                tension += (pullForce - tension) * 0.01f;
                if(tension >= 1) {
                    tension = 1;
                    pullForce = 0;
                    overloaded = true;
                }
                if(rope.isHooked()) {
                    pullForce -= 0.001f;
                    if(pullForce < 0) {
                        pullForce = 0;
                    }
                }
            }
            else {
                tension -= releaseRate * 0.004f;
                if(tension <= 0) {
                    tension = 0f;
                    rebounding = false;
                }
            }
        }
        else {
            if(reboundQueued) {
                rebounding = true;
                reboundQueued = false;
                overloaded = false;
            }
        }
    }

    /**
     * A zero angularSpeed counts as direction 1.
     */
    public int getDirection() {
        if(angularSpeed >= 0) {
            return 1;
        } else {
            return -1;
        }
    }
}
