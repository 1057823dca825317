package ourpalm.android.uitls.Notch;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

/**
 * Replacement for the outside notch helper: the screen has a notch when the activity's window reports
 * a display cutout (API 28 and later).
 */
public class Ourpalm_HasNotchInScreen {

    public static boolean hasNotchInScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
