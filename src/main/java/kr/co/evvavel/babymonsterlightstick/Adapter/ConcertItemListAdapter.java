package kr.co.evvavel.babymonsterlightstick.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import kr.co.evvavel.babymonsterlightstick.Network.AppNetworkConcertItemDataModel;
import kr.co.evvavel.babymonsterlightstick.R;

/**
 * Pages of ConcertItemListActivity's poster ViewPager2: one page per concert, showing its poster
 * (app_image_poster_url, loaded with Glide) in a card. A tap on the card is passed to the
 * OnItemClickListener with the concert and its position.
 */
public class ConcertItemListAdapter extends RecyclerView.Adapter<ConcertItemListAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<AppNetworkConcertItemDataModel> concertItemList;
    private OnItemClickListener listener;

    /**
     * ConcertItemListActivity implements this. It declares the adapter callbacks the activity
     * overrides next to onItemClick.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, AppNetworkConcertItemDataModel dataModel, int position);

        ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType);

        void onBindViewHolder(@NonNull ViewHolder holder, int position);

        int getItemCount();
    }

    public ConcertItemListAdapter(Context context, ArrayList<AppNetworkConcertItemDataModel> concertItemList) {
        this.context = context;
        this.concertItemList = concertItemList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The page root is match_parent in both directions, as ViewPager2 requires.
        View view = LayoutInflater.from(context).inflate(R.layout.item_container_concertlist_recycler, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppNetworkConcertItemDataModel dataModel = concertItemList.get(position);
        Glide.with(context).load(dataModel.get_App_image_poster_url()).into(holder.iv_poster);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentPosition = holder.getBindingAdapterPosition();
                listener.onItemClick(view, concertItemList.get(currentPosition), currentPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return concertItemList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView iv_poster;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            iv_poster = itemView.findViewById(R.id.iv_poster);
        }
    }
}
