// Stands in for nothing: lets the platform's own TabHost run on the host (Robolectric's TabHost shadow puts the
// tab indicators beside the tab bar, where no tap reaches them). Named in robolectric.properties.
package device;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
