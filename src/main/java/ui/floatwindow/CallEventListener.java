/*
 * Callbacks passed to each floating call or notification view for its user actions.
 */
package ui.floatwindow;

public interface CallEventListener {

  void onDismissFloatPop();

  void onAnswer();

  void onHangUp();

  void onContentClick();

}
