/*
 * Holds the position, size, flags and countdown state that every sprite shares. Subclasses build
 * their parts or backParts arrays, override update and onCollide, and read or write these
 * protected fields directly. Each base update does two independent jobs. While moving is set, it
 * swings size between its bounds. After startCountdown, it counts updates and then clears
 * countingDown, locked and paused together. Collisions only raise hit here, and resetHit lowers it
 * again.
 */
package uk.norratra.rope.ninja.sprite;

import uk.norratra.rope.ninja.game.GameWorld;
import uk.norratra.rope.ninja.game.Ninja;

/**
 * Shared state for all sprites. An overriding update must call super.update for the size
 * oscillation and countdown to run.
 */
public abstract class BaseSprite {
    protected boolean active;
    protected float alpha;
    protected boolean anchored;
    protected SpritePart[] backParts;
    /**
     * Subclasses raise this when the sprite has finished; nothing in this class clears it.
     */
    protected boolean done;
    protected float extra;
    protected float friction;
    protected boolean hit;
    private float lowerBound;
    protected boolean moving;
    private float upperBound;
    protected float velocity;
    /**
     * The per-update size change; its sign is the current direction of the oscillation. It is
     * private, so only update flips it.
     */
    private float step;
    protected float scaleProgress;
    protected SpritePart[] parts;
    protected float startX;
    protected float x;
    protected float startY;
    protected float y;
    protected float size;
    protected float radius;
    protected int type;
    protected int subtype;
    /**
     * Counts updates since the last startCountdown.
     */
    protected int timer;
    protected boolean countingDown;
    protected boolean paused;
    protected boolean locked;

    public BaseSprite(int type, int subtype, float x, float y, float size, boolean movable) {
        this.friction = 0.05f;
        this.active = true;
        this.alpha = 1.0f;
        this.type = type;
        this.subtype = subtype;
        this.x = x;
        this.y = y;
        this.startX = x;
        this.startY = y;
        this.size = size;
        // Only movable sprites get oscillation bounds, a radius and anchoring. Otherwise step
        // stays 0 and moving changes nothing. Example: size 100 gives bounds 100 to 125, step 1
        // and radius 115.
        if (movable) {
            this.upperBound = 1.25f * size;
            this.lowerBound = size;
            this.step = 0.01f * size;
            this.radius = size * 1.15f;
            this.anchored = true;
        }
    }

    /**
     * Size is stepped before the bound test, so a sprite starting at its lower bound moves up
     * first instead of flipping at once. Countdown example: startCountdown sets timer to 0, the
     * next 301 updates raise it to 301, and the 302nd update sees it above 300 and clears the
     * three flags.
     */
    public void update(GameWorld worldManager) {
        if (this.moving) {
            this.size += this.step;
            // The step reverses at either bound, so size swings between its spawn value and 1.25
            // times that while moving.
            if (this.size >= this.upperBound || this.size <= this.lowerBound) {
                this.step *= -1.0f;
            }
        }
        if (this.countingDown) {
            if (this.timer > 300) {
                this.countingDown = false;
                this.locked = false;
                this.paused = false;
                return;
            }
            this.timer++;
        }
    }

    /**
     * Returns the spawn y, not the current y; ChasingSprite, RewardZone and VerticalSlider
     * override it.
     */
    public float getHeight() {
        return this.startY;
    }

    public void onCollide(Ninja ninja) {
        this.hit = true;
    }

    public void resetHit() {
        this.hit = false;
    }

    /**
     * Calling it again while counting restarts from zero.
     */
    public void startCountdown() {
        this.countingDown = true;
        this.timer = 0;
    }

    public boolean isCountingDown() {
        return this.countingDown;
    }

    public float getAlpha() {
        return this.alpha;
    }

    public int getType() {
        return this.type;
    }

    public int getSubtype() {
        return this.subtype;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public float getStartX() {
        return this.startX;
    }

    public float getSize() {
        return this.size;
    }

    public float getExtra() {
        return this.extra;
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * Reports the same flag as isActive.
     */
    public boolean isEnabled() {
        return this.active;
    }

    public boolean isMoving() {
        return this.moving;
    }

    public void setMoving(boolean moving) {
        this.moving = moving;
    }

    public float getRadius() {
        return this.radius;
    }

    public SpritePart[] getBackParts() {
        return this.backParts;
    }

    public SpritePart[] getParts() {
        return this.parts;
    }

    public float getScaleProgress() {
        return this.scaleProgress;
    }

    public float getFriction() {
        return this.friction;
    }

    public boolean isAnchored() {
        return this.anchored;
    }

    public boolean isDone() {
        return this.done;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return this.paused;
    }
}
