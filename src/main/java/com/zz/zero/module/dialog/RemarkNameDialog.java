/*
 * Builds a dialog for entering a remark name for a FriendModel. The caller makes a Builder with
 * the friend, optionally registers a DialogInterface, calls create() and shows the result. Cancel
 * only closes the dialog, while confirm passes the friend and the typed text to the callback and
 * then closes it.
 */
package com.zz.zero.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.library.R;
import com.zz.zero.model.FriendModel;

public class RemarkNameDialog extends Dialog {
    public RemarkNameDialog(Context context, int theme) {
        super(context, theme);
    }

    public RemarkNameDialog(Context context) {
        super(context);
    }
    public interface DialogInterface {
        void sureClickDialog(FriendModel model,String text);
    }
    public static class  Builder{
        private Context context;
        private DialogInterface dialogInterface;
        /**
         * Assigned at the end of create(); both button handlers close the dialog through it.
         */
        private Dialog mDialog;
        private FriendModel friendModel;
        private EditText editText;

        public Builder(Context context, FriendModel friendModel) {
            this.context = context;
            this.friendModel = friendModel;
        }
        public void setClickDialogInterface(DialogInterface dialogInterface){
            this.dialogInterface = dialogInterface;
        }
        /**
         * Inflates dialog_normal_layout into a new dialog sized to its content and keeps the
         * EditText so sureClick can read it later.
         */
        public RemarkNameDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final RemarkNameDialog dialog = new RemarkNameDialog(context);
            View layout = inflater.inflate(R.layout.dialog_normal_layout, null);
            Button cancelBtn = layout.findViewById(R.id.cancel_btn);
            Button sureBtn = layout.findViewById(R.id.sure_btn);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            sureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sureClick();
                }
            });
            editText = layout.findViewById(R.id.edit_text);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mDialog = dialog;
            return dialog;
        }
        private void dismiss(){
            mDialog.dismiss();
        }
        /**
         * The text is passed exactly as typed, with no trimming or length check; with no callback
         * set, confirming only closes the dialog.
         */
        private void sureClick(){
            if(dialogInterface != null){
                dialogInterface.sureClickDialog(friendModel,editText.getText().toString());
            }
            dismiss();

        }

    }
}
