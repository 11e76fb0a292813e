/*
 * Loads a drawable resource, resolving its theme attributes against the supplied theme.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

class ThemedDrawables {

  public static Drawable loadDrawable(Resources resources,
      int resourceId,
      Resources.Theme topLevelTheme) {
    return resources.getDrawable(resourceId, topLevelTheme);
  }

}
