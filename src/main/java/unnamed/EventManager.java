/*
 * A process-wide registry of Releasable pages, plus theme lookups. register and unregister are
 * synchronized on the instance; getCurrentType always returns "default", and getColor finds a
 * colour resource by name.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题事件登记：页面登记后可在主题切换时被释放
 */
public class EventManager {
    private static final EventManager instance = new EventManager();
    private static final int DEFAULT_COLOR = 0xFF2B7BC0;

    private final List<Releasable> listeners = new ArrayList<Releasable>();

    public static EventManager getInstance() {
        return instance;
    }

    public synchronized void register(Releasable listener) {
        // A listener is added once; registering it again does nothing.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(Releasable listener) {
        listeners.remove(listener);
    }

    /**
     * 当前主题名，从不为null
     */
    public String getCurrentType() {
        return "default";
    }

    /**
     * 按名字取当前主题的颜色值(ARGB)，没有该颜色时用默认色
     */
    public static int getColor(Context context, String name) {
        // getIdentifier returns 0 when there is no colour resource of that name, and then the
        // fixed default is used.
        int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
        return id == 0 ? DEFAULT_COLOR : context.getResources().getColor(id);
    }
}
