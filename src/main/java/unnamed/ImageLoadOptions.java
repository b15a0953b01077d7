/*
 * Holds the ImageType choice, which has two values, TYPE_0 and TYPE_1.
 */
package unnamed;

/**
 * 图片加载选项
 */
public class ImageLoadOptions {
    public enum ImageType {
        TYPE_0,
        TYPE_1
    }
}
