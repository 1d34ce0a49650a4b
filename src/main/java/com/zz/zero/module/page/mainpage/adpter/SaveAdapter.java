/*
 * Lists SafeModel entries by emergency phone, each row with a delete icon. The ViewHolder sets its
 * delete handler once, when the row is inflated. That handler reads the holder's current model at
 * click time, so setModel on later binds retargets it without new listeners. Clicks go to a
 * SaveAdapterInterface supplied at construction.
 */
package com.zz.zero.module.page.mainpage.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.R;
import com.zz.zero.model.SafeModel;

import java.util.List;

public class SaveAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<SafeModel> mModels;
    private SaveAdapterInterface saveAdapterInterface;

    /**
     * The list is kept as passed. getCount reads its size directly, so the list needs to be
     * non-null.
     */
    public SaveAdapter(Context context,List models,SaveAdapterInterface saveAdapterInterface){
        mInflater = LayoutInflater.from(context);
        mModels = models;
        this.saveAdapterInterface = saveAdapterInterface;
    }

    @Override
    public int getCount() {
        return mModels.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.item_safe_user,parent,false);
            holder = new ViewHolder(convertView,saveAdapterInterface);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding on every call updates the model that the delete handler will report for this
        // recycled row.
        holder.setModel(mModels.get(position));
        return convertView;
    }

    class ViewHolder{
        TextView mTextView;
        ImageView deleteImage;
        SafeModel model;
        public ViewHolder(View itemView, final SaveAdapterInterface saveAdapterInterface){
            mTextView = itemView.findViewById(com.common.R.id.title);
            deleteImage = itemView.findViewById(R.id.delete);
            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // The checks skip the callback when no listener was given or the row has not
                   // been bound yet.
                   if (saveAdapterInterface != null && model != null){
                       saveAdapterInterface.deleteBtnDidClick(model);
                   }
                }
            });
        }

        public void setModel(SafeModel model) {
            this.model = model;
            mTextView.setText(model.getEmergencyPhone());
        }
    }

    public interface SaveAdapterInterface{
        void deleteBtnDidClick(SafeModel model);
    }
}
