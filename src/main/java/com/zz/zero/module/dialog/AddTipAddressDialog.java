/*
 * Builds a dialog for attaching a note and a distance to a selected PoiItemSelect. The caller
 * constructs a Builder with the context and model, optionally registers a DialogInterface, then
 * calls create() and shows the returned dialog. The distance field cannot be typed into: tapping
 * it swaps the button row for a panel of five preset distances, and picking one writes that value
 * into the field and swaps back. Confirming closes the dialog and hands the model, the note text
 * and the distance text to the registered callback, while cancelling only closes it. The Builder
 * keeps the views and dialog from its latest create() call, and its click handlers act on those.
 */
package com.zz.zero.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.library.R;
import com.zz.zero.model.PoiItemSelect;

public class AddTipAddressDialog extends Dialog {
    public AddTipAddressDialog(Context context, int theme) {
        super(context, theme);
    }

    public AddTipAddressDialog(Context context) {
        super(context);
    }
    /**
     * Receives the confirmed result: the model given to the Builder, the note text, and the
     * distance exactly as shown in the field, e.g. "500" after the third preset was tapped.
     */
    public interface DialogInterface {
        void sureClickDialog(PoiItemSelect poiItemSelect,String text,String scoptText);
    }
    public static class  Builder{
        private Context context;
        private DialogInterface dialogInterface;
        /**
         * Set at the end of create(); dismiss(), and so every button handler, depends on it.
         */
        private Dialog mDialog;
        private PoiItemSelect model;
        private EditText remarkEdit;
        private TextView oneSelectLabel;
        private TextView twoSelectLabel;
        private TextView threeSelectLabel;
        private TextView fourSlectLabel;
        private TextView fiveSelectLabel;
        private EditText scoptEdit;
        private ViewGroup distanceContainer;
        private ViewGroup commitBtnConatainer;

        public Builder(Context context, PoiItemSelect model) {
            this.context = context;
            this.model = model;
        }
        public void setClickDialogInterface(DialogInterface dialogInterface){
            this.dialogInterface = dialogInterface;
        }
        /**
         * Inflates the layout into a new RemarkNameDialog, wires every click handler, and stores
         * the dialog in mDialog so the handlers can close it; the caller still has to show() the
         * result.
         */
        public RemarkNameDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final RemarkNameDialog dialog = new RemarkNameDialog(context);
            View layout = inflater.inflate(R.layout.dialog_addtip_address, null);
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
            remarkEdit = layout.findViewById(R.id.edit_text);
            scoptEdit = layout.findViewById(R.id.edit_scropt);
            // the distance is picked from the preset labels, not typed
            scoptEdit.setKeyListener(null);
            scoptEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDistanceContainer();
                }
            });
            // Each preset label writes its distance into the field and restores the button row;
            // the values are 100, 200, 500, 1000 and 3000, and the field text is passed on as a
            // string without parsing.
            oneSelectLabel = layout.findViewById(R.id.one_select);
            twoSelectLabel = layout.findViewById(R.id.two_select);
            threeSelectLabel = layout.findViewById(R.id.three_select);
            fourSlectLabel = layout.findViewById(R.id.four_select);
            fiveSelectLabel = layout.findViewById(R.id.five_select);
            oneSelectLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    scoptEdit.setText("100");
                    hiddenDistanceContainer();
                }
            });
            twoSelectLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    scoptEdit.setText("200");
                    hiddenDistanceContainer();
                }
            });
            threeSelectLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    scoptEdit.setText("500");
                    hiddenDistanceContainer();
                }
            });
            fourSlectLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    scoptEdit.setText("1000");
                    hiddenDistanceContainer();
                }
            });
            fiveSelectLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    scoptEdit.setText("3000");
                    hiddenDistanceContainer();
                }
            });
            commitBtnConatainer = layout.findViewById(com.common.R.id.btnLayout);
            distanceContainer = layout.findViewById(R.id.distance_container);
            // Starts with the preset panel hidden and the buttons visible; this must follow the
            // two lookups above, because both setters dereference those fields.
            hiddenDistanceContainer();
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mDialog = dialog;
            return dialog;
        }
        /**
         * The preset panel and the button row are toggled together, so one is visible exactly when
         * the other is gone.
         */
        private void showDistanceContainer(){
            distanceContainer.setVisibility(View.VISIBLE);
            commitBtnConatainer.setVisibility(View.GONE);
        }
        private void hiddenDistanceContainer(){
            distanceContainer.setVisibility(View.GONE);
            commitBtnConatainer.setVisibility(View.VISIBLE);
        }
        private void dismiss(){
            mDialog.dismiss();
        }
        /**
         * Closes the dialog before calling back, so the callback runs after dismissal; with no
         * callback set, confirming just closes it. Both texts are read as raw strings, so an
         * untouched distance field yields whatever text the layout gave it.
         */
        private void sureClick(){
            dismiss();
            if(dialogInterface != null){
                dialogInterface.sureClickDialog(model,remarkEdit.getText().toString(),scoptEdit.getText().toString());
            }

        }

    }
}
