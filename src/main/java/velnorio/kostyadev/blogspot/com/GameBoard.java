/*
 * Runs one round of snake on a grid. The constructor sizes the board from screen orientation and
 * GameSettings.worldScale, builds the snake and places a first apple. step is the per-move tick:
 * it moves the snake, checks for walls and self collision, drops cut segments and resolves eating.
 * advance is the per-frame tick driven by elapsed seconds: it walks pending growth down the body,
 * expires food, spawns random items outside Classic mode, drops poop once growth reaches the tail,
 * and ages score popups. Game events go out through GameListener.
 */
package velnorio.kostyadev.blogspot.com;

import android.content.res.Configuration;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class GameBoard {

    /**
     * onGameOver fires on wall, self, stone or poop hits, but not when the snake fills the board,
     * which only sets gameOver.
     */
    interface GameListener {
        void onGameOver();
        void onItemsSpawned();
        void onFoodEaten();
        void onTimeBonus();
    }

    /**
     * The board size is static and every constructor call overwrites it, so the snake and the
     * spawn ranges use the values of the board built last.
     */
    static int boardWidth = 36;

    static int boardHeight = 20;

    boolean[][] cells = new boolean[boardWidth][boardHeight];

    List<Food> foods = new ArrayList<>();

    private Random random = new Random();
    /**
     * Seconds since the last random item spawn; advance resets it to 0 each time an item is
     * placed.
     */
    private float spawnTimer = 0f;
    Snake snake;
    boolean gameOver = false;
    int score = 0;
    boolean scoreChanged = false;
    /**
     * One popup is added per eaten food; updatePopups drops each once its elapsed time passes 1.7
     * seconds.
     */
    final List<ScrollingSprite> popups = new ArrayList<>();
    final GameListener listener;
    GameActivity activity;

    GameBoard(GameActivity act, GameListener listener) {
        this.listener = listener;
        activity = act;
        float scale = GameSettings.worldScale;
        // Landscape gives 15 by 10 cells times worldScale and portrait gives 10 by 15; the cast
        // truncates, so a scale of 1.5 in portrait yields 15 columns by 22 rows (22.5 cut down).
        if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            boardWidth = (int) (15 * scale);
            boardHeight = (int) (10 * scale);
        } else {
            boardWidth = (int) (10 * scale);
            boardHeight = (int) (15 * scale);
        }
        snake = new Snake(boardWidth, boardHeight);
        // Classic turns wrap-around off, so leaving the grid flags a wall hit that step turns into
        // game over.
        if (act.gameMode == GameActivity.GameMode.Classic) snake.setWrapAround(false);
        // An apple is the only food at the start; each eaten apple spawns the next one in step.
        spawnFood(Food.FoodType.APPLE);
    }

    /**
     * Scratch list of blocked cells that spawnFood rebuilds on every call.
     */
    private List<Pair> occupiedCells = new ArrayList<>();

    /**
     * Seconds toward the next growth step; advance moves a growth marker one segment once this
     * passes 0.1.
     */
    private float poopTimer = 0;

    /**
     * Set when a growth marker runs off the tail; advance then drops poop at the tail, but only
     * outside Classic mode.
     */
    private boolean poopPending = false;

    /**
     * Non-poop food goes on a random cell that is not snake, not existing food and not the three
     * cells ahead of the head. It retries until such a cell is found; with none free, none is added.
     */
    private void spawnFood(Food.FoodType forcedType) {
        occupiedCells.clear();
        if (forcedType == Food.FoodType.POOP) { // dropped right at the snake tail, no free cell search
            SnakeSegment tail = snake.segments.get(snake.length() - 1);
            foods.add(new Food(tail.x, tail.y, forcedType));
        } else {
            // Blocks every segment's cell, plus three cells in the head's facing direction; UP
            // means increasing y, matching Snake.move.
            for (SnakeSegment segment : snake.segments) {
                occupiedCells.add(new Pair(segment.x, segment.y));
                if (segment.type == SnakeSegment.SegmentType.HEAD) {
                    if (segment.direction == SnakeSegment.Direction.UP) {
                        occupiedCells.add(new Pair(segment.x, segment.y + 1));
                        occupiedCells.add(new Pair(segment.x, segment.y + 2));
                        occupiedCells.add(new Pair(segment.x, segment.y + 3));
                    }
                    if (segment.direction == SnakeSegment.Direction.DOWN) {
                        occupiedCells.add(new Pair(segment.x, segment.y - 1));
                        occupiedCells.add(new Pair(segment.x, segment.y - 2));
                        occupiedCells.add(new Pair(segment.x, segment.y - 3));
                    }
                    if (segment.direction == SnakeSegment.Direction.LEFT) {
                        occupiedCells.add(new Pair(segment.x - 1, segment.y));
                        occupiedCells.add(new Pair(segment.x - 2, segment.y));
                        occupiedCells.add(new Pair(segment.x - 3, segment.y));
                    }
                    if (segment.direction == SnakeSegment.Direction.RIGHT) {
                        occupiedCells.add(new Pair(segment.x + 1, segment.y));
                        occupiedCells.add(new Pair(segment.x + 2, segment.y));
                        occupiedCells.add(new Pair(segment.x + 3, segment.y));
                    }
                }
            }
            for (Food f : foods) occupiedCells.add(new Pair(f.column, f.row));

            // A full scan for any open cell comes first, so that the random retry loop below
            // cannot spin forever on a full board.
            boolean free = false;
            for (int x = 0; x < boardWidth && !free; x++)
                for (int y = 0; y < boardHeight && !free; y++)
                    free = !occupiedCells.contains(new Pair(x, y));
            if (!free) return;

            // Draws random cells until one matches no blocked pair; on a 10 by 15 board with a
            // 3-segment snake, 3 cells ahead and one food, at most 7 of 150 draws are rejected.
            boolean wrong = true;
            int fc = 0, fr = 0;
            while (wrong) {
                fc = random.nextInt(boardWidth);
                fr = random.nextInt(boardHeight);
                wrong = false;
                for (Pair cell : occupiedCells) {
                    if ((int) cell.first == fc && (int) cell.second == fr) {
                        wrong = true; break;
                    }
                }
            }

            foods.add(new Food(fc, fr, forcedType));
        }
    }

    /**
     * Uses an index loop so popups can be removed during the walk; after a removal i steps back so
     * the popup shifted into slot i is not skipped.
     */
    private void updatePopups(float deltaTime) {
        int len = popups.size();
        for (int i = 0; i < len; i++) {
            ScrollingSprite popup = popups.get(i);
            popup.update(deltaTime);
            if (popup.elapsed > 1.7f) {
                popups.remove(popup);
                len = popups.size();
                i--;
            }
        }
    }

    /**
     * Collisions are checked right after the move. Segments flagged by a CUT pickup in one step
     * are only pruned in the next step, after that step's move and collision check.
     */
    public void step() {
        if (gameOver) return;

        snake.move();

        if (snake.collidesWithSelf() || snake.hasHitWall()) {
            gameOver = true;
            listener.onGameOver();
            return;
        }

        //Remove cut body
        for (int i = snake.segments.size() - 1; i > 0; i--) {
            if (snake.segments.get(i).cut) {
                snake.segments.remove(i);
            }
        }

        SnakeSegment head = snake.segments.get(0);

        Food.FoodType foodType = null;
        int len = foods.size();
        for (int i = 0; i < len; i++) {
            Food food = foods.get(i);

            if (head.x == food.column && head.y == food.row) {
                foodType = food.type;
                // Stone and poop end the game before any score is added.
                if (foodType == Food.FoodType.STONE || foodType == Food.FoodType.POOP) {
                    gameOver = true;
                    listener.onGameOver();
                    return;
                }
                // CUT acts only on snakes longer than 5 and flags every segment past index
                // size*0.7; with 10 segments cutLength is 7, so indices 8 and 9 are flagged.
                if (foodType == Food.FoodType.CUT && snake.segments.size() > 5) {
                    int cutLength = (int) (snake.segments.size() * 0.7);
                    for (int j = snake.segments.size() - 1; j > cutLength; j--)
                        snake.segments.get(j).cut = true;
                }
                if (food.type == Food.FoodType.TIME) {
                    listener.onTimeBonus();
                }
                // Only ordinary food starts the growth marker that advance walks toward the tail
                // and that ends in poop; CUT and TIME still lengthen the snake through grow.
                if (food.type != Food.FoodType.STONE && food.type != Food.FoodType.CUT && food.type != Food.FoodType.TIME) {
                    head.growPending = true;
                }
                snake.grow(food);
                score += food.value;
                listener.onFoodEaten();
                popups.add(new ScrollingSprite(food.column, food.row, food.value, activity));
                foods.remove(food);
                scoreChanged = true;
                // A board filled with snake ends the round without calling onGameOver.
                if (snake.segments.size() == boardWidth * boardHeight) {
                    gameOver = true;
                    return;
                }
                // Only an apple spawns a replacement; other items come from the timer in advance.
                if (foodType == Food.FoodType.APPLE) spawnFood(foodType);
                // At most one food is eaten per step.
                break;
            }
        }

    }

    public void advance(float deltaTime) {
        int len;
        GameActivity.GameMode mode = activity.gameMode;

        poopTimer += deltaTime;

        // Only the first segment carrying a marker is handled, and it moves one segment toward the
        // tail at most once per 0.1 seconds; leaving the last segment sets poopPending.
        for (int i = 0; i < snake.segments.size(); i++) {
            if (snake.segments.get(i).growPending) {
                if (poopTimer > 0.1f) {
                    poopTimer = 0;
                    snake.segments.get(i).growPending = false;
                    if (i < snake.segments.size() - 1) {
                        snake.segments.get(i+1).growPending = true;
                    } else poopPending = true;
                }
                break;
            }
        }

        len = foods.size();
        // Expired food is removed with the same step-back pattern as in updatePopups.
        for (int i = 0; i < len; i++) {
            Food food = foods.get(i);
            food.update(deltaTime);
            if (food.expired) {
                foods.remove(food);
                len = foods.size();
                i--;
            }
        }

        if (mode != GameActivity.GameMode.Classic) {
            spawnTimer += deltaTime;
            // The spawn period is 14 - 2*worldScale seconds: 12 seconds at scale 1.0 and 10 at
            // 2.0.
            if (spawnTimer > 14f - GameSettings.worldScale*2) {
                // Timed mode draws 1 to 7, so TIME items can appear; the other modes draw 1 to 6.
                int r = mode == GameActivity.GameMode.Timed?random.nextInt(7):random.nextInt(6);
                r++;
                if (r == 1) spawnFood(Food.FoodType.CHERRY);
                if (r == 2) spawnFood(Food.FoodType.ORANGE);
                if (r == 3) spawnFood(Food.FoodType.APRICOT);
                if (r == 4) spawnFood(Food.FoodType.STONE);
                if (r == 5) spawnFood(Food.FoodType.CUT);
                if (r == 6) spawnFood(Food.FoodType.Hamburger);
                if (r == 7) spawnFood(Food.FoodType.TIME);
                spawnTimer = 0;
                listener.onItemsSpawned();
            }
            if (poopPending) {
                poopPending = false;
                spawnFood(Food.FoodType.POOP);
            }
        }

        updatePopups(deltaTime);
    }
}
