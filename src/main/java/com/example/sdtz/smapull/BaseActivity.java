/*
 * Offers subclasses two comment dialogs and a share flow. showWriteDialog and showCommentDialog
 * only fill a parameter map, differing in endpoint and in the content fields they send. Both hand
 * that map to showInputDialog, which adds the typed text under "content" and posts it with
 * HttpRequest. showSharePopup shows a view the caller built inside a ShareHelper popup.
 * shareContent builds a UMWeb link card and sends it through a ShareAction, whose outcome toasts
 * all come from the single shareListener field; the activity keeps no other state, so these
 * methods can be called in any order.
 */
package com.example.sdtz.smapull;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpRequest;
import com.example.sdtz.smapull.Tool.ShareHelper;
import com.example.sdtz.smapull.storage.UserPrefs;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base of the app's activities: the comment dialogs (a news comment and a reply to a report)
 * and the share popup with its platforms.
 */
public class BaseActivity extends AppCompatActivity {

    /** Writes a comment on the content id (content_fromid contentId, column channel, module). */
    public void showWriteDialog(UserPrefs userPrefs, String id, String contentId, String channel, String module) {
        // The token is read from userPrefs when the map is built, so the request carries the token
        // that was stored when the dialog opened. The one module string fills both app_uniqueid
        // and mod_uniqueid.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", userPrefs.get("access_token"));
        params.put("content_id", id);
        params.put("content_fromid", contentId);
        params.put("column_id", channel);
        params.put("app_uniqueid", module);
        params.put("mod_uniqueid", module);
        showInputDialog(ApiUrls.createCommentWithTokenUrl, params);
    }

    /** Writes a comment on the report id, as a reply to replyId. */
    public void showCommentDialog(UserPrefs userPrefs, String id, String replyId) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", userPrefs.get("access_token"));
        params.put("content_id", id);
        params.put("reply_id", replyId);
        // The report comment fixes both unique ids to "contribute" instead of taking a module from
        // the caller.
        params.put("app_uniqueid", "contribute");
        params.put("mod_uniqueid", "contribute");
        showInputDialog(ApiUrls.createCommentUrl, params);
    }

    /** A dialog with a text box; send posts the text with params to url, an empty text is refused. */
    private void showInputDialog(final String url, final Map<String, String> params) {
        // A new text box is made on each call, so every dialog has its own input.
        final EditText input = new EditText(this);
        input.setHint("写评论...");
        input.setMinLines(3);
        input.setGravity(Gravity.TOP);
        // Both buttons get null listeners here. The positive button is rewired after show(), so a
        // tap on it no longer closes the dialog by itself.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("发表评论")
                .setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("发送", null)
                .create();
        // getButton only returns the button once the dialog has been shown, so show() must run
        // before the click listener is set.
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means text made only of spaces counts as empty. For example, "   "
                // becomes "", is refused, and the dialog stays open.
                String text = input.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(getBaseContext(), "评论内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This writes into the caller's map. A later send after a failed one overwrites
                // the same key, so a retry posts the new text.
                params.put("content", text);
                new HttpRequest().post(url, params, new HttpRequest.JsonCallback() {
                    @Override
                    public void onSuccess(String response) throws JSONException {
                        JSONObject jsonObject = new JSONObject(response);
                        Toast.makeText(getBaseContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        // Only status "1" closes the dialog. Any other status shows the server's
                        // msg and leaves the text in place for editing.
                        if (jsonObject.getString("status").equals("1")) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A network failure leaves the dialog open with the typed text still in
                        // it.
                        Toast.makeText(getBaseContext(), "评论失败：" + msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /** Shows popupView in a ShareHelper at the bottom of the window that holds anchor. */
    public void showSharePopup(View anchor, View popupView) {
        // A new popup is built on each call. The gravity with offsets 0,0 places it at the bottom
        // centre.
        ShareHelper shareHelper = new ShareHelper(getBaseContext(), popupView);
        shareHelper.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /** Shares the link url with its image as thumb, title and text to platform. */
    public void shareContent(String url, Activity activity, String image, String title, String text, SHARE_MEDIA platform) {
        // image is handed to UMImage as the thumbnail source, with activity as its context.
        UMWeb web = new UMWeb(url);
        web.setThumb(new UMImage(activity, image));  //缩略图
        web.setTitle(title);  //标题
        web.setDescription(text);  //描述
        // The result goes to the shared shareListener, which only shows toasts.
        new ShareAction(activity).setPlatform(platform).withMedia(web)
                .setCallback(shareListener).share();
    }

    /**
     * One listener serves every share this activity starts. onStart does nothing, and each other
     * callback shows a long toast; the error toast appends the throwable's message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(getBaseContext(), "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getBaseContext(), "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getBaseContext(), "分享取消", Toast.LENGTH_LONG).show();
        }
    };
}
