/*
 * Runs one side-scrolling rope run: it builds the obstacle "shots", backdrops, clouds, coin
 * towers, record markers, weapons, the launch cannon and the player, then advances them all on
 * each step call. A Generator made by createSegment is driven by updateSegments, and when it
 * reports done its cursor and center Y seed the next segment, whose shot types and pickup requests
 * grow harder over time. Every pass culls against cameraLeft, which only moves right as the player
 * advances. Coins, scores and bonuses are read from and written to the shared player data in
 * DataHolder. step does nothing until the constructor has finished and set active.
 */
package uk.norratra.rope.ninja.game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Random;
import uk.norratra.rope.ninja.game2.DataHolder;
import uk.norratra.rope.ninja.sprite.BaseSprite;
import uk.norratra.rope.ninja.sprite.BlinkingSprite;
import uk.norratra.rope.ninja.sprite.ChasingSprite;
import uk.norratra.rope.ninja.sprite.FallingSprite;
import uk.norratra.rope.ninja.sprite.HorizontalSlider;
import uk.norratra.rope.ninja.sprite.OrbitingSprite;
import uk.norratra.rope.ninja.sprite.PlainSprite;
import uk.norratra.rope.ninja.sprite.PlatformCarrier;
import uk.norratra.rope.ninja.sprite.Projectile;
import uk.norratra.rope.ninja.sprite.RewardZone;
import uk.norratra.rope.ninja.sprite.TimedSprite;
import uk.norratra.rope.ninja.sprite.VerticalSlider;
import uk.norratra.rope.ninja.sprite.WanderingSprite;

public class GameWorld {
	/**
	 * Three backdrops sit 1800 apart; updateBackdrops relies on both values to put a removed
	 * backdrop back past the rightmost one.
	 */
	private static final int BACKDROP_COUNT = 3, BACKDROP_SPACING = 1800;
	private static final int WALL_DISTANCE = 5000;
	/**
	 * WALL_MIN_OFFSET and WALL_OFFSET_SPREAD drive nextSegmentX; WALL_OFFSET_VARIANCE is both the
	 * per-segment spacing increase and the bound of its random extra.
	 */
	private static final int WALL_MIN_OFFSET = 500;
	private static final int WALL_OFFSET_SPREAD = 2000;
	private static final int WALL_OFFSET_VARIANCE = 50;
	/**
	 * Pickup chance in percent: it starts at 40 and rises by 5 per roll until it reaches 70.
	 */
	private static final int SPAWN_START = 40;
	private static final int SPAWN_MAX = 70;
	private static final int SPAWN_STEP = 5;
	/**
	 * Coin towers appear 4000 plus 0 to 1999 units past the previous trigger point.
	 */
	private static final int TOWER_DISTANCE_BASE = 4000;
	private static final int TOWER_DISTANCE_RANGE = 2000;

	// collection of random number generators
	private Random[] randomPool = new Random[2];
	/**
	 * Each concern draws from its own generator: shuffleRandom picks segment shot types,
	 * spacingRandom spaces segments, bonusRandom orders weapon pickups, heightRandom shapes
	 * towers, and mainRandom covers sprite parameters, particles, clouds and bonuses.
	 */
	private Random shuffleRandom = new Random();
	private Random spacingRandom = new Random();
	private Random mainRandom = new Random();
	private Random bonusRandom = new Random();
	private Random heightRandom = new Random();
	private Pulse pulse = new Pulse();
	/**
	 * Replaced by every createSegment call; updateSegments drives the current one.
	 */
	private Generator generator;

	private Ninja player;

	// remember the farthest progress
	private float furthestX;
	/**
	 * Raised by one for each shot the player passes in updateShots, and overwritten with
	 * toSegment(furthestX) whenever updateCamera sees new ground.
	 */
	private int reachedDistance;

	/**
	 * Culling edge for shots, bursts, backdrops, warnings and tower targets; it only ever
	 * increases.
	 */
	private float cameraLeft = -2000;
	// set once the world has been built
	private boolean active;
	/**
	 * shotCount counts every shot added; lastSpawnType is the weapon last requested from a
	 * generator; spawnCooldown makes pickup rolls skip one segment after each successful spawn.
	 */
	private int shotCount, lastSpawnType, spawnCooldown;
	// furthest x position of any placed shot
	private float maxSpriteX;

	private int spawnChance = SPAWN_START;

	// most recent shot the player passed
	private BaseSprite lastSprite;
	// fires the player at the start of a run
	private Swing cannon;
	// placement of the next segment
	private float segmentBaseX = WALL_DISTANCE;
	/**
	 * Grows by 50 per segment from 400 and stops once it reaches 800.
	 */
	private float segmentSpacing = 400;

	/**
	 * segmentLimit starts at -1 so the very first createSegment raises the difficulty to 1;
	 * difficultyLevel is the number of shot types to choose from.
	 */
	private int difficultyLevel, segmentLimit = -1, segmentIndex;

	/**
	 * clouds holds Pickup objects; shots is kept in creation order, which findTargetShot and
	 * getNearbyShotsList use to find shots ahead of a given one.
	 */
	private ArrayList<Pickup> clouds;
	private ArrayList<Backdrop> backdrops;
	private ArrayList<Laser> recordMarkers;
	private ArrayList<BaseSprite> debris;
	private ArrayList<BaseSprite> shots;
	private ArrayList<TargetList> towers;

	// alternates the side of new backdrops
	private boolean flipSide;

	private int shownCoins;
	/**
	 * One timer per count-up step size: 1, 10 and 100 coins.
	 */
	private int[] coinTimers;

