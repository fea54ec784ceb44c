/*
 * Binds one page's image strings into grid cells. ImageUtil.convert turns each string into a
 * bitmap, and each cell gets the shared scale animation. A tap opens GalleryPictureActivity with
 * the image's index in the full stored list, rebuilt from the page number and the cell's position,
 * as the "imageLocation" extra.
 */
package com.ixdato.supergraphapp;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    private ArrayList<String> userimages;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;
    /**
     * The page this adapter shows, used only to turn a cell position into an index in the full
     * list.
     */
    int page;
    /**
     * A single animation loaded once in the constructor and set on every bound cell.
     */
    Animation bounce_animation;

    GalleryAdapter(Context context, ArrayList<String> userimages, int pageNumber) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.userimages = userimages;
        this.page = pageNumber;
        System.out.println("page number = " + pageNumber);
        bounce_animation = AnimationUtils.loadAnimation(context, R.anim.scale);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView userimage;
        ConstraintLayout galleryItem;

        ViewHolder(View itemView) {
            super(itemView);
            userimage = itemView.findViewById(R.id.userimage_iv);
            galleryItem = itemView.findViewById(R.id.gallery_item_ll);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The optional listener gets only the position within this page, not the full-list
            // index.
            if (mClickListener != null) mClickListener.onItemClick(view, getLayoutPosition());
            // Assumes six images per page, as in GalleryActivity. On page 2, cell 1 gives 2 * 6 +
            // 1 = 13.
            int position = (page * 6) + getAdapterPosition();
            System.out.println("new page attempt!!!");
            //send an intent to take them to the single picture page with the position as the extra
            Intent galleryPictureIntent = new Intent(context, GalleryPictureActivity.class);
            galleryPictureIntent.putExtra("imageLocation", position);
            System.out.println("adapter position = " + position);
            context.startActivity(galleryPictureIntent);
            System.out.println("new page attempt = success!!!!!!");
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.gallery_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.userimage.setImageBitmap(ImageUtil.convert(userimages.get(position)));
        ((GalleryActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                holder.galleryItem.setAnimation(bounce_animation);
            }
        });
    }


    @Override
    public int getItemCount() {
        // This is the size of the page slice, so at most six whenever the full list holds more
        // than six.
        return userimages.size();
    }

    String getItem(int id) {
        return userimages.get(id);
    }

    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
