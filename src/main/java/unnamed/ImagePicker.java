/*
 * Keeps the chosen image paths behind a grid whose last cell opens the gallery, and uploads chosen
 * images one at a time as multipart POSTs. Picks come back through onActivityResult, are turned
 * into file paths and added once each; delete buttons remove them. upload blocks while it streams
 * the file and reports percentages to progressHandler, but only for items whose cell is found in
 * the grid. attach must run before the other methods, because it sets the grid that progress
 * searches.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.motan.client.activity854.R;
import com.motan.client.bean.AddPicItemBean;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 选图与上传：网格里是已选的图片和最后一个"+"格；上传在发送线程里进行，
 * 每张图的进度交给progressHandler显示
 */
public class ImagePicker extends BaseActivityHelper {
    /**
     * Request code for the gallery pick; onActivityResult ignores results that carry any other
     * code.
     */
    static final int REQUEST_PICK = 700;
    /**
     * Separates the multipart parts, so it must match in the Content-Type header and in the head
     * and tail strings.
     */
    private static final String BOUNDARY = "----motanUploadBoundary";

    GridView container;
    /**
     * Selected images in grid order; each path appears only once because add rejects duplicates.
     */
    List<AddPicItemBean> images = new ArrayList<AddPicItemBean>();
    Handler progressHandler = new UploadProgressHandler(this);
    private final PickAdapter adapter = new PickAdapter();

    /**
     * The only place container is set, so progress and therefore upload depend on this call having
     * run first.
     */
    public void attach(Activity a, GridView grid) {
        init(a);
        container = grid;
        grid.setAdapter(adapter);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick that carries data is used; pathOf may return null, and add
        // ignores null.
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        add(pathOf(data.getData()));
    }

    public List<AddPicItemBean> getImages() {
        return images;
    }

    public void clear() {
        // Clearing leaves only the "+" cell after the redraw.
        images.clear();
        adapter.notifyDataSetChanged();
    }

    public void hide() {
        dismissProgress();
    }

    public void saveState(Bundle state) {
        // Only paths are saved; progress text is not kept across state saving.
        ArrayList<String> paths = new ArrayList<String>();
        for (AddPicItemBean item : images) {
            paths.add(item.getPicPath());
        }
        state.putStringArrayList("image_picker_paths", paths);
    }

    public void restoreState(Bundle state) {
        ArrayList<String> paths = state.getStringArrayList("image_picker_paths");
        if (paths != null) {
            for (String path : paths) {
                // Paths go through add, so null and duplicate paths are skipped.
                add(path);
            }
        }
    }

