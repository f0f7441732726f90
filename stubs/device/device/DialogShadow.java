/*
 * Stands in for the phone's own Activity.showDialog: Robolectric's ShadowActivity calls only
 * onCreateDialog(int) and keeps its own dialog cache, while Android calls onCreateDialog(int, Bundle) and
 * onPrepareDialog(int, Dialog, Bundle), which the app overrides. This shadow runs the framework's code.
 * It is set for every run and test in robolectric.properties.
 */
package device;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(Activity.class)
public class DialogShadow extends ShadowActivity {
	@RealObject Activity real;

	@Implementation
	protected void showDialog(int id) {
		reflector(Framework.class, real).showDialog(id);
	}

	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		return reflector(Framework.class, real).showDialog(id, args);
	}

	@Implementation
	protected void dismissDialog(int id) {
		reflector(Framework.class, real).dismissDialog(id);
	}

	@Implementation
	protected void removeDialog(int id) {
		reflector(Framework.class, real).removeDialog(id);
	}

	@ForType(Activity.class)
	interface Framework {
		@Direct void showDialog(int id);
		@Direct boolean showDialog(int id, Bundle args);
		@Direct void dismissDialog(int id);
		@Direct void removeDialog(int id);
	}
}
