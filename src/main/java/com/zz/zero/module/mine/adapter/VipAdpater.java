/*
 * Shows purchasable VIP plans in a RecyclerView, one ProductModel per card. Whether a card looks
 * selected depends only on the model's select flag. Tapping a card just reports its ProductModel
 * through VipAdpaterInterface, and the adapter changes no flag itself, so the highlight moves only
 * after the flags are changed and the adapter is refreshed.
 */
package com.zz.zero.module.mine.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.library.R;
import com.zz.zero.model.ProductModel;

import java.util.List;

public class VipAdpater extends RecyclerView.Adapter {

    private List<ProductModel> mDatas;
    private Context context;
    private VipAdpaterInterface vipAdpaterInterface;

    public VipAdpater(List<ProductModel> datas, Context context, VipAdpaterInterface vipAdpaterInterface) {
        mDatas = datas;
        this.context = context;
        this.vipAdpaterInterface = vipAdpaterInterface;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView recommend;
        private TextView titleLabel;
        private TextView numberLabel;
        private TextView ornumberLabel;
        private TextView dayLabel;
        private TextView signLabel;
        private View bgView;
        private Context context;

        private ProductModel productModel;

        public ViewHolder(View view, Context context) {
            super(view);
            recommend = view.findViewById(R.id.recommend);
            titleLabel = view.findViewById(R.id.title_label);
            numberLabel = view.findViewById(R.id.number_label);
            ornumberLabel = view.findViewById(R.id.ornumber_label);
            dayLabel = view.findViewById(R.id.day_label);
            signLabel = view.findViewById(R.id.sign_label);
            bgView = view.findViewById(R.id.bg_view);
            // The original price is struck through once per holder, and OR-ing in the flag keeps
            // the paint's existing flags.
            ornumberLabel.getPaint().setFlags(ornumberLabel.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            this.context = context;
        }

        public ProductModel getProductModel() {
            return productModel;
        }

        public void setProductModel(ProductModel productModel) {
            this.productModel = productModel;
            if (productModel.isRecommend()) {
                recommend.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the badge's space, so cards line up whether or
                // not they are recommended.
                recommend.setVisibility(View.INVISIBLE);
            }

            titleLabel.setText(productModel.getVipTypeDesc());
            // Concatenating with an empty string turns the discount price into a String before it
            // is shown.
            numberLabel.setText(productModel.getDiscountPrice() + "");
            ornumberLabel.setText("¥" + productModel.getPrice());
            dayLabel.setText(productModel.getVipPeriod());

            ornumberLabel.setTextColor(0xffbeaca2);

            // Both branches set the same three colors and the background, so a recycled holder
            // that moves between selected and unselected plans keeps none of the other state's
            // look.
            if (productModel.isSelect()) {
                titleLabel.setTextColor(0xff675743);
                signLabel.setTextColor(0xffee6f3e);
                numberLabel.setTextColor(0xffee6f3e);
                bgView.setBackground(context.getDrawable(R.drawable.select_vip_btn_select));
            } else {
                titleLabel.setTextColor(0xff928472);

                signLabel.setTextColor(0xff80501e);
                numberLabel.setTextColor(0xff80501e);
                bgView.setBackground(bgView.getContext().getDrawable(R.drawable.select_vip_btn));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buy_vip, parent, false);
        return new ViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder
                viewHolder = (ViewHolder) holder;
        viewHolder.setProductModel(mDatas.get(position));
        // The listener is replaced on every bind and reports the product at the position captured
        // during that bind.
        viewHolder.bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vipAdpaterInterface.ItemClick(mDatas.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty, so the adapter can be created before any data arrives.
        if (mDatas == null) {
            return 0;
        }
        return mDatas.size();
    }

    public interface VipAdpaterInterface {

        void ItemClick(ProductModel model);
    }
}
