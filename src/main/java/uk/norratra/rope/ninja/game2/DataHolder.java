package uk.norratra.rope.ninja.game2;

/**
 * Singleton that holds the game's one PlayerData. RopeNinjaMain loads it from and saves it to
 * disk; every other part reads it here.
 */
public class DataHolder {

    private static DataHolder instance = null;

    private PlayerData playerData;

    private DataHolder() {
        playerData = new PlayerData();
    }

    public static DataHolder getInstance() {
        if (instance == null) {
            instance = new DataHolder();
        }
        return instance;
    }

    public PlayerData getPlayerData() {
        return playerData;
    }
}
