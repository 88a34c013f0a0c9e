package lib.dialog.kit.listener;

/**
 * One action a dialog runs when its button is pressed.
 */
public interface ActionCallback {
    void onAction();
}