	/**
	 * All three weapons are replaced by resetRun, which ends any that were running.
	 */
	private Barrage specialWeapon;
	private Spawner rangedWeapon;
	private Camera meleeWeapon;

	private float scale = 1;

	private ArrayList<BaseSprite> bursts;
	/**
	 * Per shot type id, as used by addShot, the count handed to the Generator when that type is
	 * picked for a segment; the array length of 11 matches the difficulty cap.
	 */
	private int[] segmentCounts = { 12, 20, 20, 16, 16, 12, 12, 1, 12, 12, 1 };
	/**
	 * Starts at 2 and rises by 0.5 on every fireWeapon call.
	 */
	private float weaponDifficulty = 2;

	private boolean gameOver;
	private ArrayList<Bubble> warnings;

	// spawn clouds
	private int cloudTimer = 240;
	private float nextCloudX = 400;
	/**
	 * Compared with maxSpriteX in buildTower.
	 */
	private float nextTowerDistance;
	private ArrayList<Debris> sparks;
	/**
	 * bonusUsed is set only by a non-quiet applyBonus; restarted is set by resetRun(true) and
	 * never cleared.
	 */
	private boolean bonusUsed, restarted;
	/**
	 * Queue of weapon ids 0 to 2 consumed by createSegment, one per successful pickup roll.
	 */
	private ArrayList<Integer> weaponOrder = new ArrayList<Integer>();
	private int debrisTimer;
	/**
	 * bonusType 0 means a coin bonus of bonusAmount; 1 means a boost of bonusLevel.
	 */
	private int bonusType;
	private int bonusAmount, bonusLevel;

	public GameWorld() {

		// RANDOM NUMBER GENERATORS
		randomPool[0] = new Random();
		randomPool[1] = new Random();

		// The shot list must exist before updateSegments runs the first generator.
		shots = new ArrayList<BaseSprite>();

		// create the initial sliding segment
		createSegment(300, 0);

		// create background objects first so they can be overlapped
		backdrops = new ArrayList<Backdrop>();
		// place the first backdrops
		placeInitialBackdrops();
		// start with a few clouds
		clouds = new ArrayList<Pickup>();
		spawnInitialClouds();

		bursts = new ArrayList<BaseSprite>();
		debris = new ArrayList<BaseSprite>();
		recordMarkers = new ArrayList<Laser>();
		warnings = new ArrayList<Bubble>();
		sparks = new ArrayList<Debris>();
		towers = new ArrayList<TargetList>();

		// The first tower waits until shots reach somewhere from 4000 to 5999.
		nextTowerDistance = TOWER_DISTANCE_BASE + heightRandom.nextInt(TOWER_DISTANCE_RANGE);

		// mark the top scores
		int[] topScores = DataHolder.getInstance().getPlayerData().getTopScores();
		// The score's rank i becomes the marker type, which updateRecordMarkers later passes to
		// the pulse.
		for (int i = 0; i < topScores.length; i++) {
			int score = topScores[i];

			if (score > 0) {
				// The marker's x is (score+1) times 175, the unit used by toSegment, so score 2 sits
				// at 525.
				recordMarkers.add(new Laser((score + 1) * 175, i));
			}
		}

		// setup all the different weapons
		meleeWeapon = new Camera();
		rangedWeapon = new Spawner();
		specialWeapon = new Barrage();

		// Starting at the stored count means the coin display only counts up for coins earned
		// during this run.
		shownCoins = DataHolder.getInstance().getPlayerData().getCoins();
		coinTimers = new int[3];

		// set up the launch cannon
		cannon = new Swing(0, 1120, 560);
		// create the player
		player = new Ninja(0, 1120, 12, false, true);
		// The player is updated once here, before the first segment generation, so its state is
		// set before anything reads it.
		player.update(this);

		// update any dynamic screen elements
		updateSegments();

		// Until this is set, step skips every update.
		active = true;
	}

