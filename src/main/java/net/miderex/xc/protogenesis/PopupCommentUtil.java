/*
 * Shows a dialog anchored to the bottom of the screen for typing a comment, and posts that comment
 * to channel cid. Tapping send trims the text and refuses empty input with a toast. Otherwise it
 * sends the text as the content query parameter of a GET carrying the token header. The dialog
 * closes and the listener fires only when the JSON response's code is 200.
 */
package net.miderex.xc.protogenesis;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;

import net.miderex.xc.R;
import net.miderex.xc.protogenesis.entity.BaseResp;

import java.util.HashMap;
import java.util.Map;

/** 评论输入框 */
public class PopupCommentUtil {

    public interface OnCommentSuccessfulListener {
        void onSuccessComment();
    }

    public static void showPopupComment(final Activity activity, final String token, final String cid,
                                        final OnCommentSuccessfulListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.CusInputAlertDialog);
        dialog.setContentView(R.layout.popup_comment);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        final EditText editText = dialog.findViewById(R.id.et_comment);
        dialog.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that is only whitespace, such as "   ", trims to empty and is refused
                // before any request is made.
                String content = editText.getText().toString().trim();
                if (content.isEmpty()) {
                    Toast.makeText(activity, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("content", content);
                OkHttpUtils.get("https://api.live.example/channel/sendComment/" + cid, token, params, new OkHttpUtils.OnRequestCallBack() {
                    @Override
                    public void onSucceed(String result) {
                        // The body is parsed into BaseResp only to read its code. Any other code
                        // takes the same path as a network or HTTP failure: a toast appears and
                        // the dialog stays open.
                        if (new Gson().fromJson(result, BaseResp.class).code == 200) {
                            dialog.dismiss();
                            listener.onSuccessComment();
                        } else {
                            onFailure(result);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        Toast.makeText(activity, "评论失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        dialog.show();
    }
}
