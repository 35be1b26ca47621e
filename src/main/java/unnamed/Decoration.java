package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Interface for a decoration that shows an icon within given bounds.
 */
public interface Decoration {
  /**
   * Returns whether the decoration is active.
   */
  boolean isActive();

  /**
   * Sets the icon to be displayed on this decoration.
   */
  void setIcon(Drawable icon);

  /**
   * Sets the bounds associated with the icon specified above.
   */
  void setBounds(int left, int top, int right, int bottom);
}