	private void createSegment(float startX, float startY) {
		// Difficulty rises on segments 1, 2, 3 and 5, then on every third segment, because
		// segmentLimit climbs 0, 1, 2, 3 and then stays at 3.
		segmentIndex++;
		if (segmentIndex >= segmentLimit) {
			difficultyLevel++;
			segmentIndex = 0;
			if (segmentLimit < 3) {
				segmentLimit++;
			}
		}

		// The cap of 11 keeps the filler values below within the shotCounts and segmentCounts
		// bounds.
		if (difficultyLevel > 11) {
			difficultyLevel = 11;
		}

		// Levels 1 to 3 use every available type; from level 4 a random 2 to 4 are used, which
		// never exceeds the filler size, so the picking loop never runs out.
		int targets = difficultyLevel;

		if (targets >= 4) {
			targets = shuffleRandom.nextInt(3) + 2;
		}

		float xOffset = nextSegmentX();

		// Spacing goes 450, 500 and so on up to 800, plus a random 0 to 49.
		if (segmentSpacing < 800) {
			segmentSpacing += WALL_OFFSET_VARIANCE;
		}

		float spacing = segmentSpacing
				+ spacingRandom.nextInt(WALL_OFFSET_VARIANCE);

		// set up shot counts for the new wall
		int[] shotCounts = new int[11];

		// Distinct type ids are drawn without replacement; a chosen type gets its segmentCounts
		// entry and every unchosen type stays at 0.
		ArrayList<Integer> filler = new ArrayList<Integer>();

		for (int i = 0; i < difficultyLevel; i++) {
			filler.add(i);
		}
		// create a new shot selection
		Collections.shuffle(filler, shuffleRandom);

		for (int i = 0; i < targets; i++) {
			int value = filler.get(shuffleRandom.nextInt(filler.size()));
			shotCounts[value] = segmentCounts[value];
			filler.remove(Integer.valueOf(value));
		}

		generator = new Generator(shotCounts, randomPool, startX, xOffset, startY,
				spacing, 300);

		// Pickups start only after 50 shots. A successful roll resets the cooldown, so the next
		// segment skips rolling; a failed roll leaves it at 1, so the following segment rolls
		// again.
		if (shotCount > 50) {
			if (spawnCooldown < 1) {
				spawnCooldown++;
			} else {
				// check for pickup
				int spawnRoll = bonusRandom.nextInt(100);

				if (spawnRoll < spawnChance) {
					// add the other weapons types to the spawn queue with some
					// randomness
					if (weaponOrder.size() == 0) {
						// The two other ids go to the front or back at random, then the last type
						// is put at index 1 or the end, so it is never first. With lastSpawnType 0
						// the queue could be 2, 0, 1.
						for (int i = 0; i < 3; i++) {
							if (i != lastSpawnType) {
								if (bonusRandom.nextBoolean()) {
									weaponOrder.add(0, i);
								} else {
									weaponOrder.add(i);
								}
							}
						}

						if (bonusRandom.nextBoolean()) {
							weaponOrder.add(1, lastSpawnType);
						} else {
							weaponOrder.add(lastSpawnType);
						}
					}

					int topSpawn = weaponOrder.get(0);
					generator.requestSpawn(topSpawn);
					lastSpawnType = topSpawn;
					weaponOrder.remove(0);
					spawnCooldown = 0;
				}

				// The chance rises after every roll, hit or miss, and is never lowered.
				if (spawnChance < SPAWN_MAX) {
					spawnChance += SPAWN_STEP;
				}
			}
		}
	}

	/**
	 * Maps a type id 0 to 10 to a sprite class with its fixed size and motion values; most draw a
	 * random second argument from 0 to 4, while type 7 uses 6. Unknown ids add nothing and count
	 * nothing.
	 */
	public void addShot(int type, float x, float y) {
		BaseSprite sprite;
		switch (type) {
		case 0:
			sprite = new PlainSprite(0, mainRandom.nextInt(5), x, y, 160f);
			break;
		case 1:
			sprite = new VerticalSlider(0, mainRandom.nextInt(5), x, y + 150f,
					160f, 450f, mainRandom.nextInt(100));
			break;
		case 2:
			sprite = new HorizontalSlider(0, mainRandom.nextInt(5), x, y, 160f,
					300f, mainRandom.nextInt(100));
			break;
		case 3:
			sprite = new BlinkingSprite(0, mainRandom.nextInt(5), x, y, 130f,
					300f, 300f, false);
			break;
		case 4:
			sprite = new FallingSprite(0, mainRandom.nextInt(5), x, y, 160f,
					mainRandom.nextInt(7), mainRandom.nextInt(50) + 350);
			break;
		case 5:
			sprite = new WanderingSprite(0, mainRandom.nextInt(5), x, y, 130f,
					mainRandom.nextInt(300), 220f, 220f);
			break;
		case 6:
			sprite = new Projectile(0, mainRandom.nextInt(5), x, y, 130f,
					225f, 450f);
			break;
		case 7:
			sprite = new PlatformCarrier(0, 6, x, y, 220f);
			break;
		case 8:
			sprite = new BlinkingSprite(0, mainRandom.nextInt(5), x, y, 130f,
					300f, 300f, true);
			break;
		case 9:
			sprite = new ChasingSprite(0, mainRandom.nextInt(5), x, y, 160f,
					450f, 450f, true);
			break;
		case 10:
			sprite = new RewardZone(0, x, y, 130f, 425f, 425f);
			break;
		default:
			sprite = null;
			break;
		}

		if (sprite != null) {
			shots.add(sprite);
			shotCount++;
			if (sprite.getX() > maxSpriteX) {
				maxSpriteX = sprite.getX();
			}
			// The tower check runs after every added shot, against the updated maxSpriteX.
			buildTower();
		}
	}

	/**
	 * Adds coins directly to the stored total, which updateShownCoins then counts up to.
	 */
	public void saveScore(int coins) {
		DataHolder.getInstance().getPlayerData().addCoins(coins);
	}

