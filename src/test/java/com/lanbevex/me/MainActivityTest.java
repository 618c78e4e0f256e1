/*
 * Robolectric tests that follow the launcher intent to MainActivity and check both its manifest
 * launch theme and the AppTheme set in onCreate. They also check that every field of the generated
 * R class matches the id found by its resource name and that drawables and font files load.
 */
package com.lanbevex.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.res.Resources;
import android.util.TypedValue;
import java.io.InputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final Resources res = app.getResources();

  @Test
  public void launcherStartsMainActivityUnderItsThemes() throws Exception {
    var pm = app.getPackageManager();
    var launch = pm.getLaunchIntentForPackage("com.lanbevex.me");
    assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    var splash = res.newTheme();
    // Applies the theme declared for the launched activity, which supplies the splash attributes
    // before onCreate replaces it with AppTheme.
    splash.applyStyle(pm.getActivityInfo(launch.getComponent(), 0).theme, true);
    assertEquals(R.color.splashscreen_background, resolve(splash, android.R.attr.windowSplashScreenBackground));
    assertEquals(R.drawable.splashscreen_logo, resolve(splash, android.R.attr.windowSplashScreenAnimatedIcon));
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    // Passes only if setTheme ran in onCreate, since the manifest theme would otherwise stay.
    assertEquals(R.style.AppTheme, activity.getThemeResId());
    assertEquals(R.color.colorPrimary, resolve(activity.getTheme(), android.R.attr.colorPrimary));
    assertEquals(app.getString(R.string.app_name), app.getApplicationInfo().loadLabel(pm));
  }

  @Test
  public void everyFieldOfRIsFoundByNameAtItsIdAndLoads() throws Exception {
    for (Class<?> type : R.class.getDeclaredClasses()) {
      String kind = type.getSimpleName();
      for (Field field : type.getFields()) {
        // Style resource names use dots where R fields use underscores, so a field named
        // Theme_Splash is looked up as Theme.Splash.
        String name = kind.equals("style") ? field.getName().replace('_', '.') : field.getName();
        int id = field.getInt(null);
        // The name is the failure message, so a mismatch reports which resource broke.
        assertEquals(name, id, res.getIdentifier(name, kind, "com.lanbevex.me"));
        if (kind.equals("drawable") || kind.equals("mipmap")) {
          assertNotNull(res.getDrawable(id, null));
        } else if (name.contains("_fonts_")) {
          try (InputStream font = res.openRawResource(id)) {
            assertArrayEquals(name, new byte[] {0, 1, 0, 0}, font.readNBytes(4));
          }
        }
      }
    }
  }

  /**
   * Follows attribute and style references to the final resource id; the result is 0 when the
   * attribute is unset or holds an inline value.
   */
  private static int resolve(Resources.Theme theme, int attr) {
    TypedValue value = new TypedValue();
    theme.resolveAttribute(attr, value, true);
    return value.resourceId;
  }
}
