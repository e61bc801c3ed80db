/*
 * Runs one side-scrolling chase round on a MIDP canvas. Each paint call advances speed, the
 * background strips, traffic, obstacles, the nitro pickup, the partner bike and the player, and
 * tests their collisions. It then draws the bridge layer, the news banner and the HUD. World
 * objects are drawn with the graphics origin moved up 42 pixels, while the bridge, banners and HUD
 * use plain screen coordinates. Key events only set flags such as steerDir, nitroActive and
 * paused, which the next paint reads, and after the round ends the fire key scores it and hands
 * control back to the midlet's menu canvas. resetState re-seeds positions and flags for a new
 * round, while level and totalScore survive it.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Main gameplay canvas: rendering, collision, level logic.
public final class RaceCanvas extends Canvas {
    /**
     * Owning midlet; it supplies the Display, the level music player and the menu canvas that this
     * canvas hands control back to, and it carries the screenSwitching flag shared with showNotify
     * and hideNotify.
     */
    private SupaRacer_N240_320 midlet;
    /**
     * While true, paint stops the music and draws only the pause bar, so no positions, timers or
     * scores advance; the pound-type keys toggle it.
     */
    private boolean paused = false;
    boolean musicEnabled = true;
    /**
     * Sum of roundScore over every ended round; resetState leaves it alone, and checkHighScore
     * compares it against the five stored scores.
     */
    int totalScore = 0;
    int menuCursor = 0;
    int screenMode = 0;
    Random random;
    /**
     * Ticks since resetState; paint increments it before anything uses it. Every periodic rule
     * keys off it: speed decay every 4 ticks, speed regain every 8, the HUD timer every 15, pickup
     * spawning every 400, and sprite blinking every 2 or 4.
     */
    int frameCount;
    /**
     * Selects per-level behavior: 1 draws the bike sprites with the narrow hit box, 2 and 3 draw
     * the car with a wider box, and 3 adds snow scenery, the snow road patch and falling flakes.
     * Finishing a round increments it.
     */
    int level;
    /**
     * bgOffsetA and bgOffsetB are the start positions of two 960-pixel background strips, each
     * drawn at its offset plus scrollX; paint moves whichever strip has fully scrolled off to 960
     * past the other.
     */
    private int bgOffsetA;
    private int unusedOffset;
    private int bgOffsetB;
    /**
     * One entry per traffic slot index; a car leaving the screen zeroes the entry of the slot it
     * held, and resetState zeroes all of them.
     */
    int[] lanePenalty = new int[4];
    /**
     * playerX and playerY are the bottom-center anchor of the player sprite in world coordinates
     * (screen y plus 42). playerX stays at 160 until the finish, and drawPlayer clamps playerY to
     * 115..270.
     */
    int playerX;
    int playerY;
    /**
     * Vertical steering: 0 holds the row, 2 moves up (playerY decreases), and 4 moves down. Keys
     * set it, keyReleased clears it, and the snow-patch weave drives it while boosting.
     */
    int steerDir;
    /**
     * Distance scrolled, kept as a negative number that falls by speed each tick. Below -48000
     * drawPlayer ends the round as finished, and every 300 pixels adds one distanceMark.
     */
    private int scrollX;
    /**
     * Scroll speed in pixels per tick. Cruise is 20, nitro pins it at 28, a rear bump sets 8, an
     * obstacle hit sets 2, and with no boosters left play holds it at 6.
     */
    int speed;
    /**
     * Width of a background strip and the recycle distance for obstacles and the road patch: a
     * group that passes x -960 restarts at twice this value, 1920.
     */
    private int trackLength;
    /**
     * Lane of the current obstacle group, 0..2, mapped to y 106, 180 or 237. It also places the
     * warning arrow and makes the partner dodge when it is 0.
     */
    int lane;
    private int pickupX;
    private int pickupY;
    /**
     * Nitro left. A pickup fills it to nitroMax, and it drains by 2 per tick while nitroActive, so
     * 75 lasts 38 ticks (75 - 2*37 = 1, then -1).
     */
    private int nitroLeft;
    /**
     * Left edge of the bridge scenery in screen coordinates; it scrolls with speed and wraps from
     * -960 to 1712, a 2672-pixel cycle.
     */
    private int bridgeX;
    private int unusedScene;
    /**
     * truckDownY through backdropOffsetF are the y positions of the six small vehicles crossing
     * the bridge; the first three move down and the last three move up, 2 pixels per tick.
     */
    private int truckDownY;
    private int orangeDownY;
    private int backdropOffsetC;
    private int backdropOffsetD;
    private int backdropOffsetE;
    private int backdropOffsetF;
    /**
     * Progress counter shown as the red marker on the HUD track bar; it rises by one each time
     * scrollX passes another 300 pixels, so a full 48000-pixel run ends near 161.
     */
    int distanceMark;
    /**
     * x at which the snow road patch restarts once it has passed -trackLength.
     */
    private int roadPatchStart;
    /**
     * gameOver freezes steering, traffic, bridge traffic, collision tests and the timer, and it
     * makes the fire key score the round. finished marks a completed run and busted a caught one;
     * each picks the result banner text and the menu state.
     */
    boolean gameOver;
    boolean finished;
    boolean busted;
    /**
     * Set once the player has driven past x 400 after finishing; the finished result banner starts
     * sliding in only after that.
     */
    private boolean endingDone;
    /**
     * True while the fire key or 5 is held with a pickup in hand; keyReleased clears it, and an
     * obstacle hit or an empty tank also ends it.
     */
    boolean nitroActive;
    /**
     * blockedBelow, blockedAbove and hitLeft are this tick's traffic collision results:
     * blockedBelow stops downward moves, blockedAbove stops upward ones, and hitLeft is a rear
     * bump. paint clears all three at the end of each tick, so they must be computed before
     * drawPlayer runs in the same tick.
     */
    boolean blockedBelow;
    boolean blockedAbove;
    boolean hitLeft;
    /**
     * Set by a rear bump. While true, the speed rules and traffic movement are skipped; it clears
     * on the first tick without a rear bump, and speed returns to 20 at that point.
     */
    boolean bumpFlag;
    /**
     * True while the first obstacle of the group is between 320 and 640, just off the right edge;
     * while it is set, paint draws the lane arrow at x 290.
     */
    boolean warningShown;
    /**
     * pickupActive means a nitro item is on screen, pickupHit is this tick's touch result, and
     * pickupHeld means a collected item is waiting to be used, which blocks new spawns.
     */
    private boolean pickupActive;
    private boolean pickupHit;
    private boolean pickupHeld;
    private Image roadBgImg;
    private Image streetLightImg;
    private Image streetLightFrontImg;
    private Image treeImg;
    private Image userBikeImg;
    Image partnerBikeImg;
    private Image obstIndicatorImg;
    Image carLightImg;
    private Image bridgeImg;
    private Image truckDownImg;
    private Image truckUpImg;
    private Image orangeCarDownImg;
    private Image orangeCarUpImg;
    private Image yellowCarDownImg;
    private Image yellowCarUpImg;
    private Image userBikeDownImg;
    private Image userBikeUpImg;
    Image partnerBikeDownImg;
    Image partnerBikeUpImg;
    private Image nitroIndicatorImg;
    private Image userCarImg;
    Image loseImg;
    Image winImg;
    private Image bldgSnowImg;
    private Image footpathSnowImg;
    Image roadSnowImg;
    private Image treeSnowImg;
    private Image hudImg;
    private Image newsReporterImg;
    private Image footpathImg;
    private Image footpathSnowFrontImg;
    /**
     * Four traffic sprites, chosen by each car's imageIndex of 0..3.
     */
    Image[] otherVehImgs = new Image[4];
    private Image[] roofImgs = new Image[3];
    private Image[] buildingImgs = new Image[3];
    /**
     * Obstacle frames: 0 is the standing obstacle and 1..3 the knocked-over animation after a hit.
     */
    Image[] obstImgs = new Image[4];
    Image[] policeVehImgs = new Image[2];
    /**
     * Two blink frames of the nitro pickup.
     */
    private Image[] nitroImgs = new Image[2];
    Image[] bikeLightImgs = new Image[2];
    /**
     * Caught picture for the busted banner: index 0 on level 1, index 1 on levels 2 and 3.
     */
    private Image[] caughtImgs = new Image[2];
    /**
     * Two traffic cars. resetState puts them at y 180 and 237, and respawning keeps y, so traffic
     * only uses those two rows.
     */
    private TrafficCar[] trafficCars = new TrafficCar[2];
    /**
     * Three obstacles moved as one group in the same lane, stacked 12 pixels apart in y.
     */
    Obstacle[] obstacles = new Obstacle[3];
    /**
     * Single snow road patch, used only on level 3; driving over it starts the weaving boost.
     */
    private RoadPatch[] roadPatches = new RoadPatch[1];
    private Rival[] rivals = new Rival[4];
    /**
     * Partner bike that drifts next to the player, is pushed right by obstacle hits, and dips down
     * out of lane 0 when an obstacle group comes there.
     */
    PartnerBike partner = new PartnerBike(this);
    /**
     * boosting is the forced weave after crossing the snow patch, and boostTimer counts its ticks.
     * drawPlayer ends it at 30, and a blocking car contact, a row limit or an obstacle hit ends it
     * early.
     */
    boolean boosting;
    int boostTimer;
    /**
     * Full nitro tank, and also the pixel width of the HUD nitro gauge.
     */
    private int nitroMax;
    /**
     * bannerShowing starts the news banner. bannerPhase 1 slides it down and holds it, 2 slides it
     * back up, and 0 is idle.
     */
    boolean bannerShowing;
    int bannerPhase;
    /**
     * Top edge of the news banner; -116 puts the 91-pixel banner fully above the screen.
     */
    private int bannerY;
    private int bannerTicks;
    /**
     * HUD timer; it rises by one every 15 ticks of play.
     */
    int timeCount;
    /**
     * Left edge of the result banner; it starts at -320, fully off screen, and slides in to 0.
     */
    private int resultBannerX;
    /**
     * Lives for the round, shown as the red bar above the player at 10 pixels each. Each obstacle
     * group costs one; at 0, speed is held at 6 and nitro cannot start.
     */
    int boosters;
    /**
     * Set once the current obstacle group has cost a booster; cleared when the group respawns.
     */
    boolean boosterTaken;
    /**
     * Score of the round just ended; the fire key computes it after game over and adds it to
     * totalScore.
     */
    int roundScore;
    Image snowImgA;
    Image snowImgB;
    /**
     * Six speed lines shown behind the player during nitro. Column 0 is rerolled each tick, and a
     * line is drawn only when it is 1, about one tick in three. Columns 1..4 are x1, y1, x2, y2,
     * with 20 added to x and playerY added to y.
     */
    private int[][] laneData = {{0, 11, -79, 112, -22}, {0, 35, -37, 110, -7}, {0, 0, -27, 110, -7}, {0, 15, -2, 110, -2}, {0, 0, 23, 110, -2}, {0, 10, 38, 110, 8}};
    /**
     * Static, so the 100 flakes are made by the first canvas and reused by later ones; the
     * constructor fills only null slots.
     */
    private static SnowFlake[] snowFlakes = new SnowFlake[100];
    /**
     * Sets up a fresh canvas: default positions and speed, the traffic, obstacle, road patch and
     * rival objects, every image, and the shared snow flakes.
     */
    RaceCanvas(SupaRacer_N240_320 owner) {
        this.random = new Random();
        this.midlet = owner;
        this.playerX = 160;
        this.playerY = 200;
        this.bridgeX = 752;
        this.unusedScene = 0;
        this.truckDownY = 0;
        this.orangeDownY = 120;
        this.backdropOffsetC = 240;
        this.backdropOffsetD = 240;
        this.backdropOffsetE = 120;
        this.backdropOffsetF = 0;
        this.bgOffsetA = 0;
        this.unusedOffset = 0;
        this.bgOffsetB = 960;
        this.scrollX = 0;
        this.steerDir = 0;
        this.speed = 6;
        this.nitroLeft = 0;
        this.distanceMark = 1;
        this.bannerY = -116;
        this.resultBannerX = -320;
        this.boosters = 4;

        for(int index = 0; index < this.trafficCars.length; ++index) {
            this.trafficCars[index] = new TrafficCar(index, this);
        }

        this.roadPatchStart = 320;
        this.trackLength = 960;
        this.nitroMax = 75;
        // Math.abs of nextInt() % 3 gives 0..2 even for negative draws: nextInt -7 gives -1, abs
        // gives 1, so lane 1 at y 180.
        this.lane = Math.abs(this.random.nextInt() % 3);
        int laneY = 0;
        if(this.lane == 0) {
            laneY = 106;
        } else if(this.lane == 1) {
            laneY = 180;
        } else if(this.lane == 2) {
            laneY = 237;
        }

        // Obstacles start at 2 * 960 = 1920, far off the right edge, so the first group arrives
        // only after a long run; index * 12 stacks them downward within the lane.
        for(int index = 0; index < this.obstacles.length; ++index) {
            this.obstacles[index] = new Obstacle(index, this.trackLength + this.trackLength, laneY + index * 12, this);
        }

        // The road patch starts at 960, one strip ahead, in the same lane as the first obstacle
        // group.
        for(int index = 0; index < this.roadPatches.length; ++index) {
            this.roadPatches[index] = new RoadPatch(this.trackLength, laneY + index * 12, this);
        }

        for(int index = 0; index < this.rivals.length; ++index) {
            this.rivals[index] = new Rival(index, this);
        }

        // Loads every image in one try block. A failed load prints the exception, and the loads
        // after it in the block are skipped, which leaves those fields null.
        try {
            this.footpathImg = Image.createImage("/img/dnfootpath.png");
            this.roadBgImg = Image.createImage("/img/roadbg.png");
            this.userBikeImg = Image.createImage("/img/userbike.png");
            this.userBikeDownImg = Image.createImage("/img/userbike_down.png");
            this.userBikeUpImg = Image.createImage("/img/userbike_up.png");
            this.partnerBikeDownImg = Image.createImage("/img/partnerbike_down.png");
            this.partnerBikeUpImg = Image.createImage("/img/partnerbike_up.png");
            this.partnerBikeImg = Image.createImage("/img/partnerbike.png");
            this.obstIndicatorImg = Image.createImage("/img/obstindicator.png");
            this.carLightImg = Image.createImage("/img/carlight.png");
            this.bridgeImg = Image.createImage("/img/bridge.png");
            this.truckDownImg = Image.createImage("/img/truckdown.png");
            this.truckUpImg = Image.createImage("/img/truckup.png");
            this.orangeCarDownImg = Image.createImage("/img/orangecar_down.png");
            this.orangeCarUpImg = Image.createImage("/img/orangecar_up.png");
            this.yellowCarDownImg = Image.createImage("/img/yellowcar_down.png");
            this.yellowCarUpImg = Image.createImage("/img/yellowcar_up.png");
            this.nitroIndicatorImg = Image.createImage("/img/nitroindicator.png");
            this.userCarImg = Image.createImage("/img/usercar.png");
            this.loseImg = Image.createImage("/img/lose.png");
            this.winImg = Image.createImage("/img/win.png");
            this.hudImg = Image.createImage("/img/hud.png");
            this.newsReporterImg = Image.createImage("/img/newsreporter.png");
            this.bldgSnowImg = Image.createImage("/img/level3/bldg0_snow.png");
            Image.createImage("/img/level3/bldgroof0_snow.png");
            Image.createImage("/img/level3/bldgroof2_snow.png");
            this.footpathSnowImg = Image.createImage("/img/level3/footpath_snow.png");
            this.roadSnowImg = Image.createImage("/img/level3/road_snow.png");
            this.treeSnowImg = Image.createImage("/img/level3/tree_snow.png");
            this.footpathSnowFrontImg = Image.createImage("/img/level3/footpath_snow_f.png");

            for(int index = 0; index < this.otherVehImgs.length; ++index) {
                this.otherVehImgs[index] = Image.createImage("/img/otherveh" + index + ".png");
            }

            this.streetLightImg = Image.createImage("/img/streetlight.png");
            this.streetLightFrontImg = Image.createImage("/img/streetlight_f.png");
            this.treeImg = Image.createImage("/img/tree.png");

            // Three building and roof pictures, then four obstacle frames, then pairs of police,
            // bike light, nitro and caught pictures, each picked by the index in its file name.
            for(int index = 0; index < 3; ++index) {
                this.roofImgs[index] = Image.createImage("/img/bldgroof" + index + ".png");
                this.buildingImgs[index] = Image.createImage("/img/bldg" + index + ".png");
            }

            for(int index = 0; index < 4; ++index) {
                this.obstImgs[index] = Image.createImage("/img/obstimg" + index + ".png");
            }

            for(int index = 0; index < 2; ++index) {
                this.policeVehImgs[index] = Image.createImage("/img/policeveh" + index + ".png");
                this.bikeLightImgs[index] = Image.createImage("/img/bikelight" + index + ".png");
                this.nitroImgs[index] = Image.createImage("/img/nitroimg" + index + ".png");
                this.caughtImgs[index] = Image.createImage("/img/usercaught" + index + ".png");
            }

            this.snowImgA = Image.createImage("/img/snow1.png");
            this.snowImgB = Image.createImage("/img/snow2.png");
        } catch (Exception exception) {
            System.out.println("Exception in Image " + exception);
        }

        for(int index = 0; index < 100; ++index) {
            if(snowFlakes[index] == null) {
                snowFlakes[index] = new SnowFlake(this);
            }
        }

    }

    public final void showNotify() {
        // Clears screenSwitching once the canvas is visible again, so that a later hide this
        // canvas did not start is treated as an interruption.
        this.midlet.screenSwitching = false;

        try {
            System.out.println("images loaded");
        } catch (Exception exception) {
            System.out.println("Exception caught11 " + exception);
        }

    }

    public final void hideNotify() {
        // When the canvas is hidden by something other than its own screen change (screenSwitching
        // false), it shows the menu canvas in its submenu state, and the round waits behind the
        // menu.
        if(!this.midlet.screenSwitching) {
            this.midlet.menuCanvas.state = "submenu";
            this.midlet.display.setCurrent(this.midlet.menuCanvas);
        }

    }

    /**
     * Each repaint is one game tick. Movement, collisions, spawning and drawing all happen here,
     * so game speed follows the repaint rate. Draw order runs from background to road items,
     * traffic, obstacles, pickup, partner, player and rivals, then the screen-space
     * overlays.
     */
    public final void paint(Graphics graphics) {
        // Music is restarted each tick while play runs and stopped each tick after game over;
        // failures are only logged, so sound trouble does not stop the tick.
        if(!this.paused) {
            if(!this.gameOver) {
                if(this.musicEnabled) {
                    try {
                        this.midlet.levelMusic.start();
                    } catch (Exception exception) {
                        System.out.println("exception caught");
                    }
                }
            } else if(this.gameOver) {
                try {
                    this.midlet.levelMusic.stop();
                } catch (Exception exception) {
                    System.out.println("exception caught");
                }
            }

            // Incremented before any rule uses it, so the first tick after resetState is 1.
            ++this.frameCount;
            graphics.setColor(85, 85, 85);
            graphics.fillRect(0, 0, 320, 240);
            // World objects use y shifted by 42, so a world y of 42 lands on screen row 0. The
            // translate after the world pass undoes this before the bridge and HUD are drawn.
            graphics.translate(0, -42);
            // Speed rules run only during play and not while bumped. Without nitro, speeds above
            // cruise 20 fall by 1 every 4 ticks. With nitro, the tank drains and speed stays at 28
            // until the tank is empty; then speed drops to 20 and the held pickup is cleared.
            if(!this.bumpFlag && !this.gameOver) {
                if(!this.nitroActive) {
                    if(this.speed > 20 && this.frameCount % 4 == 0) {
                        --this.speed;
                    }
                } else if(this.nitroActive) {
                    this.nitroLeft -= 2;

                    this.speed = 28;
                    if(this.nitroLeft <= 0) {
                        this.pickupHeld = false;
                        this.nitroActive = false;
                        this.speed = 20;
                    }
                }

                // With boosters left, speed climbs by 1 every 8 ticks up to 20, so recovering from
                // 2 after an obstacle takes 18 * 8 = 144 ticks. With none left, it is held at 6.
                if(this.boosters > 0) {
                    if(this.speed < 20 && this.frameCount % 8 == 0) {
                        ++this.speed;
                    }
                } else {
                    this.speed = 6;
                }
            }

            // Example of the strip swap: A starts at 0 and B at 960. When scrollX reaches -960, A
            // sits at -960 and moves to 1920; at -1920, B moves to 2880. Each strip is four
            // 240-wide tiles plus fixed scenery, so the two strips together keep the screen
            // covered.
            this.scrollX -= this.speed;
            if(this.bgOffsetA + this.scrollX <= -960) {
                this.bgOffsetA = this.bgOffsetB + 960;
            }

            if(this.bgOffsetB + this.scrollX <= -960) {
                this.bgOffsetB = this.bgOffsetA + 960;
            }

            graphics.drawImage(this.roadBgImg, this.bgOffsetA + this.scrollX, 0, 20);
            graphics.drawImage(this.roadBgImg, this.bgOffsetA + 240 + this.scrollX, 0, 20);
            graphics.drawImage(this.roadBgImg, this.bgOffsetA + 480 + this.scrollX, 0, 20);
            graphics.drawImage(this.roadBgImg, this.bgOffsetA + 720 + this.scrollX, 0, 20);
            // The footpath top is 240 - height + 42 in world y, which after the 42 shift puts its
            // bottom edge on screen row 240.
            graphics.drawImage(this.footpathImg, this.bgOffsetA + this.scrollX, 240 - this.footpathImg.getHeight() + 42, 20);
            graphics.drawImage(this.footpathImg, this.bgOffsetA + 240 + this.scrollX, 240 - this.footpathImg.getHeight() + 42, 20);
            graphics.drawImage(this.footpathImg, this.bgOffsetA + 480 + this.scrollX, 240 - this.footpathImg.getHeight() + 42, 20);
            graphics.drawImage(this.footpathImg, this.bgOffsetA + 720 + this.scrollX, 240 - this.footpathImg.getHeight() + 42, 20);
            // Building, tree and street light offsets are repeated unchanged for strip B below and
            // for the level 3 snow layer, so a change to one placement must be made in every copy.
            graphics.drawImage(this.buildingImgs[0], this.bgOffsetA + 13 + this.scrollX, -44, 20);
            graphics.drawImage(this.buildingImgs[1], this.bgOffsetA + 93 + this.scrollX, -10, 20);
            graphics.drawImage(this.buildingImgs[0], this.bgOffsetA + 321 + this.scrollX, -44, 20);
            graphics.drawImage(this.buildingImgs[2], this.bgOffsetA + 419 + this.scrollX, -7, 20);
            graphics.drawImage(this.buildingImgs[1], this.bgOffsetA + 529 + this.scrollX, -49, 20);
            graphics.drawImage(this.buildingImgs[1], this.bgOffsetA + 640 + this.scrollX, -13, 20);
            graphics.drawImage(this.treeImg, this.bgOffsetA + 2 + this.scrollX, 37, 20);
            graphics.drawImage(this.treeImg, this.bgOffsetA + 202 + this.scrollX, -26, 20);
            graphics.drawImage(this.treeImg, this.bgOffsetA + 214 + this.scrollX, 40, 20);
            graphics.drawImage(this.treeImg, this.bgOffsetA + 250 + this.scrollX, 18, 20);
            graphics.drawImage(this.treeImg, this.bgOffsetA + 280 + this.scrollX, -22, 20);
            graphics.drawImage(this.treeImg, this.bgOffsetA + 366 + this.scrollX, 40, 20);
            graphics.drawImage(this.treeImg, this.bgOffsetA + 542 + this.scrollX, 11, 20);
            graphics.drawImage(this.treeImg, this.bgOffsetA + 597 + this.scrollX, 36, 20);
            graphics.drawImage(this.treeImg, this.bgOffsetA + 793 + this.scrollX, 27, 20);
            graphics.drawImage(this.treeImg, this.bgOffsetA + 822 + this.scrollX, 7, 20);
            graphics.drawImage(this.treeImg, this.bgOffsetA + 880 + this.scrollX, -9, 20);
            graphics.drawImage(this.treeImg, this.bgOffsetA + 910 + this.scrollX, -28, 20);
            graphics.drawImage(this.treeImg, this.bgOffsetA + 935 + this.scrollX, 40, 20);
            graphics.drawImage(this.streetLightImg, this.bgOffsetA + 60 + this.scrollX, 52, 20);
            graphics.drawImage(this.streetLightImg, this.bgOffsetA + 210 + this.scrollX, 52, 20);
            graphics.drawImage(this.streetLightImg, this.bgOffsetA + 360 + this.scrollX, 52, 20);
            graphics.drawImage(this.streetLightImg, this.bgOffsetA + 510 + this.scrollX, 52, 20);
            graphics.drawImage(this.streetLightImg, this.bgOffsetA + 660 + this.scrollX, 52, 20);
            graphics.drawImage(this.streetLightImg, this.bgOffsetA + 810 + this.scrollX, 52, 20);
            graphics.drawImage(this.roadBgImg, this.bgOffsetB + this.scrollX, 0, 20);
            graphics.drawImage(this.roadBgImg, this.bgOffsetB + 240 + this.scrollX, 0, 20);
            graphics.drawImage(this.roadBgImg, this.bgOffsetB + 480 + this.scrollX, 0, 20);
            graphics.drawImage(this.roadBgImg, this.bgOffsetB + 720 + this.scrollX, 0, 20);
            graphics.drawImage(this.footpathImg, this.bgOffsetB + this.scrollX, 240 - this.footpathImg.getHeight() + 42, 20);
            graphics.drawImage(this.footpathImg, this.bgOffsetB + 240 + this.scrollX, 240 - this.footpathImg.getHeight() + 42, 20);
            graphics.drawImage(this.footpathImg, this.bgOffsetB + 480 + this.scrollX, 240 - this.footpathImg.getHeight() + 42, 20);
            graphics.drawImage(this.footpathImg, this.bgOffsetB + 720 + this.scrollX, 240 - this.footpathImg.getHeight() + 42, 20);
            graphics.drawImage(this.buildingImgs[0], this.bgOffsetB + 13 + this.scrollX, -44, 20);
            graphics.drawImage(this.buildingImgs[1], this.bgOffsetB + 93 + this.scrollX, -10, 20);
            graphics.drawImage(this.buildingImgs[0], this.bgOffsetB + 321 + this.scrollX, -44, 20);
            graphics.drawImage(this.buildingImgs[2], this.bgOffsetB + 419 + this.scrollX, -7, 20);
            graphics.drawImage(this.buildingImgs[1], this.bgOffsetB + 529 + this.scrollX, -49, 20);
            graphics.drawImage(this.buildingImgs[1], this.bgOffsetB + 640 + this.scrollX, -13, 20);
            graphics.drawImage(this.treeImg, this.bgOffsetB + 2 + this.scrollX, 37, 20);
            graphics.drawImage(this.treeImg, this.bgOffsetB + 202 + this.scrollX, -26, 20);
            graphics.drawImage(this.treeImg, this.bgOffsetB + 214 + this.scrollX, 40, 20);
            graphics.drawImage(this.treeImg, this.bgOffsetB + 250 + this.scrollX, 18, 20);
            graphics.drawImage(this.treeImg, this.bgOffsetB + 280 + this.scrollX, -22, 20);
            graphics.drawImage(this.treeImg, this.bgOffsetB + 366 + this.scrollX, 40, 20);
            graphics.drawImage(this.treeImg, this.bgOffsetB + 542 + this.scrollX, 11, 20);
            graphics.drawImage(this.treeImg, this.bgOffsetB + 597 + this.scrollX, 36, 20);
            graphics.drawImage(this.treeImg, this.bgOffsetB + 793 + this.scrollX, 27, 20);
            graphics.drawImage(this.treeImg, this.bgOffsetB + 822 + this.scrollX, 7, 20);
            graphics.drawImage(this.treeImg, this.bgOffsetB + 880 + this.scrollX, -9, 20);
            graphics.drawImage(this.treeImg, this.bgOffsetB + 910 + this.scrollX, -28, 20);
            graphics.drawImage(this.treeImg, this.bgOffsetB + 935 + this.scrollX, 40, 20);
            graphics.drawImage(this.streetLightImg, this.bgOffsetB + 60 + this.scrollX, 52, 20);
            graphics.drawImage(this.streetLightImg, this.bgOffsetB + 210 + this.scrollX, 52, 20);
            graphics.drawImage(this.streetLightImg, this.bgOffsetB + 360 + this.scrollX, 52, 20);
            graphics.drawImage(this.streetLightImg, this.bgOffsetB + 510 + this.scrollX, 52, 20);
            graphics.drawImage(this.streetLightImg, this.bgOffsetB + 660 + this.scrollX, 52, 20);
            graphics.drawImage(this.streetLightImg, this.bgOffsetB + 810 + this.scrollX, 52, 20);
            // Level 3 draws snow versions over the same strip positions as the plain scenery
            // above.
            if(this.level == 3) {
                graphics.drawImage(this.footpathSnowImg, this.bgOffsetA + this.scrollX, 72, 20);
                graphics.drawImage(this.footpathSnowImg, this.bgOffsetA + 240 + this.scrollX, 72, 20);
                graphics.drawImage(this.footpathSnowImg, this.bgOffsetA + 480 + this.scrollX, 72, 20);
                graphics.drawImage(this.footpathSnowImg, this.bgOffsetA + 720 + this.scrollX, 72, 20);
                graphics.drawImage(this.bldgSnowImg, this.bgOffsetA + 13 + this.scrollX, -44, 20);
                graphics.drawImage(this.bldgSnowImg, this.bgOffsetA + 321 + this.scrollX, -44, 20);
                graphics.drawImage(this.treeSnowImg, this.bgOffsetA + 2 + this.scrollX, 37, 20);
                graphics.drawImage(this.treeSnowImg, this.bgOffsetA + 202 + this.scrollX, -26, 20);
                graphics.drawImage(this.treeSnowImg, this.bgOffsetA + 214 + this.scrollX, 40, 20);
                graphics.drawImage(this.treeSnowImg, this.bgOffsetA + 250 + this.scrollX, 18, 20);
                graphics.drawImage(this.treeSnowImg, this.bgOffsetA + 280 + this.scrollX, -22, 20);
                graphics.drawImage(this.treeSnowImg, this.bgOffsetA + 366 + this.scrollX, 40, 20);
                graphics.drawImage(this.treeSnowImg, this.bgOffsetA + 542 + this.scrollX, 11, 20);
                graphics.drawImage(this.treeSnowImg, this.bgOffsetA + 597 + this.scrollX, 36, 20);
                graphics.drawImage(this.treeSnowImg, this.bgOffsetA + 793 + this.scrollX, 27, 20);
                graphics.drawImage(this.treeSnowImg, this.bgOffsetA + 822 + this.scrollX, 7, 20);
                graphics.drawImage(this.treeSnowImg, this.bgOffsetA + 880 + this.scrollX, -9, 20);
                graphics.drawImage(this.treeSnowImg, this.bgOffsetA + 910 + this.scrollX, -28, 20);
                graphics.drawImage(this.treeSnowImg, this.bgOffsetA + 935 + this.scrollX, 40, 20);
                graphics.drawImage(this.footpathSnowImg, this.bgOffsetB + this.scrollX, 72, 20);
                graphics.drawImage(this.footpathSnowImg, this.bgOffsetB + 240 + this.scrollX, 72, 20);
                graphics.drawImage(this.footpathSnowImg, this.bgOffsetB + 480 + this.scrollX, 72, 20);
                graphics.drawImage(this.footpathSnowImg, this.bgOffsetB + 720 + this.scrollX, 72, 20);
                graphics.drawImage(this.bldgSnowImg, this.bgOffsetB + 13 + this.scrollX, -44, 20);
                graphics.drawImage(this.bldgSnowImg, this.bgOffsetB + 321 + this.scrollX, -44, 20);
                graphics.drawImage(this.treeSnowImg, this.bgOffsetB + 2 + this.scrollX, 37, 20);
                graphics.drawImage(this.treeSnowImg, this.bgOffsetB + 202 + this.scrollX, -26, 20);
                graphics.drawImage(this.treeSnowImg, this.bgOffsetB + 214 + this.scrollX, 40, 20);
                graphics.drawImage(this.treeSnowImg, this.bgOffsetB + 250 + this.scrollX, 18, 20);
                graphics.drawImage(this.treeSnowImg, this.bgOffsetB + 280 + this.scrollX, -22, 20);
                graphics.drawImage(this.treeSnowImg, this.bgOffsetB + 366 + this.scrollX, 40, 20);
                graphics.drawImage(this.treeSnowImg, this.bgOffsetB + 542 + this.scrollX, 11, 20);
                graphics.drawImage(this.treeSnowImg, this.bgOffsetB + 597 + this.scrollX, 36, 20);
                graphics.drawImage(this.treeSnowImg, this.bgOffsetB + 793 + this.scrollX, 27, 20);
                graphics.drawImage(this.treeSnowImg, this.bgOffsetB + 822 + this.scrollX, 7, 20);
                graphics.drawImage(this.treeSnowImg, this.bgOffsetB + 880 + this.scrollX, -9, 20);
                graphics.drawImage(this.treeSnowImg, this.bgOffsetB + 910 + this.scrollX, -28, 20);
                graphics.drawImage(this.treeSnowImg, this.bgOffsetB + 935 + this.scrollX, 40, 20);
            }

            // Level 3 snow patch: once it has scrolled past -960 it restarts at roadPatchStart in
            // a random lane, chosen separately from the obstacle lane.
            if(this.level == 3) {
                if(this.roadPatches[0].x <= -this.trackLength) {
                    int pick = Math.abs(this.random.nextInt() % 3);
                    int laneY = 0;
                    if(pick == 0) {
                        laneY = 106;
                    } else if(pick == 1) {
                        laneY = 180;
                    } else if(pick == 2) {
                        laneY = 237;
                    }

                    for(int index = 0; index < this.roadPatches.length; ++index) {
                        this.roadPatches[index].x = this.roadPatchStart;
                        this.roadPatches[index].y = laneY + index * 12;
                    }
                }

                // The patch moves by the speed read through its owner reference. Its box (x+20,
                // y+15, 45x30) is tested against a 30x15 box around the player, and a touch starts
                // the weave only if boosters are left and no weave is running. Steering is zeroed
                // so that drawPlayer picks a fresh random direction.
                for(int index = 0; index < this.roadPatches.length; ++index) {
                    this.roadPatches[index].x -= this.roadPatches[index].owner.speed;
                    if(!this.roadPatches[index].owner.boosting) {
                        graphics.drawImage(this.roadPatches[index].owner.roadSnowImg, this.roadPatches[index].x, this.roadPatches[index].y, 20);
                    } else if(this.roadPatches[index].owner.boosting) {
                        graphics.drawImage(this.roadPatches[index].owner.roadSnowImg, this.roadPatches[index].x, this.roadPatches[index].y, 20);
                    }

                    if(!this.roadPatches[index].owner.boosting && this.roadPatches[index].owner.boosters != 0) {
                        this.roadPatches[index].owner.boosting = rectsOverlap(this.roadPatches[index].x + 20, this.roadPatches[index].y + 15, 45, 30, this.roadPatches[index].owner.playerX - 10, this.roadPatches[index].owner.playerY - 15, 30, 15);
                        if(this.roadPatches[index].owner.boosting && this.roadPatches[index].owner.steerDir != 0) {
                            this.roadPatches[index].owner.steerDir = 0;
                        }
                    }
                }
            }

            // Each car respawns if it has left the screen, moves toward its target x, and is drawn
            // bottom-centered (anchor 33); then the player's collisions against it are tested.
            for(int index = 0; index < this.trafficCars.length; ++index) {
                TrafficCar car = this.trafficCars[index];
                // Car left the screen: free its slot and respawn it ahead
                if(car.x < -120) {
                    this.lanePenalty[car.occupiedSlot] = 0;
                    car.slot = car.pickSlot();
                    car.occupiedSlot = car.slot;
                    // For slot 0 or above, targetX = 350 + slot * 60 is past the right edge at
                    // 320, so a respawned car appears off screen.
                    car.targetX = 350 + car.slot * 60;
                    car.x = car.targetX;
                    car.imageIndex = Math.abs(this.random.nextInt() % 4);
                }

                if(!this.bumpFlag && !this.gameOver) {
                    // Car speed is 17 - speed. At cruise 20 the car drifts left 3 per tick, and at
                    // nitro 28 it drifts left 11. At 17 or below the step is zero or positive and
                    // is clamped at targetX, so the car holds its target or moves back toward it.
                    car.speed = 20 - (this.speed + 3);
                    if(car.x <= car.targetX) {
                        car.x += car.speed;
                        if(car.x >= car.targetX) {
                            car.x = car.targetX;
                        }
                    }
                }

                graphics.drawImage(this.otherVehImgs[car.imageIndex], car.x, car.y, 33);
                // Each collision test runs only while all three flags are still false, so at most
                // one of them is set per tick across all cars.
                if(!this.gameOver) {
                    if(this.level == 1) {
                        if(!this.hitLeft && !this.blockedBelow && !this.blockedAbove) {
                            // Rear bump: the player box is tested against a 2x12 sliver 24 pixels
                            // left of the car's anchor, at the car's left end.
                            this.hitLeft = rectsOverlap(this.playerX - 10, this.playerY - 12, 25, 12, car.x - 24, car.y - 16, 2, 12);
                            if(this.hitLeft) {
                                this.speed = 8;
                                this.bumpFlag = true;
                            }
                        }

                        if(!this.blockedBelow && !this.blockedAbove && !this.hitLeft) {
                            // blockedBelow: the player box reaches the car's top 8 pixels, so the
                            // player is placed just above the car (playerY = car.y - 20) and any
                            // weave ends.
                            this.blockedBelow = rectsOverlap(this.playerX - 10, this.playerY - 12, 25, 18, car.x - 19, car.y - 20, 40, 8);
                            if(this.blockedBelow) {
                                this.playerY = car.y - 20;
                                if(this.boosting) {
                                    this.steerDir = 0;
                                    this.boostTimer = 0;
                                    this.boosting = false;
                                }
                            }
                        }

                        if(!this.blockedAbove && !this.blockedBelow && !this.hitLeft) {
                            // blockedAbove: the player box reaches the car's bottom 8 pixels,
                            // which stops upward moves; any weave also ends.
                            this.blockedAbove = rectsOverlap(this.playerX - 10, this.playerY - 12, 25, 12, car.x - 19, car.y - 8, 40, 8);
                            if(this.blockedAbove && this.boosting) {
                                this.steerDir = 0;
                                this.boostTimer = 0;
                                this.boosting = false;
                            }
                        }
                    } else if(this.level == 2 || this.level == 3) {
                        // Levels 2 and 3 use a 45-pixel-wide box that starts 20 pixels left of the
                        // player anchor, to fit the car sprite.
                        if(!this.hitLeft && !this.blockedBelow && !this.blockedAbove) {
                            this.hitLeft = rectsOverlap(this.playerX - 20, this.playerY - 20, 45, 20, car.x - 24, car.y - 16, 2, 12);
                            if(this.hitLeft) {
                                this.speed = 8;
                                this.bumpFlag = true;
                            }
                        }

                        // blockedBelow is skipped while steering up, so the player can move up
                        // away from a car below without being snapped back onto it.
                        if(!this.blockedBelow && !this.blockedAbove && !this.hitLeft && this.steerDir != 2) {
                            this.blockedBelow = rectsOverlap(this.playerX - 20, this.playerY - 12, 45, 18, car.x - 19, car.y - 20, 40, 8);
                            if(this.blockedBelow) {
                                this.playerY = car.y - 20;
                                if(this.boosting) {
                                    this.steerDir = 0;
                                    this.boostTimer = 0;
                                    this.boosting = false;
                                }
                            }
                        }

                        if(!this.blockedAbove && !this.blockedBelow && !this.hitLeft) {
                            this.blockedAbove = rectsOverlap(this.playerX - 20, this.playerY - 20, 45, 20, car.x - 19, car.y - 8, 40, 8);
                            if(this.blockedAbove && this.boosting) {
                                this.steerDir = 0;
                                this.boostTimer = 0;
                                this.boosting = false;
                            }
                        }
                    }
                }
            }

            // When the first obstacle passes -960, the whole group restarts at 1920 in a new
            // random lane. This also changes the lane used by the warning arrow and by the
            // partner's dodge.
            if(this.obstacles[0].x <= -this.trackLength) {
                this.lane = Math.abs(this.random.nextInt() % 3);
                int laneY = 0;
                if(this.lane == 0) {
                    laneY = 106;
                } else if(this.lane == 1) {
                    laneY = 180;
                } else if(this.lane == 2) {
                    laneY = 237;
                }

                for(int index = 0; index < this.obstacles.length; ++index) {
                    this.obstacles[index].x = this.trackLength + this.trackLength;
                    this.obstacles[index].y = laneY + index * 12;
                    this.obstacles[index].hit = false;
                    this.obstacles[index].frame = 0;
                    this.boosterTaken = false;
                }
            }

            for(int index = 0; index < this.obstacles.length; ++index) {
                Obstacle obstacle = this.obstacles[index];
                // The first obstacle decides whether the lane warning is shown
                if(index == 0) {
                    if(obstacle.x < 640 && obstacle.x > 320) {
                        this.warningShown = true;
                    } else {
                        this.warningShown = false;
                    }
                }

                obstacle.x -= this.speed;
                if(!obstacle.hit) {
                    graphics.drawImage(this.obstImgs[0], obstacle.x, obstacle.y, 20);
                } else if(obstacle.hit) {
                    // A hit obstacle steps one frame every 2 ticks, up to frame 3, and is drawn 15
                    // pixels further right per frame, up to 45 pixels.
                    if(this.frameCount % 2 == 0) {
                        ++obstacle.frame;
                    }

                    if(obstacle.frame > 3) {
                        obstacle.frame = 3;
                    }

                    graphics.drawImage(this.obstImgs[obstacle.frame], obstacle.x + obstacle.frame * 15, obstacle.y, 20);
                }

                if(!obstacle.hit) {
                    // A hit drops speed to 2, sends the partner back, and ends nitro and any
                    // boost. Only one booster is taken per group, because the three obstacles
                    // share boosterTaken.
                    obstacle.hit = rectsOverlap(this.playerX - 3, this.playerY - 15, 18, 15, obstacle.x, obstacle.y, 13, 12);
                    if(obstacle.hit) {
                        this.speed = 2;
                        this.partner.displaced = true;
                        this.nitroActive = false;
                        if(!this.boosterTaken) {
                            --this.boosters;
                            this.boosterTaken = true;
                        }

                        if(this.boosting) {
                            this.steerDir = 0;
                            this.boostTimer = 0;
                            this.boosting = false;
                        }
                    }
                }
            }

            // The bump ends on the first tick with no rear contact, and speed jumps straight back
            // to 20 instead of climbing.
            if(!this.hitLeft && !this.gameOver && this.bumpFlag) {
                this.bumpFlag = false;
                this.speed = 20;
            }

            // The arrow sits at x 290 on the right edge, 12 pixels below the lane's top y, which
            // is the row of the middle obstacle.
            if(this.warningShown && !this.gameOver) {
                int laneY = 0;
                if(this.lane == 0) {
                    laneY = 106;
                } else if(this.lane == 1) {
                    laneY = 180;
                } else if(this.lane == 2) {
                    laneY = 237;
                }

                graphics.drawImage(this.obstIndicatorImg, 290, laneY + 12, 20);
            }

            // frameCount is incremented before this test, so the first spawn is on frame 400. None
            // spawns while one is on screen or while pickupHeld is set.
            if(this.frameCount % 400 == 0 && !this.pickupActive && !this.pickupHeld) {
                // A new item starts at x 640, two screen widths right, in a random lane, 12 pixels
                // below the lane's top.
                this.pickupActive = true;
                this.pickupX = 640;
                int pick = Math.abs(this.random.nextInt() % 3);
                int laneY = 0;
                if(pick == 0) {
                    laneY = 106;
                } else if(pick == 1) {
                    laneY = 180;
                } else if(pick == 2) {
                    laneY = 237;
                }

                this.pickupY = laneY + 12;
            }

            if(this.pickupActive) {
                if(!this.gameOver) {
                    // The item moves a fixed 4 pixels per tick whatever the speed, stops moving
                    // after game over, and is dropped once it passes x -50.
                    this.pickupX -= 4;
                }

                if(this.pickupX < -50) {
                    this.pickupActive = false;
                }

                if(!this.pickupHit) {
                    this.pickupHit = rectsOverlap(this.playerX - 3, this.playerY - 15, 18, 15, this.pickupX, this.pickupY, 18, 18);
                }

                // Touching the item fills nitroLeft to nitroMax and sets pickupHeld, which lets
                // the fire key start nitro. pickupHeld clears when nitro runs out.
                if(this.pickupHit) {
                    this.pickupActive = false;
                    this.pickupHit = false;
                    this.pickupHeld = true;
                    this.nitroLeft = this.nitroMax;
                }

                // The item switches between its two frames every 2 ticks; after game over it stays
                // on frame 1.
                if(this.frameCount % 4 < 2 && !this.gameOver) {
                    graphics.drawImage(this.nitroImgs[0], this.pickupX, this.pickupY, 20);
                } else {
                    graphics.drawImage(this.nitroImgs[1], this.pickupX, this.pickupY, 20);
                }

                // The side arrow flashes on even ticks while the item is between 160 and 480, that
                // is, until it reaches the player's usual x of 160.
                if(this.pickupX < 480 && this.pickupX > 160 && this.frameCount % 2 == 0 && !this.gameOver) {
                    graphics.drawImage(this.nitroIndicatorImg, 290, this.pickupY, 20);
                }
            }

            // Speed lines are drawn only while nitro runs and boosters remain.
            if(this.nitroActive && this.boosters != 0) {
                for(int index = 0; index < this.laneData.length; ++index) {
                    this.laneData[index][0] = Math.abs(this.random.nextInt() % 3);
                }

                graphics.setColor(255, 255, 255);

                for(int index = 0; index < this.laneData.length; ++index) {
                    if(this.laneData[index][0] == 1) {
                        graphics.drawLine(this.laneData[index][1] + 20, this.laneData[index][2] + this.playerY, this.laneData[index][3] + 20, this.laneData[index][4] + this.playerY);
                    }
                }
            }

            PartnerBike partnerBike = this.partner;
            if(!this.gameOver) {
                if(!partnerBike.displaced) {
                    // Drift slowly between the partner's minimum and maximum x, pausing at each end
                    if(this.frameCount % 2 == 0) {
                        if(partnerBike.driftDir == 1) {
                            if(partnerBike.x < partnerBike.maxX) {
                                ++partnerBike.x;
                            }

                            if(partnerBike.x >= partnerBike.maxX) {
                                // waitTicks counts only on even ticks, so each end pause of 40
                                // counts lasts 80 ticks, and at one pixel per 2 ticks the trip
                                // from 180 to 210 takes 60 ticks.
                                ++partnerBike.waitTicks;
                                if(partnerBike.waitTicks >= 40) {
                                    partnerBike.waitTicks = 0;
                                    partnerBike.driftDir = 2;
                                }
                            }
                        } else if(partnerBike.driftDir == 2) {
                            if(partnerBike.x > partnerBike.minX) {
                                --partnerBike.x;
                            }

                            if(partnerBike.x <= partnerBike.minX) {
                                ++partnerBike.waitTicks;
                                if(partnerBike.waitTicks >= 40) {
                                    partnerBike.waitTicks = 0;
                                    partnerBike.driftDir = 1;
                                }
                            }
                        }
                    }
                } else if(partnerBike.displaced) {
                    // After an obstacle hit, the partner moves right 8 per tick, up to 480, while
                    // the player is slow. Once speed is back to 20, it slides left 2 per tick and
                    // resumes drifting at minX; from 480 to 180 that takes 150 ticks.
                    if(this.speed < 20 && partnerBike.x < 480) {
                        partnerBike.x += 8;
                    } else if(this.speed >= 20) {
                        partnerBike.x -= 2;
                        if(partnerBike.x <= partnerBike.minX) {
                            partnerBike.x = partnerBike.minX;
                            partnerBike.displaced = false;
                            partnerBike.waitTicks = 0;
                            partnerBike.driftDir = 1;
                        }
                    }
                }
            }

            // Partner dodge: when the incoming group is in lane 0 and its first obstacle is
            // between 320 and 480, a partner with no lane change under way (laneChange -1) starts
            // moving down.
            if(this.lane == 0 && this.obstacles[0].x > 320 && this.obstacles[0].x < 480 && partnerBike.laneChange == -1) {
                partnerBike.laneChange = 4;
            }

            // State 4 moves down 3 per tick to maxY and switches to 2 once the first obstacle is
            // left of minX; state 2 moves up to minY and then returns to -1. Each state has its
            // own sprite below.
            if(partnerBike.laneChange == 4) {
                if(partnerBike.y < partnerBike.maxY) {
                    partnerBike.y += 3;
                    if(partnerBike.y >= partnerBike.maxY) {
                        partnerBike.y = partnerBike.maxY;
                    }
                }

                if(this.obstacles[0].x < partnerBike.minX) {
                    partnerBike.laneChange = 2;
                }
            } else if(partnerBike.laneChange == 2 && partnerBike.y > partnerBike.minY) {
                partnerBike.y -= 3;
                if(partnerBike.y <= partnerBike.minY) {
                    partnerBike.y = partnerBike.minY;
                    partnerBike.laneChange = -1;
                }
            }

            // After finishing, the partner moves right at 12 per tick, the same rate as the
            // player.
            if(this.finished) {
                partnerBike.x += 12;
            }

            if(partnerBike.laneChange == 4) {
                graphics.drawImage(this.partnerBikeDownImg, partnerBike.x, partnerBike.y, 33);
            } else if(partnerBike.laneChange == 2) {
                graphics.drawImage(this.partnerBikeUpImg, partnerBike.x, partnerBike.y, 33);
            } else if(partnerBike.laneChange == -1) {
                graphics.drawImage(this.partnerBikeImg, partnerBike.x, partnerBike.y, 33);
            }

            // The player is drawn after this tick's collision tests, whose flags drawPlayer reads
            // to limit movement.
            this.drawPlayer(graphics);

            for(int index = 0; index < this.rivals.length; ++index) {
                this.rivals[index].draw(index, graphics);
            }

            // The front snow footpath is drawn after the player and rivals, so it overlaps them.
            if(this.level == 3) {
                graphics.drawImage(this.footpathSnowFrontImg, this.bgOffsetA + this.scrollX, 261, 20);
                graphics.drawImage(this.footpathSnowFrontImg, this.bgOffsetA + 240 + this.scrollX, 261, 20);
                graphics.drawImage(this.footpathSnowFrontImg, this.bgOffsetA + 480 + this.scrollX, 261, 20);
                graphics.drawImage(this.footpathSnowFrontImg, this.bgOffsetA + 720 + this.scrollX, 261, 20);
                graphics.drawImage(this.footpathSnowFrontImg, this.bgOffsetB + this.scrollX, 261, 20);
                graphics.drawImage(this.footpathSnowFrontImg, this.bgOffsetB + 240 + this.scrollX, 261, 20);
                graphics.drawImage(this.footpathSnowFrontImg, this.bgOffsetB + 480 + this.scrollX, 261, 20);
                graphics.drawImage(this.footpathSnowFrontImg, this.bgOffsetB + 720 + this.scrollX, 261, 20);
            }

            graphics.setColor(0, 0, 0);
            graphics.fillRect(this.playerX - 21, this.playerY - 24, 42, 3);
            graphics.setColor(255, 0, 0);
            graphics.fillRect(this.playerX - 20, this.playerY - 23, this.boosters * 10, 1);
            // Back to screen coordinates for the bridge layer, the snow, the banners and the HUD;
            // the bridge is therefore drawn over the road and the player.
            graphics.translate(0, 42);
            this.drawScenery(graphics);
            if(this.level == 3) {
                // Any exception from a flake's draw ends the flake loop for this tick without
                // stopping the rest of paint.
                try {
                    for(int index = 0; index < 100; ++index) {
                        snowFlakes[index].draw(graphics);
                    }
                } catch (Exception exception) {
                    ;
                }
            }

            this.drawSideBanner(graphics);
            // timeCount grows every 15 frames of play and is worth 20 points each in the score.
            if(this.frameCount % 15 == 0 && !this.gameOver) {
                ++this.timeCount;
            }

            // HUD: a black 25-pixel strip under the HUD picture, with the timer number at x 55.
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, 320, 25);
            graphics.drawImage(this.hudImg, 0, 0, 20);
            SmallFont.drawString(graphics, "" + this.timeCount, 55, 3, 0, SmallFont.style);
            // Restores a full-screen clip before the gauge fills are drawn.
            graphics.setClip(0, 0, 320, 240);
            graphics.setColor(0, 0, 0);
            // With no item held, the whole 75-pixel gauge at x 160 is blacked out.
            if(!this.pickupHeld) {
                graphics.fillRect(160, 4, this.nitroMax, 7);
            }

            // Blacks out the spent part of the gauge, from 160 + nitroLeft to its right end: with
            // nitroLeft 45 it covers x 205..234, leaving 45 pixels showing.
            graphics.fillRect(160 + this.nitroMax - (this.nitroMax - this.nitroLeft), 4, this.nitroMax - this.nitroLeft, 7);
            // At most one mark is added per tick; at 20 pixels per tick, each mark takes 15 ticks.
            if(this.scrollX < -(300 * this.distanceMark)) {
                ++this.distanceMark;
            }

            // Track bar: a black box, white start and end ticks at x 58 and 224, a 164-pixel line
            // from x 60, and the red marker at 60 + distanceMark, which ends near x 221 at the
            // finish.
            graphics.setColor(0, 0, 0);
            graphics.fillRect(57, 15, 263, 10);
            graphics.setColor(255, 255, 255);
            graphics.fillRect(58, 16, 2, 6);
            graphics.fillRect(224, 16, 2, 6);
            graphics.fillRect(60, 18, 164, 2);
            graphics.setColor(255, 0, 0);
            graphics.fillRect(60 + this.distanceMark, 18, 4, 2);
            // The collision flags are cleared here, so each tick starts with none set.
            this.blockedBelow = false;
            this.blockedAbove = false;
            this.hitLeft = false;
            // A finished round shows its banner only after the player has driven off; a busted
            // round shows it at once.
            if(this.gameOver) {
                if(this.finished && this.endingDone) {
                    this.drawResultBanner(graphics);
                }

                if(this.busted) {
                    this.drawResultBanner(graphics);
                    return;
                }
            }
        } else if(this.paused) {
            // Paused: the music is stopped and only the PAUSED bar is drawn, with no state
            // changes.
            try {
                this.midlet.levelMusic.stop();
            } catch (Exception exception) {
                System.out.println("Exception in sound stop" + exception);
            }

            graphics.setColor(255, 255, 0);
            graphics.drawRect(0, 106, 320, 21);
            graphics.setColor(53, 0, 0);
            graphics.fillRect(0, 107, 320, 20);
            SmallFont.drawString(graphics, "PAUSED", 160, 114, 20, SmallFont.style);
            graphics.setClip(0, 0, 320, 240);
        }

    }

    private void drawScenery(Graphics graphics) {
        // Bridge traffic moves only during play. Vehicles moving down wrap from past 240 to -70,
        // and those moving up wrap from below -70 to 320, so each one reappears just beyond the
        // opposite edge.
        if(!this.gameOver) {
            this.truckDownY += 2;
            if(this.truckDownY > 240) {
                this.truckDownY = -70;
            }

            this.orangeDownY += 2;
            if(this.orangeDownY > 240) {
                this.orangeDownY = -70;
            }

            this.backdropOffsetC += 2;
            if(this.backdropOffsetC > 240) {
                this.backdropOffsetC = -70;
            }

            this.backdropOffsetD -= 2;
            if(this.backdropOffsetD < -70) {
                this.backdropOffsetD = 320;
            }

            this.backdropOffsetE -= 2;
            if(this.backdropOffsetE < -70) {
                this.backdropOffsetE = 320;
            }

            this.backdropOffsetF -= 2;
            if(this.backdropOffsetF < -70) {
                this.backdropOffsetF = 320;
            }
        }

        // The bridge keeps scrolling by speed after game over; after a finish, speed is 0.
        this.bridgeX -= this.speed;
        if(this.bridgeX <= -960) {
            this.bridgeX = 1712;
        }

        graphics.drawImage(this.bridgeImg, this.bridgeX, 0, 20);
        // Anchor 17 centers the vehicles horizontally on two columns: x + 55 for downward traffic
        // and x + 95 for upward traffic.
        graphics.drawImage(this.truckDownImg, this.bridgeX + 55, this.truckDownY, 17);
        graphics.drawImage(this.orangeCarDownImg, this.bridgeX + 55, this.orangeDownY, 17);
        graphics.drawImage(this.yellowCarDownImg, this.bridgeX + 55, this.backdropOffsetC, 17);
        graphics.drawImage(this.truckUpImg, this.bridgeX + 95, this.backdropOffsetD, 17);
        graphics.drawImage(this.orangeCarUpImg, this.bridgeX + 95, this.backdropOffsetE, 17);
        graphics.drawImage(this.yellowCarUpImg, this.bridgeX + 95, this.backdropOffsetF, 17);
        graphics.drawImage(this.streetLightImg, this.bridgeX + 27, 75, 20);
        graphics.drawImage(this.streetLightFrontImg, this.bridgeX + 101, 75, 20);
        graphics.drawImage(this.streetLightImg, this.bridgeX + 27, 210, 20);
        graphics.drawImage(this.streetLightFrontImg, this.bridgeX + 101, 210, 20);
    }

    private void drawPlayer(Graphics graphics) {
        // Vertical step is speed / 4 pixels per tick, but at least 1: speed 20 moves 5, and speed
        // 2 moves 1. A weave always moves 3.
        int step = 0;
        if(!this.boosting) {
            step = this.speed / 4;
            if(step == 0) {
                step = 1;
            }
        } else if(this.boosting && this.boostTimer == 0) {
            step = this.speed / 4;
            int pick;
            if((pick = Math.abs(this.random.nextInt() % 2)) == 0) {
                this.steerDir = 2;
            } else if(pick == 1) {
                this.steerDir = 4;
            }
        }

        // A weave lasts 30 ticks and flips direction at ticks 10 and 20, giving three 30-pixel
        // legs unless a row limit or a blocking car ends it earlier.
        if(this.boosting) {
            ++this.boostTimer;
            step = 3;
            if(this.boostTimer == 10 || this.boostTimer == 20) {
                if(this.steerDir == 4) {
                    this.steerDir = 2;
                } else if(this.steerDir == 2) {
                    this.steerDir = 4;
                }
            } else if(this.boostTimer >= 30) {
                this.boostTimer = 0;
                this.boosting = false;
                this.steerDir = 0;
            }
        }

        // Finish: past 48000 pixels the round ends as finished and speed drops to 0.
        if(this.scrollX < -48000) {
            this.gameOver = true;
            this.finished = true;
            this.speed = 0;
        }

        // The player then moves right at 12 per tick; starting at 160, it passes 400 on the 21st
        // tick, which sets endingDone.
        if(this.finished) {
            this.playerX += 12;
            if(this.playerX > 400) {
                this.endingDone = true;
            }
        }

        // The player moves only when not blocked in that direction; reaching row 115 or 270 clamps
        // playerY, stops steering and ends any weave.
        if(this.steerDir == 2 && !this.blockedAbove && !this.gameOver) {
            if(this.playerY > 115) {
                this.playerY -= step;
            }

            if(this.playerY <= 115) {
                this.playerY = 115;
                this.steerDir = 0;
                if(this.boosting) {
                    this.boostTimer = 0;
                    this.boosting = false;
                }
            }
        } else if(this.steerDir == 4 && !this.blockedBelow && !this.gameOver) {
            if(this.playerY < 270) {
                this.playerY += step;
            }

            if(this.playerY >= 270) {
                this.playerY = 270;
                this.steerDir = 0;
                if(this.boosting) {
                    this.boostTimer = 0;
                    this.boosting = false;
                }
            }
        }

        // Level 1 shows the tilted bike sprite while steering unblocked and the plain bike
        // otherwise; levels 2 and 3 draw the car.
        if(this.level == 1) {
            if(this.steerDir == 2 && !this.blockedAbove && !this.blockedBelow) {
                graphics.drawImage(this.userBikeUpImg, this.playerX, this.playerY, 33);
                return;
            }

            if(this.steerDir == 4 && !this.blockedAbove && !this.blockedBelow) {
                graphics.drawImage(this.userBikeDownImg, this.playerX, this.playerY, 33);
                return;
            }

            graphics.drawImage(this.userBikeImg, this.playerX, this.playerY, 33);
            return;
        }

        if(this.level == 2 || this.level == 3) {
            graphics.drawImage(this.userCarImg, this.playerX, this.playerY, 33);
        }

    }

    private void drawSideBanner(Graphics graphics) {
        // The banner slides down 3 per tick from -116 to 25 (47 ticks), holds until bannerTicks
        // passes 30 (31 ticks), then slides back up and sets bannerShowing to false.
        if(this.bannerShowing) {
            if(this.bannerPhase == 1) {
                this.bannerY += 3;
                if(this.bannerY >= 25) {
                    this.bannerY = 25;
                    ++this.bannerTicks;
                    if(this.bannerTicks > 30) {
                        this.bannerPhase = 2;
                        this.bannerTicks = 0;
                    }
                }
            } else if(this.bannerPhase == 2) {
                this.bannerY -= 3;
                if(this.bannerY <= -116) {
                    this.bannerY = -116;
                    this.bannerPhase = 0;
                    this.bannerShowing = false;
                }
            }
        }

        // The banner is drawn every tick; at its rest y of -116, its 91-pixel height ends at -25,
        // above the screen.
        graphics.setColor(102, 102, 102);
        graphics.fillRect(0, this.bannerY, 320, 91);
        graphics.setColor(0, 0, 50);
        graphics.fillRect(2, this.bannerY + 2, 316, 87);
        graphics.drawImage(this.newsReporterImg, 3, this.bannerY + 37, 20);
        String[] lines;
        int index;
        // Six text lines, 13 pixels apart, start at x 154, beside the reporter picture.
        if(this.level == 1) {
            lines = new String[]{"With latest", "update on Supa", "Racer chase,", "cops trying to", "trap these", "speedy bikers."};

            for(index = 0; index < lines.length; ++index) {
                SmallFont.drawString(graphics, lines[index], 154, this.bannerY + 9 + index * 13, 0, SmallFont.style);
            }
        } else if(this.level == 2) {
            lines = new String[]{"With latest", "update on Supa", "Racer chase,", "cops trying to", "trap this", "speedy Supa Racer."};

            for(index = 0; index < lines.length; ++index) {
                SmallFont.drawString(graphics, lines[index], 154, this.bannerY + 9 + index * 13, 0, SmallFont.style);
            }
        } else if(this.level == 3) {
            lines = new String[]{"With latest", "update on Supa", "Racer chase,", "cops trying to", "trap this", "speedy Supa Racer."};

            for(index = 0; index < lines.length; ++index) {
                SmallFont.drawString(graphics, lines[index], 154, this.bannerY + 9 + index * 13, 0, SmallFont.style);
            }
        }

        graphics.setClip(0, 0, 320, 240);
    }

    private void drawResultBanner(Graphics graphics) {
        // The banner slides in from the left 15 per tick and clamps at 0: from -320 it reaches -5
        // after 21 ticks and 0 on the 22nd.
        if(this.resultBannerX <= 0) {
            this.resultBannerX += 15;
            if(this.resultBannerX >= 0) {
                this.resultBannerX = 0;
            }
        }

        graphics.setColor(102, 102, 102);
        graphics.fillRect(this.resultBannerX, 80, 320, 91);
        graphics.setColor(0, 0, 50);
        graphics.fillRect(this.resultBannerX + 2, 82, 316, 87);
        String[] lines;
        int index;
        // The text y offsets center shorter messages against the six-line layout, which spans 78
        // pixels: three lines (39 pixels) add 20, two add 26, and four add 13.
        if(this.finished) {
            if(this.level == 1) {
                lines = new String[]{"Yes.. you are", "sucessfully run", "away from cops", "Lets get some", "racy car under", "the cops nose."};

                for(index = 0; index < lines.length; ++index) {
                    SmallFont.drawString(graphics, lines[index], this.resultBannerX + 160 - 6, 89 + index * 13, 0, SmallFont.style);
                }
            } else if(this.level == 2) {
                lines = new String[]{"Yes... Now you", "have that red", "beauty."};

                for(index = 0; index < lines.length; ++index) {
                    SmallFont.drawString(graphics, lines[index], this.resultBannerX + 160 - 6, 89 + index * 13 + 20, 0, SmallFont.style);
                }
            } else if(this.level == 3) {
                lines = new String[]{"You are the", "real SUPA RACER."};

                for(index = 0; index < lines.length; ++index) {
                    SmallFont.drawString(graphics, lines[index], this.resultBannerX + 160 - 6, 89 + index * 13 + 26, 0, SmallFont.style);
                }
            }

            graphics.setClip(0, 0, 320, 240);
        } else if(this.busted) {
            if(this.level == 1) {
                graphics.drawImage(this.caughtImgs[0], this.resultBannerX + 3, 83, 20);
                lines = new String[]{"You forget to", "use booster,", "Go get one and", "good lawer too."};

                for(index = 0; index < lines.length; ++index) {
                    SmallFont.drawString(graphics, lines[index], this.resultBannerX + 160 - 6, 89 + index * 13 + 13, 0, SmallFont.style);
                }
            } else if(this.level == 2) {
                graphics.drawImage(this.caughtImgs[1], this.resultBannerX + 3, 83, 20);
                lines = new String[]{"Try your", "luck next time."};

                for(index = 0; index < lines.length; ++index) {
                    SmallFont.drawString(graphics, lines[index], this.resultBannerX + 160 - 6, 89 + index * 13 + 26, 0, SmallFont.style);
                }
            } else if(this.level == 3) {
                graphics.drawImage(this.caughtImgs[1], this.resultBannerX + 3, 83, 20);
                lines = new String[]{"You Just missed", "the Tittle of", "real SUPA RACER"};

                for(index = 0; index < lines.length; ++index) {
                    SmallFont.drawString(graphics, lines[index], this.resultBannerX + 160 - 6, 89 + index * 13 + 20, 0, SmallFont.style);
                }
            }

            graphics.setClip(0, 0, 320, 240);
        }

        // The reporter picture is drawn on every result banner, at y 117.
        graphics.drawImage(this.newsReporterImg, this.resultBannerX + 3, 117, 20);
    }

    // True when a corner or the center of the second rectangle lies strictly inside the first.
    public static boolean rectsOverlap(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
        // The test is one-sided: only the second rectangle's four corners and its center are
        // checked, with strict comparisons. A first box (0,0,10,10) and a second (-5,-5,30,30)
        // that covers it return false, because the corners lie outside and the center (10,10) sits
        // on the edge. Swapped, the same pair returns true, since corner (0,0) lies inside
        // (-5,-5,30,30).
        boolean overlap;
        if(x2 > x1 && x2 < x1 + width1 && y2 > y1 && y2 < y1 + height1) {
            overlap = true;
        } else if(x2 + width2 > x1 && x2 + width2 < x1 + width1 && y2 > y1 && y2 < y1 + height1) {
            overlap = true;
        } else if(x2 + width2 > x1 && x2 + width2 < x1 + width1 && y2 + height2 > y1 && y2 + height2 < y1 + height1) {
            overlap = true;
        } else if(x2 > x1 && x2 < x1 + width1 && y2 + height2 > y1 && y2 + height2 < y1 + height1) {
            overlap = true;
        } else if(x2 + width2 / 2 > x1 && x2 + width2 / 2 < x1 + width1 && y2 + height2 / 2 > y1 && y2 + height2 / 2 < y1 + height1) {
            overlap = true;
        } else {
            overlap = false;
        }

        return overlap;
    }

    public final void resetState() {
        // Resets the state of one round; level, totalScore, paused and musicEnabled keep their
        // values.
        this.frameCount = 0;
        this.gameOver = false;
        this.finished = false;
        this.busted = false;
        this.endingDone = false;
        this.nitroActive = false;
        this.blockedBelow = false;
        this.blockedAbove = false;
        this.hitLeft = false;
        this.bumpFlag = false;
        this.warningShown = false;
        this.pickupActive = false;
        this.pickupHit = false;
        this.pickupHeld = false;
        this.playerX = 160;
        this.playerY = 200;
        this.bridgeX = 752;
        this.unusedScene = 0;
        this.truckDownY = 0;
        this.orangeDownY = 120;
        this.backdropOffsetC = 240;
        this.backdropOffsetD = 240;
        this.backdropOffsetE = 120;
        this.backdropOffsetF = 0;
        this.bgOffsetA = 0;
        this.unusedOffset = 0;
        this.bgOffsetB = 960;
        this.scrollX = 0;
        this.steerDir = 0;
        this.speed = 6;
        this.nitroLeft = 0;
        // distanceMark starts at 0, and the first tick raises it to 1, since scrollX is then below
        // 0.
        this.distanceMark = 0;
        for(int index = 0; index < this.lanePenalty.length; ++index) {
            this.lanePenalty[index] = 0;
        }

        this.trackLength = 960;
        this.lane = Math.abs(this.random.nextInt() % 3);

        // The cars take fresh slots and are placed at 350 + slot * 60, in rows 180 and 237.
        for(int index = 0; index < this.trafficCars.length; ++index) {
            this.trafficCars[index].slot = this.trafficCars[index].pickSlot();
            this.trafficCars[index].occupiedSlot = this.trafficCars[index].slot;
            this.trafficCars[index].targetX = 350 + this.trafficCars[index].slot * 60;
            this.trafficCars[index].x = this.trafficCars[index].targetX;
            this.trafficCars[index].y = 180 + index * 57;
            this.trafficCars[index].imageIndex = Math.abs(this.random.nextInt() % 4);
            this.trafficCars[index].speed = 2;
        }

        int laneY = 0;
        if(this.lane == 0) {
            laneY = 106;
        } else if(this.lane == 1) {
            laneY = 180;
        } else if(this.lane == 2) {
            laneY = 237;
        }

        // The first obstacle group starts at 1920 in the new lane.
        for(int index = 0; index < this.obstacles.length; ++index) {
            this.obstacles[index].x = this.trackLength + this.trackLength;
            this.obstacles[index].y = laneY + index * 12;
            this.obstacles[index].hit = false;
            this.obstacles[index].frame = 0;
        }

        // Rivals start at fixed points off the left edge, each with its start x saved and its
        // movement state cleared.
        for(int index = 0; index < this.rivals.length; ++index) {
            if(index == 0) {
                this.rivals[index].x = -140;
                this.rivals[index].y = 157;
                this.rivals[index].imageIndex = 0;
            } else if(index == 1) {
                this.rivals[index].x = -90;
                this.rivals[index].y = 212;
                this.rivals[index].imageIndex = 0;
            } else if(index == 2) {
                this.rivals[index].x = -160;
                this.rivals[index].y = 267;
                this.rivals[index].imageIndex = 1;
            } else if(index == 3) {
                this.rivals[index].x = -205;
                this.rivals[index].y = 212;
                this.rivals[index].imageIndex = 1;
            }

            this.rivals[index].startX = this.rivals[index].x;
            this.rivals[index].speedX = 2;
            this.rivals[index].wobbling = false;
            this.rivals[index].offset = 0;
            this.rivals[index].direction = 1;
        }

        // Partner drift box: x 180..210 and y 130..160; the partner starts at the top-left corner,
        // drifting right, with no lane change.
        this.partner.minX = 180;
        this.partner.maxX = 210;
        this.partner.minY = 130;
        this.partner.maxY = 160;
        this.partner.x = this.partner.minX;
        this.partner.y = this.partner.minY;
        this.partner.waitTicks = 0;
        this.partner.driftDir = 1;
        this.partner.laneChange = -1;
        this.partner.displaced = false;
        // Both banners go back off screen, and the round gets 4 boosters again.
        this.bannerY = -116;
        this.resultBannerX = -320;
        this.boosters = 4;
        this.boosterTaken = false;
        this.roundScore = 0;
        this.timeCount = 0;
    }

    public final void checkHighScore() {
        // Loads the five stored scores into ScoreStore's arrays before comparing.
        this.screenMode = 1;
        this.midlet.menuCanvas.menuIndex = 0;
        ScoreStore.loadScores(ScoreStore.names, ScoreStore.scores);
        // Not better than any stored score: back to the menu, else ask for a name
        if(this.totalScore <= ScoreStore.scores[0] && this.totalScore <= ScoreStore.scores[1] && this.totalScore <= ScoreStore.scores[2] && this.totalScore <= ScoreStore.scores[3] && this.totalScore <= ScoreStore.scores[4]) {
            this.midlet.menuCanvas.menuIndex = 0;
            this.midlet.menuCanvas.state = "menu";
            this.midlet.display.setCurrent(this.midlet.menuCanvas);
            // screenSwitching marks this switch as the canvas's own, so hideNotify does not also
            // push the submenu.
            this.midlet.screenSwitching = true;
            return;
        }

        // Example: with stored scores 500, 400, 300, 200 and 100, a total of 150 reaches the name
        // form while 100 does not, because a tie does not beat a score.
        this.midlet.topScoreForm = new TopScoreForm(this.midlet);
        this.midlet.display.setCurrent(this.midlet.topScoreForm);
        this.midlet.screenSwitching = true;
    }

    public final void keyReleased(int keyCode) {
        // Any key release stops steering and nitro, so both last only while a key is held.
        this.steerDir = 0;
        this.nitroActive = false;
    }

    public final void keyPressed(int keyCode) {
        // Game actions are matched first; only keys whose game action is none of UP, LEFT, RIGHT,
        // DOWN or FIRE reach the raw key codes in the default branch.
        switch(this.getGameAction(keyCode)) {
            case Canvas.UP:
                // Steering is ignored during a weave, so the snow-patch zigzag cannot be
                // overridden.
                if(!this.boosting) {
                    this.steerDir = 2;
                    return;
                }
                break;
            // Horizontal keys do nothing; playerX only changes after the finish.
            case Canvas.LEFT:
                return;
            case Canvas.RIGHT:
                return;
            case Canvas.DOWN:
                if(!this.boosting) {
                    this.steerDir = 4;
                    return;
                }
                break;
            case Canvas.FIRE:
                // Nitro needs a held pickup (pickupHeld) and at least one booster.
                if(this.pickupHeld && this.boosters != 0) {
                    this.nitroActive = true;
                }

                // After game over, the same key scores the round and leaves for the menu.
                if(this.gameOver) {
                    // Score is 300 per distance mark, plus 20 per timeCount, plus 100 per
                    // booster left. Example: 160 marks, 150 counts and 2 boosters give 48000 +
                    // 3000 + 200 = 51200.
                    this.roundScore = 300 * this.distanceMark + this.timeCount * 20 + this.boosters * 100;
                    this.totalScore += this.roundScore;
                    // The menu state is gameunsuccess when busted and scorecard when finished.
                    // Finishing also unlocks the next level, and passing level 3 sets gamesuccess
                    // instead and skips the save.
                    if(this.busted) {
                        this.midlet.menuCanvas.state = "gameunsuccess";
                    }

                    if(this.finished) {
                        this.midlet.menuCanvas.state = "scorecard";
                        ++this.level;
                        if(this.level > 3) {
                            this.midlet.menuCanvas.state = "gamesuccess";
                        }

                        if(this.level <= 3) {
                            // The stored level is only raised, never lowered, and it is saved even
                            // when unchanged.
                            if(ScoreStore.level < this.level) {
                                ScoreStore.level = this.level;
                            }

                            ScoreStore.saveLevel();
                        }
                    }

                    // screenSwitching tells hideNotify that this switch is expected.
                    this.midlet.display.setCurrent(this.midlet.menuCanvas);
                    this.midlet.screenSwitching = true;
                    return;
                }
                break;
            default:
                // These codes and the star key open the submenu, but only while play runs and is
                // not paused.
                if(keyCode == -6 || keyCode == KEY_STAR || keyCode == -21 || keyCode == 21) {
                    if(!this.paused && !this.gameOver) {
                        this.midlet.menuCanvas.menuIndex = 0;
                        this.midlet.menuCanvas.state = "submenu";
                        this.midlet.display.setCurrent(this.midlet.menuCanvas);
                        this.midlet.screenSwitching = true;
                        return;
                    }
                    break;
                }

                // These codes and the pound key toggle pause, except after game over.
                if(keyCode == -7 || keyCode == KEY_POUND || keyCode == -22 || keyCode == 22) {
                    if(!this.gameOver) {
                        if(this.paused) {
                            this.paused = false;
                            return;
                        }

                        if(!this.paused) {
                            this.paused = true;
                            return;
                        }
                    }
                    break;
                }

                // Number keys 2, 5 and 8 repeat up, fire and down for keys that getGameAction does
                // not map to those actions, while 4 does nothing.
                if(keyCode == KEY_NUM2) {
                    if(!this.boosting) {
                        this.steerDir = 2;
                        return;
                    }
                    break;
                }

                if(keyCode == KEY_NUM4) {
                    break;
                }

                if(keyCode == KEY_NUM5) {
                    if(this.pickupHeld && this.boosters != 0) {
                        this.nitroActive = true;
                    }

                    if(this.gameOver) {
                        // Same scoring and menu flow as the fire key above.
                        this.roundScore = 300 * this.distanceMark + this.timeCount * 20 + this.boosters * 100;
                        this.totalScore += this.roundScore;
                        if(this.busted) {
                            this.midlet.menuCanvas.state = "gameunsuccess";
                        }

                        if(this.finished) {
                            this.midlet.menuCanvas.state = "scorecard";
                            ++this.level;
                            if(this.level > 3) {
                                this.midlet.menuCanvas.state = "gamesuccess";
                            }

                            if(this.level <= 3) {
                                if(ScoreStore.level < this.level) {
                                    ScoreStore.level = this.level;
                                }

                                ScoreStore.saveLevel();
                            }
                        }

                        this.midlet.display.setCurrent(this.midlet.menuCanvas);
                        this.midlet.screenSwitching = true;
                        return;
                    }
                    break;
                }

                // Key 8 steers down unless a weave is running.
                if(keyCode == KEY_NUM8 && !this.boosting) {
                    this.steerDir = 4;
                }
                break;
        }

    }
}
