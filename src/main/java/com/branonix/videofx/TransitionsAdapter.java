/*
 * Supplies the list rows for the transition types that TransitionType.getTransitions returns when
 * the adapter is built. Each row shows the transition's name and an image that the base class
 * loads through initiateLoad, which calls back into loadImage with the type value.
 */
package com.branonix.videofx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

public class TransitionsAdapter extends BaseAdapterWithImages<Integer> {

    private final TransitionType[] mTransitions;

    public TransitionsAdapter(Context context, AbsListView listView) {
        super(context, listView);
        mTransitions = TransitionType.getTransitions(context);
    }

    public TransitionType[] getTransitions() {
        return mTransitions;
    }

    @Override
    public int getCount() {
        return mTransitions.length;
    }

    @Override
    public Object getItem(int position) {
        return mTransitions[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        ImageTextViewHolder<Integer> holder;
        // Rows are recycled. A row is inflated and its holder stored as the tag only when
        // convertView is null; otherwise the holder is read back from the recycled row's tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.image_with_text_row_view, null);
            holder = new ImageTextViewHolder<Integer>(rowView);
            rowView.setTag(holder);
        }else{
            rowView = convertView;
            holder = (ImageTextViewHolder<Integer>) convertView.getTag();
        }
        TransitionType transitionType = mTransitions[position];
        int transitionResId = transitionType.getType();
        // The type value serves as both the load key and the load data. loadImage uses it as an
        // index into TRANSITION_RESOURCE_IDS, so it must be a valid index of that array.
        initiateLoad(transitionResId, transitionResId, holder);
        holder.mNameView.setText(transitionType.getName());
        return rowView;
    }

    @Override
    protected Bitmap loadImage(Object data) {
        return BitmapFactory.decodeResource(mContext.getResources(),
                TransitionType.TRANSITION_RESOURCE_IDS[(Integer) data]);
    }
}
