/*
 * Draws a racing game's loading screen, menus, text pages, level picker and result screens on a
 * single canvas, and turns key presses into moves between them. The string in state picks which
 * branch paint draws and how keyPressed reacts. Key handlers only change fields such as state,
 * menuIndex, levelIndex and scrollDirection, while paint reads them and also advances the loading
 * bar, scrolling and blinking on each call, so animation speed follows how often paint runs.
 * Level, cursor, sound and score values are read from and written into the midlet's gameCanvas.
 * The level text screen starts a thread whose run prefetches the level music.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * Runnable is implemented only so that run can prefetch level music off the painting thread while
 * the level text is on screen.
 */
public final class MenuScreen extends Canvas implements Runnable {

    /**
     * Owning midlet, which holds the players, images, display and other canvases used here.
     */
    private SupaRacer_N240_320 midlet;

    /**
     * Screen name that drives both paint and keyPressed. Every comparison is by equals on a
     * literal, so a misspelled value matches no branch and paint simply returns.
     */
    String state = "loading";
    /**
     * Highlighted row shared by the main menu and the submenu. Both wrap at their own array
     * length, so switching screens with an index beyond the smaller list must reset it, as the
     * submenu's "Menu" choice does.
     */
    int menuIndex = 0;
    /**
     * Width in pixels of the loading bar, grown by 5 per paint. At 200 the loading screen ends, so
     * it lasts 40 paints.
     */
    private int loadProgress = 0;
    /**
     * Vertical offset added to scrolled text. It stays at or below 0: scrolling up stops at 0 and
     * scrolling down stops once the text's bottom reaches 205.
     */
    int scrollY;
    /**
     * 0 means no scrolling, 1 scrolls the text down toward its start, and 2 scrolls it up. A press
     * sets it and the matching release clears it, and paint applies one 5 pixel step per call in
     * between.
     */
    private int scrollDirection = 0;
    /**
     * Counts paints and is used only for blinking. Prompts show for 3 out of every 6 frames, and
     * scroll arrows hide on every eighth frame.
     */
    private int frameCount = 0;
    /**
     * Zero-based row on the level picker. It is stored in gameCanvas.level as levelIndex + 1.
     */
    int levelIndex = 0;
    /**
     * True once run has finished its music prefetch. Starting a level clears it, so the next level
     * text screen loads the music again.
     */
    private boolean preloaded;

    private Image arrowUp;
    private Image arrowDown;
    private Image background;
    private Image lockIcon;

    /**
     * Main menu labels. Item 0 is renamed when a game is under way, and item 2's text itself
     * records the sound setting that the toggle reads back.
     */
    private String[] mainMenuItems = {
        "START GAME", "INSTRUCTIONS", "SOUND ON", "TOP SCORE", "ABOUT", "EXIT"
    };
    /**
     * Pause menu rows. Their order matches the menuIndex cases 0 to 3 in keyPressed.
     */
    private String[] subMenuItems = {
        "Continue", "New Game", "Menu", "Exit"
    };
    private String[] levelNames = {
        "Bike Chase", "Car Chase", "Snowy Chase"
    };
    /**
     * Story lines chosen on the level text screen according to gameCanvas.level.
     */
    private String[] currentText;
    private String[] aboutLines = {
        "Visit us at", "www.sample-studio", ".example for more detail."
    };
    private String[] instructionLines = {
        "Use 2,8 or joystick", "to drive around.", "Fire/5: To use Nitro"
    };
    /**
     * Story text for level 1. storyCar and storySnow serve levels 2 and 3.
     */
    private String[] storyBike;
    private String[] storyCar;
    private String[] storySnow;

    /**
     * Called by the platform when the canvas becomes visible. Here it only logs.
     */
    public final void showNotify() {
        try {
            System.out.println("images loaded");
        } catch (Exception exception) {
            System.out.println(new StringBuffer().append("Exception caught ").append(exception).toString());
        }
    }

    public final void hideNotify() {
    }

    /**
     * Builds the story arrays, initialises both fonts and loads the four images paint uses. All
     * four loads share one try, so if one fails, that image and any after it stay null.
     */
    MenuScreen(SupaRacer_N240_320 midlet) {
        String[] word = {"Retrieval of", "Global Scorecard", "will depend on ", "carrier networks", "and handset", "compatibility ."};
        String[] word2 = {"Submit your", "score to compete", "with gamers all", "round the globe.", "( This feature", "will depend on", "carrier networks", "and handset", "compatibility . )"};
        this.storyBike = new String[]{"A Dispute between some", "members of SUPA RACER", "gang erupted yesterday", "in shooting and a 100km", "highway police chase.", "Then the bikes fired", "up pretty quickly and", "flew straight up the", "street...", "You are the 1 of them.", "Keep speeding with your", "partner."};
        this.storyCar = new String[]{"The SUPA RACERS merged", "onto the northbound", "57 Freeway, hitting the", "60 Freeway interchange.", "Placentia officers were", "joined by units from the", "LA County Sheriff's", "Department as the driver", "zigzagged through", "residential streets in", "Los Angeles County."};
        this.storySnow = new String[]{"The Cops are led on a", "high-speed chase across", "north London by car", "thieves ....", "As snow causes chaos on", "the roads, Grant becomes", "furious with the Supa Racer."};
        this.midlet = midlet;
        // Fonts are initialised here, before any paint can call drawString on them.
        LargeFont.init();
        SmallFont.init();
        try {
            this.arrowUp = Image.createImage("/arrup.png");
            this.arrowDown = Image.createImage("/arrdown.png");
            this.background = Image.createImage("/intro/menu.png");
            this.lockIcon = Image.createImage("/img/lock.png");
            System.out.println("images loaded");
        } catch (Exception exception) {
            System.out.println(new StringBuffer().append("Exception caught ").append(exception).toString());
        }
    }

