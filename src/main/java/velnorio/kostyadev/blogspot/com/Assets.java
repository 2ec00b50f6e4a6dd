package velnorio.kostyadev.blogspot.com;

import framework.Atlas;
import framework.Font;
import framework.Sound;
import framework.Texture;

import java.util.Locale;

/**
 * Static holder of atlases, their regions, sounds and the score font. Every field stays null until
 * loadAll runs, so it must run before any screen reads them.
 */
public class Assets {
    public static Sound selectSound;

    public static Sound biteSound;

    public static Sound coinSound;

    public static Atlas backgroundTexture;
    public static Texture backgroundSprite;

    public static Atlas itemsTexture;
    static Texture itemSprite1;
    static Texture itemSprite2;
    static Texture itemSprite3;
    static Texture itemSprite4;
    static Texture itemSprite5;
    static Texture itemSprite6;
    static Texture itemSprite7;
    static Texture itemSprite8;
    static Texture itemSprite9;
    static Texture itemSprite10;
    static Texture itemSprite11;
    static Texture itemSprite12;
    static Texture itemSprite13;
    static Texture itemSprite14;
    static Texture itemSprite15;
    static Texture itemSprite16;
    static Texture itemSprite17;
    static Texture itemSprite18;
    static Texture itemSprite19;
    static Texture itemTallSprite;
    static Texture snakeSpriteArray[];
    static Texture snakeSpriteArray2[];
    public static Texture itemSpriteArray[];

    static Texture uiSpriteS0;
    static Texture uiSpriteU0;
    static Texture uiSpriteV0;

    static Atlas mainMenuTexture;
    static Texture mainMenuBackground;

    static Atlas uiTexture;
    static Texture uiSpriteL;
    static Texture menuButtonPlay;
    static Texture menuButtonOptions;
    static Texture menuButtonExit;
    static Texture uiIconQ;
    static Texture uiIconP;
    static Texture uiIconR;
    static Texture uiIconS;
    static Texture uiButtonY;
    static Texture uiButtonZ;
    static Texture uiSpriteA;
    static Texture uiSpriteB;
    static Texture uiSpriteA0;
    static Texture uiSpriteB0;
    static Texture uiSpriteY0;
    static Texture uiSpriteZ0;


    static Atlas gameOverTexture;
    static Texture gameOverPanel;
    static Texture menuLabelPlay;
    static Texture menuLabelOptions;
    static Texture gameOverLabelA;
    static Texture gameOverLabelB;
    static Texture gameOverLabelC;
    static Texture gameOverLabelD;

    static Texture menuLabelPlayRu;
    static Texture menuLabelOptionsRu;
    static Texture menuPanelSprite;
    static Texture gameOverPanelSprite;

    static Sound pokeSound;
    static Atlas quitTexture;
    static Texture quitBackground;
    static Texture quitSprite;
    static Texture quitIconLeft;
    static Texture quitPanelSprite1;
    static Texture quitPanelSprite2;
    static Texture quitPanelSprite3;

    static Texture settingsToggleOff;
    static Texture settingsToggleOn;

    static Atlas settingsTexture;
    static Texture settingsBackground;
    static Texture settingsCardSprite;
    static Texture settingsSprite1;
    static Texture settingsSprite2;
    static Texture settingsSprite3;

    static Texture settingsPanelRight;
    static Texture settingsPanelLeft;
    static Texture settingsButtonV;
    static Texture settingsButtonW;
    static Texture settingsButtonX;
    static Texture settingsPanelSprite;
    static Texture settingsCardLeft;

    public static Font scoreFont;

