/*
 * Runs one session of a grid snake game. onUpdate advances the session each frame and onDraw
 * renders it, and both switch on the int state: 2 is playing, 3 is paused and 4 is game over. The
 * camera turns each touch into world coordinates, and the touch then goes to the button list for
 * the current state. Those buttons call back onClick, which turns the snake, changes state,
 * restarts the board or leaves the scene. updatePlaying steps the board on a timer whose interval
 * shrinks as the score rises, and drawBoard also sets the turbo flag that the next update reads.
 * onPause stores the session as semicolon-separated tagged lines, and loadState rebuilds it on the
 * first update after restoreSaved is set.
 */
package velnorio.kostyadev.blogspot.com;

import android.content.res.Configuration;
import android.util.Pair;

import framework.Camera;
import framework.Scene;
import framework.ScreenHost;
import framework.SpriteBatch;
import framework.Texture;
import framework.Vec2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

/**
 * Acts as the ButtonListener for every button it creates, so onClick tells the buttons apart only
 * by their type codes 12 to 19.
 */
class GameScene extends Scene implements Button2.ButtonListener {
    int screenWidth;
    /**
     * This field is static, so every instance shares it. The constructor overwrites it with 540 or
     * 960 depending on orientation.
     */
    static int screenHeight = 540;
    private GameActivity activity;
    private final int orientation;
    /**
     * This is the starting step interval in seconds. For example, worldScale 2 gives 0.5 - 0.1 =
     * 0.4, and worldScale 4 gives 0.3, which is already below minTickInterval, so the speed-up
     * never applies.
     */
    private final float defaultTickInterval = 0.5f - GameSettings.worldScale * 0.05f;
    private final float tickIntervalStep = 0.015f;
    private final float minTickInterval = 0.32f;
    private boolean turbo = false;
    /**
     * This is the base interval between steps while turbo is on, and it shrinks by 0.007 for each
     * boost step taken. The constructor halves it to 0.1 at worldScale 4.
     */
    private float boostInterval = 0.2f;
    private float tickInterval;
    /**
     * Holds the seconds since the last game.step(). It is reset to 0 rather than reduced, so any
     * time left over past the threshold is dropped.
     */
    private float elapsed = 0;
    private Camera camera;
    private Vec2 touchPoint;
    SpriteBatch spriteBatch;
    private GameBoard.GameListener eventListener;
    private GameBoard game;
    private int lastScore = 0;
    private String scoreText = "0";
    private String bestScoreText = "0";
    private String lengthText = "0";
    private String bestLengthText = "0";
    private int bestScore = 0;
    private int bestLength = 0;
    private List<TouchButton> controlButtons = new ArrayList<>();
    private List<Button2> gameOverButtons = new ArrayList<>();
    private List<Button2> pauseButtons = new ArrayList<>();
    /**
     * Holds the Timed-mode clock in seconds. 301 shows as 5:01 in the HUD on the first frame.
     */
    private float timeLeft = 301;
    /**
     * onTimeBonus sets this to 30. Each playing frame in Timed mode then adds one second and
     * counts it down, so one bonus is worth 30 seconds spread over 30 frames.
     */
    private int timeBonusFrames;
    private boolean classicMode;
    private final List<Cell> backgroundDots = new ArrayList<>();
    private final Random random = new Random();
    private boolean boostEnabled = false;
    boolean restoreSaved = false;
    /**
     * Holds the previous drag point in world coordinates. A value of exactly (0,0) is treated as
     * not yet set.
     */
    private Vec2 swipeStart = new Vec2();
    private float swipeDx = 0;
    private float swipeDy = 0;
    /**
     * Counts the steps taken since turbo last came on. It shortens the next turbo interval by
     * 0.007 s per step.
     */
    private int boostSteps = 0;
    private boolean showInterstitial = true;
    /**
     * Set to true at restart and cleared after the warm-up frames in updateGameOver.
     */
    private boolean warmingUp = true;
    private int warmupCounter = 0;
    private int introTicks = 0;
    /**
     * Starts at -1, which matches no button code, so the first turn always vibrates.
     */
    private int lastDirection = -1;
    /**
     * Playing is 2, paused is 3 and game over is 4. The constructor and restart set it to 2, and
     * onDraw and onUpdate ignore any other value.
     */
    public int state = 0;

    GameScene(ScreenHost host) {
        super(host);
        activity = (GameActivity) host;
        timeBonusFrames = 0;
        classicMode = false;

        // Orientation is read once and fixed for the life of the scene. The layout, the save data
        // and the pause panel all depend on it.
        orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = 960;
            screenHeight = 540;
            // The width is scaled from the fixed height by the surface's width-to-height ratio, so
            // the 960 assigned just above is always replaced.
            screenWidth = (int) (screenHeight * (activity.surfaceWidth / activity.surfaceHeight));
        } else {
            screenWidth = 540;
            screenHeight = 960;
            screenWidth = (int) (screenHeight * (activity.surfaceWidth / activity.surfaceHeight));
        }

        // Classic mode draws a wall frame and turns turbo off. Every other mode allows turbo.
        classicMode = activity.gameMode == GameActivity.GameMode.Classic;
        boostEnabled = activity.gameMode != GameActivity.GameMode.Classic;

        // The camera maps the virtual screenWidth by screenHeight space onto the view. The sprite
        // batch holds up to 10000 sprites per batch.
        camera = new Camera(glView, screenWidth, screenHeight);
        touchPoint = new Vec2();
        spriteBatch = new SpriteBatch(glView, 10000);

        // The board calls back into this scene for time bonuses and sounds. The same listener is
        // handed to every new board on restart.
        eventListener = new GameBoard.GameListener() {

            @Override
            public void onTimeBonus() {
                timeBonusFrames = 30;
            }

            @Override
            public void onFoodEaten() {
                Assets.playSound(Assets.coinSound);
            }

            @Override
            public void onGameOver() {
                Assets.playSound(Assets.biteSound);
            }

            @Override
            public void onItemsSpawned() {
                Assets.playSound(Assets.pokeSound);
            }
        };
        game = new GameBoard(activity, eventListener);