	/**
	 * Once the rightmost shot passes nextTowerDistance, builds a two-layer arch of coin targets
	 * above the lowest of the last six shots, where lower means the smallest getHeight, and starts
	 * it 200 above that height.
	 */
	private void buildTower() {
		if (maxSpriteX >= nextTowerDistance) {
			int totalShots = shots.size();
			int recentShots = 5;
			BaseSprite lowSprite = null;

			for (int index = totalShots - recentShots - 1; index < totalShots; index++) {
				BaseSprite temp = shots.get(index);

				float sHeight = temp.getHeight();

				if (lowSprite == null || sHeight < lowSprite.getHeight()) {
					lowSprite = temp;
				}
			}

			float startX = lowSprite.getStartX();
			float startY = lowSprite.getHeight() - 200;

			int tall = 4;
			// Rows range from 4 to 6; more rows lower the chance of each cell being present, from
			// 90 percent at 4 rows to 85 at 6.
			int rows = heightRandom.nextInt(3) + tall;
			float maxOffset = rows * 20;

			float midPoint = rows / 2;
			boolean[][] towerShape = new boolean[2][rows];
			float[][] towerOffsets = new float[2][rows];
			double chance = 100 - rows * 2.5;
			for (int i = 0; i < towerShape.length; i++) {
				// Offsets grow toward the middle: with 4 rows maxOffset is 80, so columns 0, 1 and
				// 2 get 0, 40 and about 53.3, raising the center cells.
				for (int j = 0; j < midPoint + 1; j++) {
					if (heightRandom.nextInt(100) < chance) {
						towerShape[i][j] = true;
						towerOffsets[i][j] = (maxOffset - maxOffset
								/ (j + 1));
					}
				}
			}
			// mirror the left half onto the right half
			for (int i = 0; i < towerShape.length; i++) {
				// With an even row count the mirror overwrites the middle column filled above;
				// with an odd count the center column keeps its own value.
				for (int j = 0; j < midPoint; j++) {
					towerShape[i][towerShape[i].length - (j + 1)] = towerShape[i][j];
					towerOffsets[i][towerOffsets[i].length - (j + 1)] = towerOffsets[i][j];
				}
			}

			TargetList tower = new TargetList();
			// Centers the columns on startX, 100 apart: with 5 rows they span startX-200 to
			// startX+200, and the second layer sits 100 higher.
			float bX = startX - 100 * ((rows - 1) / 2f);

			for (int i = 0; i < towerShape.length; i++) {
				for (int j = 0; j < towerShape[i].length; j++) {
					if (towerShape[i][j]) {
						float sX = bX + j * 100;
						float sY = startY - towerOffsets[i][j] - i * 100;

						tower.getTargets().add(
								new Target(sX, sY, 100, j * 10));
					}
				}
			}

			towers.add(tower);

			// The next tower is measured from the current rightmost shot, not from the old
			// threshold.
			nextTowerDistance = maxSpriteX
					+ TOWER_DISTANCE_BASE
					+ heightRandom.nextInt(TOWER_DISTANCE_RANGE);
		}

	}

	/**
	 * Returns 5000, then 5500, then 6000 plus a random 0 to 1999 from then on, because
	 * segmentBaseX only grows while it is below 6000.
	 */
	private float nextSegmentX() {
		float nextSegmentX = segmentBaseX;

		if (nextSegmentX < WALL_MIN_OFFSET + 5500) {
			segmentBaseX = WALL_MIN_OFFSET + nextSegmentX;
		} else {
			nextSegmentX += spacingRandom.nextInt(WALL_OFFSET_SPREAD);
		}

		return nextSegmentX;
	}

	/**
	 * Spreads number particles evenly: each gets a 360/number degree sector plus a random angle
	 * inside it, so 10 particles use 36-degree sectors. number must be between 1 and 360 so the
	 * sector size stays positive.
	 */
	public void spawnBurst(float pX, float pY, int number) {

		int burstDivision = 360 / number;

		for (int i = 0; i < number; i++) {
			int initialAngle = mainRandom.nextInt(burstDivision);

			bursts.add(new OrbitingSprite(0, mainRandom.nextInt(5), pX, pY,
					50 + mainRandom.nextInt(25), 20 + mainRandom.nextInt(5),
					burstDivision * i + initialAngle,
					-10 + mainRandom.nextInt(21)));
		}

	}

	/**
	 * Same spread as spawnBurst but with fixed color 7 and a fixed size of 50.
	 */
	public void spawnSmallBurst(float pX, float pY, int number) {

		int burstDivision = 360 / number;

		for (int i = 0; i < number; i++) {
			int initialAngle = mainRandom.nextInt(burstDivision);

			bursts.add(new OrbitingSprite(0, 7, pX, pY, 50f,
					20 + mainRandom.nextInt(5),
					burstDivision * i + initialAngle,
					-10 + mainRandom.nextInt(21)));
		}

	}

	/**
	 * Same spread with a caller-chosen color; with number 1 the angle can be anywhere from 0 to
	 * 359.
	 */
	public void spawnColoredBurst(float pX, float pY, int number, int color) {

		int burstDivision = 360 / number;

		for (int i = 0; i < number; i++) {
			int initialAngle = mainRandom.nextInt(burstDivision);

			bursts.add(new OrbitingSprite(0, color, pX, pY, 50 + mainRandom
					.nextInt(25), 20 + mainRandom.nextInt(5), burstDivision * i
					+ initialAngle, -10 + mainRandom.nextInt(21)));
		}

	}

	/**
	 * Uses the sprite's subtype as the color when parentColor is true; otherwise each particle
	 * gets a random color from 0 to 4.
	 */
	public void spawnShardBurst(BaseSprite obj, int number, boolean parentColor) {
		int color = obj.getSubtype();

		int burstDivision = 360 / number;
		for (int i = 0; i < number; i++) {
			if (!parentColor) {
				color = mainRandom.nextInt(5);
			}

			int initialAngle = mainRandom.nextInt(burstDivision);

			float sX = obj.getX();
			float sY = obj.getY();

			bursts.add(new OrbitingSprite(0, color, sX, sY,
					50 + mainRandom.nextInt(30), 20 + mainRandom.nextInt(5),
					burstDivision * i + initialAngle,
					-10 + mainRandom.nextInt(21)));
		}
	}

