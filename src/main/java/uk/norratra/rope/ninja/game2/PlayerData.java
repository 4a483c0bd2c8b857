/*
 * Holds a player's saved progress and settings, including coins, balls, boost counters, top
 * scores, ad preferences and a timed expiry. It is saved through Externalizable, writing and
 * reading its fields in one fixed order. Some fields are not stored, such as lastScore,
 * newHighScore and the upgrade table, so they are rebuilt or recomputed each session. recordScore
 * updates the play count, the ascending top-score list and the high-score flag that
 * canAskForReview reads.
 */
package uk.norratra.rope.ninja.game2;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Calendar;

public class PlayerData implements Externalizable {

    private int selectedIndex;
    private int coins;
    private boolean musicEnabled = true;
    /**
     * Per-boost counters rather than flags: activateBoost and deactivateBoost add and subtract
     * one, and a boost is active while its count is above zero.
     */
    private int[] activeBoosts;
    /**
     * recordScore keeps these in ascending order, so the last slot holds the highest score.
     */
    private int[] topScores;
    private boolean newHighScore;
    private boolean[] ownedBalls;
    /**
     * Fixed table from initUpgrades, indexed by selectedIndex.
     */
    private BodyTuning[] upgrades;
    private boolean bought;
    private Calendar expiryTime;
    private boolean adsRemoved;
    private boolean notificationsEnabled;
    private boolean personalizedAds;
    private int lastScore;
    private boolean consentRequired;
    private boolean chosenAdPreferences;
    private int playCount;
    private boolean reviewed;

    /**
     * Defaults: 3 boost slots, 3 score slots, 8 ball slots with the first owned, and an
     * expiry 3 hours from now.
     */
    public PlayerData() {
        activeBoosts = new int[3];
        topScores = new int[3];
        ownedBalls = new boolean[8];
        ownedBalls[0] = true;
        initUpgrades();
        if (expiryTime == null) {
            resetExpiry();
        }
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Externalizable runs the public no-arg constructor first, so upgrades, consentRequired,
        // lastScore and newHighScore keep their constructor values after a read.
        selectedIndex = in.readInt();
        coins = in.readInt();
        musicEnabled = in.readBoolean();
        bought = in.readBoolean();

        // These replace the constructor's arrays outright, taking whatever length was saved.
        activeBoosts = (int[]) in.readObject();
        topScores = (int[]) in.readObject();
        // Copies into the 8-slot array the constructor made. A shorter saved array leaves the
        // later slots at their defaults, and a longer one throws ArrayIndexOutOfBoundsException.
        boolean[] inOwnedBalls = (boolean[]) in.readObject();
        for (int i = 0; i < inOwnedBalls.length; i++) {
            ownedBalls[i] = inOwnedBalls[i];
        }

        adsRemoved = in.readBoolean();
        notificationsEnabled = in.readBoolean();

        // The saved Calendar replaces the fresh 3-hour deadline, so a countdown continues across
        // restarts.
        expiryTime = (Calendar) in.readObject();

        chosenAdPreferences = in.readBoolean();
        personalizedAds = in.readBoolean();
        playCount = in.readInt();
        reviewed = in.readBoolean();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // This order must match readExternal exactly, so a new field must go in at the same place
        // in both methods.
        out.writeInt(selectedIndex);
        out.writeInt(coins);
        out.writeBoolean(musicEnabled);
        out.writeBoolean(bought);
        out.writeObject(activeBoosts);
        out.writeObject(topScores);
        out.writeObject(ownedBalls);

        out.writeBoolean(adsRemoved);
        out.writeBoolean(notificationsEnabled);

        out.writeObject(expiryTime);

        out.writeBoolean(chosenAdPreferences);
        out.writeBoolean(personalizedAds);
        out.writeInt(playCount);
        out.writeBoolean(reviewed);
    }

