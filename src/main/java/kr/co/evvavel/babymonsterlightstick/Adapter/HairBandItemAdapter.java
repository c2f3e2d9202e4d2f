package kr.co.evvavel.babymonsterlightstick.Adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import kr.co.evvavel.babymonsterlightstick.R;

/**
 * Pages of HairBandMainActivity's ViewPager2: one full-screen page per hair band drawable, in the
 * order given (0 black, 1 red, 2 white). The image is sized from the screen size in pixels: the
 * full screen width and half the screen height, scaled to fit.
 */
public class HairBandItemAdapter extends RecyclerView.Adapter<HairBandItemAdapter.ViewHolder> {

    private final Context context;
    private final int[] hairBandList;
    private final Point point;

    public HairBandItemAdapter(Context context, int[] hairBandList, Point point) {
        this.context = context;
        this.hairBandList = hairBandList;
        this.point = point;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The page root is match_parent in both directions, as ViewPager2 requires.
        View view = LayoutInflater.from(context).inflate(R.layout.item_container_hairband_recycler, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ViewGroup.LayoutParams layoutParams = holder.iv_hairband.getLayoutParams();
        layoutParams.width = point.x;
        layoutParams.height = point.y / 2;
        holder.iv_hairband.setLayoutParams(layoutParams);
        holder.iv_hairband.setImageResource(hairBandList[position]);
    }

    @Override
    public int getItemCount() {
        return hairBandList.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_hairband;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_hairband = itemView.findViewById(R.id.iv_hairband);
        }
    }
}