    /**
     * Builds every atlas and region and loads the four sounds. A second call creates new objects
     * and overwrites every field.
     */
    public static void loadAll(GameActivity gameActivity) {
        itemsTexture = new Atlas(gameActivity, "items.png");
        itemSprite1 = new Texture(itemsTexture, 128, 0, 128, 128);
        itemSprite5 = new Texture(itemsTexture, 0, 256, 128, 128);
        menuLabelOptions = new Texture(itemsTexture, 384, 0, 128, 128);
        itemSprite2 = new Texture(itemsTexture, 0, 128, 128, 128);
        quitIconLeft = new Texture(itemsTexture, 128, 128, 128, 128);
        itemSprite3 = new Texture(itemsTexture, 256, 0, 128, 128);
        // A 256 by 256 region, which covers four 128 cells from 768 to 1024 on both axes.
        itemSprite4 = new Texture(itemsTexture, 768, 256, 256, 256);
        itemSprite6 = new Texture(itemsTexture, 0, 512, 128, 128);
        itemSprite11 = new Texture(itemsTexture, 128, 512, 128, 128);
        itemSprite12 = new Texture(itemsTexture, 256, 512, 128, 128);
        itemSprite7 = new Texture(itemsTexture, 384, 512, 128, 128);
        itemSprite14 = new Texture(itemsTexture, 512, 512, 128, 128);
        itemSprite15 = new Texture(itemsTexture, 640, 512, 128, 128);
        itemSprite18 = new Texture(itemsTexture, 768, 512, 128, 128);
        itemSprite16 = new Texture(itemsTexture, 896, 512, 128, 128);
        settingsSprite1 = new Texture(itemsTexture, 384, 384, 128, 128);
        settingsSprite2 = new Texture(itemsTexture, 512, 384, 128, 128);
        itemSprite19 = new Texture(itemsTexture, 0, 768, 128, 128);
        itemSprite13 = new Texture(itemsTexture, 896, 896, 128, 128);
        itemSprite10 = new Texture(itemsTexture, 256, 256, 128, 128);

        // Eight cells at x = 128*i on row 768. Index 7 starts at 896, so the last cell ends at
        // 1024.
        snakeSpriteArray2 = new Texture[8];
        for (int i = 0; i < 8; i++) {
            snakeSpriteArray2[i] = new Texture(itemsTexture, 128*i, 768, 128, 128);
        }

        // Nine slots, but the loop fills only indexes 0 to 7 from row 640. Index 8 comes from a
        // separate cell at 768, 896.
        itemSpriteArray = new Texture[9];
        for (int i = 0; i < 8; i++) {
            itemSpriteArray[i] = new Texture(itemsTexture, 128*i, 640, 128, 128);
        }
        itemSpriteArray[8] = new Texture(itemsTexture, 768, 896, 128, 128);

        // Same 128-step row layout as above, here on row 896.
        snakeSpriteArray = new Texture[8];
        for (int i = 0; i < 8; i++) {
            snakeSpriteArray[i] = new Texture(itemsTexture, 128*i, 896, 128, 128);
        }

        uiSpriteU0 = new Texture(itemsTexture, 128, 384, 128, 128);
        uiSpriteV0 = new Texture(itemsTexture, 0, 384, 128, 128);
        itemSprite17 = new Texture(itemsTexture, 0, 0, 128, 128);
        Assets.scoreFont = new Font(itemsTexture, 512, 321, 16, 20, 30);
        // 128 wide and 256 tall, so it spans two 128 rows at x = 896, from y 0 to 256.
        itemTallSprite = new Texture(itemsTexture, 896, 0, 128, 256);

        // These two regions are 64 tall, half the height of the surrounding 128 cells.
        itemSprite8 = new Texture(itemsTexture, 512, 0, 128, 64);
        itemSprite9 = new Texture(itemsTexture, 640, 0, 128, 64);

        // Only a 960 by 540 region of this atlas is used.
        backgroundTexture = new Atlas(gameActivity, "background1024x1024.png");
        backgroundSprite = new Texture(backgroundTexture, 0, 0, 960, 540);

        gameOverTexture = new Atlas(gameActivity, "gameOverPanel.png");
        gameOverPanel = new Texture(gameOverTexture, 0, 0, 768, 384);
        // Any language other than "ru", including an empty one, takes the else branch. Both
        // branches use other regions of the same atlas at matching sizes. The language is read
        // only at load time.
        if ("ru".equals(Locale.getDefault().getLanguage())) {
            menuLabelPlayRu = new Texture(gameOverTexture, 0, 832, 448, 64);
            menuPanelSprite = new Texture(gameOverTexture, 0, 576, 320, 128);
            menuLabelOptionsRu = new Texture(gameOverTexture, 320, 576, 320, 128);
            gameOverLabelA = new Texture(gameOverTexture, 704, 512, 256, 64);
            gameOverLabelB = new Texture(gameOverTexture, 704, 640, 256, 64);
            gameOverLabelC = new Texture(gameOverTexture, 704, 768, 256, 64);
            gameOverLabelD = new Texture(gameOverTexture, 704, 896, 256, 64);
            menuLabelPlay = new Texture(gameOverTexture, 0, 960, 256, 64);
            gameOverPanelSprite = new Texture(gameOverTexture, 0, 448, 320, 128);
        } else {
            menuLabelPlayRu = new Texture(gameOverTexture, 0, 896, 448, 64);
            menuPanelSprite = new Texture(gameOverTexture, 0, 704, 320, 128);
            menuLabelOptionsRu = new Texture(gameOverTexture, 320, 704, 320, 128);
            gameOverLabelA = new Texture(gameOverTexture, 704, 576, 256, 64);
            gameOverLabelB = new Texture(gameOverTexture, 704, 704, 256, 64);
            gameOverLabelC = new Texture(gameOverTexture, 704, 832, 256, 64);
            gameOverLabelD = new Texture(gameOverTexture, 704, 960, 256, 64);
            menuLabelPlay = new Texture(gameOverTexture, 256, 960, 256, 64);
            gameOverPanelSprite = new Texture(gameOverTexture, 320, 448, 320, 128);
        }

        mainMenuTexture = new Atlas(gameActivity, "MainMenuScreen.png");
        mainMenuBackground = new Texture(mainMenuTexture, 0, 0, 960, 540);

        uiTexture = new Atlas(gameActivity, "uiMain.png");
        uiSpriteL = new Texture(uiTexture, 0, 640, 128, 128);
        uiSpriteS0 = new Texture(uiTexture, 128, 640, 128, 128);
        uiSpriteY0 = new Texture(uiTexture, 192, 768, 256, 64);
        uiSpriteZ0 = new Texture(uiTexture, 192, 896, 256, 64);

        uiSpriteB0 = new Texture(uiTexture, 0, 768, 64, 64);
        uiSpriteA0 = new Texture(uiTexture, 64, 768, 64, 64);

        quitSprite = new Texture(uiTexture, 768, 384, 256, 256);

        // Same language test as above, repeated for each atlas. Each atlas holds both variants,
        // and only the chosen regions are built.
        if ("ru".equals(Locale.getDefault().getLanguage())) {
            menuButtonPlay = new Texture(uiTexture, 384, 0, 384, 128);
            menuButtonOptions = new Texture(uiTexture, 384, 128, 384, 128);
            menuButtonExit = new Texture(uiTexture, 384, 256, 384, 128);
        } else {
            menuButtonPlay = new Texture(uiTexture, 0, 0, 384, 128);
            menuButtonOptions = new Texture(uiTexture, 0, 128, 384, 128);
            menuButtonExit = new Texture(uiTexture, 0, 256, 384, 128);
        }

        uiIconQ = new Texture(uiTexture, 256, 640, 128, 128);
        uiIconP = new Texture(uiTexture, 384, 640, 128, 128);
        uiIconR = new Texture(uiTexture, 512, 640, 128, 128);
        uiIconS = new Texture(uiTexture, 640, 640, 128, 128);

        uiButtonY = new Texture(uiTexture, 384, 896, 192, 64);
        uiButtonZ = new Texture(uiTexture, 384, 960, 192, 64);

        uiSpriteA = new Texture(uiTexture, 576, 896, 192, 64);
        uiSpriteB = new Texture(uiTexture, 576, 960, 192, 64);

        quitTexture = new Atlas(gameActivity, "QuitScreen.png");
        Assets.quitBackground = new Texture(quitTexture, 0, 0, 960, 540);
        quitPanelSprite1 = new Texture(quitTexture, 0, 832, 128, 128);
        quitPanelSprite2 = new Texture(quitTexture, 128, 832, 128, 128);
        if ("ru".equals(Locale.getDefault().getLanguage())) {
            quitPanelSprite3 = new Texture(quitTexture, 0, 576, 640, 128);
        }
        else {
            quitPanelSprite3 = new Texture(quitTexture, 0, 704, 640, 128);
        }



        settingsTexture = new Atlas(gameActivity, "SettingsScreen.png");
        settingsBackground =  new Texture(settingsTexture, 0, 0, 960, 540);
        settingsSprite3 = new Texture(settingsTexture, 896, 768, 128, 128);

        settingsToggleOn = new Texture(settingsTexture, 768, 768, 64, 64);
        settingsToggleOff = new Texture(settingsTexture, 832, 768, 64, 64);
        settingsCardSprite = new Texture(settingsTexture, 768, 576, 256, 192);
        settingsCardLeft = new Texture(settingsTexture, 0, 576, 256, 192);

        // The two branches differ only in region positions; the sizes match.
        if ("ru".equals(Locale.getDefault().getLanguage())) {
            settingsPanelSprite = new Texture(settingsTexture, 448, 832, 448, 64);
            settingsButtonV = new Texture(settingsTexture, 0, 960, 192, 64);
            settingsButtonW = new Texture(settingsTexture, 192, 960, 192, 64);
            settingsPanelLeft = new Texture(settingsTexture, 0, 704, 384, 128);
            settingsPanelRight = new Texture(settingsTexture, 384, 704, 384, 128);

        } else {
            settingsPanelSprite = new Texture(settingsTexture, 0, 832, 448, 64);
            settingsButtonV = new Texture(settingsTexture, 0, 896, 192, 64);
            settingsButtonW = new Texture(settingsTexture, 192, 896, 192, 64);
            settingsPanelLeft = new Texture(settingsTexture, 0, 576, 384, 128);
            settingsPanelRight = new Texture(settingsTexture, 384, 576, 384, 128);

        }

        settingsButtonX = new Texture(settingsTexture, 384, 896, 192, 64);

        // Sounds come from the scene manager, not from an atlas, so reloadTextures leaves them
        // alone.
        biteSound = gameActivity.getSceneManager().loadSound("bitten_my.ogg");
        coinSound = gameActivity.getSceneManager().loadSound("coins.wav");
        selectSound = gameActivity.getSceneManager().loadSound("button-select.wav");
        pokeSound = gameActivity.getSceneManager().loadSound("chpoke.wav");
    }

    /**
     * soundOn is read on each call, so changing it takes effect on the next sound. sound must be
     * non-null, so loadAll has to have run first.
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
        // Only the seven atlases are reloaded and no region is recreated, so a locale change since
        // loadAll keeps the earlier language choice. Every atlas field must already be set by
        // loadAll.
        backgroundTexture.reload();
        itemsTexture.reload();
        gameOverTexture.reload();
        mainMenuTexture.reload();
        quitTexture.reload();
        uiTexture.reload();
        settingsTexture.reload();
    }
}
