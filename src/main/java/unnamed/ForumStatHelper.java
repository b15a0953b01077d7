/*
 * Gives callers a stop method for statistics; the method has no effect.
 */
package unnamed;

/**
 * 统计：本版没有统计服务，stop什么也不做
 */
public class ForumStatHelper {
    public static void stop() {
    }
}
