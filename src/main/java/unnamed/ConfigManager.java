/*
 * A process-wide singleton that passes listener registration to EventManager. getInstance returns
 * the same object whatever Context is passed.
 */
package unnamed;

import android.content.Context;

/**
 * 配置管理，主题事件交给EventManager
 */
public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance(Context context) {
        return instance;
    }

    public EventManager getEventManager() {
        return EventManager.getInstance();
    }

    /**
     * Registration goes to EventManager, which ignores a listener already in its list.
     */
    public void addListener(Releasable listener) {
        EventManager.getInstance().register(listener);
    }
}
