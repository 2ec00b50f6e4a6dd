/*
 * Loads and holds the game's image regions, sounds and score font as static fields that loadAll
 * fills. Each Atlas wraps one image file, and each Texture is a region of an atlas given by four
 * numbers after it. Several blocks pick different regions when the default language is Russian,
 * for images that carry text. playSound gates playback on the sound setting, and reloadTextures
 * asks each atlas to reload after the graphics context is lost, while the Texture fields keep the
 * values assigned at load.
 */
package velnorio.kostyadev.blogspot.com;

import framework.Atlas;
import framework.Font;
import framework.Sound;
import framework.Texture;

import java.util.Locale;

/**
 * All state is static, so the class is used without instances, and its fields stay null until
 * loadAll runs.
 */
public class Assets {
    /**
     * The four Sound fields are assigned at the end of loadAll through the activity's scene
     * manager.
     */
    public static Sound selectSound;

    public static Sound biteSound;

    public static Sound coinSound;

    /**
     * The atlas comes from a file named for 1024x1024, while backgroundSprite takes a 960x540
     * region of it starting at 0, 0.
     */
    public static Atlas backgroundTexture;
    public static Texture backgroundSprite;

    /**
     * Source for the in-game sprites, the three sprite arrays and the score font.
     */
    public static Atlas itemsTexture;
    static Texture itemSprite1;
    static Texture boardCell;
    static Texture guideBlocked;
    static Texture itemSprite4;
    static Texture pauseButton;
    static Texture snakeHead;
    static Texture snakeTail;
    static Texture scoreIcon;
    static Texture lengthIcon;
    static Texture padArrow;
    static Texture snakeBody;
    static Texture snakeTurn;
    static Texture itemSprite13;
    static Texture snakeHeadCut;
    static Texture snakeBodyCut;
    static Texture snakeTailCut;
    static Texture guideEdible;
    static Texture snakeTurnCut;
    static Texture itemSprite19;
    static Texture wallFrame;
    /**
     * Eight frames from one row of the items atlas, filled by a loop in loadAll.
     */
    static Texture snakeSpriteArray[];
    static Texture dotSprites[];
    /**
     * Public, with nine entries: eight from one row plus one taken separately.
     */
    public static Texture foodSprites[];

    static Texture soundOffButton;
    static Texture uiSpriteU0;
    static Texture uiSpriteV0;

    static Atlas mainMenuTexture;
    static Texture mainMenuBackground;

    static Atlas uiTexture;
    static Texture soundOnButton;
    static Texture classicButton;
    static Texture advancedButton;
    static Texture timedButton;
    static Texture achievementsButton;
    static Texture leaderboardsButton;
    static Texture optionsButton;
    static Texture signInButton;
    static Texture scale1Label;
    static Texture scale2Label;
    static Texture scale3Label;
    static Texture scale4Label;
    static Texture choiceOff;
    static Texture choiceOn;
    static Texture uiSpriteY0;
    static Texture uiSpriteZ0;


    /**
     * Besides the game-over panel, this atlas supplies the pause title, the resume button and the
     * result labels, each chosen per locale in loadAll.
     */
    static Atlas gameOverTexture;
    static Texture gameOverPanel;
    static Texture pausedTitle;
    static Texture menuLabelOptions;
    static Texture scoreLabel;
    static Texture bestScoreLabel;
    static Texture lengthLabel;
    static Texture bestLengthLabel;

    static Texture gameOverTitle;
    static Texture menuButton;
    static Texture restartButton;
    static Texture resumeButton;

    static Sound pokeSound;
    /**
     * quitBackground, exitButton, backButton and quitTitle come from this atlas, while
     * removeAdsButton comes from uiTexture and playBackground from itemsTexture.
     */
    static Atlas quitTexture;
    static Texture quitBackground;
    static Texture removeAdsButton;
    static Texture playBackground;
    static Texture exitButton;
    static Texture backButton;
    static Texture quitTitle;

    static Texture settingsToggleOff;
    static Texture settingsToggleOn;

