/*
 * Models a rope that the player fires and that hooks onto a shot body. queueAttach stores the
 * tapped point, and at the end of the next update attachToNearest picks the usable body closest to
 * the player's tail point or, if there is none, fixes an aim offset from the player. Each update
 * then lengthens the rope by 40 toward that anchor, hooks the first body whose size circle
 * contains the tip, and informs the Ninja through attachToRope. Past 500 without a hook the shot
 * is dropped. Release requests, and bodies that become disabled or start counting down, detach it
 * during update.
 */
package uk.norratra.rope.ninja.game;

import uk.norratra.rope.ninja.sprite.BaseSprite;

public class Rope2 {
    
    private float hookRadius;
    
    private float extendSpeed;
    private float maxLength;
    
    private float tipX;
    private float tipY;
    private float midX;
    private float midY;
    private float playerX;
    private float playerY;
    private float anchorX;
    private float anchorY;
    private float angle;
    private float length;
    private float minHookDistance;
    /**
     * Aim point relative to the player, used when no candidate exists, so the unhooked rope moves
     * with the player.
     */
    private float offsetX;
    private float offsetY;
    private boolean active;
    private BaseSprite attachedBody;
    /**
     * Body chosen by attachToNearest that the rope grows toward before it hooks.
     */
    private BaseSprite candidateBody;
    private boolean attachPending;
    private float targetX;
    private float targetY;
    private boolean releasePending;
    {
        this.hookRadius = 15f;
        this.extendSpeed = 40f;
        this.maxLength = 500f;
    }
    
    public void update(Ninja player, GameWorld world) {
        
        if(active && attachedBody == null) {
            length += extendSpeed;
        }
        
        this.playerX = player.getPosX();
        this.playerY = player.getPosY();

        if(attachedBody != null) {
            anchorX = attachedBody.getX();
            anchorY = attachedBody.getY();
            // While hooked, length tracks the distance to the body, so the tip sits on the body.
            length = (float)Math.hypot(playerX - attachedBody.getX(), playerY - attachedBody.getY());
        }
        else if(candidateBody != null) {
            anchorX = candidateBody.getX();
            anchorY = candidateBody.getY();
        }
        else {
            anchorX = offsetX + player.getPosX();
            anchorY = offsetY + player.getPosY();
        }

        // Direction from the player to the anchor in degrees, with 0 along +x; e.g. an anchor
        // straight along +x gives atan2(dx, 0) = 90, minus 90, which is 0.
        angle = (float)Math.toDegrees(Math.atan2((anchorX - playerX), (playerY - anchorY))) - 90f;
        tipX = (float)(playerX + (length * Math.cos((angle * Math.PI) / 180)));
        tipY = (float)(playerY + (length * Math.sin((angle * Math.PI) / 180)));
        midX = (playerX + tipX) / 2f;
        midY = (playerY + tipY) / 2f;
        
        if(active && attachedBody == null && length >= minHookDistance) {
            for(BaseSprite b : world.getShots()) {
                // Only the first body within half its getSize() of the tip counts. A disabled or
                // counting-down body cancels the shot instead of hooking.
                if(Math.hypot(tipX - b.getX(), tipY - b.getY()) < (b.getSize() / 2f)) {
                    if(b.isEnabled() && !b.isCountingDown()) {
                        this.length = (float)Math.hypot(playerX - b.getX(), playerY - b.getY());
                        anchorX = b.getX();
                        anchorY = b.getY();
                        b.onCollide(player);
                        attachedBody = b;
                        candidateBody = null;
                        player.attachToRope();
                    }
                    else {
                        active = false;
                        length = 0f;
                    }
                    break;
                }
            }
        }
        
        // Release only happens here, so requestRelease takes effect on the next update.
        if(attachedBody != null) {
            if(releasePending || !attachedBody.isEnabled() || attachedBody.isCountingDown()) {
                detach();
                releasePending = false;
            }
        }
        else if(length > maxLength && attachedBody == null) {
            active = false;
            length = 0f;
        }
        
        // The pending attach runs last, so a new shot starts at length 0 and first grows on the
        // following update.
        if(attachPending) {
            attachToNearest(world);
            attachPending = false;
        }
    }

    public void queueAttach(float x, float y) {
        if(!active) {
            targetX = x;
            targetY = y;
            attachPending = true;
        }
    }

    /**
     * Candidates must be active and not counting down; the first of equally close bodies wins. The
     * shot restarts at length 0 whether or not a body was found.
     */
    public void attachToNearest(GameWorld world) {
        candidateBody = null;
        Ninja n = world.getPlayer();
        float x = n.getTailX();
        float y = n.getTailY();
        float nearest = -1f;
        for(BaseSprite s : world.getShots()) {
            float distance = (float)Math.hypot(x - s.getX(), y - s.getY());
            if(s.isActive() && !s.isCountingDown()) {
                if(nearest < 0 || distance < nearest) {
                    candidateBody = s;
                    nearest = distance;
                }
            }
        }
        if(candidateBody == null) {
            offsetX = targetX - world.getPlayer().getPosX();
            offsetY = targetY - world.getPlayer().getPosY();
        }
        this.active = true;
        this.length = 0f;
    }

    public void requestRelease() {
        releasePending = true;
    }

    /**
     * resetHit lets the body clear the hit that onCollide registered when the rope hooked.
     */
    private void detach() {
        this.active = false;
        attachedBody.resetHit();
        attachedBody = null;
        length = 0f;
    }

    // <editor-fold defaultstate="collapsed" desc="Accessors">
    public boolean isActive() {
        return this.active;
    }

    public float getMidX() {
        return midX;
    }

    public float getMidY() {
        return midY;
    }

    public float getEndX() {
        return tipX;
    }

    public float getEndY() {
        return tipY;
    }

    public float getAngle() {
        return this.angle;
    }

    public float getHookRadius() {
        return hookRadius;
    }

    public float getLength() {
        return length;
    }

    public boolean isHooked() {
        return attachedBody != null;
    }

    public BaseSprite getAttachedBody() {
        return attachedBody;
    }
    // </editor-fold>

}