	/**
	 * Melee hit particles: fixed color 5 and a larger size range, 60 to 89.
	 */
	public void spawnHitBurst(BaseSprite obj, int number) {

		int burstDivision = 360 / number;
		for (int i = 0; i < number; i++) {
			int initialAngle = mainRandom.nextInt(burstDivision);

			float sX = obj.getX();
			float sY = obj.getY();

			bursts.add(new OrbitingSprite(0, 5, sX, sY,
					60 + mainRandom.nextInt(30), 20 + mainRandom.nextInt(5),
					burstDivision * i + initialAngle,
					-10 + mainRandom.nextInt(21)));
		}
	}

	/**
	 * The warning's type is later used as the weapon id in updateWarnings.
	 */
	public void addWarning(int type, float x, float y, float radius) {
		warnings.add(new Bubble(type, x, y, radius));
	}

	/**
	 * The scale argument only sets the cloud window here; the scale field stays 1. The player and
	 * camera update last, so culling in the earlier passes uses the previous step's cameraLeft.
	 */
	public void step(float centerX, float scale) {

		// skip updates until the world has been built
		if (active) {
			// half of the visible width at this zoom
			float halfWidth = 400 / scale;
			// update background clouds
			updateClouds(centerX - halfWidth, centerX + halfWidth);
			// update backdrops
			updateBackdrops();
			// update direct board obstacles
			updateShots();
			// update burst particles
			updateBursts();

			updateDebris();

			// update segment generation
			updateSegments();

			updateTowers();

			updateWarnings();

			updateSparks();

			updateRecordMarkers();

			updateCannon();

			updateShownCoins();

			pulse.update();

			updateWeapons();

			// update player and camera
			updateCamera();
		}
	}

	/**
	 * The same cell index starts the cannon and sets the player's stage.
	 */
	public void handleTap(int cellIndex) {
		cannon.start(cellIndex);

		player.setStage(cellIndex);
	}

	private void updateCannon() {
		cannon.update();

		// The released flag makes this fire only once per cannon run; after it, onDrag starts
		// passing taps to the player.
		if (!cannon.isReleased() && cannon.isFinished()) {
			spawnBurst(cannon.getTipX(), cannon.getTipY(), 10);

			// start the new grab move
			cannon.setReleased(true);

			player.beginCharge();
		}
	}

	private void updateWeapons() {
		// update melee
		meleeWeapon.update(this);
		// update ranged
		rangedWeapon.update(this);
		// update special
		specialWeapon.update(this);
	}

	private void updateTowers() {
		Iterator<TargetList> iter = towers.iterator();
		TargetList tower;
		while (iter.hasNext()) {
			tower = iter.next();
			Iterator<Target> targetIter = tower.getTargets().iterator();
			Target target;
			while (targetIter.hasNext()) {
				target = targetIter.next();
				target.update();

				boolean clip = false;

				// collision
				float pX = player.getPosX();
				float pY = player.getPosY();
				float sX = target.getX();
				float sY = target.getY();

				double distance = Math.hypot(pX - sX, pY - sY);

				// For a target of radius 100 and a player size of 40, a hit needs a distance under
				// 70.
				float hitRange = target.getRadius() + player.getSize();
				// A hit needs the player within half of the target radius plus player size. Each
				// hit saves one coin and removes the target. A tower is dropped once it has no
				// targets left.
				if (distance < hitRange / 2) {

					spawnColoredBurst(sX, sY, 1, 3);
					clip = true;
					saveScore(1);
				}

				// Targets also drop once they fall 500 behind the camera edge, hit or not.
				if (target.getX() + 500 < cameraLeft || clip) {
					targetIter.remove();
				}
			}
			if (tower.getTargets().size() == 0) {
				iter.remove();
			}
		}
	}

	private void updateCamera() {
		player.update(this);
		float pX = player.getPosX();

		// reachedDistance follows the furthest x, not the current one: x 17500 gives 100.
		if (pX > furthestX) {
			furthestX = pX;
			reachedDistance = toSegment(furthestX);
		}

		// The left edge trails the player by 2500 and only ever moves right. Backdrops, shots,
		// bursts and targets are culled against it.
		if (player.getPosX() - 2500 > cameraLeft) {
			cameraLeft = player.getPosX() - 2500;
		}

		// Below y 1600, a run ends only if the player isn't in the falling state and has reached
		// 100; otherwise the player respawns. gameOver isn't checked by step, so updates keep
		// running.
		if (player.getPosY() > 1600) {
			if (!player.isFalling() && (!isShortRun())) {
				gameOver = true;
			} else {
				resetRun(false);
			}
		}
	}

	/**
	 * A distance under 100 equals less than 17500 units of furthest x, though passed shots also
	 * raise it.
	 */
	public boolean isShortRun() {
		return reachedDistance < 100;
	}

	/**
	 * Respawns the player 150 past the last passed shot, or at x 0, and 1000 above the generator's
	 * top Y, keeping its speed. Shots, distance and cameraLeft are left as they are.
	 */
	public void resetRun(boolean fullRestart) {
		gameOver = false;

		if (fullRestart) {
			restarted = true;
		}

		float nextX;

		// restart just past the last passed shot
		if (lastSprite != null) {
			nextX = lastSprite.getX() + 150;
		} else {
			nextX = 0;
		}

		player = new Ninja(nextX, generator.getTopY() - 1000,
				player.getSpeed(), true, false);

		// reset all collected powerups
		meleeWeapon = new Camera();
		rangedWeapon = new Spawner();
		specialWeapon = new Barrage();
	}

	public void saveDistance() {
		DataHolder.getInstance().getPlayerData().recordScore(reachedDistance);
	}

