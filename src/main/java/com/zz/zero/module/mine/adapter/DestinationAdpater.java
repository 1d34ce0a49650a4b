/*
 * Binds a list of FriendModel entries to rows that each show a friend's remark and a button that
 * reports the tapped friend through DestinationInterface. Rows are recycled: getView inflates the
 * given layout only when no convertView is supplied, and otherwise reuses the ViewHolder stored in
 * the view's tag.
 */
package com.zz.zero.module.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.library.R;
import com.zz.zero.model.FriendModel;

import java.util.List;

/**
 * 目的地adapter
 */
public class DestinationAdpater extends ArrayAdapter<FriendModel> {
    private List<FriendModel> models;
    /**
     * Layout id received as textViewResourceId and inflated as the whole row, not only a text
     * view.
     */
    private int resourceId;
    private DestinationInterface destinationInterface;

    public DestinationAdpater(Context context, int textViewResourceId, List<FriendModel> objects, DestinationInterface destinationInterface) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        models = objects;
        this.destinationInterface = destinationInterface;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      // models refers to the same list passed to the ArrayAdapter superclass.
      final FriendModel model = models.get(position);
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.setModel(model);
        viewHolder.setDestinationInterface(destinationInterface);
        return view;
    }


    class ViewHolder {
        TextView nameView;
        Button tipBtn;
        private FriendModel model;
        private DestinationInterface destinationInterface;
        public ViewHolder(View view) {
            nameView = view.findViewById(R.id.name_label);
            tipBtn = view.findViewById(R.id.tip_btn);
                // The listener is set once per holder and reads the model and interface fields at
                // click time. Rebinding a recycled row in getView is therefore enough to make the
                // button report the friend now shown.
                tipBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        destinationInterface.setttingBtnDidClick(model);
                    }
                });

        }

        public void setDestinationInterface(DestinationInterface destinationInterface) {
            this.destinationInterface = destinationInterface;
        }

        public void setModel(FriendModel model) {
            this.model = model;
            nameView.setText(model.getRemark());
        }
    }

    public interface  DestinationInterface{
        void setttingBtnDidClick(FriendModel friendModel);
    }
}
