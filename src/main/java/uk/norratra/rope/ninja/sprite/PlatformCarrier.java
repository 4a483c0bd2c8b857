/*
 * A movable sprite that, on every update while the player's rope is attached to this very
 * instance, adds a 0.015 pull force to the player.
 */
package uk.norratra.rope.ninja.sprite;

import uk.norratra.rope.ninja.game.GameWorld;

public class PlatformCarrier extends BaseSprite {
    public PlatformCarrier(int type, int subtype, float x, float y, float size) {
        super(type, subtype, x, y, size, true);
    }

    @Override
    public void update(GameWorld worldManager) {
        super.update(worldManager);
        if (worldManager.getPlayer().getRope().getAttachedBody() == this) {
            worldManager.getPlayer().addPullForce(0.015f);
        }
    }
}
