package uk.norratra.rope.ninja.game2;

/**
 * One ball's tuning. Levels run 1 to 3. The jump level is the ball's weight and the super level
 * its grip; the cost is in coins.
 */
public class BodyTuning {

    protected int index;
    protected int speedLevel;
    protected int jumpLevel;
    protected int superLevel;
    protected int cost;

    public BodyTuning(int index, int speedLevel, int jumpLevel, int superLevel, int cost) {
        this.index = index;
        this.speedLevel = speedLevel;
        this.jumpLevel = jumpLevel;
        this.superLevel = superLevel;
        this.cost = cost;
    }

    public int getSpeedLevel() {
        return speedLevel;
    }

    public int getJumpLevel() {
        return jumpLevel;
    }

    public int getSuperLevel() {
        return superLevel;
    }

    public int getCost() {
        return cost;
    }
}