	/**
	 * xPos, the warning's x, is passed to the chosen weapon as its start position; nothing is
	 * fired while the player is thrown.
	 */
	private void fireWeapon(int weaponId, float xPos) {
		if (!player.isThrown()) {
			switch (weaponId) {

			case 0:
				meleeWeapon.start(weaponDifficulty, xPos);
				break;

			case 1:
				rangedWeapon.start(weaponDifficulty, xPos);
				break;

			case 2:
				specialWeapon.start(weaponDifficulty, xPos);
				break;

			default:
				break;
			}
		}

		// The difficulty grows on every call, even when the player is thrown and nothing is fired.
		weaponDifficulty += 0.5f;
	}

	private void updateShownCoins() {
		int coins = DataHolder.getInstance().getPlayerData().getCoins();

		if (shownCoins < coins) {
			// Timers only run while the display lags behind. A timer under its threshold is
			// incremented twice per call, so timers 0, 1 and 2 fire every 5, 7 and 9 calls, adding
			// 1, 10 when the gap exceeds 20, and 100 when it exceeds 200.
			for (int i = 0; i < coinTimers.length; i++) {
				coinTimers[i]++;

				if (coinTimers[i] >= 8 + i * 4) {
					if (i == 0) {
						shownCoins++;
					}

					if (i == 1) {
						if (coins - shownCoins > 20) {
							shownCoins += 10;
						}
					}

					if (i == 2) {
						if (coins - shownCoins > 200) {
							shownCoins += 100;
						}
					}

					coinTimers[i] = 0;
				} else {
					coinTimers[i]++;
				}
			}
		}

		// Snaps the display down if the stored coins dropped.
		if (shownCoins > coins) {
			shownCoins = coins;
		}
	}

	private void updateBackdrops() {
		// remove object if passed LEFT edge of screen
		Iterator<Backdrop> iter = backdrops.iterator();
		Backdrop backdrop;
		int killCount = 0;
		float firstRemovedX = 0;
		while (iter.hasNext()) {
			backdrop = iter.next();
			float backdropX = backdrop.getX();

			// A backdrop is removed once it lies 900 or more behind the camera edge; several
			// removed in one call are re-placed from the first one's x at growing multiples of the
			// spacing.
			if (backdropX + 900 < cameraLeft) {
				iter.remove();
				if (killCount == 0) {
					firstRemovedX = backdropX;
				}
				killCount++;
			}
		}

		// add replacements if a backdrop is removed
		if (killCount > 0) {
			for (int i = 0; i < killCount; i++) {
				// With three backdrops 1800 apart, one removed at x returns at x+5400, one
				// spacing past the current rightmost backdrop.
				backdrops.add(new Backdrop(flipSide, firstRemovedX + BACKDROP_SPACING
						* (i + BACKDROP_COUNT)));
				flipSide = !flipSide;
			}
		}
	}

	private void updateDebris() {

		Iterator<BaseSprite> iter = debris.iterator();
		BaseSprite obj;
		while (iter.hasNext()) {
			obj = iter.next();
			obj.update(this);

			if (obj.isDone()) {
				iter.remove();
			}
		}

		// While the player is busy, one debris particle is added every third call, since the timer
		// runs 0, 1, 2 before spawning and resetting.
		if (player.isBusy()) {
			if (debrisTimer < 2) {
				debrisTimer++;
			} else {
				spawnDebris();

				debrisTimer = 0;
			}
		}

	}

	private void spawnDebris() {
		// Debris lands 10 to 10 plus 40 percent of the player size from its center; with size 50
		// that is 10 to 30, and p then ranges from 0.04 to 0.12.
		float dist = (float) (player.getSize() * 0.4f * Math.random() + 10);

		int angle = mainRandom.nextInt(360);

		float p = dist / player.getSize() * 0.2f;
		debris.add(new TimedSprite(0, mainRandom.nextInt(5),
				(float) (player.getPosX() + dist * Math.cos(angle * Math.PI / 180)),
				(float) (player.getPosY() + dist * Math.sin(angle * Math.PI / 180)),
				40 + mainRandom.nextInt(20), p, mainRandom.nextInt(360),
				-10 + mainRandom.nextInt(21)));

	}

	private void updateBursts() {

		Iterator<BaseSprite> iter = bursts.iterator();
		BaseSprite obj;
		while (iter.hasNext()) {
			obj = iter.next();
			obj.update(this);

			// Bursts are also dropped once they pass left of the camera edge or below y 2000.
			if (obj.isDone() || obj.getX() < cameraLeft
					|| obj.getY() > 2000) {
				iter.remove();
			}
		}
	}

	private void updateWarnings() {
		Iterator<Bubble> iter = warnings.iterator();
		Bubble warning;
		while (iter.hasNext()) {
			warning = iter.next();

			if (!warning.isAttached()) {
				if (player.getPosX() > warning.getX()) {
					int type = warning.getId();
					// Fires once per warning as the player passes it, using the warning id as the
					// weapon id. Ids other than 0 to 2 fire nothing.
					fireWeapon(type, warning.x);
					warning.setAttached(true);
				}
			}
			// remove object if passed LEFT edge of screen
			if (warning.getX() < cameraLeft) {
				iter.remove();
			}
		}
	}

	private void updateSparks() {
		Iterator<Debris> iter = sparks.iterator();
		Debris spark;
		while (iter.hasNext()) {
			spark = iter.next();
			spark.update();

			// Sparks are removed once fully faded.
			if (spark.getAlpha() <= 0) {
				iter.remove();
			}
		}
	}

