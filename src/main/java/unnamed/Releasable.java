/*
 * A single callback, onRelease, through which a page lets go of what it holds.
 */
package unnamed;

/**
 * 可释放的页面：主题变化或页面关闭时调用
 */
public interface Releasable {
    void onRelease();
}
