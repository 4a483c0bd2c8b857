/*
 * Frame counter for animations: every period calls to advance move on to the next of count frames,
 * wrapping to frame 0 when looping and holding the last frame otherwise.
 */
package uk.norratra.rope.ninja.game2;

public class LoopCounter {

    private int count;
    private int tick;
    private int period;
    private int frame;
    private boolean loop;

    public LoopCounter(int period, int count, boolean loop) {
        this.period = period;
        this.count = count;
        this.loop = loop;
        tick = 0;
        frame = 0;
    }

    /**
     * A count of zero or less leaves the counter idle.
     */
    public void advance() {
        if (count > 0) {
            tick++;
            if (tick >= period) {
                frame++;
                tick = 0;
                if (frame >= count) {
                    if (loop) {
                        frame = 0;
                    } else {
                        frame = count - 1;
                    }
                }
            }
        }
    }

    public int getFrame() {
        return frame;
    }

    public void reset() {
        frame = 0;
        tick = 0;
    }

    /**
     * Example with period 4 and count 3: true after 11 advances (frame 2, tick 3).
     */
    public boolean isFinished() {
        return frame == count - 1 && tick == period - 1;
    }
}
