package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solrino.android.Model.SelectedPhotosModel;
import com.solrino.android.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Photo grid: the first item is the "add photo" cell, every other item a photo with a delete
 * control. Taps reach the listener as (position, view, code), code 1 for delete, 0 for add.
 */
public class SelectedPhotosAdapter extends RecyclerView.Adapter<SelectedPhotosAdapter.PhotoViewHolder> {
    public final Context context;
    /**
     * Index 0 must hold a placeholder entry for the add cell. Its path is never loaded.
     */
    public final ArrayList<SelectedPhotosModel> photoList;
    public ItemActionListener listener;

    public interface ItemActionListener {
        void onItemAction(int position, View view, int code);
    }

    public SelectedPhotosAdapter(Context context, ArrayList<SelectedPhotosModel> photoList) {
        this.context = context;
        this.photoList = photoList;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_selected_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, int position) {
        // Position 0 is always the add cell, whatever photoList holds at index 0. The photo count
        // is therefore getItemCount() - 1.
        if (position == 0) {
            holder.photo.setImageResource(R.drawable.ic_add_photo);
            holder.addLabel.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.GONE);
            holder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    report(holder, view, 0);
                }
            });
        } else {
            // Glide loads the file off the main thread and replaces whatever image the recycled
            // view showed before.
            Glide.with(context).load(new File(photoList.get(position).getPhoto_absolute_path())).into(holder.photo);
            holder.addLabel.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            // Rows are recycled, so the add action is cleared here. A former add cell reused as a
            // photo would otherwise still open the add action.
            holder.photo.setOnClickListener(null);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    report(holder, view, 1);
                }
            });
        }
    }

    /**
     * The position is read when the tap happens, not when the row was bound, so it follows later
     * removals.
     */
    public void report(PhotoViewHolder holder, View view, int code) {
        if (listener != null) {
            listener.onItemAction(holder.getAdapterPosition(), view, code);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the placeholder for the add cell.
        return photoList.size();
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        public final ImageView photo;
        public final ImageView deleteButton;
        public final TextView addLabel;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.imgSelectedPhoto);
            addLabel = itemView.findViewById(R.id.txtAddPhoto);
            deleteButton = itemView.findViewById(R.id.imgDeletePhoto);
        }
    }
}
