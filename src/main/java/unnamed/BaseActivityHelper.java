/*
 * Shared base for screen helpers. A subclass calls init with an Activity context. init stores the
 * context, casts it to Activity and fetches the ConfigManager, and every later helper uses those
 * fields. The class wraps navigation with matching slide transitions, and it also provides toasts,
 * a single progress dialog slot, and a loading, empty and error placeholder whose views subclasses
 * must assign. As the click listener, it sends the back button to the previous screen.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.motan.client.activity.LoginActivity;
import com.motan.client.activity854.R;

/**
 * 基础界面辅助类，子类需要先调用init
 */
public class BaseActivityHelper implements View.OnClickListener, Releasable {
    protected Context context; //上下文
    protected Activity activity;
    protected ConfigManager configManager;
    protected View contentView;

    //进度条loading对话框
    protected ProgressDialog progressDialog = null;

    protected ImageView imageLeft;
    protected ImageView imageRight;
    protected EditText inputEdit;
    protected LinearLayout loadingLayout;
    protected LinearLayout emptyLayout;
    protected ProgressBar loadingBar;
    //返回提示错误文字
    protected TextView statusText;
    protected TextView rightText;
    protected TextView titleText;
    protected PopupWindow popup;

    /**
     * 初始化
     */
    public void init(Context context) {
        this.context = context;
        // The cast throws ClassCastException if the context is not an Activity, so init needs an
        // Activity context. It must run before any other method here, since they all use these
        // fields.
        this.activity = (Activity) context;
        configManager = ConfigManager.getInstance(this.context);
    }

    /**
     * 使用指定的参数启动一个Activity
     */
    protected void startActivityClass(Context mContext, Class<?> clazz) {
        Intent intent = new Intent();
        intent.setClass(mContext, clazz);
        startActivityAndFinish(intent);
    }

    /**
     * 启动一个Activity并且finish该Activity
     */
    protected void startActivityAndFinish(Intent intent) {
        // overridePendingTransition applies to the transition just started, so animateEnter runs
        // right after startActivity and before finish. Because the current screen is closed,
        // pressing back does not return to it.
        activity.startActivity(intent);
        animateEnter();
        activity.finish();
    }

    /**
     * 进度条显示进度
     */
    protected void showProgress(String progress) {
        // Each call puts a new dialog in progressDialog without closing the old one, so
        // dismissProgress only closes the most recent one. Touches outside the dialog do not
        // cancel it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(progress);
        progressDialog.show();
    }

    @Override
    public void onRelease() {
    }

    /**
     * 长时间Toast
     */
    protected void showLongToast(int strResourceId) {
        Toast.makeText(context, strResourceId, Toast.LENGTH_LONG)
                .show();
    }

    /**
     * 长时间Toast
     */
    protected void showLongToast(String showInfo) {
        Toast.makeText(context, showInfo, Toast.LENGTH_LONG)
                .show();
    }

    /**
     * 短时间Toast
     */
    protected void showToast(int strResourceId) {
        Toast.makeText(context, strResourceId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 短时间Toast
     */
    protected void showToast(String showInfo) {
        Toast.makeText(context, showInfo, Toast.LENGTH_SHORT).show();
    }

    /**
     * 跳转到登录页面进行登录
     */
    protected void gotoLoginForResult(int requestCode) {
        Intent loginIntent = new Intent(context, LoginActivity.class);
        // Unlike startActivityAndFinish, this keeps the current screen open so it can receive the
        // login result under requestCode.
        activity.startActivityForResult(loginIntent, requestCode);
        animateEnter();
    }

    /**
     * 显示loading框
     */
    protected void showLoadingDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getString(R.string.dialog_tv));
        progressDialog.show();
    }

    /**
     * 关闭Progress视图
     */
    protected void dismissProgress() {
        // Calling this with a null dialog does nothing. Any exception from dismiss is printed and
        // swallowed, so callers can run this on any path without a guard.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showLoadingView(){
        // Only loadingLayout may be null. The subclass must assign emptyLayout, loadingBar and
        // statusText before this runs.
        if(loadingLayout != null){
            loadingLayout.setVisibility(View.VISIBLE);
        }
        emptyLayout.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(R.string.load_ing);
    }

    protected void showErrorView(){
        // This expects showLoadingView to have made the placeholder visible already. It only hides
        // the spinner and swaps the message, so the same layout becomes the error notice, and
        // showEmptyView works the same way.
        loadingBar.setVisibility(View.GONE);
        statusText.setText(R.string.load_error_tv);
    }

    protected void showEmptyView(){
        loadingBar.setVisibility(View.GONE);
        statusText.setText(R.string.no_data_and_click);
    }

    protected void hideLoadingView(){
        if(loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        emptyLayout.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
    }

    /**
     * 点击退出事件，关闭并回到上一页面
     */
    public void onBack() {
        try {
            // The back press runs first so the exit transition set by animateExit attaches to that
            // finish. Errors are printed and ignored.
            activity.onBackPressed();
            animateExit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public enum State {
        FREE,
        BUSY,
        DESTROY
    }

    /**
     * 进入页面的切换动画
     */
    protected void animateEnter(){
        activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
    }

    /**
     * 返回页面的切换动画
     */
    protected void animateExit(){
        activity.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View view) {
        // Only btn_left is handled here. Subclasses that override onClick call this first to keep
        // back navigation working.
        switch (view.getId()) {
            case R.id.btn_left:
                onBack();
                break;
            default:
                break;
        }
    }
}