    static Atlas settingsTexture;
    static Texture settingsBackground;
    static Texture padCard;
    static Texture swallowBody;
    static Texture swallowTurn;
    static Texture closeButton;

    static Texture settingsPanelRight;
    static Texture settingsPanelLeft;
    static Texture leftLabel;
    static Texture rightLabel;
    static Texture swipeLabel;
    static Texture controlsTitle;
    static Texture swipeCard;

    public static Font scoreFont;

    /**
     * Builds every atlas, region, font and sound in a fixed order, and must finish before any
     * field is read; VelnoRio calls it once, on the first surface creation, after loading
     * settings. The locale is read each time a localized block is reached. The regions chosen then
     * persist, because reloadTextures does not revisit them.
     */
    public static void loadAll(GameActivity gameActivity) {
        itemsTexture = new Atlas(gameActivity, "items.png");
        itemSprite1 = new Texture(itemsTexture, 128, 0, 128, 128);
        pauseButton = new Texture(itemsTexture, 0, 256, 128, 128);
        menuLabelOptions = new Texture(itemsTexture, 384, 0, 128, 128);
        boardCell = new Texture(itemsTexture, 0, 128, 128, 128);
        playBackground = new Texture(itemsTexture, 128, 128, 128, 128);
        guideBlocked = new Texture(itemsTexture, 256, 0, 128, 128);
        itemSprite4 = new Texture(itemsTexture, 768, 256, 256, 256);
        snakeHead = new Texture(itemsTexture, 0, 512, 128, 128);
        snakeBody = new Texture(itemsTexture, 128, 512, 128, 128);
        snakeTurn = new Texture(itemsTexture, 256, 512, 128, 128);
        snakeTail = new Texture(itemsTexture, 384, 512, 128, 128);
        snakeHeadCut = new Texture(itemsTexture, 512, 512, 128, 128);
        snakeBodyCut = new Texture(itemsTexture, 640, 512, 128, 128);
        snakeTurnCut = new Texture(itemsTexture, 768, 512, 128, 128);
        snakeTailCut = new Texture(itemsTexture, 896, 512, 128, 128);
        swallowBody = new Texture(itemsTexture, 384, 384, 128, 128);
        swallowTurn = new Texture(itemsTexture, 512, 384, 128, 128);
        itemSprite19 = new Texture(itemsTexture, 0, 768, 128, 128);
        itemSprite13 = new Texture(itemsTexture, 896, 896, 128, 128);
        padArrow = new Texture(itemsTexture, 256, 256, 128, 128);

        // The first numeric argument steps by 128 per index, so dotSprites[3] starts at 384 and
        // the eight entries run from 0 to 896 in the row at 768. dotSprites[0] uses the same
        // numbers as itemSprite19.
        dotSprites = new Texture[8];
        for (int i = 0; i < 8; i++) {
            dotSprites[i] = new Texture(itemsTexture, 128*i, 768, 128, 128);
        }

        // The array has length 9 but the loop stops at 8, so the next line fills index 8 from a
        // different spot, with the same numbers snakeSpriteArray[6] uses.
        foodSprites = new Texture[9];
        for (int i = 0; i < 8; i++) {
            foodSprites[i] = new Texture(itemsTexture, 128*i, 640, 128, 128);
        }
        foodSprites[8] = new Texture(itemsTexture, 768, 896, 128, 128);

        // Same stepping as the other loops, on the row at 896; the last entry shares its numbers
        // with itemSprite13.
        snakeSpriteArray = new Texture[8];
        for (int i = 0; i < 8; i++) {
            snakeSpriteArray[i] = new Texture(itemsTexture, 128*i, 896, 128, 128);
        }

        uiSpriteU0 = new Texture(itemsTexture, 128, 384, 128, 128);
        uiSpriteV0 = new Texture(itemsTexture, 0, 384, 128, 128);
        guideEdible = new Texture(itemsTexture, 0, 0, 128, 128);
        Assets.scoreFont = new Font(itemsTexture, 512, 321, 16, 20, 30);
        // Unlike the square 128 regions around it, this region is 256 in its last dimension.
        wallFrame = new Texture(itemsTexture, 896, 0, 128, 256);

        scoreIcon = new Texture(itemsTexture, 512, 0, 128, 64);
        lengthIcon = new Texture(itemsTexture, 640, 0, 128, 64);

        backgroundTexture = new Atlas(gameActivity, "background1024x1024.png");
        backgroundSprite = new Texture(backgroundTexture, 0, 0, 960, 540);

        gameOverTexture = new Atlas(gameActivity, "gameOverPanel.png");
        gameOverPanel = new Texture(gameOverTexture, 0, 0, 768, 384);
        // Language code "ru" selects an alternate set of regions. Every region keeps its size in
        // both branches and only its position changes: gameOverTitle is 448x64 either way, and its
        // second coordinate moves from 896 to 832.
        if ("ru".equals(Locale.getDefault().getLanguage())) {
            gameOverTitle = new Texture(gameOverTexture, 0, 832, 448, 64);
            restartButton = new Texture(gameOverTexture, 0, 576, 320, 128);
            menuButton = new Texture(gameOverTexture, 320, 576, 320, 128);
            scoreLabel = new Texture(gameOverTexture, 704, 512, 256, 64);
            bestScoreLabel = new Texture(gameOverTexture, 704, 640, 256, 64);
            lengthLabel = new Texture(gameOverTexture, 704, 768, 256, 64);
            bestLengthLabel = new Texture(gameOverTexture, 704, 896, 256, 64);
            pausedTitle = new Texture(gameOverTexture, 0, 960, 256, 64);
            resumeButton = new Texture(gameOverTexture, 0, 448, 320, 128);
        } else {
            gameOverTitle = new Texture(gameOverTexture, 0, 896, 448, 64);
            restartButton = new Texture(gameOverTexture, 0, 704, 320, 128);
            menuButton = new Texture(gameOverTexture, 320, 704, 320, 128);
            scoreLabel = new Texture(gameOverTexture, 704, 576, 256, 64);
            bestScoreLabel = new Texture(gameOverTexture, 704, 704, 256, 64);
            lengthLabel = new Texture(gameOverTexture, 704, 832, 256, 64);
            bestLengthLabel = new Texture(gameOverTexture, 704, 960, 256, 64);
            pausedTitle = new Texture(gameOverTexture, 256, 960, 256, 64);
            resumeButton = new Texture(gameOverTexture, 320, 448, 320, 128);
        }

        mainMenuTexture = new Atlas(gameActivity, "MainMenuScreen.png");
        mainMenuBackground = new Texture(mainMenuTexture, 0, 0, 960, 540);

        uiTexture = new Atlas(gameActivity, "uiMain.png");
        soundOnButton = new Texture(uiTexture, 0, 640, 128, 128);
        soundOffButton = new Texture(uiTexture, 128, 640, 128, 128);
        uiSpriteY0 = new Texture(uiTexture, 192, 768, 256, 64);
        uiSpriteZ0 = new Texture(uiTexture, 192, 896, 256, 64);

        choiceOn = new Texture(uiTexture, 0, 768, 64, 64);
        choiceOff = new Texture(uiTexture, 64, 768, 64, 64);

        removeAdsButton = new Texture(uiTexture, 768, 384, 256, 256);

        // Only the first coordinate differs here, 384 for Russian and 0 otherwise, for each of the
        // three mode buttons.
        if ("ru".equals(Locale.getDefault().getLanguage())) {
            classicButton = new Texture(uiTexture, 384, 0, 384, 128);
            advancedButton = new Texture(uiTexture, 384, 128, 384, 128);
            timedButton = new Texture(uiTexture, 384, 256, 384, 128);
        } else {
            classicButton = new Texture(uiTexture, 0, 0, 384, 128);
            advancedButton = new Texture(uiTexture, 0, 128, 384, 128);
            timedButton = new Texture(uiTexture, 0, 256, 384, 128);
        }

        achievementsButton = new Texture(uiTexture, 256, 640, 128, 128);
        leaderboardsButton = new Texture(uiTexture, 384, 640, 128, 128);
        optionsButton = new Texture(uiTexture, 512, 640, 128, 128);
        signInButton = new Texture(uiTexture, 640, 640, 128, 128);

        scale1Label = new Texture(uiTexture, 384, 896, 192, 64);
        scale2Label = new Texture(uiTexture, 384, 960, 192, 64);

        scale3Label = new Texture(uiTexture, 576, 896, 192, 64);
        scale4Label = new Texture(uiTexture, 576, 960, 192, 64);

        quitTexture = new Atlas(gameActivity, "QuitScreen.png");
        Assets.quitBackground = new Texture(quitTexture, 0, 0, 960, 540);
        exitButton = new Texture(quitTexture, 0, 832, 128, 128);
        backButton = new Texture(quitTexture, 128, 832, 128, 128);
        // The same 640x128 title, taken from 576 for Russian and 704 otherwise.
        if ("ru".equals(Locale.getDefault().getLanguage())) {
            quitTitle = new Texture(quitTexture, 0, 576, 640, 128);
        }
        else {
            quitTitle = new Texture(quitTexture, 0, 704, 640, 128);
        }



        settingsTexture = new Atlas(gameActivity, "SettingsScreen.png");
        settingsBackground =  new Texture(settingsTexture, 0, 0, 960, 540);
        closeButton = new Texture(settingsTexture, 896, 768, 128, 128);

        settingsToggleOn = new Texture(settingsTexture, 768, 768, 64, 64);
        settingsToggleOff = new Texture(settingsTexture, 832, 768, 64, 64);
        padCard = new Texture(settingsTexture, 768, 576, 256, 192);
        swipeCard = new Texture(settingsTexture, 0, 576, 256, 192);

        // Russian moves the two panel regions from 576 to 704 and the labels from 896 to 960, with
        // sizes unchanged; swipeLabel below has no localized variant.
        if ("ru".equals(Locale.getDefault().getLanguage())) {
            controlsTitle = new Texture(settingsTexture, 448, 832, 448, 64);
            leftLabel = new Texture(settingsTexture, 0, 960, 192, 64);
            rightLabel = new Texture(settingsTexture, 192, 960, 192, 64);
            settingsPanelLeft = new Texture(settingsTexture, 0, 704, 384, 128);
            settingsPanelRight = new Texture(settingsTexture, 384, 704, 384, 128);

        } else {
            controlsTitle = new Texture(settingsTexture, 0, 832, 448, 64);
            leftLabel = new Texture(settingsTexture, 0, 896, 192, 64);
            rightLabel = new Texture(settingsTexture, 192, 896, 192, 64);
            settingsPanelLeft = new Texture(settingsTexture, 0, 576, 384, 128);
            settingsPanelRight = new Texture(settingsTexture, 384, 576, 384, 128);

        }

        swipeLabel = new Texture(settingsTexture, 384, 896, 192, 64);

        // Sounds come from the activity's scene manager rather than an Atlas, so reloadTextures
        // leaves them alone.
        biteSound = gameActivity.getSceneManager().loadSound("bitten_my.ogg");
        coinSound = gameActivity.getSceneManager().loadSound("coins.wav");
        selectSound = gameActivity.getSceneManager().loadSound("button-select.wav");
        pokeSound = gameActivity.getSceneManager().loadSound("chpoke.wav");
    }

    /**
     * Plays at volume 1.0 only while GameSettings.soundOn is set. With sound on, passing a field
     * that loadAll has not yet assigned throws NullPointerException.
     */
    public static void playSound(Sound sound) {
        if (GameSettings.soundOn) {
            sound.play(1.0f);
        }
    }

    /**
     * When the OpenGL context is lost the textures have to be restored;
     * invoked from {@link VelnoRio#onSurfaceCreated}
     */
    public static void reloadTextures() {
        // Reloads the same seven atlases that loadAll created; calling this before loadAll throws
        // NullPointerException on the first null field.
        backgroundTexture.reload();
        itemsTexture.reload();
        gameOverTexture.reload();
        mainMenuTexture.reload();
        quitTexture.reload();
        uiTexture.reload();
        settingsTexture.reload();
    }
}
