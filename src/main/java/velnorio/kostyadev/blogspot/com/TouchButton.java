/*
 * A button that, on press events, calls its listener and shows itself pressed, and on release
 * events shows itself unpressed.
 */
package velnorio.kostyadev.blogspot.com;

import framework.OverlapTester;
import framework.Vec2;

public class TouchButton extends Button2 {

    public TouchButton(float x, float y, float width, float height, int buttonIdentifier, ButtonListener listener) {
        super(x, y, width, height, buttonIdentifier, listener);
    }

    @Override
    void handleTouch(Vec2 touch, int eventType) {
        // Event types 0 and 2 press the button when the touch is inside it, 1 releases it
        if (eventType == 0 || eventType == 2) {
            // The listener fires before the state changes, and fires again on each type 2 event
            // inside the bounds; a press outside clears the pressed state.
            if (OverlapTester.pointInRectangle(bounds, touch)) {
                listener.onClick(this);
                state = ButtonState.PRESSED;
            }
            else {
                state = ButtonState.UNPRESSED;
            }
        }
        if (eventType == 1) {
            state = ButtonState.UNPRESSED;
        }
    }
}