	/**
	 * Called by the constructor and on every step; a new generator made here first generates on
	 * the next call.
	 */
	public void updateSegments() {

		// update segment generation
		generator.generate(this);

		// A finished generator hands its cursor and getCenterY to the next segment.
		if (generator.isDone()) {
			createSegment(generator.getCursor(), generator.getCenterY());
			return;
		}
	}

	private void updateRecordMarkers() {
		Iterator<Laser> iter = recordMarkers.iterator();
		Laser marker;
		while (iter.hasNext()) {
			marker = iter.next();

			// Each marker pulses once, with its rank, as the player passes it, then is removed.
			if (player.getPosX() > marker.getX()) {
				pulse.start(marker.getType());
				iter.remove();
			}
		}
	}

	public float getCameraLeft() {
		return cameraLeft;
	}

	private void spawnInitialClouds() {
		// Four clouds start between x -400 and 1599.
		for (int i = 0; i < 4; i++) {
			spawnCloud(mainRandom.nextInt(2000) - 400);
		}
	}

	private void spawnCloud(float x) {
		// y falls from -750 to 499 and the last argument lies between -1.25 and -0.75.
		clouds.add(new Pickup(mainRandom.nextInt(7), x,
				mainRandom.nextInt(1250) - 750, 300 + mainRandom.nextInt(50),
				(float) ((Math.random() + 1.5) * -0.5)));
	}

	private void placeInitialBackdrops() {
		for (int i = 0; i < BACKDROP_COUNT; i++) {
			// Initial backdrops sit at -1000, 800 and 2600, alternating sides.
			backdrops.add(new Backdrop(flipSide, -1000 + i * BACKDROP_SPACING));
			flipSide = !flipSide;
		}
	}

	/**
	 * Coin bonus is 10 per full 100 distance, so 250 gives 20; boost level is 2 from 500, 1 from
	 * 250, else 0.
	 */
	public void rollBonusOnDistance() {
		bonusType = mainRandom.nextInt(2);

		if (bonusType == 0) {
			bonusAmount = (reachedDistance / 100) * 10;
		} else if (bonusType == 1) {
			if (reachedDistance >= 500) {
				bonusLevel = 2;
			} else if (reachedDistance >= 250) {
				bonusLevel = 1;
			} else {
				bonusLevel = 0;
			}
		}
	}

	/**
	 * Coin bonus is 50 to 150 in steps of 10. Boost levels allowed are 0 to 1 by default, 0 to 2
	 * with a best score of 500 or more, and only 0 when the best score is under 500 and this run's
	 * distance is under 250. The bonus is applied at once, quietly.
	 */
	public void rollBonusOnStart() {
		bonusType = mainRandom.nextInt(2);

		if (bonusType == 0) {
			bonusAmount = 50 + mainRandom.nextInt(11) * 10;
		} else if (bonusType == 1) {
			int possibleLevels = 2;

			int maxDistance = DataHolder.getInstance().getPlayerData().getBestScore();
			if (maxDistance >= 500) {
				possibleLevels++;
			} else if (reachedDistance < 250) {
				possibleLevels--;
			}

			bonusLevel = mainRandom.nextInt(possibleLevels);
		}

		applyBonus(true);
	}

	private void updateClouds(float camLeft, float camRight) {
		Iterator<Pickup> iter = clouds.iterator();
		Pickup cloud;
		while (iter.hasNext()) {
			cloud = iter.next();
			cloud.update();

			// A cloud is removed once its right edge is over 1000 left of the visible left edge.
			if (cloud.getX() + cloud.getWidth() < (camLeft - 1000)) {
				iter.remove();
			}
		}

		// The first timed cloud comes after 240 calls, then every 300.
		cloudTimer--;

		if (cloudTimer == 0) {
			// lead with a cloud from the right side
			float cloudX = camRight + 300 + mainRandom.nextInt(1000);
			spawnCloud(cloudX);
			cloudTimer = 300;
		}

		float pX = player.getPosX();

		// One extra cloud for every 600 units the player advances. Only one is added per call even
		// if several thresholds were passed.
		if (pX > nextCloudX) {
			float cloudX = camRight + 300 + mainRandom.nextInt(1000);
			spawnCloud(cloudX);
			nextCloudX += 600;
		}
	}

	public void onDrag(float x, float y) {

		if (cannon.isReleased()) {
			player.tapAt(x, y);
		}
	}

	/**
	 * Starts at the rope's attached shot, or the last passed one, and picks at random among it and
	 * up to three following shots that aren't counting down or locked. If none qualify, or the
	 * start isn't in shots, the start itself is returned, which may be null.
	 */
	public BaseSprite findTargetShot() {
		BaseSprite targetShot = null;
		// check for a connected object
		targetShot = player.getRope().getAttachedBody();
		// use the last shot if no rope connection
		if (targetShot == null) {
			targetShot = lastSprite;
		}

		if (targetShot != null && shots.contains(targetShot)) {
			int shotIndex = shots.indexOf(targetShot);

			// copy objects that can be shot from to a new list
			ArrayList<BaseSprite> pairing = new ArrayList<BaseSprite>();
			int shootPad = 4;
			int checkRadius = shootPad;

			for (int i = shotIndex; i < shotIndex + checkRadius; i++) {
				if (i < shots.size()) {
					BaseSprite test = shots.get(i);

					if (test != null) {
						// objects need to be out of the hole to be visited
						if (!test.isCountingDown() && !test.isLocked()) {
							pairing.add(test);
						}
					}
				}
			}
			// select a random candidate
			int choice = pairing.size();

			if (choice > 0) {
				targetShot = pairing.get(mainRandom.nextInt(choice));
			}
		}
		return targetShot;
	}

