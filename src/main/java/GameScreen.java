/**
 * Callbacks a screen implements for keys, ticks, updating, painting and resource handling.
 */
public interface GameScreen {
    void keyPressed(int key);

    void keyReleased(int key);

    void onTick(int tick);

    void update();

    void paint();

    void loadResources();

    void releaseResources();
}
