/*
 * Builds a PorterDuff color filter that tints a drawable with the color its ColorStateList gives
 * for the drawable's current state.
 */
package tint;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.annotation.RestrictTo;

import androidx.annotation.Nullable;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ColorFilterHelper {

  private ColorFilterHelper() {
  }

  @Nullable
  public static PorterDuffColorFilter createTintFilter(Drawable drawable,
                                                       @Nullable ColorStateList colorStateList,
                                                       @Nullable PorterDuff.Mode mode) {
    // If either the list or the mode is missing there is no tint, so the caller gets null instead
    // of a filter.
    if (colorStateList == null || mode == null) {
      return null;
    }
    // A state with no matching color falls back to fully transparent.
    final int color = colorStateList.getColorForState(drawable.getState(), Color.TRANSPARENT);
    return new PorterDuffColorFilter(color, mode);
  }
}
