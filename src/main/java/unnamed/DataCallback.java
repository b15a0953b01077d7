/*
 * A single callback that receives loaded data as an Object, such as the ad list from
 * AdLoader.loadAds.
 */
package unnamed;

/**
 * 数据回调
 */
public interface DataCallback {
    void onData(Object data);
}
