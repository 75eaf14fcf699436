/*
 * Backs a RecyclerView grid of feedback images. An entry with a null or empty url stands for the
 * add tile; every other entry shows its loaded picture with a close button. Callers fill images
 * through addImage and hear about add taps through the listener given to setListener. Removal
 * happens inside the close button's click, which also puts the add tile back when needed.
 */
package com.lanrera.zxbook.user.feedback;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FeedbackImageAdapter extends RecyclerView.Adapter<FeedbackImageAdapter.ImageViewHolder> {
    /**
     * Backing list, shared with callers and shown in list order. addImage and removeImage change
     * it without notifying the adapter, so callers outside the close handler must call a notify
     * method themselves.
     */
    public List<ImageBean> images = new ArrayList<>();
    private FeedbackImageAdapter.OnImageActionListener listener;

    @Override
    public FeedbackImageAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_image_item, parent, false);
        return new FeedbackImageAdapter.ImageViewHolder(view);
    }

    public void addImage(ImageBean imageBean) {
        this.images.add(imageBean);
    }

    public void removeImage(int position) {
        this.images.remove(position);
    }

    @Override
    public void onBindViewHolder(final FeedbackImageAdapter.ImageViewHolder holder, final int position) {
        ImageBean image = images.get(position);
        // A null or empty url marks the add tile: it shows the add icon, hides the close button
        // and reports taps to the listener.
        if (TextUtils.isEmpty(image.url)) {
            holder.image.setImageResource(R.drawable.ic_feedback_add_image);
            holder.closeButton.setVisibility(View.GONE);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // getAdapterPosition is read at tap time, so the reported index follows
                        // the holder's current place rather than the one captured at bind.
                        listener.onAddClick(holder.getAdapterPosition());
                    }
                }
            });
        } else {
            ImageLoader.load(holder.image, image.url);
            // Holders are recycled, so any add-tile click handler left from an earlier bind is
            // cleared here.
            holder.image.setOnClickListener(null);
            holder.closeButton.setVisibility(View.VISIBLE);
            holder.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // the list was full, so the "add" slot has to come back after a removal
                    boolean needAddImage = getItemCount() == 4 && !TextUtils.isEmpty(images.get(3).url);

                    // Example: four loaded images and no add tile; closing index 1 leaves three,
                    // needAddImage was true, so an empty ImageBean is appended and the list again
                    // ends with the add tile. With three images plus the add tile, closing one
                    // leaves the add tile in place and nothing is appended.
                    removeImage(position);
                    notifyDataSetChanged();

                    // An emptied list also gets the add tile, so there is always something to tap.
                    if (getItemCount() == 0 || needAddImage) {
                        addImage(new ImageBean());
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public void setListener(FeedbackImageAdapter.OnImageActionListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the picture view and the close button from feedback_image_item so binding doesn't
     * look them up again.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView closeButton;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            closeButton = (ImageView) itemView.findViewById(R.id.img_close);
        }
    }

    /**
     * Implemented by the host screen to react when the add tile is tapped; it receives the tile's
     * adapter position.
     */
    public interface OnImageActionListener {
        void onAddClick(int position);
    }
}
