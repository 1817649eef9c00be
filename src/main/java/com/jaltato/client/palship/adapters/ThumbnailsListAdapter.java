/*
 * Shows a list of loaded images as thumbnail rows in a RecyclerView and passes a tap on a row's
 * delete area to the delegate, along with that row's image. The adapter keeps a reference to
 * whatever list it was last given. onBindViewHolder reads from that list by position. Each
 * holder's bind sets the picture from the image URI and installs a click listener that captures
 * that image.
 */
package com.jaltato.client.palship.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.R;
import com.jaltato.client.palship.listeners.ThumbnailItemDelegate;
import com.jaltato.client.palship.models.LoadedImage;

import java.util.List;

public class ThumbnailsListAdapter extends RecyclerView.Adapter<ThumbnailsListAdapter.ViewHolder> {
    private Context _context;
    private ThumbnailItemDelegate delegate;
    public List<LoadedImage> thumbnailsList;

    public ThumbnailsListAdapter(Context context, List<LoadedImage> thumbnailsList, ThumbnailItemDelegate delegate) {
        this.thumbnailsList = thumbnailsList;
        _context = context;
        this.delegate = delegate;
    }

    /**
     * Replaces the list reference rather than copying it, then rebinds every row. Later changes
     * the caller makes to the same list appear only after another notify call.
     */
    public void update(List<LoadedImage> imagesList) {
        this.thumbnailsList = imagesList;
        notifyDataSetChanged();
    }

    /**
     * Same steps as update: it swaps in the given list and rebinds every row, so no single-item
     * removal animation runs.
     */
    public void delete(List<LoadedImage> imagesList) {
        this.thumbnailsList = imagesList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_thumbnail, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(this.thumbnailsList.get(position));
    }

    @Override
    public int getItemCount() {
        return thumbnailsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        LinearLayout deleteImage;

        public ViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.image);
            this.deleteImage = itemView.findViewById(R.id.linear_layout_delete_image);
        }

        /**
         * The listener is set again on each bind because holders are recycled. The image captured
         * here is the one now shown, so a delete tap reports the current row's image rather than
         * one bound earlier.
         */
        void bind(final LoadedImage image) {
            this.imageView.setImageURI(image.getImageUri());
            this.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.onImageDelete(image);
                }
            });
        }
    }
}
