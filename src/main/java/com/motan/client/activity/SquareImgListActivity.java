package com.motan.client.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.motan.client.activity854.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ImageLoadCallback;
import unnamed.ImageLoadOptions;
import unnamed.NetImageLoader;
import unnamed.ServerApi;

/**
 * 趣图列表：依次显示extras里各"<图集名>_id"所指的图集(按图集名排序)，并停在"optionId"所选的图集
 */
public class SquareImgListActivity extends Activity implements View.OnClickListener {
    private ListView listView;
    private TextView statusText;
    /** 每行为{标题, 图片地址}；图集的标题行没有图片地址 */
    private final List<String[]> rows = new ArrayList<String[]>();
    private final Handler picsHandler = new PicsHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.square_img_list);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.square_img_title);
        findViewById(R.id.btn_left).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.square_img_list);
        statusText = (TextView) findViewById(R.id.load_tv);
        List<String> keys = new ArrayList<String>();
        for (String key : getIntent().getExtras().keySet()) {
            // Each key ending in "_id" names one album.
            if (key.endsWith("_id")) {
                keys.add(key);
            }
        }
        // Sorting fixes the album order, and optionId indexes that order. For example, "b_id" and
        // "a_id" send a_id's value first.
        Collections.sort(keys);
        List<String> ids = new ArrayList<String>();
        for (String key : keys) {
            ids.add(getIntent().getStringExtra(key));
        }
        // For example, ids "3" and "7" become "3,7".
        final String idList = TextUtils.join(",", ids);
        ServerApi.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject reply = ServerApi.get("plaza/pics", "ids", idList);
                    int code = ServerApi.code(reply);
                    // Code 4 passes the data array; other codes pass the server message.
                    Object obj = code == 4 ? reply.getAsJsonArray("data") : ServerApi.msg(reply);
                    Message.obtain(picsHandler, code, obj).sendToTarget();
                } catch (IOException e) {
                    picsHandler.sendEmptyMessage(2);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        finish();
        overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
    }

    /** 4列出各图集，2网络错误，其他显示服务器的提示 */
    class PicsHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 4) {
                statusText.setText(msg.what == 2 ? getString(R.string.no_net_and_check) : (String) msg.obj);
                return;
            }
            // This holds the row index where each album's title row starts, in album order.
            List<Integer> listStarts = new ArrayList<Integer>();
            for (JsonElement e : (JsonArray) msg.obj) {
                JsonObject album = e.getAsJsonObject();
                // For example, albums with 2 and 3 pictures give starts 0 and 3, with 7 rows in
                // all.
                listStarts.add(rows.size());
                rows.add(new String[]{album.get("title").getAsString(), null});
                for (JsonElement p : album.getAsJsonArray("pics")) {
                    JsonObject pic = p.getAsJsonObject();
                    rows.add(new String[]{pic.get("title").getAsString(), pic.get("url").getAsString()});
                }
            }
            // The list is empty only when the reply has no albums, because an album without
            // pictures still adds its title row.
            if (rows.isEmpty()) {
                statusText.setText(R.string.load_empty_data);
                return;
            }
            statusText.setVisibility(View.GONE);
            listView.setAdapter(new PicAdapter());
            int option = getIntent().getIntExtra("optionId", 0);
            // An optionId at or past the album count leaves the list at the top.
            if (option < listStarts.size()) {
                listView.setSelection(listStarts.get(option));
            }
        }
    }

    class PicAdapter extends BaseAdapter implements ImageLoadCallback {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(SquareImgListActivity.this).inflate(R.layout.square_img_item, parent, false);
            }
            String[] row = rows.get(position);
            TextView title = (TextView) convertView.findViewById(R.id.square_img_title);
            ImageView pic = (ImageView) convertView.findViewById(R.id.square_img_pic);
            title.setText(row[0]);
            // Title rows have no URL, so they use the theme colour and hide the image.
            title.setTextColor(getResources().getColor(row[1] == null ? R.color.theme_title_select : R.color.post_title_normal));
            pic.setVisibility(row[1] == null ? View.GONE : View.VISIBLE);
            // The tag holds the URL, so onImageLoaded finds the view still showing it. A recycled
            // row takes the new URL, so late images for the old one find nothing.
            pic.setTag(row[1]);
            // The placeholder is reset first, so a recycled view never shows the previous row's
            // picture.
            pic.setImageResource(R.drawable.ad_53);
            if (row[1] != null) {
                Bitmap bitmap = NetImageLoader.getInstance().loadBitmap(row[1], row[1],
                        ImageLoadOptions.ImageType.TYPE_0, "_pic", 0, 0, false, this);
                if (bitmap != null) {
                    pic.setImageBitmap(bitmap);
                }
            }
            return convertView;
        }

        @Override
        public void onImageLoaded(String url, String imageName, Bitmap bitmap) {
            // imageName is the URL passed in getView. The lookup is null once no visible row
            // carries that URL.
            ImageView pic = (ImageView) listView.findViewWithTag(imageName);
            if (pic != null) {
                pic.setImageBitmap(bitmap);
            }
        }

        @Override
        public void onImageLoadFailed(String url, String imageName) {
        }
    }
}