    /**
     * Sets the deadline to the current time plus 3 hours on the default Calendar.
     */
    public void resetExpiry() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, 3);
        expiryTime = calendar;
    }

    /**
     * Whole hours left, truncated and never below 0; for example, 7530 s left gives 2.
     */
    public int getHoursRemaining() {
        Calendar currentTime = Calendar.getInstance();
        long secondsDiff = (expiryTime.getTimeInMillis() - currentTime.getTimeInMillis()) / 1000;
        int hours = (int) (secondsDiff / 3600);
        if (hours < 0) {
            hours = 0;
        }
        return hours;
    }

    /**
     * Minutes past the whole hours: 7530 s gives 125 - 2*60 = 5. Once expired, hours are 0 and the
     * negative minute count is clamped to 0.
     */
    public int getMinutesRemaining() {
        Calendar currentTime = Calendar.getInstance();
        long secondsDiff = (expiryTime.getTimeInMillis() - currentTime.getTimeInMillis()) / 1000;
        int minutes = (int) (secondsDiff / 60) - getHoursRemaining() * 60;
        if (minutes < 0) {
            minutes = 0;
        }
        return minutes;
    }

    /**
     * Seconds left after the hours and minutes: 7530 - 7200 - 300 = 30.
     */
    public int getSecondsRemaining() {
        Calendar currentTime = Calendar.getInstance();
        long secondsDiff = (expiryTime.getTimeInMillis() - currentTime.getTimeInMillis()) / 1000;
        secondsDiff -= getHoursRemaining() * 3600;
        secondsDiff -= getMinutesRemaining() * 60;
        if (secondsDiff < 0) {
            secondsDiff = 0;
        }
        return (int) secondsDiff;
    }

    /**
     * Expired at or after the deadline, and from then on all three remaining-time methods return
     * 0.
     */
    public boolean isExpired() {
        Calendar currentTime = Calendar.getInstance();
        return expiryTime.compareTo(currentTime) <= 0;
    }

    /**
     * The index must lie within the 3 slots. Counts are not clamped, so deactivating below zero
     * leaves a negative count that isBoostActive treats as inactive.
     */
    public void activateBoost(int boostIndex) {
        activeBoosts[boostIndex]++;
    }

    public void deactivateBoost(int boostIndex) {
        activeBoosts[boostIndex]--;
    }

    public boolean hasAnyBoost() {
        for (int i : activeBoosts) {
            if (i > 0) {
                return true;
            }
        }
        return false;
    }

    public boolean isBoostActive(int boostIndex) {
        return activeBoosts[boostIndex] > 0;
    }

    public void recordScore(int score) {
        lastScore = score;
        // Each finished run counts as one play.
        playCount++;

        // Determine whether this score belongs among the top scores
        boolean topScore = false;
        // The last deciding slot wins, because a tie clears the flag. With [10,20,30], 25 is
        // accepted; 20 is rejected because the tie at index 1 clears the flag and 30 does not set
        // it again.
        for (int i = 0; i < topScores.length; i++) {
            if (score > topScores[i]) {
                topScore = true;
            } else if (score == topScores[i]) {
                topScore = false;
            }
        }

        if (topScore) {
            newHighScore = true;
            int shuffleIndex = 0;
            // Moves every lower entry down one slot, dropping the smallest, and puts score above
            // them. [10,20,30] with 25 becomes [20,25,30]; with 40 it becomes [20,30,40].
            for (int i = 1; i < topScores.length; i++) {
                if (score > topScores[i]) {
                    topScores[i - 1] = topScores[i];
                    shuffleIndex++;
                }
            }
            topScores[shuffleIndex] = score;
        } else {
            // Cleared on every run that does not qualify, so the flag reflects only the latest
            // run.
            newHighScore = false;
        }
    }

    /**
     * Eight entries, one per ball slot in ownedBalls.
     */
    private void initUpgrades() {
        upgrades = new BodyTuning[8];
        upgrades[0] = new BodyTuning(0, 2, 2, 2, 0);
        upgrades[1] = new BodyTuning(1, 3, 2, 1, 500);
        upgrades[2] = new BodyTuning(2, 2, 3, 1, 500);
        upgrades[3] = new BodyTuning(3, 3, 1, 2, 500);
        upgrades[4] = new BodyTuning(4, 1, 2, 3, 500);
        upgrades[5] = new BodyTuning(5, 2, 1, 3, 500);
        upgrades[6] = new BodyTuning(6, 1, 3, 2, 500);
        upgrades[7] = new BodyTuning(7, 2, 2, 2, 5000);
    }

    /**
     * selectedIndex is not range-checked, so a value outside 0 to 7 throws here.
     */
    public BodyTuning getCurrentUpgrade() {
        return upgrades[selectedIndex];
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public boolean[] getOwnedBalls() {
        return ownedBalls;
    }

    public void addCoins(int amount) {
        coins += amount;
    }

    /**
     * Does not check the balance, so the caller must make sure coins cover the amount or the total
     * goes negative.
     */
    public void spendCoins(int amount) {
        coins -= amount;
    }

    public int getCoins() {
        return coins;
    }

    /**
     * Has the same effect as addCoins.
     */
    public void addBonusCoins(int amount) {
        coins += amount;
    }

    public int[] getTopScores() {
        return topScores;
    }

    /**
     * Returns the largest entry, or 0 when every entry is zero or negative; this equals
     * getTopScore while the array stays ascending.
     */
    public int getBestScore() {
        int bestScore = 0;
        for (int i = 0; i < topScores.length; i++) {
            if (topScores[i] > bestScore) {
                bestScore = topScores[i];
            }
        }
        return bestScore;
    }

    public int getLastScore() {
        return lastScore;
    }

    /**
     * Reads the last slot, which recordScore keeps as the highest.
     */
    public int getTopScore() {
        return topScores[topScores.length - 1];
    }

    public boolean isNewHighScore() {
        return newHighScore;
    }

    public int[] getActiveBoosts() {
        return activeBoosts;
    }

    public BodyTuning[] getUpgrades() {
        return upgrades;
    }

    public boolean isMusicEnabled() {
        return musicEnabled;
    }

    public void setMusicEnabled(boolean musicEnabled) {
        this.musicEnabled = musicEnabled;
    }

    public boolean isBought() {
        return bought;
    }

    public void setBought(boolean bought) {
        this.bought = bought;
    }

    public boolean isAdsRemoved() {
        return adsRemoved;
    }

    public void setAdsRemoved(boolean adsRemoved) {
        this.adsRemoved = adsRemoved;
    }

    public boolean isNotificationsEnabled() {
        return notificationsEnabled;
    }

    public void setNotificationsEnabled(boolean notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }

    public boolean isPersonalizedAds() {
        return personalizedAds;
    }

    public void setPersonalizedAds(boolean personalizedAds) {
        this.personalizedAds = personalizedAds;
    }

    public void setConsentRequired(boolean consentRequired) {
        this.consentRequired = consentRequired;
    }

    public boolean hasChosenAdPreferences() {
        return chosenAdPreferences;
    }

    public void setChosenAdPreferences(boolean chosenAdPreferences) {
        this.chosenAdPreferences = chosenAdPreferences;
    }

    public int getPlayCount() {
        return playCount;
    }

    public boolean hasReviewed() {
        return reviewed;
    }

    public void setReviewed(boolean reviewed) {
        this.reviewed = reviewed;
    }

    /**
     * A review is asked for only after a run that set a new top score.
     */
    public boolean canAskForReview() {
        return newHighScore;
    }
}
