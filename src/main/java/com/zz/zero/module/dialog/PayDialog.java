/*
 * Builds a payment-method picker for a ProductModel. The caller makes a Builder, optionally
 * registers a DialogInterface, and shows the dialog returned by create(). Tapping the Alipay or
 * WeChat row calls selectPay, which records the choice in payStyle and shows only the matching
 * check icon. Confirming passes payStyle and the product to the callback and then closes the
 * dialog, while tapping the background view closes it without any callback.
 */
package com.zz.zero.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.library.R;
import com.zz.zero.model.ProductModel;

public class PayDialog extends Dialog {
    public PayDialog(Context context, int theme) {
        super(context, theme);
    }

    public PayDialog(Context context) {
        super(context);
    }
    protected PayDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public interface DialogInterface {
        void surePay(int payWay, ProductModel productModel);

    }

    public static class Builder {
        private Dialog mDialog;
        private EditText editText;
        private Context context;
        private DialogInterface dialogInterface;
        private ImageView wechatIcon;
        private ImageView zhifubaoIcon;
        private ProductModel productModel;
        /**
         * Selected payment method, 0 for Alipay and 1 for WeChat; create() resets it to 0 on every
         * call.
         */
        private int payStyle = 0;

        public Builder(Context context, ProductModel model) {
            this.context = context;
            this.productModel = model;
        }

        public void setClickDialogInterface(DialogInterface dialogInterface) {
            this.dialogInterface = dialogInterface;
        }

        /**
         * Adds the layout at full width and height and stores the dialog in mDialog, which
         * dismiss() needs, before returning it unshown.
         */
        public PayDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final PayDialog dialog = new PayDialog(context);
            View layout = inflater.inflate(R.layout.dialog_pay_selector, null);
            Button sureBtn = layout.findViewById(R.id.sure_btn);
            sureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sureClick();
                }
            });
            LinearLayout zhifubaoPayBtn = layout.findViewById(R.id.zhifubao_layout);
            LinearLayout wechatBtn = layout.findViewById(R.id.wechat_layout);
            zhifubaoPayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectPay(0);
                }
            });
            wechatBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectPay(1);
                }

            });
            wechatIcon = layout.findViewById(R.id.selectView_wechat);
            zhifubaoIcon = layout.findViewById(R.id.selectView_zhifubao);
            layout.findViewById(R.id.bg_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            // Makes Alipay the default before display; this must come after both icon lookups,
            // since selectPay dereferences them.
            selectPay(0);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mDialog = dialog;
            return dialog;
        }

        private void dismiss() {
            mDialog.dismiss();
        }

        /**
         * Unlike AddTipAddressDialog, the callback runs while the dialog is still showing, and
         * dismissal follows it.
         */
        private void sureClick() {
            if (dialogInterface != null) {
                dialogInterface.surePay(payStyle, productModel);
            }
            dismiss();

        }

        // 0 = Alipay, otherwise WeChat
        private void selectPay(int style) {
            payStyle = style;
            // Any non-zero style counts as WeChat; e.g. selectPay(1) shows the WeChat icon and
            // hides the Alipay one, and INVISIBLE keeps the hidden icon's space so the rows do not
            // shift.
            if (style == 0) {
                wechatIcon.setVisibility(View.INVISIBLE);
                zhifubaoIcon.setVisibility(View.VISIBLE);

            } else {
                wechatIcon.setVisibility(View.VISIBLE);
                zhifubaoIcon.setVisibility(View.INVISIBLE);
            }
        }
    }
}
