/*
 * A movable sprite, always subtype 3, that pays out once. On the first update after hit is set, it
 * lights the part, spawns a small burst at its position and adds 20 coins to the player data. The
 * rewarded flag stops later hits from paying again.
 */
package uk.norratra.rope.ninja.sprite;

import uk.norratra.rope.ninja.game.GameWorld;
import uk.norratra.rope.ninja.game2.DataHolder;

public class RewardZone extends BaseSprite {
    private boolean rewarded;

    public RewardZone(int type, float x, float y, float size, float width, float height) {
        super(type, 3, x, y, size, true);
        this.parts = new SpritePart[1];
        this.parts[0] = new SpritePart(7, x, y, width, height, 0);
    }

    @Override
    public void update(GameWorld worldManager) {
        super.update(worldManager);
        if (!this.rewarded && this.hit) {
            this.parts[0].state = 1;
            worldManager.spawnSmallBurst(this.x, this.y, 6);
            DataHolder.getInstance().getPlayerData().addCoins(20);
            this.rewarded = true;
        }
    }

    @Override
    public float getHeight() {
        return this.y - 40.0f;
    }
}