    /**
     * Thread body started from the level text screen. It moves the level music player through
     * realize and then prefetch, so starting it later in the game is quicker.
     */
    public final void run() {
        try {
            midlet.levelMusic.realize();
            midlet.levelMusic.prefetch();
        } catch (Exception exception) {
            System.out.println(new StringBuffer().append("level1 Exception").append(exception).toString());
        }
        // Set even when the prefetch throws, so a failing load does not keep the level text screen
        // starting new threads.
        preloaded = true;
    }

    /**
     * Clears the screen, counts the frame, and draws the branch chosen by state. Some branches
     * also move the state machine forward or control music as a side effect.
     */
    public final void paint(Graphics graphics) {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, 320, 240);
        // Incremented before any branch, so every screen's blink timing shares this one counter.
        ++frameCount;
        if (this.state.equals("loading")) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, 320, 240);
            graphics.drawImage(midlet.logoImage, 160, 120, 3);
            graphics.setColor(255, 102, 0);
            // The bar starts at x = 60 and grows to 200 wide, ending at x = 260, centred on the
            // 320 pixel width.
            graphics.fillRect(60, 210, this.loadProgress, 3);
            this.loadProgress += 5;
            // After 40 paints (40 × 5 = 200) the loading screen hands over to the intro.
            if (this.loadProgress >= 200) {
                this.state = "intro";
            }
            return;
        } else if (this.state.equals("intro")) {
            // The logo is drawn only by the loading branch, so the reference is dropped once the
            // intro shows.
            this.midlet.logoImage = null;
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, 320, 240);
            graphics.drawImage(midlet.introImage, 160, 120, 3);
            // frameCount % 6 < 3 shows the prompt on frames 0–2 of each six and hides it on frames
            // 3–5.
            if (this.frameCount % 6 < 3) {
                SmallFont.drawString(graphics, "Press 5 / Fire", 160, 220, 20, SmallFont.style);
            }
            graphics.setClip(0, 0, 320, 240);
            // The menu music is started on every intro paint while sound is on. It keeps playing
            // into the menu, and the menu branch stops it.
            if (midlet.gameCanvas.musicEnabled) {
                try {
                    midlet.menuMusic.start();
                } catch (Exception exception) {
                    System.out.println("exception caught");
                }
            }
            return;
        } else if (this.state.equals("submenu")) {
            // The pause menu stops the level music each time it is painted.
            try {
                midlet.levelMusic.stop();
            } catch (Exception exception1) {
                System.out.println(new StringBuffer().append("Exception in sound stop").append(exception1).toString());
            }
            graphics.setColor(100, 120, 140);
            graphics.fillRect(0, 0, 320, 240);
            graphics.drawImage(this.background, 0, 0, 20);
            // Each row sits 28 pixels below the last, starting at y = 60. The selected row's
            // outline and text are drawn in dark red, the others in white.
            for (int i = 0; i < this.subMenuItems.length; ++i) {
                if (i == this.menuIndex) {
                    graphics.setColor(165, 0, 0);
                } else {
                    graphics.setColor(255, 255, 255);
                }
                // The outline starts 5 pixels above the text's y and is 24 high, so row 1's box
                // covers y = 83 to 107.
                graphics.drawRoundRect(60, (60 + i * 28) - 5, 200, 24, 15, 15);
                LargeFont.drawString(graphics, this.subMenuItems[i], 160, 60 + i * 28, 20, LargeFont.style);
                graphics.setClip(0, 0, 320, 240);
            }
        } else if (this.state.equals("menu")) {
            try {
                // Menu music is stopped and its resources released only when it is playing or
                // prefetched, which leaves it ready to be started again from the intro.
                if (midlet.menuMusic.getState() == Player.STARTED || midlet.menuMusic.getState() == Player.PREFETCHED) {
                    midlet.menuMusic.stop();
                    midlet.menuMusic.deallocate();
                }
            } catch (Exception exception2) {
                System.out.println(new StringBuffer().append("Exception in sound stop").append(exception2).toString());
            }
            graphics.setColor(100, 120, 140);
            graphics.fillRect(0, 0, 320, 240);
            graphics.drawImage(this.background, 0, 0, 20);
            // With a game already begun (menuCursor 1), the first item reads "Continue" while
            // screenMode is 0 and "Play Again" when it is 1. The label persists, because the array
            // itself is changed.
            if (midlet.gameCanvas.menuCursor == 1 && midlet.gameCanvas.screenMode == 0) {
                this.mainMenuItems[0] = "Continue";
            } else if (midlet.gameCanvas.menuCursor == 1 && midlet.gameCanvas.screenMode == 1) {
                this.mainMenuItems[0] = "Play Again";
            }
            // Six rows start at y = 30 and step 28, so the last text sits at y = 170.
            for (int i = 0; i < this.mainMenuItems.length; ++i) {
                if (i == this.menuIndex) {
                    graphics.setColor(165, 0, 0);
                } else {
                    graphics.setColor(255, 255, 255);
                }
                graphics.drawRoundRect(60, (30 + i * 28) - 5, 200, 24, 15, 15);
                LargeFont.drawString(graphics, this.mainMenuItems[i], 160, 30 + i * 28, 20, LargeFont.style);
                graphics.setClip(0, 0, 320, 240);
            }
        } else if (this.state.equals("instruction")) {
            graphics.setColor(100, 120, 140);
            graphics.fillRect(0, 0, 320, 240);
            graphics.drawImage(this.background, 0, 0, 20);
            LargeFont.drawString(graphics, "Instructions", 160, 30, 20, LargeFont.style);
            graphics.setClip(0, 0, 320, 240);
            for (int i = 0; i < this.instructionLines.length; ++i) {
                // Only lines whose y lies strictly between 50 and 205 are drawn. This keeps
                // scrolled text clear of the title and the "Back(#)" label.
                if ((60 + i * 15) + this.scrollY < 205 && (60 + i * 15) + this.scrollY > 50) {
                    SmallFont.drawString(graphics, this.instructionLines[i], 160, (60 + i * 15) + this.scrollY + 5, 20, SmallFont.style);
                }
            }
            graphics.setClip(0, 0, 320, 240);
            // Scrolling only happens when the text runs past y = 205. The three instruction lines
            // end at 60 + 3 × 15 = 105, so here scrollY stays 0 and no arrows are drawn.
            if (60 + this.instructionLines.length * 15 > 205) {
                // Direction 1 moves the text down by 5 per paint until scrollY is back at 0.
                if (this.scrollDirection == 1) {
                    if (this.scrollY < 0) {
                        this.scrollY += 5;
                    }
                } else if (this.scrollDirection == 2 && 60 + this.instructionLines.length * 15 + this.scrollY > 205) {
                    this.scrollY -= 5;
                }
            }
            if (60 + this.instructionLines.length * 15 > 205) {
                // Arrows appear only when more text lies off screen in that direction, and hide
                // one frame in eight to blink.
                if (this.scrollY < 0 && this.frameCount % 8 != 0) {
                    graphics.drawImage(this.arrowUp, 160, 48, 17);
                }
                if (60 + this.instructionLines.length * 15 + this.scrollY > 205 && this.frameCount % 8 != 0) {
                    graphics.drawImage(this.arrowDown, 160, 225, 33);
                }
            }
            SmallFont.drawString(graphics, "Back(#)", 290, 225, 20, SmallFont.style);
        } else if (this.state.equals("topscore")) {
            graphics.setColor(255, 0, 0);
            graphics.fillRect(0, 0, 320, 240);
            graphics.drawImage(this.background, 0, 0, 20);
            LargeFont.drawString(graphics, "Top Score", 165, 50, 20, LargeFont.style);
            graphics.setClip(0, 0, 320, 240);
            // The names and scores are sorted together on every paint before they are listed.
            ScoreStore.sortScores(ScoreStore.names, ScoreStore.scores);
            SmallFont.drawString(graphics, "Name", 120, 85, 20, SmallFont.style);
            SmallFont.drawString(graphics, "Score", 210, 85, 20, SmallFont.style);
            // The loop runs to scores.length - 1, so the last slot of the arrays is not drawn.
            // Rows start at y = 105 and step 18.
            for (int i = 0; i < ScoreStore.scores.length - 1; ++i) {
                SmallFont.drawString(graphics, "" + ScoreStore.names[i], 120, i * 18 + 105, 20, SmallFont.style);
                SmallFont.drawString(graphics, "" + ScoreStore.scores[i], 210, i * 18 + 105, 20, SmallFont.style);
                graphics.setClip(0, 0, 320, 240);
            }
            SmallFont.drawString(graphics, "Back(#)", 290, 225, 20, SmallFont.style);
        } else if (this.state.equals("about")) {
            graphics.setColor(255, 0, 0);
            graphics.fillRect(0, 0, 320, 240);
            graphics.drawImage(this.background, 0, 0, 20);
            LargeFont.drawString(graphics, "About", 160, 30, 20, LargeFont.style);
            graphics.setClip(0, 0, 320, 240);
            for (int i = 0; i < this.aboutLines.length; ++i) {
                // Same scrolling scheme as the instructions, but the text starts at 70 and the
                // visible band is 60 to 205. The three lines end at 70 + 45 = 115, so no scrolling
                // takes place.
                if ((70 + i * 15 + this.scrollY) < 205 && (70 + i * 15 + this.scrollY) > 60) {
                    SmallFont.drawString(graphics, this.aboutLines[i], 160, (70 + i * 15) + this.scrollY + 5, 20, SmallFont.style);
                }
            }
            graphics.setClip(0, 0, 320, 240);
            // Scrolling is only ever needed when the lines reach beyond y = 205.
            if (70 + this.aboutLines.length * 15 > 205) {
                if (this.scrollDirection == 1) {
                    if (this.scrollY < 0) {
                        this.scrollY += 5;
                    }
                } else if (this.scrollDirection == 2 && 70 + this.aboutLines.length * 15 + this.scrollY > 205) {
                    this.scrollY -= 5;
                }
            }
            if (70 + this.aboutLines.length * 15 > 205) {
                if (this.scrollY < 0 && this.frameCount % 8 != 0) {
                    graphics.drawImage(this.arrowUp, 160, 58, 17);
                }
                if (70 + this.aboutLines.length * 15 + this.scrollY > 205 && this.frameCount % 8 != 0) {
                    graphics.drawImage(this.arrowDown, 160, 225, 33);
                }
            }
            SmallFont.drawString(graphics, "Back(#)", 290, 225, 20, SmallFont.style);
        } else if (this.state.equals("levelselection")) {
            // Rows use the same 28 pixel layout as the pause menu, with the selection shown by
            // levelIndex.
            graphics.drawImage(this.background, 0, 0, 20);
            for (int i = 0; i < this.levelNames.length; ++i) {
                if (i == this.levelIndex) {
                    graphics.setColor(165, 0, 0);
                } else {
                    graphics.setColor(255, 255, 255);
                }
                graphics.drawRoundRect(60, (60 + i * 28) - 5, 200, 24, 15, 15);
                LargeFont.drawString(graphics, this.levelNames[i], 160, 60 + i * 28, 20, LargeFont.style);
                graphics.setClip(0, 0, 320, 240);
            }
            // levels beyond the unlocked count get a lock icon
            for (int i = ScoreStore.level; i < this.levelNames.length; i++) {
                // The lock is drawn 2 pixels inside each locked row's box. With ScoreStore.level
                // at 1, rows 1 and 2 get locks.
                graphics.drawImage(this.lockIcon, 62, (60 + i * 28) - 2, 20);
            }
        } else if (this.state.equals("leveltext")) {
            String title = "";
            // Runs the music prefetch on its own thread so this paint is not held up. preloaded
            // only becomes true when run finishes.
            if (!this.preloaded) {
                new Thread(this).start();
            }
            graphics.drawImage(this.background, 0, 0, 20);
            // Levels 1, 2 and 3 pick the bike, car and snow stories and their titles. Any other
            // level value keeps the previous currentText and an empty title.
            if (midlet.gameCanvas.level == 1) {
                this.currentText = this.storyBike;
                title = this.levelNames[0];
            } else if (midlet.gameCanvas.level == 2) {
                this.currentText = this.storyCar;
                title = this.levelNames[1];
            } else if (midlet.gameCanvas.level == 3) {
                this.currentText = this.storySnow;
                title = this.levelNames[2];
            }
            graphics.drawImage(this.background, 0, 0, 20);
            LargeFont.drawString(graphics, title, 160, 30, 20, LargeFont.style);
            graphics.setClip(0, 0, 320, 240);
            // Story lines use the same visible band as the instructions (y between 50 and 205),
            // with scrollY added.
            for (int i = 0; i < this.currentText.length; i++) {
                if ((60 + i * 15) + this.scrollY < 205 && (60 + i * 15) + this.scrollY > 50) {
                    SmallFont.drawString(graphics, this.currentText[i], 160, (60 + i * 15) + this.scrollY + 5, 20, SmallFont.style);
                }
            }
            graphics.setClip(0, 0, 320, 240);
            // The start prompt blinks three frames on and three off, like the intro prompt.
            if (this.frameCount % 6 < 3) {
                SmallFont.drawString(graphics, "Press 5 / Fire TO Start", 160, 220, 20, SmallFont.style);
            }
            graphics.setClip(0, 0, 320, 240);
        } else if (this.state.equals("scorecard")) {
            graphics.drawImage(this.background, 0, 0, 20);
            LargeFont.drawString(graphics, "Scorecard", 160, 30, 20, LargeFont.style);
            // Labels start at x = 95 and their values at x = 185, using anchor 0 rather than the
            // centred anchor used elsewhere.
            SmallFont.drawString(graphics, "Distance", 95, 65, 0, SmallFont.style);
            // Shown values are scaled here: distance ×300, time ×20, boosters ×100. For example,
            // distanceMark 4, timeCount 3 and boosters 2 show 1200, 60 and 200. Total is
            // totalScore as stored, not computed from these three.
            SmallFont.drawString(graphics, new StringBuffer().append(": ").append(300 * midlet.gameCanvas.distanceMark).toString(), 185, 65, 0, SmallFont.style);
            SmallFont.drawString(graphics, "Time Bonus", 95, 85, 0, SmallFont.style);
            SmallFont.drawString(graphics, new StringBuffer().append(": ").append(midlet.gameCanvas.timeCount * 20).toString(), 185, 85, 0, SmallFont.style);
            SmallFont.drawString(graphics, "Life Bonus", 95, 105, 0, SmallFont.style);
            SmallFont.drawString(graphics, new StringBuffer().append(": ").append(midlet.gameCanvas.boosters * 100).toString(), 185, 105, 0, SmallFont.style);
            SmallFont.drawString(graphics, "Total", 95, 135, 0, SmallFont.style);
            SmallFont.drawString(graphics, new StringBuffer().append(": ").append(midlet.gameCanvas.totalScore).toString(), 185, 135, 0, SmallFont.style);
            graphics.setClip(0, 0, 320, 240);
            if (this.frameCount % 6 < 3) {
                SmallFont.drawString(graphics, "Press 5 / Fire", 160, 190, 20, SmallFont.style);
            }
            graphics.setClip(0, 0, 320, 240);
        } else if (this.state.equals("gameunsuccess")) {
            graphics.drawImage(midlet.gameCanvas.loseImg, 0, 0, 20);
            // With lives left (boosters not 0), the black panel is 100 high. With none left, it
            // grows to 120, reaching y = 175, so that "You Lost Your Life" fits just below it at y
            // = 178.
            if (midlet.gameCanvas.boosters != 0) {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 55, 320, 100);
            } else {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 55, 320, 120);
                SmallFont.drawString(graphics, "You Lost Your Life", 160, 178, 20, SmallFont.style);
                graphics.setClip(0, 0, 320, 240);
            }
            SmallFont.drawString(graphics, "Distance", 95, 65, 0, SmallFont.style);
            SmallFont.drawString(graphics, new StringBuffer().append(": ").append(300 * midlet.gameCanvas.distanceMark).toString(), 185, 65, 0, SmallFont.style);
            SmallFont.drawString(graphics, "Time Bonus", 95, 85, 0, SmallFont.style);
            SmallFont.drawString(graphics, new StringBuffer().append(": ").append(midlet.gameCanvas.timeCount * 20).toString(), 185, 85, 0, SmallFont.style);
            SmallFont.drawString(graphics, "Life Bonus", 95, 105, 0, SmallFont.style);
            SmallFont.drawString(graphics, new StringBuffer().append(": ").append(midlet.gameCanvas.boosters * 100).toString(), 185, 105, 0, SmallFont.style);
            SmallFont.drawString(graphics, "Total", 95, 135, 0, SmallFont.style);
            SmallFont.drawString(graphics, new StringBuffer().append(": ").append(midlet.gameCanvas.totalScore).toString(), 185, 135, 0, SmallFont.style);
            graphics.setClip(0, 0, 320, 240);
            if (this.frameCount % 6 < 3) {
                SmallFont.drawString(graphics, "Press 5 / Fire", 160, 200, 20, SmallFont.style);
            }
            graphics.setClip(0, 0, 320, 240);
        } else if (this.state.equals("gamesuccess")) {
            graphics.drawImage(midlet.gameCanvas.winImg, 0, 0, 20);
            graphics.setColor(0, 0, 0);
            // The win screen always uses the 100 pixel panel and the same four score rows as the
            // scorecard.
            graphics.fillRect(0, 55, 320, 100);
            SmallFont.drawString(graphics, "Distance", 95, 65, 0, SmallFont.style);
            SmallFont.drawString(graphics, new StringBuffer().append(": ").append(300 * midlet.gameCanvas.distanceMark).toString(), 185, 65, 0, SmallFont.style);
            SmallFont.drawString(graphics, "Time Bonus", 95, 85, 0, SmallFont.style);
            SmallFont.drawString(graphics, new StringBuffer().append(": ").append(midlet.gameCanvas.timeCount * 20).toString(), 185, 85, 0, SmallFont.style);
            SmallFont.drawString(graphics, "Life Bonus", 95, 105, 0, SmallFont.style);
            SmallFont.drawString(graphics, new StringBuffer().append(": ").append(midlet.gameCanvas.boosters * 100).toString(), 185, 105, 0, SmallFont.style);
            SmallFont.drawString(graphics, "Total", 95, 135, 0, SmallFont.style);
            SmallFont.drawString(graphics, new StringBuffer().append(": ").append(midlet.gameCanvas.totalScore).toString(), 185, 135, 0, SmallFont.style);
            graphics.setClip(0, 0, 320, 240);
            if (this.frameCount % 6 < 3) {
                SmallFont.drawString(graphics, "Press 5 / Fire", 160, 200, 20, SmallFont.style);
            }
        } else {
            // An unrecognised state draws nothing beyond the white clear.
            return;
        }
        // Resets the clip to the full screen after whichever branch ran, except for the branches
        // that returned early.
        graphics.setClip(0, 0, 320, 240);
    }

    /**
     * Handles the key as a game action first (up, down, fire). Other keys fall to the default
     * branch, which checks raw key codes for keypad 2, 5, 8, the soft keys and '#'. The 2/5/8
     * handling repeats the UP/FIRE/DOWN handling, so a change to one path must be made in the
     * other as well.
     */
    public final void keyPressed(int keyCode) {
        // getGameAction maps device keys, often including the keypad, onto UP, DOWN, FIRE and so
        // on. Keys that map to no listed action reach default.
        switch (this.getGameAction(keyCode)) {
            case Canvas.UP:
                if (this.state.equals("menu")) {
                    this.menuIndex--;
                    if (this.menuIndex < 0) {
                        this.menuIndex = this.mainMenuItems.length - 1;
                    }
                } else if (this.state.equals("submenu")) {
                    this.menuIndex--;
                    if (this.menuIndex < 0) {
                        this.menuIndex = this.subMenuItems.length - 1;
                    }
                } else if (this.state.equals("levelselection")) {
                    this.levelIndex--;
                    if (this.levelIndex < 0) {
                        // Wrapping upward on the level picker goes to ScoreStore.level - 1, so
                        // only unlocked levels can be selected. With level 2 unlocked, pressing up
                        // from row 0 lands on row 1.
                        this.levelIndex = ScoreStore.level - 1;
                    }
                }
                // Text screens scroll while the key is held. keyReleased sets scrollDirection back
                // to 0.
                if (this.state.equals("instruction") || this.state.equals("about") || this.state.equals("setcountry") || this.state.equals("wannacompete")) {
                    this.scrollDirection = 1;
                    return;
                }
                return;
            case Canvas.LEFT:
                return;
            case Canvas.RIGHT:
                return;
            case Canvas.DOWN:
                if (this.state.equals("menu")) {
                    this.menuIndex++;
                    if (this.menuIndex > this.mainMenuItems.length - 1) {
                        this.menuIndex = 0;
                    }
                } else if (this.state.equals("submenu")) {
                    this.menuIndex++;
                    if (this.menuIndex > this.subMenuItems.length - 1) {
                        this.menuIndex = 0;
                    }
                } else if (this.state.equals("levelselection")) {
                    this.levelIndex++;
                    if (this.levelIndex > ScoreStore.level - 1) {
                        this.levelIndex = 0;
                    }
                }
                if (this.state.equals("instruction") || this.state.equals("about") || this.state.equals("setcountry") || this.state.equals("wannacompete")) {
                    this.scrollDirection = 2;
                    return;
                }
                return;
            case Canvas.FIRE:
                // Fire moves the intro on to the main menu.
                if (this.state.equals("intro")) {
                    this.state = "menu";
                    return;
                }
                if (this.state.equals("menu")) {
                    // The first menu item depends on menuCursor. At 0, no game has been started
                    // yet, so it marks one as begun and opens the level picker.
                    if (this.menuIndex == 0) {
                        if (midlet.gameCanvas.menuCursor == 0) {
                            midlet.gameCanvas.menuCursor = 1;
                            this.state = "levelselection";
                            this.midlet.display.setCurrent(this.midlet.menuCanvas);
                        } else if (midlet.gameCanvas.menuCursor == 1) {
                            // screenMode 0 resumes the game in progress by showing gameCanvas.
                            // screenMode 1 restarts from level 1 with the state reset and the
                            // score cleared before the picker opens.
                            if (midlet.gameCanvas.screenMode == 0) {
                                this.midlet.display.setCurrent(this.midlet.gameCanvas);
                            } else if (midlet.gameCanvas.screenMode == 1) {
                                midlet.gameCanvas.level = 1;
                                midlet.gameCanvas.resetState();
                                midlet.gameCanvas.totalScore = 0;
                                midlet.gameCanvas.screenMode = 0;
                                this.state = "levelselection";
                                this.midlet.display.setCurrent(this.midlet.menuCanvas);
                            }
                        }
                    } else if (this.menuIndex == 1) {
                        this.scrollY = 0;
                        this.state = "instruction";
                        return;
                    } else if (this.menuIndex == 2) {
                        // The sound toggle reads the label it shows: "SOUND ON" switches to off
                        // and clears musicEnabled, and the reverse switches it back on.
                        if (this.mainMenuItems[this.menuIndex].equals("SOUND ON")) {
                            this.mainMenuItems[this.menuIndex] = "SOUND OFF";
                            midlet.gameCanvas.musicEnabled = false;
                        } else if (this.mainMenuItems[this.menuIndex].equals("SOUND OFF")) {
                            this.mainMenuItems[this.menuIndex] = "SOUND ON";
                            midlet.gameCanvas.musicEnabled = true;
                        }
                    } else if (this.menuIndex == 3) {
                        this.state = "topscore";
                        return;
                    } else if (this.menuIndex == 4) {
                        this.scrollY = 0;
                        this.state = "about";
                        return;
                    } else if (this.menuIndex == 5) {
                        this.exitGame();
                    }
                } else if (this.state.equals("submenu")) {
                    // Pause menu choices: resume the game, start a new game from the picker at row
                    // 0, return to the main menu with its highlight at the top, or exit.
                    if (this.menuIndex == 0) {
                        this.midlet.display.setCurrent(this.midlet.gameCanvas);
                    } else if (this.menuIndex == 1) {
                        this.levelIndex = 0;
                        this.state = "levelselection";
                        this.midlet.display.setCurrent(this.midlet.menuCanvas);
                    } else if (this.menuIndex == 2) {
                        // menuIndex is reset because the main menu and the pause menu share it.
                        this.state = "menu";
                        this.menuIndex = 0;
                    } else if (this.menuIndex == 3) {
                        this.exitGame();
                    }
                } else if (this.state.equals("levelselection")) {
                    // Choosing a level moves to its story screen and stores the one-based level
                    // number in gameCanvas.level, so row 0 becomes level 1.
                    this.state = "leveltext";
                    midlet.gameCanvas.level = this.levelIndex + 1;
                    this.midlet.display.setCurrent(this.midlet.menuCanvas);
                } else if (this.state.equals("leveltext")) {
                    // Clearing preloaded makes the next story screen prefetch the music again. The
                    // game's banner flags and state are set up before the game canvas is shown.
                    this.preloaded = false;
                    midlet.gameCanvas.bannerShowing = true;
                    midlet.gameCanvas.bannerPhase = 1;
                    midlet.gameCanvas.resetState();
                    this.midlet.display.setCurrent(this.midlet.gameCanvas);
                } else if (this.state.equals("scorecard")) {
                    this.state = "leveltext";
                    return;
                } else if (this.state.equals("gameunsuccess")) {
                    midlet.gameCanvas.checkHighScore();
                    return;
                } else if (this.state.equals("gamesuccess")) {
                    midlet.gameCanvas.checkHighScore();
                    return;
                }
                break;
            default:
                // raw key codes: left soft key does nothing, right soft key / '#' goes back, keypad 2/5/8 navigate
                if (keyCode != -6 && keyCode != KEY_STAR && keyCode != -21 && keyCode != 21) {
                    // Right soft key or '#' returns from the text, score and other sub screens to
                    // the main menu. In any other state it does nothing.
                    if (keyCode == -7 || keyCode == KEY_POUND || keyCode == -22 || keyCode == 22) {
                        if (this.state.equals("instruction") || this.state.equals("topscore") || this.state.equals("wannacompete") || this.state.equals("HOF") || this.state.equals("about") || this.state.equals("setcountry")) {
                            this.state = "menu";
                            return;
                        }
                        return;
                    }
                    // Keypad 2 acts like UP: it moves the highlight with wraparound or starts
                    // scrolling text toward its start.
                    if (keyCode == KEY_NUM2) {
                        if (this.state.equals("menu")) {
                            this.menuIndex--;
                            if (this.menuIndex < 0) {
                                this.menuIndex = this.mainMenuItems.length - 1;
                            }
                        } else if (this.state.equals("submenu")) {
                            this.menuIndex--;
                            if (this.menuIndex < 0) {
                                this.menuIndex = this.subMenuItems.length - 1;
                            }
                        } else if (this.state.equals("levelselection")) {
                            this.levelIndex--;
                            if (this.levelIndex < 0) {
                                this.levelIndex = ScoreStore.level - 1;
                            }
                        }
                        if (this.state.equals("instruction") || this.state.equals("about") || this.state.equals("setcountry") || this.state.equals("wannacompete")) {
                            this.scrollDirection = 1;
                            return;
                        }
                        return;
                    }
                    // Keypad 4 is ignored.
                    if (keyCode == KEY_NUM4) {
                        break;
                    }
                    // Keypad 5 repeats the full FIRE handling for handsets where it does not
                    // arrive as a FIRE game action.
                    if (keyCode == KEY_NUM5) {
                        if (this.state.equals("intro")) {
                            this.state = "menu";
                            return;
                        }
                        if (this.state.equals("menu")) {
                            if (this.menuIndex == 0) {
                                if (midlet.gameCanvas.menuCursor == 0) {
                                    midlet.gameCanvas.menuCursor = 1;
                                    this.state = "levelselection";
                                    this.midlet.display.setCurrent(this.midlet.menuCanvas);
                                } else if (midlet.gameCanvas.menuCursor == 1) {
                                    if (midlet.gameCanvas.screenMode == 0) {
                                        this.midlet.display.setCurrent(this.midlet.gameCanvas);
                                    } else if (midlet.gameCanvas.screenMode == 1) {
                                        midlet.gameCanvas.level = 1;
                                        midlet.gameCanvas.resetState();
                                        midlet.gameCanvas.totalScore = 0;
                                        midlet.gameCanvas.screenMode = 0;
                                        this.state = "levelselection";
                                        this.midlet.display.setCurrent(this.midlet.menuCanvas);
                                    }
                                }
                            } else if (this.menuIndex == 1) {
                                this.scrollY = 0;
                                this.state = "instruction";
                                return;
                            } else if (this.menuIndex == 2) {
                                if (this.mainMenuItems[this.menuIndex].equals("SOUND ON")) {
                                    this.mainMenuItems[this.menuIndex] = "SOUND OFF";
                                    midlet.gameCanvas.musicEnabled = false;
                                } else if (this.mainMenuItems[this.menuIndex].equals("SOUND OFF")) {
                                    this.mainMenuItems[this.menuIndex] = "SOUND ON";
                                    midlet.gameCanvas.musicEnabled = true;
                                }
                            } else if (this.menuIndex == 3) {
                                this.state = "topscore";
                                return;
                            } else if (this.menuIndex == 4) {
                                this.scrollY = 0;
                                this.state = "about";
                                return;
                            } else if (this.menuIndex == 5) {
                                this.exitGame();
                            }
                        } else if (this.state.equals("submenu")) {
                            if (this.menuIndex == 0) {
                                this.midlet.display.setCurrent(this.midlet.gameCanvas);
                            } else if (this.menuIndex == 1) {
                                this.levelIndex = 0;
                                this.state = "levelselection";
                                this.midlet.display.setCurrent(this.midlet.menuCanvas);
                            } else if (this.menuIndex == 2) {
                                this.state = "menu";
                                this.menuIndex = 0;
                            } else if (this.menuIndex == 3) {
                                this.exitGame();
                            }
                        } else if (this.state.equals("levelselection")) {
                            this.state = "leveltext";
                            midlet.gameCanvas.level = this.levelIndex + 1;
                            this.midlet.display.setCurrent(this.midlet.menuCanvas);
                        } else if (this.state.equals("leveltext")) {
                            this.preloaded = false;
                            midlet.gameCanvas.bannerShowing = true;
                            midlet.gameCanvas.bannerPhase = 1;
                            midlet.gameCanvas.resetState();
                            this.midlet.display.setCurrent(this.midlet.gameCanvas);
                        } else if (this.state.equals("scorecard")) {
                            this.state = "leveltext";
                            return;
                        } else if (this.state.equals("gameunsuccess")) {
                            midlet.gameCanvas.checkHighScore();
                            return;
                        } else if (this.state.equals("gamesuccess")) {
                            midlet.gameCanvas.checkHighScore();
                            return;
                        }
                    } else if (keyCode == KEY_NUM8) {
                        if (this.state.equals("menu")) {
                            this.menuIndex++;
                            if (this.menuIndex > this.mainMenuItems.length - 1) {
                                this.menuIndex = 0;
                            }
                        } else if (this.state.equals("submenu")) {
                            this.menuIndex++;
                            if (this.menuIndex > this.subMenuItems.length - 1) {
                                this.menuIndex = 0;
                            }
                        } else if (this.state.equals("levelselection")) {
                            this.levelIndex++;
                            if (this.levelIndex > ScoreStore.level - 1) {
                                this.levelIndex = 0;
                            }
                        }
                        if (this.state.equals("instruction") || this.state.equals("about") || this.state.equals("setcountry") || this.state.equals("wannacompete")) {
                            this.scrollDirection = 2;
                            return;
                        }
                        return;
                    }
                    break;
                }
        }
    }

    /**
     * Stops scrolling when up, down, 2 or 8 is released on a scrolling screen. Releases of other
     * keys change nothing.
     */
    public final void keyReleased(int i) {
        // The switch is on the game action of the released key, so the cases -3 and 52 compare
        // against that action value, not against the raw key code.
        switch (getGameAction(i)) {

            case Canvas.FIRE:
            case -3:
            case 52:
                return;
            case Canvas.LEFT:
                return;
            // Releasing up or down ends the scroll that keyPressed started. Without this, paint
            // would keep stepping the text until it hit its limit.
            case Canvas.UP:
                if (state.equals(
                        "instruction")
                        || state.equals("about")
                        || state.equals("setcountry")
                        || state.equals("wannacompete")) {
                    scrollDirection = 0;
                }
                break;
            case Canvas.DOWN:
                if (state.equals(
                        "instruction")
                        || state.equals("about")
                        || state.equals("setcountry")
                        || state.equals("wannacompete")) {
                    scrollDirection = 0;
                }
                break;
            default:
                // Raw keypad 2 and 8 releases clear the scroll just as the UP and DOWN cases do.
                // Keys 4, 5 and 6 are ignored.
                if (i == KEY_NUM2) {
                    if (state.equals("instruction")
                            || state.equals("about")
                            || state.equals("setcountry")
                            || state.equals("wannacompete")) {
                        scrollDirection = 0;
                    }
                } else if (i == KEY_NUM4) {
                } else if (i == KEY_NUM5) {
                } else if (i == KEY_NUM6) {
                } else if (i == KEY_NUM8) {
                    if (state.equals(
                            "instruction")
                            || state.equals("about")
                            || state.equals("setcountry")
                            || state.equals("wannacompete")) {
                        scrollDirection = 0;
                    }
                }
                break;
        }
    }

    /**
     * destroyApp is called before notifyDestroyed because, in MIDP, the platform does not call
     * destroyApp itself once the MIDlet reports it has been destroyed.
     */
    private void exitGame() {
        midlet.destroyApp(false);
        midlet.notifyDestroyed();
    }

}
