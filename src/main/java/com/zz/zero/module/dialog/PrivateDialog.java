/*
 * Builds the first-run consent dialog: a text block with two tappable agreement links, an accept
 * button and a decline button. create() takes the BaseActivity that opens the agreement pages and
 * the callback to run on acceptance. Accepting stores a true flag under the key private_user
 * through SpUtil, runs that callback and closes the dialog, while declining ends the process.
 */
package com.zz.zero.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.common.util.SpUtil;
import com.library.R;
import com.zz.zero.base.BaseActivity;

public class PrivateDialog extends Dialog {
    public PrivateDialog(Context context, int theme) {
        super(context, theme);
    }

    public PrivateDialog(Context context) {
        super(context);
    }

    protected PrivateDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public interface DialogInterface {
        void sureClickDialog();
    }

    public static class Builder {
        private Context context;
        private AddTipAddressDialog.DialogInterface dialogInterface;
        private Dialog mDialog;

        public Builder(Context context) {
            this.context = context;
        }

        public void setClickDialogInterface(AddTipAddressDialog.DialogInterface dialogInterface) {
            this.dialogInterface = dialogInterface;
        }

        /**
         * Within this method the name dialogInterface refers to the parameter, so the accept
         * button invokes the PrivateDialog.DialogInterface passed here; the returned
         * RemarkNameDialog still has to be shown by the caller.
         */
        public RemarkNameDialog create(BaseActivity activity, DialogInterface dialogInterface) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final RemarkNameDialog dialog = new RemarkNameDialog(context);
            View layout = inflater.inflate(R.layout.dialog_private, null);
            Button cancelBtn = layout.findViewById(R.id.cancel_btn);
            Button sureBtn = layout.findViewById(R.id.sure_btn);
            // declining the agreement quits the app
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.exit(0);
                }
            });
            sureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is written before the callback, so it is already stored when the
                    // callback runs.
                    SpUtil.put("private_user", true);
                    if (dialogInterface != null) {
                        dialogInterface.sureClickDialog();
                    }
                    dismiss();
                }
            });
            TextView tvPrivate = layout.findViewById(R.id.tv_private);
            SpannableString spannableString = new SpannableString(
                    "感谢您使用本公司产品，为保障您的合法权益，请务必仔细阅读《用户协议》和《隐私协议》，为保障APP功能的正常使用，" +
                            "APP将获取以下权限：定位服务，设备信息，通讯录，app 安装列表，当您同意并接受所有条款以及权限后，才能使用本APP；"
            );
            // The spans index the text above by char: positions 28 to 33 hold 《用户协议》 and 35 to 40
            // hold 《隐私协议》, with 和 at 34 left unlinked; these numbers must change whenever the
            // wording does.
            int startIndex = 28;
            int endIndex = 34;
            int endIndex2 = 41;
            DefaultClickSpan clickSpan1 = new DefaultClickSpan("1", activity);
            DefaultClickSpan clickSpan2 = new DefaultClickSpan("2", activity);
            // Without LinkMovementMethod the TextView would not dispatch taps to the
            // ClickableSpans.
            tvPrivate.setMovementMethod(LinkMovementMethod.getInstance());
            tvPrivate.setHighlightColor(Color.parseColor("#0099EE"));
            spannableString.setSpan(clickSpan1, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // endIndex + 1 skips the joining character, so the second span covers 35 up to but not
            // including 41.
            spannableString.setSpan(clickSpan2, endIndex + 1, endIndex2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvPrivate.setText(spannableString);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mDialog = dialog;
            return dialog;
        }

        private void dismiss() {
            mDialog.dismiss();
        }
    }
}
