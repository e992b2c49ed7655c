package scene.ui.dev;

import scene.ui.BaseActivity;

/**
 * Base of the scene screens that belong to one device.
 */
public abstract class BaseDevActivity extends BaseActivity {
}
