/*
 * A confirm/cancel dialog assembled by the inner Builder, which inflates a layout with a title, a
 * message and two buttons. Builder.create must run before setTitle, setMessageTitle,
 * cancelBtnTitle or sureBtnTitle, because those write into views that create looks up; calling
 * them earlier dereferences null fields. Pressing the sure button hands the Builder's object to
 * the registered SwitchDialogInterface and then closes the dialog, while the cancel button only
 * closes it.
 */
package com.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.common.R;

public class SwitchDialog extends Dialog {
    public SwitchDialog(Context context) {
        super(context);
    }

    public SwitchDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The Builder calls sureClickDialog with its current object when the sure button is pressed.
     */
    public interface SwitchDialogInterface {

        public void sureClickDialog(Object object);

        public void cancelClickDialog(Object object);
    }

    public static class Builder {
        private Context context;
        private Dialog mDialog;
        private Button sureBtn, cancelBtn;

        private TextView titleView, messageView;

        private SwitchDialogInterface dialogInterface;
        /**
         * Passed back to the callback; it is read at click time, so setObject can still replace it
         * after create.
         */
        private Object object;

        public Builder(Context context, Object object) {
            this.context = context;
            this.object = object;
        }

        public Builder setTitle(String text) {
            titleView.setText(text);
            return this;
        }

        public Builder setMessageTitle(String text) {
            messageView.setText(text);
            return this;
        }

        public Builder cancelBtnTitle(String text) {
            cancelBtn.setText(text);
            return this;
        }

        public Builder sureBtnTitle(String text) {
            sureBtn.setText(text);
            return this;
        }

        public void setObject(Object object) {
            this.object = object;
        }

        /**
         * Can also be set after create; sureClick checks for null at click time, so without a
         * listener the sure button just closes the dialog.
         */
        public void setClickDialogInterface(
                SwitchDialogInterface dialogInterface) {
            this.dialogInterface = dialogInterface;
        }

        public SwitchDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Uses the constructor without a theme id; the layout is attached below with
            // wrap_content width and height through addContentView.
            final SwitchDialog dialog = new SwitchDialog(context);
            View layout = inflater.inflate(R.layout.dialog_switch_layout, null);
            cancelBtn = layout.findViewById(R.id.cancel_btn);
            sureBtn = layout.findViewById(R.id.sure_btn);
            cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            sureBtn.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    sureClick();
                }
            });
            titleView = layout.findViewById(R.id.title_label);
            messageView = layout.findViewById(R.id.message_label);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Kept so that the button handlers' dismiss closes this dialog; a second create
            // replaces it and rebinds the view fields to the new layout.
            mDialog = dialog;
            return dialog;
        }

        private void dismiss() {
            mDialog.dismiss();
        }

        private void sureClick() {
            if (dialogInterface != null) {
                dialogInterface.sureClickDialog(object);
            }
            dismiss();
        }
    }
}
