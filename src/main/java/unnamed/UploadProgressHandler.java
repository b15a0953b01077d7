/*
 * Applies upload status messages to the picture rows of the ImagePicker that owns this handler.
 * Each progress message carries an AddPicItemBean, and the row views are found in owner.container
 * by tags built from the picture path plus a fixed suffix. Rows must therefore carry those tags
 * when they are added. A failure code shows a toast and closes the owner's progress dialog.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.motan.client.activity854.R;
import com.motan.client.bean.AddPicItemBean;

/**
 * Created with the no-argument Handler constructor, it handles messages on the looper of the
 * creating thread. That must be the UI thread, since every branch touches views.
 */
class UploadProgressHandler extends Handler {
    final ImagePicker owner;

    UploadProgressHandler(ImagePicker owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        RelativeLayout stateLayout;
        ImageButton controlButton;
        TextView progressText ;
        AddPicItemBean addPicItemBean;
        switch (msg.what) {
            default:
                break;
            // This code reads no msg.obj; it only reports the failure and closes the progress
            // dialog.
            case 4195329:
                owner.showLongToast(R.string.send_fail);
                owner.dismissProgress();
                break;
            case 16385:
                // msg.obj must be an AddPicItemBean whose picture path matches the tags of a row
                // in the container.
                addPicItemBean = (AddPicItemBean) msg.obj;
                stateLayout = (RelativeLayout) owner.container
                        .findViewWithTag(addPicItemBean.getPicPath()
                                + "upload_state_layout");
                controlButton = (ImageButton) owner.container
                        .findViewWithTag(addPicItemBean.getPicPath()
                                + "upload_control");
                progressText = (TextView) owner.container
                        .findViewWithTag(addPicItemBean.getPicPath()
                                + "progress_view");
                // Shows the state overlay, hides the control button and writes the bean's progress
                // text. Codes 16386 and 16387 do exactly the same.
                stateLayout.setVisibility(View.VISIBLE);
                controlButton.setVisibility(View.GONE);
                progressText.setText(addPicItemBean.getProgress());
                break;
            case 16386:
                addPicItemBean = (AddPicItemBean) msg.obj;
                stateLayout = (RelativeLayout) owner.container
                        .findViewWithTag(addPicItemBean.getPicPath()
                                + "upload_state_layout");
                controlButton = (ImageButton) owner.container
                        .findViewWithTag(addPicItemBean.getPicPath()
                                + "upload_control");
                progressText = (TextView) owner.container
                        .findViewWithTag(addPicItemBean.getPicPath()
                                + "progress_view");
                stateLayout.setVisibility(View.VISIBLE);
                controlButton.setVisibility(View.GONE);
                progressText.setText(addPicItemBean.getProgress());
                break;
            case 16387:
                addPicItemBean = (AddPicItemBean) msg.obj;
                stateLayout = (RelativeLayout) owner.container
                        .findViewWithTag(addPicItemBean.getPicPath()
                                + "upload_state_layout");
                controlButton = (ImageButton) owner.container
                        .findViewWithTag(addPicItemBean.getPicPath()
                                + "upload_control");
                progressText = (TextView) owner.container
                        .findViewWithTag(addPicItemBean.getPicPath()
                                + "progress_view");
                stateLayout.setVisibility(View.VISIBLE);
                controlButton.setVisibility(View.GONE);
                progressText.setText(addPicItemBean.getProgress());
                break;
            case 16388:
                addPicItemBean = (AddPicItemBean) msg.obj;
                stateLayout = (RelativeLayout) owner.container
                        .findViewWithTag(addPicItemBean.getPicPath()
                                + "upload_state_layout");
                controlButton = (ImageButton) owner.container
                        .findViewWithTag(addPicItemBean.getPicPath()
                                + "upload_control");
                // Unlike the progress codes, this one shows the control button and leaves the
                // progress text unchanged.
                stateLayout.setVisibility(View.VISIBLE);
                controlButton.setVisibility(View.VISIBLE);
                break;
        }
    }
}