	/**
	 * Like findTargetShot, but an attached shot that is counting down or paused is skipped in
	 * favor of the last passed one, paused shots rather than locked ones are filtered, and the
	 * whole list of up to range shots is returned, empty when there is no start.
	 */
	public ArrayList<BaseSprite> getNearbyShotsList(int range) {
		ArrayList<BaseSprite> pairing = new ArrayList<BaseSprite>();
		BaseSprite targetShot = null;
		// check for a connected object
		targetShot = player.getRope().getAttachedBody();

		if (targetShot != null) {
			if (targetShot.isCountingDown() || targetShot.isPaused()) {
				targetShot = null;
			}
		}

		// use the last shot if no rope connection
		if (targetShot == null) {
			targetShot = lastSprite;
		}

		if (targetShot != null && shots.contains(targetShot)) {
			int shotIndex = shots.indexOf(targetShot);
			// copy objects that can be shot from to a new list
			int checkRadius = range;

			for (int i = shotIndex; i < shotIndex + checkRadius; i++) {
				if (i < shots.size()) {
					BaseSprite test = shots.get(i);

					if (test != null) {
						// objects need to be out of the hole to be visited
						if (!test.isCountingDown() && !test.isPaused()) {
							pairing.add(test);
						}
					}
				}
			}
		}

		return pairing;
	}

	public Ninja getPlayer() {
		return player;
	}

	public float getScale() {
		return scale;
	}

	/**
	 * Physics scale: 0.4 at the fixed scale of 1, giving a maximum fall speed of 216.
	 */
	public float getWorldScale() {
		return scale * 0.4f;
	}

	public float getMaxFallSpeed() {
		return getWorldScale() * 540;
	}

	/**
	 * These getters return the live lists, so callers see and share later changes.
	 */
	public ArrayList<BaseSprite> getBursts() {
		return bursts;
	}

	public Pulse getPulse() {
		return pulse;
	}

	public ArrayList<Pickup> getClouds() {
		return clouds;
	}

	public float getGravityLimit() {
		return 1025f;
	}

	public boolean isGameOver() {
		return gameOver;
	}

	public boolean isRestarted() {
		return restarted;
	}

	public int getShownCoins() {
		return shownCoins;
	}

	public int getReachedDistance() {
		return reachedDistance;
	}

	public int getBonusType() {
		return bonusType;
	}

	public int getBonusAmount() {
		return bonusAmount;
	}

	public int getBonusLevel() {
		return bonusLevel;
	}

	public boolean isBonusUsed() {
		return bonusUsed;
	}

	public ArrayList<Backdrop> getBackdrops() {
		return backdrops;
	}

	public ArrayList<BaseSprite> getShots() {
		return shots;
	}

	/**
	 * Every call applies the bonus again; quiet only controls whether bonusUsed is set.
	 */
	public void applyBonus(boolean quiet) {
		if (!quiet) {
			bonusUsed = true;
		}

		if (bonusType == 0) {
			DataHolder.getInstance().getPlayerData().addBonusCoins(bonusAmount);
		} else if (bonusType == 1) {
			DataHolder.getInstance().getPlayerData().activateBoost(bonusLevel);
		}
	}

	public void updateShots() {
		// remove and animate the shot objects
		float pX = player.getPosX();
		Iterator<BaseSprite> iter = shots.iterator();
		BaseSprite shot;
		while (iter.hasNext()) {
			shot = iter.next();
			// update due to force, velocity, moving etc
			shot.update(this);
			// the player passes a shot
			if (!shot.isMoving()) {
				if (shot.getX() < pX) {
					shot.setMoving(true);
					// apply the shot's pull to the player
					player.addPullForce(shot.getFriction());
					// score count
					reachedDistance++;
					// remember this shot
					lastSprite = shot;
				}
			}

			// melee weapon hits
			if (meleeWeapon.isActive() && !shot.isCountingDown()) {
				if (meleeWeapon.getGlow() == 1) {
					// shots close to the hammer drop
					if (meleeWeapon.getX() > shot.getX()) {
						if (meleeWeapon.getX() - shot.getX() < 100) {
							shot.startCountdown();
							spawnHitBurst(shot, 3);
						}
					}
				}
			}

			// finally clean up dead objects
			if (shot.isDone() || shot.getX() < cameraLeft
					|| shot.getY() > 2000) {
				iter.remove();

			}
		}
	}

	/**
	 * 175 world units per distance point, so x 525 gives 3.
	 */
	private int toSegment(float valueX) {
		return (int) (valueX / 175);
	}

	/**
	 * The melee weapon counts while active; the other two count only while running and not
	 * finished.
	 */
	public boolean isAnyWeaponActive() {
		return meleeWeapon.isActive()
				|| (rangedWeapon.isRunning() && !rangedWeapon.isFinished())
				|| (specialWeapon.isRunning() && !specialWeapon.isFinished());
	}

	public ArrayList<Laser> getRecordMarkers() {
		return recordMarkers;
	}

	public ArrayList<BaseSprite> getDebris() {
		return debris;
	}

	public ArrayList<Bubble> getWarnings() {
		return warnings;
	}

	public ArrayList<TargetList> getTowers() {
		return towers;
	}

	public Camera getMelee() {
		return meleeWeapon;
	}

	public Spawner getRanged() {
		return rangedWeapon;
	}

	public Barrage getSpecial() {
		return specialWeapon;
	}

	public Swing getCannon() {
		return cannon;
	}
}
