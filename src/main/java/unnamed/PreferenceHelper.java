/*
 * Helpers for the legacy android.preference classes: one picks a preference's layout from its XML
 * attributes, and the other two reach PreferenceManager's non-public activity-destroy listener
 * methods by reflection.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import com.rennovio.R;

import java.lang.reflect.Method;

public class PreferenceHelper {
   // Applies the custom preference layout unless the XML sets android:layout or useStockLayout is enabled.
   public static void setCustomLayoutIfNeeded(Context context, Preference preference, AttributeSet attrs) {
      boolean hasLayoutResource = false;
      if (attrs != null) {
         for (int i = 0; i < attrs.getAttributeCount(); i++) {
            // attrs must come from XML inflation, because it is cast to XmlResourceParser to read
            // each attribute's namespace; only a layout attribute in the android namespace counts.
            if ((((XmlResourceParser) attrs).getAttributeNamespace(i)).equals("http://schemas.android.com/apk/res/android") && attrs.getAttributeName(i).equals("layout")) {
               hasLayoutResource = true;
               break;
            }
         }
      }
      boolean useStockLayout = false;
      if (attrs != null) {
         // The custom useStockLayout flag is read through the theme and defaults to false when it
         // is absent.
         TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Preference, 0, 0);
         try {
            useStockLayout = a.getBoolean(R.styleable.Preference_useStockLayout, false);
         } finally {
            // Recycling in finally returns the TypedArray even if reading throws.
            a.recycle();
         }
      }
      if (!hasLayoutResource && !useStockLayout) {
         preference.setLayoutResource(R.layout.md_preference_custom);
      }
   }

   // Calls the non-public PreferenceManager method through reflection; failures are ignored.
   public static void unregisterActivityDestroyListener(Preference preference, PreferenceManager.OnActivityDestroyListener listener) {
      try {
         PreferenceManager preferenceManager = preference.getPreferenceManager();
         // getDeclaredMethod searches only the runtime class itself, so a subclass that does not
         // declare the method makes the call fail silently.
         Method method = preferenceManager.getClass().getDeclaredMethod("unregisterOnActivityDestroyListener", PreferenceManager.OnActivityDestroyListener.class);
         // Needed because the method is not public.
         method.setAccessible(true);
         method.invoke(preferenceManager, listener);
      } catch (Exception e) {
      }
   }

   // Calls the non-public PreferenceManager method through reflection; failures are ignored.
   public static void registerActivityDestroyListener(Preference preference, PreferenceManager.OnActivityDestroyListener listener) {
      try {
         PreferenceManager preferenceManager = preference.getPreferenceManager();
         Method method = preferenceManager.getClass().getDeclaredMethod("registerOnActivityDestroyListener", PreferenceManager.OnActivityDestroyListener.class);
         method.setAccessible(true);
         method.invoke(preferenceManager, listener);
      } catch (Exception e) {
      }
   }
}