        // Twenty decorative dots are placed at random virtual-screen positions once. They stay in
        // place across restarts.
        for (int i = 0; i < 20; i++) {
            int cellX = random.nextInt(screenWidth);
            int cellY = random.nextInt(screenHeight);
            backgroundDots.add(new Cell(cellX, cellY));
        }

        // The direction pad's centre column sits 27% across the width in portrait and 14% in
        // landscape, mirrored to the right side when controlAtLeft is false. With screenWidth 540
        // in portrait, that gives x = 145 on the left or 394 on the right.
        int x = (int) (screenWidth * 0.27f);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            x = (int) (screenWidth * 0.14f);
        }
        // The pad is built around y = 320. Up sits at 320, down at 140, and left and right sit at
        // 230, offset 90 units to each side.
        int y = 240 + 80;
        if (!GameSettings.controlAtLeft) {
            x = (int) (screenWidth - screenWidth * 0.27f);
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                x = (int) (screenWidth - screenWidth * 0.14f);
            }
        }
        // In swipe mode no pad buttons are made, so the control list holds only the pause button.
        if (!GameSettings.controlSwipe) {
            controlButtons.add(new TouchButton(x, y, 100, 100, 12, this));
            controlButtons.add(new TouchButton(x, y - 100 - 80, 100, 100, 13, this));
            controlButtons.add(new TouchButton(x - 100 + 10, y - 90, 100, 100, 14, this));
            controlButtons.add(new TouchButton(x + 100 - 10, y - 90, 100, 100, 15, this));
        }
        // The pause button (type 16) is added in every control mode, in the top-right corner.
        // updatePlaying routes touches to it even in swipe mode.
        controlButtons.add(new TouchButton(screenWidth - 32, screenHeight - 32, 64, 64, 16, this));

        // Pause screen: Resume (17) in the centre, with the leave-to-menu button (19) 128 units
        // below it.
        pauseButtons.add(new Button2(screenWidth / 2, screenHeight / 2, 256 + 64, 128, 17, this));
        pauseButtons.add(new Button2(screenWidth / 2, screenHeight / 2 - 128, 256 + 64, 128, 19, this));

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Game over buttons: restart (18) and leave (19). They sit side by side at a quarter
            // height in landscape and stacked at a third height in portrait.
            gameOverButtons.add(new Button2(0.3f * screenWidth, screenHeight / 4, 256 + 64, 128, 18, this));
            gameOverButtons.add(new Button2(0.7f * screenWidth, screenHeight / 4, 256 + 64, 128, 19, this));
        } else {
            gameOverButtons.add(new Button2(screenWidth / 2, screenHeight / 3, 256 + 64, 128, 18, this));
            gameOverButtons.add(new Button2(screenWidth / 2, screenHeight / 3 - 128, 256 + 64, 128, 19, this));
        }
        tickInterval = defaultTickInterval;
        if (GameSettings.worldScale == 4f) boostInterval = 0.1f;
        // The scene starts in the playing state. The best values are read per game mode so the HUD
        // can show the records.
        state = 2;
        bestScore = GameSettings.scoreFor(activity.gameMode);
        bestLength = GameSettings.lengthFor(activity.gameMode);
        bestScoreText = "" + bestScore;
        bestLengthText = "" + bestLength;
    }

    /**
     * The control buttons are drawn as Button2, which the for-each loop allows only because
     * TouchButton is assignable to it.
     */
    private void drawButtons() {
        for (Button2 b : controlButtons) b.draw(spriteBatch);
    }

    private void drawHud() {
        // The HUD rows sit 16 and 48 units below the top edge. Score and length share the x
        // positions 96 and tx.
        int ty = screenHeight - 16;
        spriteBatch.drawSprite(32, ty, 64, 32, Assets.scoreIcon);
        Assets.scoreFont.drawText(spriteBatch, scoreText, 96, ty);
        // Places the best value to the right of the current value, using half of each string's
        // glyph width plus a 32-unit gap. With glyphWidth 20, score "120" and best "45", tx = 96 +
        // 30 + 32 + 20 = 178.
        int tx = 96 + Assets.scoreFont.glyphWidth * (scoreText.length()) / 2 + 32 + Assets.scoreFont.glyphWidth * (bestScoreText.length()) / 2;
        Assets.scoreFont.drawText(spriteBatch, bestScoreText, tx, ty);


        // The current length is read live from the segment count, not from lengthText, which is
        // set only at game over.
        String lengthNow = "" + game.snake.segments.size();
        spriteBatch.drawSprite(32, ty - 32, 64, 32, Assets.lengthIcon);
        Assets.scoreFont.drawText(spriteBatch, lengthNow, 96, ty - 32);
        Assets.scoreFont.drawText(spriteBatch, bestLengthText, tx, ty - 32);
        if (activity.gameMode == GameActivity.GameMode.Timed) {
            // Truncates the clock to whole seconds and pads the seconds to two digits. For
            // example, 125.7 becomes 2 minutes and 5 seconds, shown as "2:05".
            long seconds = (long) timeLeft;
            long minutes = seconds / 60;
            seconds = seconds % 60;
            String timeLeftText = minutes + ":" + (seconds < 10 ? ("0") : ("")) + seconds;
            Assets.scoreFont.drawText(spriteBatch, timeLeftText, screenWidth / 2 - Assets.scoreFont.glyphWidth * (timeLeftText.length()) / 2, ty - 32);
        }
    }

    /**
     * Renders in three batches because each batch binds one texture. The board and HUD use the
     * items texture, the panel and buttons use the game over texture, and the numbers go back to
     * the items texture so they draw over the panel.
     */
    private void drawGameOver(float deltaTime) {
        spriteBatch.beginBatch(Assets.itemsTexture);
        drawButtons();
        drawBoard();
        drawHud();
        spriteBatch.endBatch();

        // Labels sit 64 units left of centre, and their values are drawn 96 units right of centre
        // on the same rows.
        spriteBatch.beginBatch(Assets.gameOverTexture);
        spriteBatch.drawSprite(screenWidth / 2, screenHeight / 2, screenWidth * 0.9f, screenHeight * 0.8f, Assets.gameOverPanel);
        spriteBatch.drawSprite(screenWidth / 2, screenHeight * 0.85f, 448, 64, Assets.gameOverTitle);
        spriteBatch.drawSprite(screenWidth / 2 - 64, screenHeight / 2 + 128, 256, 64, Assets.scoreLabel);
        spriteBatch.drawSprite(screenWidth / 2 - 64, screenHeight / 2 + 64, 256, 64, Assets.bestScoreLabel);
        spriteBatch.drawSprite(screenWidth / 2 - 64, screenHeight / 2, 256, 64, Assets.lengthLabel);
        spriteBatch.drawSprite(screenWidth / 2 - 64, screenHeight / 2 - 64, 256, 64, Assets.bestLengthLabel);
        for (Button2 b : gameOverButtons) b.draw(spriteBatch);
        spriteBatch.endBatch();
        spriteBatch.beginBatch(Assets.itemsTexture);
        Assets.scoreFont.drawText(spriteBatch, scoreText, screenWidth / 2 + 64 + 32, screenHeight / 2 + 128);
        Assets.scoreFont.drawText(spriteBatch, bestScoreText, screenWidth / 2 + 64 + 32, screenHeight / 2 + 64);
        Assets.scoreFont.drawText(spriteBatch, lengthText, screenWidth / 2 + 64 + 32, screenHeight / 2);
        Assets.scoreFont.drawText(spriteBatch, bestLengthText, screenWidth / 2 + 64 + 32, screenHeight / 2 - 64);
        spriteBatch.endBatch();
    }

    /**
     * The paused board is drawn first and then covered by the panel, which is wide in landscape
     * and tall in portrait.
     */
    private void drawPaused() {
        spriteBatch.beginBatch(Assets.itemsTexture);
        drawButtons();
        drawHud();
        drawBoard();
        spriteBatch.endBatch();

        spriteBatch.beginBatch(Assets.gameOverTexture);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            spriteBatch.drawSprite(screenWidth / 2, screenHeight / 2, 768, 384, Assets.gameOverPanel);
        } else {
            spriteBatch.drawSprite(screenWidth / 2, screenHeight / 2, 384, 768, Assets.gameOverPanel);
        }
        spriteBatch.drawSprite(screenWidth / 2, screenHeight * 0.75f, 256, 64, Assets.pausedTitle);
        for (Button2 b : pauseButtons) b.draw(spriteBatch);
        spriteBatch.endBatch();
    }

    private void drawPlaying() {
        spriteBatch.beginBatch(Assets.itemsTexture);
        drawHud();
        drawButtons();
        drawBoard();
        spriteBatch.endBatch();
    }

    /**
     * Draws everything inside the play area and, as a side effect, sets turbo and marks cut
     * segments after game over. That makes this method's run part of the game logic.
     */
    private void drawBoard() {
        for (Cell c : backgroundDots) {
            spriteBatch.drawSprite(c.position.x, c.position.y, c.bounds.width, c.bounds.height, Assets.dotSprites[c.kind]);
        }

        // The cell size is the screen height divided by the board height, or the width divided by
        // the board width when the board is narrower than it is tall. For example, 540 / 20 gives
        // cs = 27.
        int cs = screenHeight / GameBoard.boardHeight;
        if (GameBoard.boardWidth < GameBoard.boardHeight) cs = screenWidth / GameBoard.boardWidth;
        // Centres the board, and adds half a cell because sprites are drawn by their centre. For
        // example, with screenWidth 960, boardWidth 30 and cs 27, boardX = 480 - 405 + 13 = 88.
        int boardX = screenWidth / 2 - GameBoard.boardWidth * cs / 2 + cs / 2;
        int boardY = screenHeight / 2 - GameBoard.boardHeight * cs / 2 + cs / 2;
        float sz = cs;

        for (int i = 0; i < GameBoard.boardWidth; i++) {
            for (int j = 0; j < GameBoard.boardHeight; j++) {
                float x = i * cs + boardX;
                float y = j * cs + boardY;
                spriteBatch.drawSprite(x, y, sz, sz, Assets.boardCell);
            }
        }
        // The head is segment 0. Body segments follow toward the tail at the end of the list.
        SnakeSegment head = game.snake.segments.get(0);
        int hx = head.x;
        int hy = head.y;

        // nearest item straight ahead of the head and whether it can be eaten
        Food itemAhead = null;
        // Direction codes here are: 0 is increasing row, 2 is decreasing row, 1 is decreasing
        // column and 3 is increasing column. Each bound starts at the head, and for the current
        // direction it moves to the nearest item on that line. eat follows that nearest item's
        // type, where STONE and POOP block.
        int len = game.foods.size();
        int rightbound = hx;
        int leftbound = hx;
        int upbound = hy;
        int lowbound = hy;
        boolean eat = true;
        for (int i = 0; i < len; i++) {
            Food food = game.foods.get(i);
            int fx = food.column;
            int fy = food.row;
            if (fx == hx && fy > hy)
                if (game.snake.direction == 0) {
                    // Keeps the item with the smallest row above the head, so a farther item never
                    // replaces a nearer one.
                    if (itemAhead == null || itemAhead.row > fy) itemAhead = food;
                    upbound = itemAhead.row;
                    if (itemAhead.type == Food.FoodType.STONE || itemAhead.type == Food.FoodType.POOP) eat = false;
                    else eat = true;
                }

            if (fx == hx && fy < hy)
                if (game.snake.direction == 2) {
                    if (itemAhead == null || itemAhead.row < fy) itemAhead = food;
                    lowbound = itemAhead.row;
                    if (itemAhead.type == Food.FoodType.STONE || itemAhead.type == Food.FoodType.POOP) eat = false;
                    else eat = true;
                }

            if (fy == hy && fx < hx)
                if (game.snake.direction == 1) {
                    if (itemAhead == null || itemAhead.column < fx) itemAhead = food;
                    leftbound = itemAhead.column;
                    if (itemAhead.type == Food.FoodType.STONE || itemAhead.type == Food.FoodType.POOP) eat = false;
                    else eat = true;
                }

            if (fy == hy && fx > hx)
                if (game.snake.direction == 3) {
                    if (itemAhead == null || itemAhead.column > fx) itemAhead = food;
                    rightbound = itemAhead.column;
                    if (itemAhead.type == Food.FoodType.STONE || itemAhead.type == Food.FoodType.POOP) eat = false;
                    else eat = true;
                }
        }
        // the snake's own body between the head and that item hides the guide line
        // Only a body segment strictly between the head and the item counts. With no item ahead,
        // selfBlock stays false.
        boolean selfBlock = false;
        // Walks from the tail to the head looking for a body segment on the head's line that lies
        // before the item ahead.
        for (int i = game.snake.segments.size() - 1; i > -1; i--) {
            SnakeSegment p = game.snake.segments.get(i);
            int sx = p.x;
            int sy = p.y;
            if (sx == hx && sy > hy)
                if (game.snake.direction == 0) {
                    if (itemAhead != null && sy < itemAhead.row) selfBlock = true;
                }

            if (sx == hx && sy < hy)
                if (game.snake.direction == 2) {
                    if (itemAhead != null && sy > itemAhead.row) selfBlock = true;
                }

            if (sy == hy && sx < hx)
                if (game.snake.direction == 1) {
                    if (itemAhead != null && sx > itemAhead.column) selfBlock = true;
                }

            if (sy == hy && sx > hx)
                if (game.snake.direction == 3) {
                    if (itemAhead != null && sx < itemAhead.column) selfBlock = true;
                }
        }
        // The guide covers the cells from the one next to the head up to the item, inclusive. With
        // no item ahead, the bound equals the head position, so no cells are drawn.
        if (!selfBlock) {
            if (game.snake.direction == 0) {
                for (int j = hy + 1; j <= upbound; j++) {
                    int x = hx * cs + boardX;
                    int y = j * cs + boardY;
                    if (eat) spriteBatch.drawSprite(x, y, sz, sz, Assets.guideEdible);
                    else spriteBatch.drawSprite(x, y, sz, sz, Assets.guideBlocked);
                }
            }

            if (game.snake.direction == 2) {
                for (int j = hy - 1; j >= lowbound; j--) {
                    float x = hx * cs + boardX;
                    float y = j * cs + boardY;
                    if (eat) spriteBatch.drawSprite(x, y, sz, sz, Assets.guideEdible);
                    else spriteBatch.drawSprite(x, y, sz, sz, Assets.guideBlocked);
                }
            }

            if (game.snake.direction == 1) {
                for (int j = hx - 1; j >= leftbound; j--) {
                    float x = j * cs + boardX;
                    float y = hy * cs + boardY;
                    if (eat) spriteBatch.drawSprite(x, y, sz, sz, Assets.guideEdible);
                    else spriteBatch.drawSprite(x, y, sz, sz, Assets.guideBlocked);
                }
            }

            if (game.snake.direction == 3) {
                for (int j = hx + 1; j <= rightbound; j++) {
                    float x = j * cs + boardX;
                    float y = hy * cs + boardY;
                    if (eat) spriteBatch.drawSprite(x, y, sz, sz, Assets.guideEdible);
                    else spriteBatch.drawSprite(x, y, sz, sz, Assets.guideBlocked);
                }
            }
        }
        // Turbo is decided while drawing and read by the next updatePlaying call. It holds only
        // when an edible item lies straight ahead with no body segment in between, and never in
        // Classic mode, where boostEnabled is false. Its step count starts again each time it
        // comes on.
        if (itemAhead != null && eat && !selfBlock && boostEnabled) {
            // boostSteps is reset only on the frame turbo switches on, so turbo speeds up steadily
            // while it stays on.
            if (!turbo) boostSteps = 0;
            turbo = true;
        } else turbo = false;

        Snake snake = game.snake;
        len = game.foods.size();
        for (int i = 0; i < len; i++) {
            Food food = game.foods.get(i);
            // Picks a sprite by food type and falls back to the first sprite when no type matches.
            Texture tex = Assets.foodSprites[0];
            if (food.type == Food.FoodType.APPLE) tex = Assets.foodSprites[0];
            if (food.type == Food.FoodType.CHERRY) tex = Assets.foodSprites[1];
            if (food.type == Food.FoodType.ORANGE) tex = Assets.foodSprites[2];
            if (food.type == Food.FoodType.APRICOT) tex = Assets.foodSprites[3];
            if (food.type == Food.FoodType.STONE) tex = Assets.foodSprites[4];
            if (food.type == Food.FoodType.CUT) tex = Assets.foodSprites[5];
            if (food.type == Food.FoodType.Hamburger) tex = Assets.foodSprites[6];
            if (food.type == Food.FoodType.TIME) tex = Assets.foodSprites[7];
            if (food.type == Food.FoodType.POOP) tex = Assets.foodSprites[8];
            int x = food.column * cs + boardX;
            int y = food.row * cs + boardY;
            if (food == itemAhead && eat) {
                // pulse the targeted item
                float scale = (float) Math.abs(sz * 0.5f * Math.sin(food.elapsed));
                spriteBatch.drawSprite(x, y, sz + scale, sz + scale, tex);
            } else spriteBatch.drawSprite(x, y, sz, sz, tex);
        }
        // Segments are drawn from the tail to the head, so the head is drawn last and lies on top.
        for (int i = snake.segments.size() - 1; i > -1; i--) {
            SnakeSegment p = snake.segments.get(i);
            int x = p.x * cs + boardX;
            int y = p.y * cs + boardY;
            // Straight segment rotation: RIGHT is 0, UP is 90, LEFT is 180 and DOWN is 270
            // degrees.
            int rotation = 0;
            if (p.direction == SnakeSegment.Direction.LEFT) rotation = 180;
            if (p.direction == SnakeSegment.Direction.UP) rotation = 90;
            if (p.direction == SnakeSegment.Direction.RIGHT) rotation = 0;
            if (p.direction == SnakeSegment.Direction.DOWN) rotation = 270;
            if (i == 0) {
                if (p.cut) {
                    spriteBatch.drawRotatedSprite(x, y, sz, sz, rotation, Assets.snakeHeadCut);
                } else spriteBatch.drawRotatedSprite(x, y, sz, sz, rotation, Assets.snakeHead);
            } else if (i == snake.segments.size() - 1) {
                if (p.cut) {
                    spriteBatch.drawRotatedSprite(x, y, sz + 2, sz + 2, rotation, Assets.snakeTailCut);
                } else spriteBatch.drawRotatedSprite(x, y, sz + 2, sz + 2, rotation, Assets.snakeTail);
            } else {
                SnakeSegment towardHead = snake.segments.get(i - 1);
                // When a segment's direction differs from the segment toward the head, a corner
                // sprite is used. Its rotation depends on the pair of directions.
                if (p.direction != towardHead.direction) {
                    if (towardHead.direction == SnakeSegment.Direction.LEFT && p.direction == SnakeSegment.Direction.UP) rotation = 180;
                    if (towardHead.direction == SnakeSegment.Direction.RIGHT && p.direction == SnakeSegment.Direction.UP) rotation = 270;
                    if (towardHead.direction == SnakeSegment.Direction.LEFT && p.direction == SnakeSegment.Direction.DOWN) rotation = 90;
                    if (towardHead.direction == SnakeSegment.Direction.RIGHT && p.direction == SnakeSegment.Direction.DOWN) rotation = 0;
                    if (towardHead.direction == SnakeSegment.Direction.UP && p.direction == SnakeSegment.Direction.LEFT) rotation = 0;
                    if (towardHead.direction == SnakeSegment.Direction.UP && p.direction == SnakeSegment.Direction.RIGHT) rotation = 90;
                    if (towardHead.direction == SnakeSegment.Direction.DOWN && p.direction == SnakeSegment.Direction.LEFT) rotation = 270;
                    if (towardHead.direction == SnakeSegment.Direction.DOWN && p.direction == SnakeSegment.Direction.RIGHT) rotation = 180;
                    if (p.cut) {
                        spriteBatch.drawRotatedSprite(x, y, sz + 2, sz + 2, rotation, Assets.snakeTurnCut);
                    } else {
                        spriteBatch.drawRotatedSprite(x, y, sz + 2, sz + 2, rotation, Assets.snakeTurn);
                        // growPending adds a swallow overlay on top of the plain segment, but not
                        // on cut segments.
                        if (p.growPending) spriteBatch.drawRotatedSprite(x, y, sz + 2, sz + 2, rotation, Assets.swallowTurn);
                    }
                } else {
                    if (p.cut) {
                        spriteBatch.drawRotatedSprite(x, y, sz + 2, sz + 2, rotation, Assets.snakeBodyCut);
                    } else {
                        spriteBatch.drawRotatedSprite(x, y, sz + 2, sz + 2, rotation, Assets.snakeBody);
                        if (p.growPending) spriteBatch.drawRotatedSprite(x, y, sz + 2, sz + 2, rotation, Assets.swallowBody);
                    }
                }
            }
        }
        len = game.foods.size();
        for (int i = 0; i < len; i++) {
            Food food = game.foods.get(i);
            int x = food.column * cs + boardX;
            int y = food.row * cs + boardY;
            String timerText;
            // Only the listed timed item types get a countdown. It is shown one cell away from the
            // item, toward the screen centre on each axis.
            if (food.type == Food.FoodType.CHERRY || food.type == Food.FoodType.ORANGE || food.type == Food.FoodType.APRICOT || food.type == Food.FoodType.CUT || food.type == Food.FoodType.Hamburger || food.type == Food.FoodType.TIME) {
                timerText = "" + (int) food.timeLeft;
                int shiftx = x > screenWidth / 2 ? -1 * cs : cs;
                int shifty = y > screenHeight / 2 ? -1 * cs : cs;
                Assets.scoreFont.drawText(spriteBatch, timerText, x + shiftx, y + shifty);
            }
        }
        // After game over, each drawn frame marks the next uncut segment from the head as cut.
        // updatePlaying ends the game once the snake reports its last segment cut, so this
        // sequence paces the game over screen.
        if (game.gameOver) {
            len = snake.segments.size();
            for (int i = 0; i < len; i++) {
                SnakeSegment p = snake.segments.get(i);
                if (!p.cut) {
                    p.cut = true;
                    break;
                }
            }
        }
        // Each popup value is drawn at its board origin cell plus its own offset.
        for (ScrollingSprite t : game.popups) {
            String scoreText = "" + t.value;
            int nx = (int) (boardX + t.position.x + t.originX * cs);
            int ny = (int) (boardY + t.position.y + t.originY * cs);
            Assets.scoreFont.drawText(spriteBatch, scoreText, nx, ny);
        }
        if (classicMode) {
            // The frame sprite is centred on the board and sized to cover every cell.
            int nx = boardX + GameBoard.boardWidth * cs / 2 - cs / 2;
            int ny = boardY + GameBoard.boardHeight * cs / 2 - cs / 2;
            spriteBatch.drawSprite(nx, ny, GameBoard.boardWidth * cs, GameBoard.boardHeight * cs, Assets.wallFrame);
        }
    }

    private void saveState() {
        // A HashSet keeps no order, which is why each segment line carries its index. If the state
        // is neither playing nor paused, the empty set is stored and the saved level is cleared.
        HashSet<String> content = new HashSet<>();
        if (state == 2 || state == 3) {
            content.add("T;" + tickInterval);
            content.add("S;" + game.score);
            content.add("L;" + timeLeft);

            int len = game.foods.size();
            for (int i = 0; i < len; i++) {
                Food f = game.foods.get(i);
                // Food line layout is F;typeOrdinal;column;row;timeLeft;value; which matches the
                // field positions that loadState reads.
                String line = "F;" + f.type.ordinal() + ";";
                line += f.column + ";";
                line += f.row + ";";
                line += f.timeLeft + ";";
                line += f.value + ";";
                content.add(line);
            }

            len = game.snake.segments.size();
            for (int i = 0; i < len; i++) {
                SnakeSegment p = game.snake.segments.get(i);
                // Segment line layout is P;typeOrdinal;x;y;directionOrdinal;index; and the index
                // puts the list back in order on load.
                String line = "P;" + p.type.ordinal() + ";";
                line += p.x + ";";
                line += p.y + ";";
                line += p.direction.ordinal() + ";";
                line += i + ";";
                content.add(line);
            }
            // Records which mode, world scale and orientation the save was made in, alongside the
            // level itself.
            if (activity.gameMode == GameActivity.GameMode.Classic) GameSettings.lastMode = 0;
            if (activity.gameMode == GameActivity.GameMode.Advanced) GameSettings.lastMode = 1;
            if (activity.gameMode == GameActivity.GameMode.Timed) GameSettings.lastMode = 2;
            GameSettings.lastWorldScale = GameSettings.worldScale;
            GameSettings.lastScreenOrientation = orientation;
        }
        GameSettings.setSavedLevel(content);
    }

    /**
     * The best values are read before raising them, so the game over screen shows the record as it
     * stood before this game. lengthText is filled in only here.
     */
    private void endGame() {
        state = 4;
        scoreText = "" + game.score;
        lengthText = "" + game.snake.length();
        bestScoreText = "" + GameSettings.scoreFor(activity.gameMode);
        bestLengthText = "" + GameSettings.lengthFor(activity.gameMode);
        GameSettings.raiseScore(activity.gameMode, game.score);
        GameSettings.raiseLength(activity.gameMode, game.snake.length());
        activity.submitScore(game.score);
        GameSettings.saveSettings(activity);
    }

    private void updateGameOver() {
        // This gate needs introTicks below 3, and the runnable sets introTicks back to 0.
        if (showInterstitial && introTicks < 3) {
            // This is posted on every game-over frame until the UI thread runs it and clears
            // showInterstitial.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showInterstitialIfReady();
                    showInterstitial = false;
                    introTicks = 0;
                }
            });
        }
        // Right after game over, touches only update touchPoint and reach no button. Warm-up
        // ends once more than 4 frames have passed and a frame brings no touches.
        if (warmingUp) {
            List<Input.TouchEvent> touchEvents = host.getInputManager().getTouchEvents();
            int len = touchEvents.size();
            for (int i = 0; i < len; i++) {
                Input.TouchEvent touchEvent = touchEvents.get(i);
                touchPoint.set(touchEvent.x, touchEvent.y);
                camera.touchToWorld(touchPoint);
            }
            warmupCounter++;
            if (len == 0 && warmupCounter > 4) {
                warmingUp = false;
                warmupCounter = 0;
            }
        }
        // Game over buttons get touches here on every frame, including warm-up frames.
        List<Input.TouchEvent> touchEvents = host.getInputManager().getTouchEvents();
        int len = touchEvents.size();
        for (int i = 0; i < len; i++) {
            Input.TouchEvent touchEvent = touchEvents.get(i);
            touchPoint.set(touchEvent.x, touchEvent.y);
            camera.touchToWorld(touchPoint);
            for (Button2 b : gameOverButtons) {
                b.handleTouch(touchPoint, touchEvent.action);
            }
        }
    }

    private void updatePaused() {
        List<Input.TouchEvent> touchEvents = host.getInputManager().getTouchEvents();
        int len = touchEvents.size();
        for (int i = 0; i < len; i++) {
            Input.TouchEvent touchEvent = touchEvents.get(i);
            touchPoint.set(touchEvent.x, touchEvent.y);
            camera.touchToWorld(touchPoint);
            for (Button2 b : pauseButtons) {
                b.handleTouch(touchPoint, touchEvent.action);
            }
        }
    }

    /**
     * Reads this frame's touches. In pad mode every control button gets them. In swipe mode only
     * the pause button does, and drags add up into swipeDx and swipeDy.
     */
    private void updatePlaying(float deltaTime) {
        List<Input.TouchEvent> touchEvents = host.getInputManager().getTouchEvents();
        int len = touchEvents.size();
        try {
            for (int i = 0; i < len; i++) {
                Input.TouchEvent touchEvent = touchEvents.get(i);
                touchPoint.set(touchEvent.x, touchEvent.y);
                camera.touchToWorld(touchPoint);
                if (!GameSettings.controlSwipe) {
                    for (Button2 b : controlButtons) {
                        b.handleTouch(touchPoint, touchEvent.action);
                    }
                } else {
                    for (Button2 b : controlButtons) {
                        if (b.type == 16) {
                            b.handleTouch(touchPoint, touchEvent.action);
                        }
                    }
                    // touch down
                    if (touchEvent.action == 0) {
                        swipeStart.set(touchPoint.x, touchPoint.y);
                    }
                    // drag: accumulate the swipe distance
                    if (touchEvent.action == 2) {
                        // A start of exactly (0,0) counts as unset, so the first drag without a
                        // recorded down does not add a distance jump from the origin.
                        if (swipeStart.x == 0 && swipeStart.y == 0) {
                            swipeStart.set(touchPoint.x, touchPoint.y);
                        }
                        float dx = touchPoint.x - swipeStart.x;
                        float dy = touchPoint.y - swipeStart.y;
                        swipeDx += dx;
                        swipeDy += dy;
                        swipeStart.set(touchPoint.x, touchPoint.y);
                    }
                }
            }
        } catch (Exception ex) {
            // the remaining touch events of this frame are skipped
        }

        // A turn fires when the larger axis of the built-up swipe passes 40 world units. For
        // example, dx = 50 and dy = 10 turns right. Below the threshold the distances keep adding
        // up across frames, and after a turn both are reset.
        int turn = -1;
        if (Math.abs(swipeDx) > Math.abs(swipeDy)) {
            if (Math.abs(swipeDx) > 40) {
                if (swipeDx > 0) {
                    game.snake.turnRight();
                    turn = 15;
                } else {
                    game.snake.turnLeft();
                    turn = 14;
                }
                setDirection(turn);
                swipeDx = 0;
                swipeDy = 0;
            }
        } else {
            if (Math.abs(swipeDy) > 40) {
                if (swipeDy > 0) {
                    // A positive dy turns up, which matches the board's rows increasing upward on
                    // screen.
                    game.snake.turnUp();
                    turn = 12;
                } else {
                    game.snake.turnDown();
                    turn = 13;
                }
                setDirection(turn);
                swipeDx = 0;
                swipeDy = 0;
            }
        }

        // The board's per-frame timers advance on every frame, separately from the discrete steps
        // below.
        game.advance(deltaTime);

        elapsed += deltaTime;
        if (turbo) {
            // The turbo interval shrinks by 0.007 s per boost step. From 0.2 it reaches 0.13 after
            // 10 steps, and from step 29 on it is below zero, so a step happens on every frame.
            if (elapsed > boostInterval - 0.007 * boostSteps) {
                elapsed = 0;
                game.step();
                boostSteps++;
            }
        } else if (elapsed > tickInterval) {
            elapsed = 0;
            game.step();
        }
        // The game ends only once the cut animation from drawBoard has reached the last segment,
        // not on the frame gameOver is set.
        if (game.gameOver) {
            activity.needsScreenshot = false;
            if (game.snake.isLastSegmentCut()) endGame();
        }

        if (lastScore != game.score) {
            lastScore = game.score;
            scoreText = "" + lastScore;
            // The best texts update live while they are being beaten, but bestScore and bestLength
            // themselves change only on restart.
            if (bestScore < lastScore) bestScoreText = scoreText;
            if (bestLength < game.snake.length()) bestLengthText = "" + game.snake.length();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.submitScore(game.score);
                    // Achievement unlocks are attempted only once the snake has at least 25
                    // segments, and only on frames where the score changed.
                    if (game.snake.length() >= 25)
                        activity.unlockAchievements(game.snake.length());
                }
            });

            // The speed-up is only checked when the score changes. tickInterval drops by 0.015
            // only while the result stays above minTickInterval 0.32: from 0.4 it goes 0.385,
            // 0.37, 0.355, 0.34, 0.325 and then stops. When the floor blocks it, scoreChanged
            // stays true.
            if (game.scoreChanged) {
                if (tickInterval - tickIntervalStep > minTickInterval) {
                    tickInterval -= tickIntervalStep;
                    game.scoreChanged = false;
                }
            }
        }
    }

    /**
     * Vibrates only when the turn code differs from the previous one, so repeating the same
     * direction is silent.
     */
    private void setDirection(int direction) {
        if (lastDirection != direction) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.vibrate();
                }
            });
        }
        lastDirection = direction;
    }

    @Override
    public void onClick(Button2 button) {
        // Codes 12 to 15 turn the snake, 16 pauses, 17 resumes, 18 restarts and 19 switches the
        // host to a new GameScreen.
        switch (button.type) {
            case 12:
                game.snake.turnUp();
                setDirection(12);
                break;
            case 13:
                game.snake.turnDown();
                setDirection(13);
                break;
            case 14:
                game.snake.turnLeft();
                setDirection(14);
                break;
            case 15:
                game.snake.turnRight();
                setDirection(15);
                break;
            case 16:
                state = 3;
                break;
            case 17:
                state = 2;
                break;
            case 18:
                state = 2;
                // Restart builds a fresh board and resets the score, the speed and the Timed clock
                // to 301 s; the records shown are read again.
                game = new GameBoard(activity, eventListener);
                bestScore = GameSettings.scoreFor(activity.gameMode);
                bestLength = GameSettings.lengthFor(activity.gameMode);
                bestScoreText = "" + bestScore;
                bestLengthText = "" + bestLength;
                scoreText = "" + game.score;
                lastScore = game.score;
                tickInterval = defaultTickInterval;
                timeLeft = 301;
                showInterstitial = true;
                warmingUp = true;
                break;
            case 19:
                host.setScreen(new GameScreen(host));
                break;
        }
    }

    @Override
    public void onResume() {
    }

    /**
     * The level is stored only when the snake is longer than 5 segments. Otherwise the earlier
     * saved level stays as it was. Playing becomes paused so the game does not run on immediately
     * after returning.
     */
    @Override
    public void onPause() {
        if (game.snake.length() > 5) saveState();
        if (state == 2) state = 3;
        GameSettings.saveSettings(activity);
    }

    @Override
    public void onDraw(float deltaTime) {
        // The background is drawn before the restoreSaved check, so while a restore is pending
        // only the background shows.
        GL10 gl = glView.getGl();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        spriteBatch.beginBatch(Assets.itemsTexture);
        spriteBatch.drawSprite(screenWidth / 2, screenHeight / 2, screenWidth, screenHeight, Assets.playBackground);
        spriteBatch.endBatch();
        if (restoreSaved) return;
        // The camera viewport and matrices are set before any board drawing, and blending is
        // enabled for sprite transparency.
        camera.setViewportAndMatrices();
        gl.glEnable(GL10.GL_BLEND);    // enable transparency
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        switch (state) {
            case 2:
                drawPlaying();
                break;
            case 3:
                drawPaused();
                break;
            case 4:
                drawGameOver(deltaTime);
                break;
        }
        gl.glDisable(GL10.GL_BLEND);
    }

    @Override
    public void onDestroy() {
        // Settings are read back from storage when the scene is torn down.
        GameSettings.loadSettings(activity);
    }

    @Override
    public void onUpdate(float deltaTime) {
        // Clamps the frame time to 0.1 s so a long stall does not jump the clock or the step
        // timer.
        if (deltaTime > 0.1f) deltaTime = 0.1f;
        // The saved level is loaded and play resumes in the pause state, so the player must press
        // resume.
        if (restoreSaved) {
            loadState();
            restoreSaved = false;
            state = 3;
        }
        switch (state) {
            case 2:
                // Timed mode only: the clock runs down by frame time and gains 1 s per frame while
                // bonus frames remain. When it hits zero, endGame sets state 4, but updatePlaying
                // still runs for this frame.
                if (activity.gameMode == GameActivity.GameMode.Timed) {
                    timeLeft -= deltaTime;
                    if (timeBonusFrames > 0) {
                        timeLeft += 1;
                        timeBonusFrames--;
                    }
                    if (timeLeft <= 0) endGame();
                }
                updatePlaying(deltaTime);
                break;
            case 3:
                updatePaused();
                break;
            case 4:
                updateGameOver();
                break;
        }
    }

    public void loadState() {
        // The segment and food lists are cleared only when a saved set exists. The score, clock
        // and interval change only if their lines are present.
        Set<String> content = GameSettings.getSavedLevel();
        if (content != null) {
            Iterator<String> it = content.iterator();
            game.snake.segments.clear();
            game.foods.clear();
            List<Pair<Integer, SnakeSegment>> items = new ArrayList<>();
            while (it.hasNext()) {
                String line = it.next();
                // The pattern treats a run of semicolons as one separator, and String.split drops
                // trailing empty fields, so field 0 is the tag.
                String[] fields = line.split("[;]+");
                if (fields[0].equals("S")) {
                    game.score = Integer.parseInt(fields[1]);
                }
                if (fields[0].equals("L")) {
                    timeLeft = Float.parseFloat(fields[1]);
                }
                if (fields[0].equals("T")) {
                    tickInterval = Float.parseFloat(fields[1]);
                }
                if (fields[0].equals("F")) {
                    // The constructor arguments are column, row and then type ordinal, taken from
                    // fields 2, 3 and 1.
                    Food f = new Food(Integer.parseInt(fields[2]), Integer.parseInt(fields[3]), Integer.parseInt(fields[1]));
                    f.timeLeft = Float.parseFloat(fields[4]);
                    f.value = Integer.parseInt(fields[5]);
                    game.foods.add(f);
                }
                if (fields[0].equals("P")) {
                    SnakeSegment.SegmentType type;
                    SnakeSegment.Direction direction = SnakeSegment.Direction.UP;
                    // Maps saved ordinals 0 to 3 to UP, DOWN, LEFT and RIGHT. This must match
                    // Direction's declared order for a save to restore the same headings.
                    if (Integer.parseInt(fields[4]) == 0) direction = SnakeSegment.Direction.UP;
                    if (Integer.parseInt(fields[4]) == 1) direction = SnakeSegment.Direction.DOWN;
                    if (Integer.parseInt(fields[4]) == 2) direction = SnakeSegment.Direction.LEFT;
                    if (Integer.parseInt(fields[4]) == 3) direction = SnakeSegment.Direction.RIGHT;
                    type = SnakeSegment.SegmentType.BODY;
                    // Type ordinal 0 is treated as the head, and it also sets the snake's heading
                    // using the same codes that drawBoard reads: UP is 0, LEFT is 1, DOWN is 2 and
                    // RIGHT is 3.
                    if (Integer.parseInt(fields[1]) == 0) {
                        type = SnakeSegment.SegmentType.HEAD;
                        if (direction == SnakeSegment.Direction.UP) game.snake.resetDirection(0);
                        if (direction == SnakeSegment.Direction.DOWN) game.snake.resetDirection(2);
                        if (direction == SnakeSegment.Direction.LEFT) game.snake.resetDirection(1);
                        if (direction == SnakeSegment.Direction.RIGHT) game.snake.resetDirection(3);
                    }
                    SnakeSegment segment = new SnakeSegment(Integer.parseInt(fields[2]), Integer.parseInt(fields[3]), type, direction);
                    // The saved index is kept with the segment so the segments can be put back in
                    // order after the unordered set is read.
                    int index = Integer.parseInt(fields[5]);
                    items.add(new Pair<>(index, segment));
                }
            }
            // restore the segments in their saved order
            for (int i = 0; i < items.size(); i++) {
                // Only indexes below the number of segment lines are looked for; one with no saved
                // line is skipped. The search is quadratic in snake length.
                for (Pair<Integer, SnakeSegment> item : items) {
                    if (item.first == i) {
                        game.snake.segments.add(item.second);
                        break;
                    }
                }
            }
        }
    }
}
