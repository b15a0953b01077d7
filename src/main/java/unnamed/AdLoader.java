/*
 * A process-wide singleton that runs ad requests on ServerApi's worker and hands the results back
 * through a Handler. loadAds reads and refreshes a per-position cache kept by CacheManager,
 * request fetches the plaza ads as a coded Message, and reportClick sends a click without waiting
 * for a reply. setContext must be called before loadAds, since the cache needs a Context.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonObject;
import com.motan.client.bean.AdBean;
import com.motan.client.bean.AdListBean;
import com.motan.client.bean.CacheBean;

import java.io.IOException;
import java.util.List;

/**
 * 广告加载：按广告位(pos)请求ads，结果存入缓存；点击统计
 */
public class AdLoader {
    private static final AdLoader instance = new AdLoader();
    private Context context;

    public static AdLoader getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 非强制且有缓存时用缓存；请求失败时用缓存或空列表。callback在handler的线程里收到List<AdBean>
     */
    public void loadAds(final Handler handler, final boolean isForceRequest, final String pos,
                        final DataCallback callback) {
        // The Context is captured when the call is made, so a later setContext does not change a
        // task that is already queued.
        final Context ctx = context;
        ServerApi.execute(new Runnable() {
            @Override
            public void run() {
                CacheBean cache = CacheManager.readCache(ctx, "ads_" + pos);
                // The cached JSON is the fallback: if the request fails or returns another code,
                // the old cache, or "[]" when there is none, is parsed instead.
                String json = cache == null ? "[]" : cache.getJsonData();
                if (isForceRequest || cache == null) {
                    try {
                        JsonObject reply = ServerApi.get("ads", "pos", pos);
                        if (ServerApi.code(reply) == 4) {
                            // Only a code-4 reply replaces the cache, stored under the same "ads_"
                            // + pos key it is read from, so failures never overwrite good data.
                            json = reply.get("data").toString();
                            CacheBean bean = new CacheBean();
                            bean.setCid("ads_" + pos);
                            bean.setJsonData(json);
                            bean.setCacheTime(String.valueOf(System.currentTimeMillis()));
                            bean.setType("ads");
                            CacheManager.save(ctx, bean);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Parsing is done on the worker thread; only the finished list is posted to the
                // handler's thread.
                final List<AdBean> ads = JsonParser.parseList(json, AdBean.class);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onData(ads);
                    }
                });
            }
        });
    }

    /**
     * 广场广告：4成功(obj为AdListBean)，2网络错误，其他code带服务器提示
     */
    public void request(final Handler handler) {
        ServerApi.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject reply = ServerApi.get("ads", "pos", "plaza");
                    int code = ServerApi.code(reply);
                    // A code-4 reply is parsed into AdListBean; any other code carries the server
                    // message as obj.
                    Object obj = code == 4 ? JsonParser.parse(reply.toString(), AdListBean.class) : ServerApi.msg(reply);
                    // A null obj is sent as code 2, the same as a network error, so the handler
                    // never gets a null bean with code 4.
                    Message.obtain(handler, obj == null ? 2 : code, obj).sendToTarget();
                } catch (IOException e) {
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * 统计点击，不等结果
     */
    public void reportClick(final String adID) {
        // Any IOException is only printed; the caller gets no result either way.
        ServerApi.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerApi.get("ads/click", "id", adID);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
