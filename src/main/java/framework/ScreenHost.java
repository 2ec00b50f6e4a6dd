package framework;

import velnorio.kostyadev.blogspot.com.GlView;
import velnorio.kostyadev.blogspot.com.Input;

/**
 * What a screen needs from the activity that shows it.
 */
public interface ScreenHost {
    Input getInputManager();

    void setScreen(Screen screen);

    /**
     * The first screen, shown once the GL surface exists.
     */
    Screen createScreen();

    GlView getGlView();
}