    /**
     * 上传一张图片(阻塞，在发送线程调用)，返回附件id，失败返回null
     */
    public String upload(AddPicItemBean item) {
        // Reports 0% before connecting; progress sends a message only while the item's cell can be
        // found.
        progress(16385, item, "0%");
        try {
            File file = new File(item.getPicPath());
            // The body is head, then raw file bytes, then tail; head carries the file name and a
            // generic binary content type.
            String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
            String tail = "\r\n--" + BOUNDARY + "--\r\n";
            HttpURLConnection conn = (HttpURLConnection) new URL(ServerApi.url("upload") + "?token="
                    + URLEncoder.encode(PageUtil.getToken(context), "UTF-8")).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            // The length is declared up front, so exactly these bytes must be written; writeBytes
            // writes one byte per char, which keeps head and tail lengths equal to their byte
            // counts.
            conn.setFixedLengthStreamingMode(head.length() + file.length() + tail.length());
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.writeBytes(head);
            InputStream in = new FileInputStream(file);
            byte[] buf = new byte[4096];
            long sent = 0;
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                sent += n;
                // For a 10000-byte file read in 4096-byte chunks, this reports 40%, 81% and then
                // 100%; Math.max keeps the divisor at least 1.
                progress(16386, item, (sent * 100 / Math.max(1, file.length())) + "%");
            }
            in.close();
            out.writeBytes(tail);
            out.close();
            // The reply is read as one JSON object; a parse error is a RuntimeException and falls
            // into the failure path below.
            JsonObject reply = com.google.gson.JsonParser.parseReader(
                    new InputStreamReader(conn.getInputStream(), "UTF-8")).getAsJsonObject();
            conn.disconnect();
            // Only code 4 counts as success: it reports 100% and returns the data object's aid as
            // text.
            if (ServerApi.code(reply) == 4) {
                progress(16387, item, "100%");
                return reply.getAsJsonObject("data").get("aid").getAsString();
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        // Reached on any caught exception or on a non-4 code: it resends the item's last progress
        // text with a failure code, sends a separate empty message, and returns null.
        progress(16388, item, item.getProgress());
        progressHandler.sendEmptyMessage(4195329);
        return null;
    }

    /**
     * 删除按钮去掉对应的图片；"+"格打开相册
     */
    @Override
    public void onClick(View v) {
        // Delete buttons carry their path plus the upload_control suffix as a tag; the only other
        // view given this listener is the "+" cell, which opens the gallery.
        if (v.getId() == R.id.image_picker_delete) {
            String path = ((String) v.getTag()).replace("upload_control", "");
            for (AddPicItemBean item : images) {
                if (item.getPicPath().equals(path)) {
                    // Breaks right after removing, so the for-each iterator never advances over
                    // the changed list.
                    images.remove(item);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK);
        }
    }

    private void add(String path) {
        // Null paths and paths already selected are ignored, so each path appears once.
        if (path == null) {
            return;
        }
        for (AddPicItemBean item : images) {
            if (item.getPicPath().equals(path)) {
                return;
            }
        }
        AddPicItemBean item = new AddPicItemBean();
        item.setPicPath(path);
        images.add(item);
        adapter.notifyDataSetChanged();
    }

    private String pathOf(Uri uri) {
        if (uri == null) {
            return null;
        }
        // file URIs give their path directly; other URIs are looked up in the MediaStore DATA
        // column using the first row only, and the cursor is closed in every case.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                null, null, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /**
     * 进度只在该图的格子还在时发送(UploadProgressHandler不检查空)
     */
    private void progress(int what, AddPicItemBean item, String text) {
        // The text is stored on the item even when no message is sent, so the failure path in
        // upload can resend the latest value.
        item.setProgress(text);
        if (container.findViewWithTag(item.getPicPath() + "upload_state_layout") != null) {
            Message.obtain(progressHandler, what, item).sendToTarget();
        }
    }

    /**
     * 已选图片加最后一个"+"格
     */
    class PickAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One more than the selection, for the trailing "+" cell; for example, two images give
            // three cells, with position 2 being "+".
            return images.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position < images.size() ? images.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view state below is reset on each call rather than only
            // when the row is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.image_picker_item, parent, false);
            }
            ImageView thumb = (ImageView) convertView.findViewById(R.id.image_picker_thumb);
            View addLabel = convertView.findViewById(R.id.image_picker_add);
            View state = convertView.findViewById(R.id.image_picker_state);
            View progressText = convertView.findViewById(R.id.image_picker_progress);
            View delete = convertView.findViewById(R.id.image_picker_delete);
            boolean isAdd = position == images.size();
            String path = isAdd ? "" : images.get(position).getPicPath();
            // Each tag is the path plus a fixed suffix; progress and onClick find cells by these
            // exact strings, and the "+" cell uses an empty path.
            state.setTag(path + "upload_state_layout");
            progressText.setTag(path + "progress_view");
            delete.setTag(path + "upload_control");
            state.setVisibility(View.GONE);
            addLabel.setVisibility(isAdd ? View.VISIBLE : View.GONE);
            delete.setVisibility(isAdd ? View.GONE : View.VISIBLE);
            thumb.setImageBitmap(isAdd ? null : BitmapFactory.decodeFile(path));
            delete.setOnClickListener(ImagePicker.this);
            // Image cells get a null listener because a recycled "+" view may still carry the
            // picker as its listener.
            convertView.setOnClickListener(isAdd ? ImagePicker.this : null);
            return convertView;
        }
    }
}
